/*
 * Describes one saved route: an id, a name and the list of way addresses it passes, as
 * AddressInfosEntity items.
 */
package cn.dalsaren.android.client.bean;

import java.util.List;

public class UserRouteEntity {
	private long id;
	private String name;
	/**
	 * The list is stored as the reference that was set, not copied, so later changes to it show
	 * through the getter.
	 */
	private List<AddressInfosEntity> wayaddrs;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<AddressInfosEntity> getWayaddrs() {
		return wayaddrs;
	}

	public void setWayaddrs(List<AddressInfosEntity> wayaddrs) {
		this.wayaddrs = wayaddrs;
	}
}

/*
 * Holds one city's id, name, service phone and work time as plain fields with accessors and no
 * checks. It implements Serializable, so Java serialization can write and read it whole.
 */
package cn.dalsaren.android.client.bean;

import java.io.Serializable;

public class CityEntity implements Serializable {
	/**
	 * Fixed serialization version; changing it makes instances serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private int id;
	private String name;
	private String servicephone;
	private String worktime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getServicephone() {
		return servicephone;
	}

	public void setServicephone(String servicephone) {
		this.servicephone = servicephone;
	}

	public String getWorktime() {
		return worktime;
	}

	public void setWorktime(String worktime) {
		this.worktime = worktime;
	}
}

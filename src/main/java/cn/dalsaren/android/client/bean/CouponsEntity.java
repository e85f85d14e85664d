/*
 * Describes one coupon by id, name, integer price and end time. The getter returns the same
 * mutable Date object that was set, not a copy.
 */
package cn.dalsaren.android.client.bean;

import java.util.Date;

public class CouponsEntity {
	private long id;
	private String name;
	private int price;
	private Date endtime;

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

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public Date getEndtime() {
		return endtime;
	}

	public void setEndtime(Date endtime) {
		this.endtime = endtime;
	}
}

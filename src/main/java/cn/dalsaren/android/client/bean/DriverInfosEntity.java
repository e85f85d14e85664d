/*
 * Holds one driver's record: numeric id, name, phone, photo, order score and count, plate number
 * and position. Every field is read and written through plain accessors with no checks.
 */
package cn.dalsaren.android.client.bean;

public class DriverInfosEntity {
	private long driverid;
	private String name;
	private String phone;
	private String photo;
	/**
	 * Score is a double while the count below is an int, and no range is enforced for either.
	 */
	private double orderscore;
	private int ordercou;
	private String platenum;
	/**
	 * Longitude and latitude are kept as strings, so callers must parse them before any
	 * arithmetic. A null or non-numeric value is stored as given.
	 */
	private String lng;
	private String lat;

	public long getDriverid() {
		return driverid;
	}

	public void setDriverid(long driverid) {
		this.driverid = driverid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public double getOrderscore() {
		return orderscore;
	}

	public void setOrderscore(double orderscore) {
		this.orderscore = orderscore;
	}

	public int getOrdercou() {
		return ordercou;
	}

	public void setOrdercou(int ordercou) {
		this.ordercou = ordercou;
	}

	public String getPlatenum() {
		return platenum;
	}

	public void setPlatenum(String platenum) {
		this.platenum = platenum;
	}

	public String getLng() {
		return lng;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public String getLat() {
		return lat;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}
}

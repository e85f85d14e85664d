/*
 * Serializable address record with name, district, city, city id, coordinates, detail address,
 * contact, phone and a position. compareTo orders records by position, so sorting a list of them
 * puts the entries in position order. Apart from the no-argument constructor, the only other
 * constructor fills every field except id.
 */
package cn.dalsaren.android.client.bean;

import java.io.Serializable;

/**
 * Ordering compares only position. Two records with the same position compare as equal, whatever
 * their other fields hold.
 */
public class AddressInfosEntity implements Serializable, Comparable<AddressInfosEntity> {
	/**
	 * A fixed version id keeps the serialized form stable while the class stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * The full constructor leaves this at 0. It is set only through setId.
	 */
	private long id;
	private String name;
	private String district;
	private String city;
	private int cityid;
	private double lng;
	private double lat;
	private String detailaddr;
	private String contact;
	private String phone;
	/**
	 * This is the sort key used by compareTo.
	 */
	private int position;

	public AddressInfosEntity() {
	}

	public AddressInfosEntity(String name, String district, String city, int cityid, double lng, double lat,
			String detailaddr, String contact, String phone, int position) {
		this.name = name;
		this.district = district;
		this.city = city;
		this.cityid = cityid;
		this.lng = lng;
		this.lat = lat;
		this.detailaddr = detailaddr;
		this.contact = contact;
		this.phone = phone;
		this.position = position;
	}

	@Override
	public int compareTo(AddressInfosEntity another) {
		// Integer.compare avoids the overflow that subtracting the two positions could cause. For
		// example, 2 against 5 gives a negative result, so position 2 sorts first.
		return Integer.compare(position, another.position);
	}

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

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public String getDetailaddr() {
		return detailaddr;
	}

	public void setDetailaddr(String detailaddr) {
		this.detailaddr = detailaddr;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}

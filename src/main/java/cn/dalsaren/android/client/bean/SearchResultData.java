/*
 * Models one search result: a place name, city, district and a nested longitude and latitude.
 * fastjson maps the JSON fields onto these members.
 */
package cn.dalsaren.android.client.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SearchResultData {
	/**
	 * fastjson reads and writes this field under the JSON key name rather than locName, so the
	 * accessor names do not match the wire key.
	 */
	@JSONField(name = "name")
	private String locName;
	private String city;
	private String district;
	private Location location;

	public String getLocName() {
		return locName;
	}

	public void setLocName(String locName) {
		this.locName = locName;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	/**
	 * Static nested type, so it can be built without an outer instance; both coordinates are
	 * doubles that default to 0.0.
	 */
	public static class Location {
		private double lng;
		private double lat;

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
	}
}

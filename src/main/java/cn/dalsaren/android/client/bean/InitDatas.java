/*
 * Holds the start-up data: a city id, a service-times string, and lists of cities, adverts and car
 * types, with plain getters and setters and no checks. It implements Serializable, so the whole
 * object, lists included, can be written as one value. Unset lists stay null.
 */
package cn.dalsaren.android.client.bean;

import java.io.Serializable;
import java.util.List;

public class InitDatas implements Serializable{
	/**
	 * Fixed at 1, so stored forms stay readable only while the field layout stays compatible.
	 */
	private static final long serialVersionUID = 1L;
	 
	private int cityid;

	public int getCityid() {
		return cityid;
	}

	public void setCityid(int cityid) {
		this.cityid = cityid;
	}
	private String servicetimes;
	
	
	public String getServicetimes() {
		return servicetimes;
	}

	public void setServicetimes(String servicetimes) {
		this.servicetimes = servicetimes;
	}

	private List<CityEntity> citys;
	
	public List<CityEntity> getCitys() {
		return citys;
	}

	public void setCitys(List<CityEntity> citys) {
		this.citys = citys;
	}
	private List<AdvertEntity> adverts;

	public List<AdvertEntity> getAdverts() {
		return adverts;
	}

	public void setAdverts(List<AdvertEntity> adverts) {
		this.adverts = adverts;
	}

	private List<CartypeEntity> cartypes;

	public List<CartypeEntity> getCartypes() {
		return cartypes;
	}

	public void setCartypes(List<CartypeEntity> cartypes) {
		this.cartypes = cartypes;
	}

	
}

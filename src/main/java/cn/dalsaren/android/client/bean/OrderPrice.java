/*
 * Holds a priced quote: a list of OrderCitys, several price figures, a car name and two distance
 * values. Each field has a plain getter and setter. No price is derived from another, so
 * finalprice is not computed from origprice, reqprice or couprice here, and the caller must set
 * each field itself. The cities list is stored and returned by reference.
 */
package cn.dalsaren.android.client.bean;

import java.util.List;

public class OrderPrice {

	  private List<OrderCitys> cities ;
	  private double origprice ;
	  private double reqprice ;
	  private double couprice ;
	  private double finalprice ;
	  private String carname ;
	  private double superprice ;
	  private double startprice ;
	  /**
	   * Both distance and distancekm are doubles stored on their own, with no conversion between
	   * them.
	   */
	  private double distance ;
	  private double distancekm ;
	public List<OrderCitys> getCities() {
		return cities;
	}
	public void setCities(List<OrderCitys> cities) {
		this.cities = cities;
	}
	public double getOrigprice() {
		return origprice;
	}
	public void setOrigprice(double origprice) {
		this.origprice = origprice;
	}
	public double getReqprice() {
		return reqprice;
	}
	public void setReqprice(double reqprice) {
		this.reqprice = reqprice;
	}
	public double getCouprice() {
		return couprice;
	}
	public void setCouprice(double couprice) {
		this.couprice = couprice;
	}
	public double getFinalprice() {
		return finalprice;
	}
	public void setFinalprice(double finalprice) {
		this.finalprice = finalprice;
	}
	public String getCarname() {
		return carname;
	}
	public void setCarname(String carname) {
		this.carname = carname;
	}
	public double getSuperprice() {
		return superprice;
	}
	public void setSuperprice(double superprice) {
		this.superprice = superprice;
	}
	public double getStartprice() {
		return startprice;
	}
	public void setStartprice(double startprice) {
		this.startprice = startprice;
	}
	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public double getDistancekm() {
		return distancekm;
	}
	public void setDistancekm(double distancekm) {
		this.distancekm = distancekm;
	}

}

/*
 * Holds one order as returned in an order list. It covers ids, the phone, the car type, city,
 * addresses, requirement codes, state flags, distances, a set of prices, times, coordinates and
 * driver data. Every member is a plain getter or setter that stores or returns the value as given,
 * with no checks and no values derived from other fields. Numeric fields read 0 and object fields
 * read null until they are set.
 */
package cn.dalsaren.android.client.bean;

import java.util.Date;
import java.util.List;

public class OrderListEntity {
	private  long id;
	private  long orderid;
	private  long userid;
	private  String phone;
	private  CartypeEntity cartype;
	private  int cityid;
	/**
	 * The setter stores the caller's list itself and the getter returns it, so changes made
	 * through either are seen by this object.
	 */
	private  List<AddressInfosEntity> addrvos;
	private  List<RequireCodeData> requirecodes;
	private  String remarks;
	private  int source;
	private  int state;
	/**
	 * Kept next to the int state as separate text; nothing here keeps the two consistent.
	 */
	private  String statename;
	/**
	 * Both flags are ints rather than booleans, and the class puts no range on them.
	 */
	private  int iscomment;
	private  int ispay;
	private  int distance;
	private  int duration;
	/**
	 * A double, while distance and duration are ints; no conversion links them here.
	 */
	private  double durationkm;
	private  int toll;
	private  double allprice;
	private  double price;
	private  double startprice;
	private  double superprice;
	private double serviceprice;
	private double couponsprice;
	private double payprice;
	private double balanceprice;
	/**
	 * All three times are java.util.Date objects, stored by reference, so changing a returned Date
	 * changes this order.
	 */
	private  Date servicestime;
	private Date expfinishtime;
	/**
	 * Coordinates are kept as strings and must be parsed before any numeric use.
	 */
	private String lng;
	private String lat;
	/**
	 * Null until set, for example for an order that has no driver yet.
	 */
	private DriverInfosEntity drivervo;
	private int driverdistance;
	private  int paytype;
	private Date addtime;
	private int timetype;
	
	
	public int getTimetype() {
		return timetype;
	}
	public void setTimetype(int timetype) {
		this.timetype = timetype;
	}
	public DriverInfosEntity getDrivervo() {
		return drivervo;
	}
	public void setDrivervo(DriverInfosEntity drivervo) {
		this.drivervo = drivervo;
	}
	public int getDriverdistance() {
		return driverdistance;
	}
	public void setDriverdistance(int driverdistance) {
		this.driverdistance = driverdistance;
	}
	public Date getAddtime() {
		return addtime;
	}
	public void setAddtime(Date addtime) {
		this.addtime = addtime;
	}
	public int getPaytype() {
		return paytype;
	}
	public void setPaytype(int paytype) {
		this.paytype = paytype;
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
	public Date getExpfinishtime() {
		return expfinishtime;
	}
	public void setExpfinishtime(Date expfinishtime) {
		this.expfinishtime = expfinishtime;
	}
	public Date getServicestime() {
		return servicestime;
	}
	public void setServicestime(Date servicestime) {
		this.servicestime = servicestime;
	}
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public long getOrderid() {
		return orderid;
	}
	public void setOrderid(long orderid) {
		this.orderid = orderid;
	}
	public long getUserid() {
		return userid;
	}
	public void setUserid(long userid) {
		this.userid = userid;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public CartypeEntity getCartype() {
		return cartype;
	}
	public void setCartype(CartypeEntity cartype) {
		this.cartype = cartype;
	}
	public int getCityid() {
		return cityid;
	}
	public void setCityid(int cityid) {
		this.cityid = cityid;
	}
	public List<AddressInfosEntity> getAddrvos() {
		return addrvos;
	}
	public void setAddrvos(List<AddressInfosEntity> addrvos) {
		this.addrvos = addrvos;
	}
	public List<RequireCodeData> getRequirecodes() {
		return requirecodes;
	}
	public void setRequirecodes(List<RequireCodeData> requirecodes) {
		this.requirecodes = requirecodes;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public int getSource() {
		return source;
	}
	public void setSource(int source) {
		this.source = source;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public String getStatename() {
		return statename;
	}
	public void setStatename(String statename) {
		this.statename = statename;
	}
	public int getIscomment() {
		return iscomment;
	}
	public void setIscomment(int iscomment) {
		this.iscomment = iscomment;
	}
	public int getIspay() {
		return ispay;
	}
	public void setIspay(int ispay) {
		this.ispay = ispay;
	}
	public int getDistance() {
		return distance;
	}
	public void setDistance(int distance) {
		this.distance = distance;
	}
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public double getDurationkm() {
		return durationkm;
	}
	public void setDurationkm(double durationkm) {
		this.durationkm = durationkm;
	}
	public int getToll() {
		return toll;
	}
	public void setToll(int toll) {
		this.toll = toll;
	}
	/**
	 * The price fields are independent doubles; allprice is never computed from price, startprice
	 * or superprice here.
	 */
	public double getAllprice() {
		return allprice;
	}
	public void setAllprice(double allprice) {
		this.allprice = allprice;
	}
	public double getPrice() {
		return price;
	}
	public void setPrice(double price) {
		this.price = price;
	}
	public double getStartprice() {
		return startprice;
	}
	public void setStartprice(double startprice) {
		this.startprice = startprice;
	}
	public double getSuperprice() {
		return superprice;
	}
	public void setSuperprice(double superprice) {
		this.superprice = superprice;
	}
	public double getServiceprice() {
		return serviceprice;
	}
	public void setServiceprice(double serviceprice) {
		this.serviceprice = serviceprice;
	}
	public double getCouponsprice() {
		return couponsprice;
	}
	public void setCouponsprice(double couponsprice) {
		this.couponsprice = couponsprice;
	}
	/**
	 * Nothing ties payprice to allprice, couponsprice or balanceprice, so any sum or difference
	 * must be worked out by the caller.
	 */
	public double getPayprice() {
		return payprice;
	}
	public void setPayprice(double payprice) {
		this.payprice = payprice;
	}
	public double getBalanceprice() {
		return balanceprice;
	}
	public void setBalanceprice(double balanceprice) {
		this.balanceprice = balanceprice;
	}
}

/*
 * Plain holder for a vehicle type: name, icon, starting price and starting distance, per-km price,
 * load and dimensions. It has getters and setters only, with no checks or derived values.
 */
package cn.dalsaren.android.client.bean;

/**
 * There is only the implicit no-argument constructor, so every field starts as null or 0 until a
 * setter runs.
 */
public class CartypeEntity {
	private int id;
	private String name;
	private double startprice;
	private int startkm;
	private double ton;
	private double length;
	private double width;
	private double height;
	private double kmprice;
	private String icon;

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

	public double getStartprice() {
		return startprice;
	}

	public void setStartprice(double startprice) {
		this.startprice = startprice;
	}

	public int getStartkm() {
		return startkm;
	}

	public void setStartkm(int startkm) {
		this.startkm = startkm;
	}

	public double getTon() {
		return ton;
	}

	public void setTon(double ton) {
		this.ton = ton;
	}

	public double getLength() {
		return length;
	}

	public void setLength(double length) {
		this.length = length;
	}

	public double getWidth() {
		return width;
	}

	public void setWidth(double width) {
		this.width = width;
	}

	public double getHeight() {
		return height;
	}

	public void setHeight(double height) {
		this.height = height;
	}

	public double getKmprice() {
		return kmprice;
	}

	public void setKmprice(double kmprice) {
		this.kmprice = kmprice;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}

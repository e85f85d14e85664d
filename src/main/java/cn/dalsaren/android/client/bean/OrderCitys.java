/*
 * Carries a single insurance field as a string, with a getter and setter.
 */
package cn.dalsaren.android.client.bean;

public class OrderCitys {
	private String insurance;

	public String getInsurance() {
		return insurance;
	}

	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}
}

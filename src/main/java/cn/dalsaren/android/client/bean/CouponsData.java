/*
 * Groups a list of coupons with one separate coupon kept in maxcouponsvo. Both are plain fields
 * read and written through accessors, and either is null until set.
 */
package cn.dalsaren.android.client.bean;

import java.util.List;

public class CouponsData {
	private List<CouponsEntity> coupons;
	private CouponsEntity maxcouponsvo;

	public List<CouponsEntity> getCoupons() {
		return coupons;
	}

	public void setCoupons(List<CouponsEntity> coupons) {
		this.coupons = coupons;
	}

	public CouponsEntity getMaxcouponsvo() {
		return maxcouponsvo;
	}

	public void setMaxcouponsvo(CouponsEntity maxcouponsvo) {
		this.maxcouponsvo = maxcouponsvo;
	}
}

/*
 * Wraps one integer, maxreceipt, with a getter and setter; it defaults to 0.
 */
package cn.dalsaren.android.client.bean;

public class MaxReceiptPriceEntity {
	private int maxreceipt;

	public int getMaxreceipt() {
		return maxreceipt;
	}

	public void setMaxreceipt(int maxreceipt) {
		this.maxreceipt = maxreceipt;
	}
}

/*
 * Pairs a list of OrderTimesEntity with one UseCarTimeData. Both start null and are stored and
 * returned by reference, with no checks.
 */
package cn.dalsaren.android.client.bean;

import java.util.List;

public class OrderTimes {
	private List<OrderTimesEntity> ordertimes;
	private UseCarTimeData dayvo;
	public UseCarTimeData getDayvo() {
		return dayvo;
	}
	public void setDayvo(UseCarTimeData dayvo) {
		this.dayvo = dayvo;
	}
	public List<OrderTimesEntity> getOrdertimes() {
		return ordertimes;
	}
	public void setOrdertimes(List<OrderTimesEntity> ordertimes) {
		this.ordertimes = ordertimes;
	}

}

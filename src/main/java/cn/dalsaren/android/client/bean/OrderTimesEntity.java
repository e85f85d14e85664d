/*
 * Top level of a time tree: a date string and its list of hours, each of which holds its own list
 * of minutes.
 */
package cn.dalsaren.android.client.bean;

import java.util.List;

public class OrderTimesEntity {
	private String date;
	private List<OclocksData> oclocks;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public List<OclocksData> getOclocks() {
		return oclocks;
	}

	public void setOclocks(List<OclocksData> oclocks) {
		this.oclocks = oclocks;
	}
}

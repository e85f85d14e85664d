/*
 * Pairs an hour string with the list of minute entries under it, the middle level of a date, hour
 * and minute tree.
 */
package cn.dalsaren.android.client.bean;

import java.util.List;

public class OclocksData {
	private String hour;
	private List<MinutesData> minutes;

	public String getHour() {
		return hour;
	}

	public void setHour(String hour) {
		this.hour = hour;
	}

	public List<MinutesData> getMinutes() {
		return minutes;
	}

	public void setMinutes(List<MinutesData> minutes) {
		this.minutes = minutes;
	}
}

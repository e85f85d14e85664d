/*
 * Holds one minute value as a string, with a getter and setter.
 */
package cn.dalsaren.android.client.bean;

public class MinutesData {
	private String minute;

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}
}

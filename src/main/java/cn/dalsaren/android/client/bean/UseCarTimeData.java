/*
 * Holds one format string with a getter and setter.
 */
package cn.dalsaren.android.client.bean;

public class UseCarTimeData {
	private String format;

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}
}

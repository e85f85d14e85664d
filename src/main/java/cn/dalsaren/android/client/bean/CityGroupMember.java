/*
 * Carries a single sort-letters string with a getter and setter.
 */
package cn.dalsaren.android.client.bean;

public class CityGroupMember {
	private String sortLetters;

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}

/*
 * Orders cities by their sort letters with String.compareTo, placing cities whose letters are null
 * first.
 */
package cn.dalsaren.android.client.utils;

import cn.dalsaren.android.client.bean.CityGroupMember;

import java.util.Comparator;

public class PingyinCompator implements Comparator<CityGroupMember> {
	@Override
	public int compare(CityGroupMember lhs, CityGroupMember rhs) {
		/**
		 * 判断字符串是否为空
		 */
		if(null!=lhs.getSortLetters()&& null!=rhs.getSortLetters()){
			return lhs.getSortLetters().compareTo(rhs.getSortLetters());
		}
		if(null==lhs.getSortLetters()&& null==rhs.getSortLetters()){
			return 0;
		}
		// Exactly one side is null here, and that side sorts first.
		return null==lhs.getSortLetters() ? -1 : 1;
	}
}

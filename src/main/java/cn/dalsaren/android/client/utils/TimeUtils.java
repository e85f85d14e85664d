/*
 * Formats a Date as text in two layouts: a numeric year-month-day with a 24-hour hour:minute, and
 * a Chinese form with unit characters. A new SimpleDateFormat is made on each call. Any exception
 * while formatting is printed, and null is returned.
 */
package cn.dalsaren.android.client.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
	/**   
	 * Description:将给定的时间格式化为字符串
	 * @param date
	 * @return  
	 */
	public static final String getTime(Date date){
		String formatStr = "yyyy-MM-dd HH:mm";   
		String s = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
			 s = sdf.format(date); 
		} catch (Exception e) {
			e.printStackTrace();		
		}		
		return s;
	}
	
	public static final String getTimeInfos(Date date){
		// Same fields as getTime, with year, month, day, hour and minute characters in place of
		// the separators.
		String formatStr = "yyyy年MM月dd日 HH时mm分";   
		String s = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
			 s = sdf.format(date); 
		} catch (Exception e) {
			e.printStackTrace();		
		}		
		return s;
	}
}

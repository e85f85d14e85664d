/*
 * Stores every value as a string in one private preferences file named config. Reads fall back to
 * an empty string for keys that are missing.
 */
package cn.dalsaren.android.client.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储：所有值以字符串存入同一个文件
 */
public class SPUtils {
	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static void saveInfos(Context context, String key, String value) {
		// commit writes synchronously, so a read made right after this call sees the new value.
		sp(context).edit().putString(key, value).commit();
	}

	public static String getInfos(Context context, String key) {
		return sp(context).getString(key, "");
	}

	/**
	 * Same as saveInfos; location values go into the same file as everything else.
	 */
	public static void setLocate(Context context, String key, String value) {
		saveInfos(context, key, value);
	}

	/**
	 * 登录后存入 isLogin = "true"
	 */
	public static boolean getLoginState(Context context) {
		// Only the exact string true counts; a missing key reads as empty and gives false.
		return "true".equals(getInfos(context, "isLogin"));
	}

	public static void clearSharedData(Context context, String key) {
		sp(context).edit().remove(key).commit();
	}
}

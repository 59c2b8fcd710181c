/*
 * Stores strings and JSON objects in one private SharedPreferences file named by SPName. The file
 * is opened lazily from DaiApp.appContext, which must be set before first use. JSON is stored as
 * text and parsed back on read. Each write uses commit, which saves synchronously.
 */
package com.fenlato.dai.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenlato.dai.app.DaiApp;

import org.json.JSONException;
import org.json.JSONObject;

public class SPUtil {
	public static SharedPreferences sp = null;
	
	public static final String SPName = "69dai";

	public static SharedPreferences getSP() {
		if (null == sp) {
			sp = DaiApp.appContext.getSharedPreferences(SPName, Context.MODE_PRIVATE);
		}
		return sp;
	}

	public static void putJsonObj(String key, JSONObject obj)
	{
		// A null object removes the key, so a later getJsonObj returns null for it.
		if(null == obj)
		{
			getSP().edit().remove(key).commit();
		}
		else
		{
			getSP().edit().putString(key, obj.toString()).commit();
		}
	}
	public static JSONObject getJsonObj(String key)
	{
		// A missing key reads as null; stored text that does not parse as JSON is logged and also
		// returns null.
		String value = getSP().getString(key, null);
		JSONObject jsonObject = null;
		if(null != value)
		{
			try {
				jsonObject = new JSONObject(value);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObject;
	}
	
	public static void putSPValue(String key, String value) {
		if (StringUtil.isNotEmpty(value)) {
			getSP().edit().putString(key, value).commit();
		}
		getSP().edit().putString(key, value).commit();
	}

	public static String getSPValue(String key) {
		String value = getSP().getString(key, null);
		// Stored empty, blank or literal "null" text is reported as absent, returning null like a
		// missing key.
		if (StringUtil.isNotEmpty(value)) {
			return value;
		}
		return null;
	}

	public static final class KEYS {
		public static final String isLogin = "isLogin";
		public static final String UserKey = "userKey";
		public static final String TokenKey = "tokenKey";	
		public static final String sisson = "sisson";
		public static final String userMd5 = "userMd5";
		public static final String login_time = "login_time";
		public static final String isPayPwd = "isPayPwd";
	}

}

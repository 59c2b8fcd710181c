/*
 * Holds the signed-in user in a static field shared across the app. Most getters read that field
 * directly and return "" when it is null; getPayPassWord and getUserMd5 return null instead.
 * getUser, and getUserMd5 through it, rebuild the user from the JSON stored under "userKey" when
 * the field is empty. destroy clears both the field and the stored record.
 */
package com.fenlato.dai.service;

import com.fenlato.dai.bean.User;
import com.fenlato.dai.utils.SPUtil;

import org.json.JSONObject;

/**
 * 管理当前User对象的类。
 */
public class UserManager {
	public static User user;
	public static String seesionId = "";

	/**
	 * 判断用户是否登入
	 */
	public static boolean isLogin() {
		// Checks only the in-memory field, so after a process restart this is false until getUser,
		// init or setUser fills it.
		if(user == null)
			return false;
		else 
			return true;
	}


	
	

	public static void setUser(User obj) {
		user = obj;
	}
	
	public static String getPayPassWord(){
		return user == null ? null : user.payPassword;
	}
	
	/**
	 * Does nothing when no user is loaded. The change is made only in memory and is not written
	 * back to "userKey".
	 */
	public static void setPayPassWord(String payPwd){
		if(user != null){
			user.payPassword = payPwd;
		}
	}
	
	public static User getUser() {
		if (user == null) {
			init();
		}
		return user;
	}
	
	public static void init(){
		JSONObject userJson = SPUtil.getJsonObj("userKey");
		if (userJson != null) {
			user = new User(userJson);
		}
	}
	
	public static String getPhoe(){
		return user == null ? "" : user.phone;
	}
	
	public static String getAccountName(){
		// Returns the phone field, the same value as getPhoe.
		return user == null ? "" : user.phone;
	}
	
	public static String getBalanceMoney(){
		return user == null ? "" : user.balanceMoney;
	}
	
	public static String getScore(){
		return user == null ? "" : user.score;
	}
	
	public static String getUserMd5() {
		User u = getUser();
		return u == null ? null : u.userMd5;
	}
	
	public static String getFreezeMoney(){
		return user == null ? "" : user.freezeMoney;
	}
	
	public static String getDueGiveMoney(){
		return user == null ? "" : user.dueGiveMoney;
	}
	
	public static String getDueIncomeMoney(){
		return user == null ? "" : user.dueIncomeMoney;
	}
	
	public static String getIncomeMoney(){
		return user == null ? "" : user.incomeMoney;
	}
	
	public static String getExperienceMoney(){
		return user == null ? "" : user.experienceMoney;
	}
	
	public static String getRedpacket(){
		return user == null ? "" : user.redpacket;
	}
	
	public static void destroy() {
		user = null;
		// Clears the stored record as well as the field, because getUser would otherwise rebuild
		// the user from it.
		SPUtil.putJsonObj("userKey", null);
	}
	
	public static void refresh(){
		
	}

}

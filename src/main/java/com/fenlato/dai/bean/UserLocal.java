/*
 * Keeps one set of phone, password, pay password and two money values in static fields, shared by
 * all code in the process. Nothing synchronizes access, and every value is null until its setter
 * runs.
 */
package com.fenlato.dai.bean;

public class UserLocal {
	public static String phone ;
	public static String pwd;
	public static String payPwd;

	/**
	 * Boxed, so reading it before setBalanceMoney is called returns null.
	 */
	public static Double balanceMoney;
	public static Double netMoney;

	public static Double getNetMoney() {
		return netMoney;
	}

	public static void setNetMoney(Double netMoney) {
		UserLocal.netMoney = netMoney;
	}

	public static Double getBalanceMoney() {
		return balanceMoney;
	}
	public static void setBalanceMoney(Double balanceMoney) {
		UserLocal.balanceMoney = balanceMoney;
	}
	public static String getPhone() {
		return phone;
	}
	public static void setPhone(String phone) {
		UserLocal.phone = phone;
	}
	public static String getPwd() {
		return pwd;
	}
	public static void setPwd(String pwd) {
		UserLocal.pwd = pwd;
	}
	public static String getPayPwd() {
		return payPwd;
	}

	public static void setPayPwd(String payPwd) {
		UserLocal.payPwd = payPwd;
	}
}

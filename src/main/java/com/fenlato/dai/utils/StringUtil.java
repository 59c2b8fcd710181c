/*
 * Formats text for display: two-decimal numbers, masked eleven-character phone numbers, and an
 * emptiness test.
 */
package com.fenlato.dai.utils;

import java.text.DecimalFormat;

public class StringUtil {
	/** 保留两位小数 */
	public static String setTwoSign(double value) {
		DecimalFormat df = new DecimalFormat(".00");
		String text = df.format(value);
		if (text.equals(".00")) {
			text = "0.00";
		}
		// The pattern requires no integer digit, so 0.5 formats as ".50" and gets a leading zero,
		// giving "0.50"; 3.1 gives "3.10" unchanged.
		if (text.contains(".") && text.length() == 3) {
			text = "0" + text;
		}

		return text;
	}
	
	
	/**
	 * 手机隐藏中间的号码，只保留头3位和尾4位
	 * @param phone
	 * @return
	 */
	public static String getCustomPhone(String phone) {
		// Only strings of exactly 11 characters are masked; other lengths return unchanged and
		// null throws.
		if (phone.length() == 11) {
			String phone_item = phone.substring(0, 3) + "****" + phone.substring(7, 11);
			return phone_item;
		}
		return phone;
	}

	public static boolean isNotEmpty(String value) {
		if (null != value && !value.trim().equals("") && !value.trim().equals("null")) {
			return true;
		}
		return false;
	}
	public static boolean isNotEmpty(Object value) {
		if (null == value) {
			return false;
		}
		return isNotEmpty(value.toString());
	}
}

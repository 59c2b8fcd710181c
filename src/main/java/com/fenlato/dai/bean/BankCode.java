/*
 * Holds one bank's code, display name and two int values named for a background colour and an
 * icon, all set together by the constructor. The fields are public, so callers may read or change
 * them directly as well as through the accessors, and nothing checks any value.
 */
package com.fenlato.dai.bean;

public class BankCode {
	public String code;
	public String bankName;
	public int bankBgColor;
	public int bankIcon;

	public BankCode(String code, String bankName, int bankBgColor, int bankIcon) {
		this.code = code;
		this.bankName = bankName;
		this.bankBgColor = bankBgColor;
		this.bankIcon = bankIcon;
	}


	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}


	public int getBankBgColor() {
		return bankBgColor;
	}

	public void setBankBgColor(int bankBgColor) {
		this.bankBgColor = bankBgColor;
	}

	public int getBankIcon() {
		return bankIcon;
	}

	public void setBankIcon(int bankIcon) {
		this.bankIcon = bankIcon;
	}
}

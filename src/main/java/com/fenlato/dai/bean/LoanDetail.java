/*
 * Holds the detail fields of one loan as strings, among them an encourage rate, a check time, the
 * amount and count already tendered, a maximum investment, refund and invest types, an image name
 * and a block of extra HTML. Values are stored and returned as given, with no parsing, and all
 * start as null.
 */
package com.fenlato.dai.bean;

public class LoanDetail {
	private static final String TAG  ="LoanDetail";
	private String encourageRate;
	private String checkTime;
	private String hasTenderMoney;
	private String carImageName;
	private String hasTenderPCount;
	private String maxInvesMoney;
	private String refundType;
	private String investType;
	/**
	 * Kept as raw markup text; this class neither escapes nor renders it, so whatever displays it
	 * receives the string exactly as it was set.
	 */
	private String moreHtmlInfo  ;
	   
	public String getMoreHtmlInfo() {
		return moreHtmlInfo;
	}
	public void setMoreHtmlInfo(String moreHtmlInfo) {
		this.moreHtmlInfo = moreHtmlInfo;
	}
	public String getCarImageName() {
		return carImageName;
	}
	public void setCarImageName(String carImageName) {
		this.carImageName = carImageName;
	}
	public String getHasTenderPCount() {
		return hasTenderPCount;
	}
	public void setHasTenderPCount(String hasTenderPCount) {
		this.hasTenderPCount = hasTenderPCount;
	}
	public String getMaxInvesMoney() {
		return maxInvesMoney;
	}
	public void setMaxInvesMoney(String maxInvesMoney) {
		this.maxInvesMoney = maxInvesMoney;
	}
	public String getRefundType() {
		return refundType;
	}
	public void setRefundType(String refundType) {
		this.refundType = refundType;
	}
	public String getInvestType() {
		return investType;
	}
	public void setInvestType(String investType) {
		this.investType = investType;
	}
	public String getEncourageRate() {
		return encourageRate;
	}
	public void setEncourageRate(String encourageRate) {
		this.encourageRate = encourageRate;
	}
	public String getCheckTime() {
		return checkTime;
	}
	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}
	public String getHasTenderMoney() {
		return hasTenderMoney;
	}
	public void setHasTenderMoney(String hasTenderMoney) {
		this.hasTenderMoney = hasTenderMoney;
	}
	
}

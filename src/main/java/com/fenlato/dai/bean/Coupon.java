/*
 * Serializable holder for one coupon, filled through its setters. Amounts, times and status codes
 * are all kept as Strings. Only type, status and amount can be read back, so a caller that decides
 * usability compares those strings, such as "0" or "1", with equals.
 */
package com.fenlato.dai.bean;

import java.io.Serializable;

/**
 * 优惠券: type "1" vip券, 其它为现金券; dstatus "0" 未使用, "1" 已使用, "2" 已过期
 */
public class Coupon implements Serializable {

	private String startTime;
	private String endTime;
	private String createTime;
	private String linkId;
	private String sixNo;
	private String remark;
	private String userMd5;
	private String type;
	private String dstatus;
	/**
	 * The coupon amount, kept as text rather than a number.
	 */
	private String dmoney;

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public void setSixNo(String sixNo) {
		this.sixNo = sixNo;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public void setUserMd5(String userMd5) {
		this.userMd5 = userMd5;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDstatus() {
		return dstatus;
	}

	public void setDstatus(String dstatus) {
		this.dstatus = dstatus;
	}

	public String getDmoney() {
		return dmoney;
	}

	public void setDmoney(String dmoney) {
		this.dmoney = dmoney;
	}
}

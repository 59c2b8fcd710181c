/*
 * Holds one transaction record as strings, with pending, collected and interest amounts, loan and
 * tender ids, account names and a creation time. Every accessor passes its field through unchanged
 * except getCreateTime, which reparses the stored time and returns it cut to the day. The class is
 * Serializable, so whole instances can be written to and read from object streams.
 */
package com.fenlato.dai.bean;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JiaoYiRecord implements Serializable {
	/**
	 * Kept fixed so serialized records written before a compatible field change still load; it
	 * matches the value in HuiZhangRecord.
	 */
	private static final long serialVersionUID = 5407856211482725977L;
	private String remoteAccountName;
	private String investType;
	private String createTime ;
	private String loanInfoTitle ;
	private String isDay ;
	private String 	monthOrDay ;
	private String 	tenderId	 ;
	private String 	loanId	 ;
	private String 	encourageMoney	 ;
	private String 	tenderMoney	 ;
	private String 	waitCollectionTotal	 ;// 待收金额
	private String 	hasCollectionTotal	 ;// 已收金额
	private String  totalInterest ; // 收益
	private String 	borrowRemoteAccountName	 ;// 借款用户名
	/**
	 * Named like hasCollectionTotal but stored separately; nothing links the two, so each must be
	 * set on its own.
	 */
	private String hasCollectionInTotal;

	public String getTenderId() {
		return tenderId;
	}

	public void setTenderId(String tenderId) {
		this.tenderId = tenderId;
	}

	public String getBorrowRemoteAccountName() {
		return borrowRemoteAccountName;
	}

	public void setBorrowRemoteAccountName(String borrowRemoteAccountName) {
		this.borrowRemoteAccountName = borrowRemoteAccountName;
	}

	public String getHasCollectionInTotal() {
		return hasCollectionInTotal;
	}

	public void setHasCollectionInTotal(String hasCollectionInTotal) {
		this.hasCollectionInTotal = hasCollectionInTotal;
	}

	public String getInvestType() {
		return investType;
	}

	public void setInvestType(String investType) {
		this.investType = investType;
	}

	public String getEncourageMoney() {
		return encourageMoney;
	}

	public void setEncourageMoney(String encourageMoney) {
		this.encourageMoney = encourageMoney;
	}

	public String getWaitCollectionTotal() {
		return waitCollectionTotal;
	}

	public void setWaitCollectionTotal(String waitCollectionTotal) {
		this.waitCollectionTotal = waitCollectionTotal;
	}

	public String getHasCollectionTotal() {
		return hasCollectionTotal;
	}

	public void setHasCollectionTotal(String hasCollectionTotal) {
		this.hasCollectionTotal = hasCollectionTotal;
	}

	public String getTenderMoney() {
		return tenderMoney;
	}

	public void setTenderMoney(String tenderMoney) {
		this.tenderMoney = tenderMoney;
	}

	public String getTotalInterest() {
		return totalInterest;
	}

	public void setTotalInterest(String totalInterest) {
		this.totalInterest = totalInterest;
	}

	public String getRemoteAccountName() {
		return remoteAccountName;
	}

	public void setRemoteAccountName(String remoteAccountName) {
		this.remoteAccountName = remoteAccountName;
	}

	// Returns only the date part of createTime, or "未知" if it can't be parsed
	public String getCreateTime() {
		// A new formatter is built on each call, so no SimpleDateFormat instance is shared between
		// calls.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		if (createTime == null) {
			return "未知";
		}
		try {
			// parse reads only the leading date and ignores trailing text, so a stored value with
			// a time after the date still succeeds; the formatter is lenient by default, so an
			// out-of-range month such as 13 rolls into the following year instead of failing.
			date = simpleDateFormat.parse(createTime);
		} catch (ParseException e) {
			return "未知";
		}
		// Formatting with the same pattern drops any time part, so the result follows the
		// yyyy-MM-dd pattern.
		return simpleDateFormat.format(date);
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getLoanInfoTitle() {
		return loanInfoTitle;
	}

	public void setLoanInfoTitle(String loanInfoTitle) {
		this.loanInfoTitle = loanInfoTitle;
	}

	public String getIsDay() {
		return isDay;
	}

	public void setIsDay(String isDay) {
		this.isDay = isDay;
	}

	public String getMonthOrDay() {
		return monthOrDay;
	}

	public void setMonthOrDay(String monthOrDay) {
		this.monthOrDay = monthOrDay;
	}

	public String getLoanId() {
		return loanId;
	}

	public void setLoanId(String loanId) {
		this.loanId = loanId;
	}

}

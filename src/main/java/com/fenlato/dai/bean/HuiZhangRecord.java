/*
 * Carries one collection row as plain strings: a collection time, a loan title and loan id, a day
 * field, a month-or-day value, an index, a status and an interest amount. Nothing is parsed or
 * checked, so each getter returns exactly what its setter stored, and every field is null until
 * set.
 */
package com.fenlato.dai.bean;

import java.io.Serializable;

public class HuiZhangRecord implements Serializable {
	/**
	 * Kept fixed so serialized instances written before a compatible field change still load;
	 * JiaoYiRecord uses the same value.
	 */
	private static final long serialVersionUID = 5407856211482725977L;
	private String collectionTime;
	private String loanInfoTitle;
	private String isDay;
	private String monthOrDay;
	private String loanId;
	private String index;
	private String status;
	private String collectionInterest;

	public String getCollectionTime() {
		return collectionTime;
	}

	public void setCollectionTime(String collectionTime) {
		this.collectionTime = collectionTime;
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

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCollectionInterest() {
		return collectionInterest;
	}

	public void setCollectionInterest(String collectionInterest) {
		this.collectionInterest = collectionInterest;
	}
}

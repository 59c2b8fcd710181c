/*
 * Serializable holder for one bound bank card, filled through its setters. Serializable lets an
 * instance be put into an Intent or Bundle extra. Every field is a String, including the ids and
 * account numbers.
 */
package com.fenlato.dai.bean;

import java.io.Serializable;

/**
 * 用户绑定的银行卡, 字段与url_bank_list返回的userBanks一致
 */
public class BankCard implements Serializable {

	private String bankName;
	private String bankCode;
	/**
	 * Kept separately from accountNum and readable on its own through a getter.
	 */
	private String accountNumSimplify;
	private String provinceId;
	private String bankBranch;
	private String cityId;
	private String accountNum;
	/**
	 * Readable through getId together with the bank name and short account number.
	 */
	private String id;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getAccountNumSimplify() {
		return accountNumSimplify;
	}

	public void setAccountNumSimplify(String accountNumSimplify) {
		this.accountNumSimplify = accountNumSimplify;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public void setBankBranch(String bankBranch) {
		this.bankBranch = bankBranch;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public void setAccountNum(String accountNum) {
		this.accountNum = accountNum;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}

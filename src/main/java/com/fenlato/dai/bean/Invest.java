/*
 * Holds one investment entry as five strings: encourage and tender amounts, a creation time, an
 * account name and a tender type. No value is parsed or validated, so amounts keep whatever text
 * format the caller supplied, and every field starts as null.
 */
package com.fenlato.dai.bean;

public class Invest {
	private String encourageMoney;
	private String tenderMoney;
	private String createTime;
	private String 	remoteAccountName ;
	private String 	tenderType	 ;

    public String getEncourageMoney() {
		return encourageMoney;
	}

	public void setEncourageMoney(String encourageMoney) {
		this.encourageMoney = encourageMoney;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getRemoteAccountName() {
		return remoteAccountName;
	}

	public void setRemoteAccountName(String remoteAccountName) {
		this.remoteAccountName = remoteAccountName;
	}

	public String getTenderType() {
		return tenderType;
	}

	public void setTenderType(String tenderType) {
		this.tenderType = tenderType;
	}

	public String getTenderMoney() {
		return tenderMoney;
	}

	public void setTenderMoney(String tenderMoney) {
		this.tenderMoney = tenderMoney;
	}

}

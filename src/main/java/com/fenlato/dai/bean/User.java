/*
 * Represents an account with identity, credential and money fields, built either from two strings
 * or from a JSON object. The JSON constructor copies a fixed list of keys with optString, so
 * missing keys become empty strings, while the fields it does not read stay null. Money amounts
 * are kept as the JSON strings, unparsed. The public fields and the getters and setters expose the
 * same state, so either route may change it.
 */
package com.fenlato.dai.bean;

import android.util.Log;

import org.json.JSONObject;

public class User {
	/**
	 * Key-name constants; the JSON constructor below writes its own literals, so renaming a
	 * constant does not change which JSON key is read.
	 */
	public static final String Phone="phone";
	public static final String AccountNameKey = "accountName";
	private static final String TAG = "User";
	public static final String UserMd5= "userMd5";

    /**
     * Public fields: callers may bypass the setters, and since no setter adds checks, both routes
     * behave the same.
     */
    public String accountName;
    public String identityCard;
    public String realName;
    public String email;
    public String payPassword;
    public String uniqueAccountName;
    public String loginPassword;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getMoneyJsonInfo() {
        return moneyJsonInfo;
    }

    public void setMoneyJsonInfo(String moneyJsonInfo) {
        this.moneyJsonInfo = moneyJsonInfo;
    }

    /**
     * Neither constructor reads this from JSON; only its setter or a direct write fills it.
     */
    public String moneyJsonInfo;

    /**
     * Set directly by the two-string constructor and copied from the "userMd5" key by the JSON
     * one.
     */
    public String userMd5;
    /**
     * Neither constructor sets this, so it stays null until setPassword or a direct write;
     * loginPassword is a separate field filled from JSON.
     */
    public String password;
    public String parentAgentMd5;
    public String phone;
    public String binaryInfo;

    public String experienceMoney;

    public String incomeMoney;

    public String twoBinaryInfo;

    public String certification;

    public String score;
    public String balanceMoney;

    public String dueGiveMoney;

    public String dueIncomeMoney;

    public String freezeMoney;

    public String netMoney;

    public String redpacket;

    /**
     * Not read from JSON either; only the setter or a direct write fills it.
     */
    public String rbinaryInfo;

    public String getRbinaryInfo() {
        return rbinaryInfo;
    }

    public void setRbinaryInfo(String rbinaryInfo) {
        this.rbinaryInfo = rbinaryInfo;
    }


    public String getBalanceMoney() {
        return balanceMoney;
    }

    public void setBalanceMoney(String balanceMoney) {
        this.balanceMoney = balanceMoney;
    }

    public String getDueGiveMoney() {
        return dueGiveMoney;
    }

    public void setDueGiveMoney(String dueGiveMoney) {
        this.dueGiveMoney = dueGiveMoney;
    }

    public String getDueIncomeMoney() {
        return dueIncomeMoney;
    }

    public void setDueIncomeMoney(String dueIncomeMoney) {
        this.dueIncomeMoney = dueIncomeMoney;
    }

    public String getFreezeMoney() {
        return freezeMoney;
    }

    public void setFreezeMoney(String freezeMoney) {
        this.freezeMoney = freezeMoney;
    }

    public String getNetMoney() {
        return netMoney;
    }

    public void setNetMoney(String netMoney) {
        this.netMoney = netMoney;
    }

    public String getRedpacket() {
        return redpacket;
    }

    public void setRedpacket(String redpacket) {
        this.redpacket = redpacket;
    }

    public String getExperienceMoney() {
        return experienceMoney;
    }

    public void setExperienceMoney(String experienceMoney) {
        this.experienceMoney = experienceMoney;
    }

    public String getIncomeMoney() {
        return incomeMoney;
    }

    public void setIncomeMoney(String incomeMoney) {
        this.incomeMoney = incomeMoney;
    }

    public String getTwoBinaryInfo() {
        return twoBinaryInfo;
    }

    public void setTwoBinaryInfo(String twoBinaryInfo) {
        this.twoBinaryInfo = twoBinaryInfo;
    }

    public String getBinaryInfo() {
        return binaryInfo;
    }

    public void setBinaryInfo(String binaryInfo) {
        this.binaryInfo = binaryInfo;
    }

    public String getCertification() {
        return certification;
    }

    public void setCertification(String certification) {
        this.certification = certification;
    }

    /**
     * Sets only userMd5 and accountName; every other field stays null, so money fields read from
     * such an instance are null, not empty strings.
     */
    public User(String userMd5,String accountName) {
        this.userMd5 = userMd5;
        this.accountName = accountName;
    }

    public User(JSONObject user) {
        this.userMd5 = user.optString("userMd5");
        // accountName is read from the "phone" key, not "accountName", so accountName and phone
        // start out equal; a JSON object that has only an accountName key leaves this field empty.
        this.accountName = user.optString("phone");
        this.parentAgentMd5 = user.optString("parentAgentMd5");
        this.payPassword = user.optString("payPassword");
        this.phone= user.optString("phone");
        this.uniqueAccountName = user.optString("uniqueAccountName");
        this.identityCard =user.optString("identityCard");
        this.realName = user.optString("realName");
        this.email = user.optString("email");
        this.loginPassword = user.optString("loginPassword");
        // Every money value stays a string; an absent key gives an empty string, which any caller
        // parsing it as a number has to handle.
        this.balanceMoney = user.optString("balanceMoney");
        this.dueGiveMoney = user.optString("dueGiveMoney");
        this.dueIncomeMoney = user.optString("dueIncomeMoney");
        this.freezeMoney = user.optString("freezeMoney");
        this.netMoney = user.optString("netMoney");
        this.redpacket = user.optString("redpacket");
        this.score = user.optString("score");
        // binaryInfo and twoBinaryInfo are copied as strings, while rbinaryInfo is not read here
        // and stays null.
        this.binaryInfo = user.optString("binaryInfo");

        this.certification = user.optString("certification");
        this.experienceMoney = user.optString("experienceMoney");
        this.incomeMoney = user.optString("incomeMoney");
        this.twoBinaryInfo = user.optString("twoBinaryInfo");
        // Logs only a fixed message, not the JSON, so none of the values read above reach the log.
        Log.d(TAG,user!=null?"user loaded":"user null");

    }
    public String getUserMd5() {
        return userMd5;
    }

    public void setUserMd5(String userMd5) {
        this.userMd5 = userMd5;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getParentAgentMd5() {
        return parentAgentMd5;
    }

    public void setParentAgentMd5(String parentAgentMd5) {
        this.parentAgentMd5 = parentAgentMd5;
    }

    public String getPayPassword() {
        return payPassword;
    }

    public void setPayPassword(String payPassword) {
        this.payPassword = payPassword;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


     public String getUniqueAccountName() {
        return uniqueAccountName;
    }

    public void setUniqueAccountName(String uniqueAccountName) {
        this.uniqueAccountName = uniqueAccountName;
    }


    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getLoginPassword() {
        return loginPassword;
    }

    public void setLoginPassword(String loginPassword) {
        this.loginPassword = loginPassword;
    }
}

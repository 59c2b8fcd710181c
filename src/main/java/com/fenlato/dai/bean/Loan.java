/*
 * Builds one loan listing from a JSON object, filling each field from the key of the same name
 * with a default when that key is missing, and logs the raw JSON at debug level. The no-arg
 * constructor leaves every field at its Java default, so the boxed Double fields stay null until
 * their setters are called. All accessors pass fields through unchanged.
 */
package com.fenlato.dai.bean;

import android.util.Log;

import org.json.JSONObject;

public class Loan {
    private static final String TAG = "Loan";
    private boolean isDay;
    private String loanId;
    private String loanInfoTitle;
    private String carImageNameIcon;
    private String accountName;
    private String picHost;
    private String aboutLoanName;
    private String vedioUrl;
    /**
     * Boxed: the value is null when the instance came from the no-arg constructor and no setter
     * ran, so unboxing it then throws NullPointerException.
     */
    private Double loanMoney;
    private Double yearRate;
    private Double encourageMoneyAll;
    private int status;
    private int type;
    private int monthOrDay;
    private int loanProces;
    private int binaryInfo;
    private String canTenderTime;

    public String getCanTenderTime() {
        return canTenderTime;
    }

    public void setCanTenderTime(String canTenderTime) {
        this.canTenderTime = canTenderTime;
    }

    /**
     * optString yields an empty string for a missing key, optBoolean yields false, and the numeric
     * opt calls yield the given 0; a numeric string such as "12.5" is coerced, and other text
     * falls back to 0.
     */
    public Loan(JSONObject loan) {
        this.loanId = loan.optString("loanId");
        this.loanInfoTitle = loan.optString("loanInfoTitle");
        this.isDay = loan.optBoolean("isDay");
        this.carImageNameIcon = loan.optString("carImageNameIcon");
        this.accountName = loan.optString("accountName");
        this.picHost = loan.optString("picHost");
        this.aboutLoanName = loan.optString("aboutLoanName");
        this.vedioUrl = loan.optString("vedioUrl");
        // These three Doubles are never null on this path, since optDouble returns a primitive
        // that is then autoboxed.
        this.loanMoney = loan.optDouble("loanMoney", 0d);
        this.yearRate = loan.optDouble("yearRate", 0d);
        this.encourageMoneyAll = loan.optDouble("encourageMoneyAll", 0d);
        // optInt truncates a fractional value, so a JSON 3.9 becomes 3, and a missing or
        // non-numeric value gives 0.
        this.status = loan.optInt("status",0);
        this.type = loan.optInt("type", 0);
        this.monthOrDay = loan.optInt("monthOrDay",0);
        this.loanProces = loan.optInt("loanProces",0);
        this.binaryInfo = loan.optInt("binaryInfo",0);
        this.canTenderTime = loan.optString("canTenderTime");
        // Logs the whole JSON under TAG at debug level, after every field has been filled.
        Log.d(TAG, loan != null ? loan.toString() : "loan null");
    }

    public Loan() {
    }

    /**
     * The getter is named isDay and the setter setDay, the bean pattern for a boolean field; both
     * work on the isDay field.
     */
    public boolean isDay() {
        return isDay;
    }

    public void setDay(boolean day) {
        isDay = day;
    }

    public String getLoanId() {
        return loanId;
    }

    public void setLoanId(String loanId) {
        this.loanId = loanId;
    }

    public String getLoanInfoTitle() {
        return loanInfoTitle;
    }

    public void setLoanInfoTitle(String loanInfoTitle) {
        this.loanInfoTitle = loanInfoTitle;
    }

    public String getCarImageNameIcon() {
        return carImageNameIcon;
    }

    public void setCarImageNameIcon(String carImageNameIcon) {
        this.carImageNameIcon = carImageNameIcon;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getPicHost() {
        return picHost;
    }

    public void setPicHost(String picHost) {
        this.picHost = picHost;
    }

    public String getAboutLoanName() {
        return aboutLoanName;
    }

    public void setAboutLoanName(String aboutLoanName) {
        this.aboutLoanName = aboutLoanName;
    }

    public String getVedioUrl() {
        return vedioUrl;
    }

    public void setVedioUrl(String vedioUrl) {
        this.vedioUrl = vedioUrl;
    }

    public Double getLoanMoney() {
        return loanMoney;
    }

    public void setLoanMoney(Double loanMoney) {
        this.loanMoney = loanMoney;
    }

    public Double getYearRate() {
        return yearRate;
    }

    public void setYearRate(Double yearRate) {
        this.yearRate = yearRate;
    }

    public Double getEncourageMoneyAll() {
        return encourageMoneyAll;
    }

    public void setEncourageMoneyAll(Double encourageMoneyAll) {
        this.encourageMoneyAll = encourageMoneyAll;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getMonthOrDay() {
        return monthOrDay;
    }

    public void setMonthOrDay(int monthOrDay) {
        this.monthOrDay = monthOrDay;
    }

    public int getLoanProces() {
        return loanProces;
    }

    public void setLoanProces(int loanProces) {
        this.loanProces = loanProces;
    }

    public int getBinaryInfo() {
        return binaryInfo;
    }

    public void setBinaryInfo(int binaryInfo) {
        this.binaryInfo = binaryInfo;
    }
}

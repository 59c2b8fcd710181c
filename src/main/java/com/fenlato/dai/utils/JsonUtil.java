/*
 * Turns JSON arrays or objects into bean objects. Each list method walks the array in index order,
 * builds one bean per element, copies named fields through its setters and returns a LinkedList in
 * the same order. Fields are read with strict getters, so a missing key raises JSONException and
 * the whole call fails with no partial list. Only getLoans converts values to numbers; the other
 * methods keep every field as text. getLoanDetail reads a single object rather than an array. The
 * methods share no state and may be called in any order.
 */
package com.fenlato.dai.utils;

import com.fenlato.dai.bean.BankCard;
import com.fenlato.dai.bean.Coupon;
import com.fenlato.dai.bean.HuiZhangRecord;
import com.fenlato.dai.bean.Invest;
import com.fenlato.dai.bean.JiaoYiRecord;
import com.fenlato.dai.bean.Loan;
import com.fenlato.dai.bean.LoanDetail;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/**
	 * Builds one JiaoYiRecord per element with fourteen text fields; an empty array yields an
	 * empty list and a null array throws NullPointerException.
	 */
	public static LinkedList<JiaoYiRecord> getJiaoYiRecord(JSONArray jsonArray) throws JSONException {
		LinkedList<JiaoYiRecord> list = new LinkedList<JiaoYiRecord>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JiaoYiRecord record = new JiaoYiRecord();
			// opt returns the raw element and the cast requires each element to be a JSON object;
			// any other element, including a JSON null, fails with ClassCastException rather than
			// JSONException.
			JSONObject obj = (JSONObject) jsonArray.opt(i);
			// getString throws JSONException when the key is absent, which aborts the loop and
			// discards the records built so far.
			String createTime = obj.getString("createTime");
			record.setCreateTime(createTime);
			String loanInfoTitle = obj.getString("loanInfoTitle");
			record.setLoanInfoTitle(loanInfoTitle);
			String isDay = obj.getString("isDay");
			record.setIsDay(isDay);
			String monthOrDay = obj.getString("monthOrDay");
			record.setMonthOrDay(monthOrDay);
			String loanId = obj.getString("loanId");
			record.setLoanId(loanId);
			String remoteAccountName = obj.getString("remoteAccountName");
			record.setRemoteAccountName(remoteAccountName);
			String tenderMoney = obj.getString("tenderMoney");
			record.setTenderMoney(tenderMoney);
			String totalInterest = obj.getString("totalInterest");
			record.setTotalInterest(totalInterest);
			String waitCollectionTotal = obj.getString("waitCollectionTotal");
			record.setWaitCollectionTotal(waitCollectionTotal);
			String hasCollectionTotal = obj.getString("hasCollectionTotal");
			record.setHasCollectionTotal(hasCollectionTotal);
			String encourageMoney = obj.getString("encourageMoney");
			record.setEncourageMoney(encourageMoney);
			String investType = obj.getString("investType");
			record.setInvestType(investType);
			// hasCollectionInTotal is a separate key from hasCollectionTotal above, and both must
			// be present.
			String hasCollectionInTotal = obj.getString("hasCollectionInTotal");
			record.setHasCollectionInTotal(hasCollectionInTotal);
			String borrowRemoteAccountName = obj.getString("borrowRemoteAccountName");
			record.setBorrowRemoteAccountName(borrowRemoteAccountName);
			list.add(record);
		}
		return list;
	}

	/**
	 * Builds one Loan per element, converting the text of most fields to int, double or boolean;
	 * besides JSONException, non-numeric text throws NumberFormatException from the parse calls.
	 */
	public static LinkedList<Loan> getLoans(JSONArray jsonArray) throws JSONException {
		LinkedList<Loan> list = new LinkedList<Loan>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Loan record = new Loan();
			JSONObject obj = (JSONObject) jsonArray.opt(i);
			String loanMoney = obj.getString("loanMoney");
			// Double.parseDouble accepts decimal text, so "12.5" becomes 12.5, but an empty string
			// throws NumberFormatException.
			record.setLoanMoney(Double.parseDouble(loanMoney));
			String monthOrDay = obj.getString("monthOrDay");
			// Integer.parseInt needs whole-number text: "6" gives 6, while "6.0" throws
			// NumberFormatException.
			record.setMonthOrDay(Integer.parseInt(monthOrDay));
			String yearRate = obj.getString("yearRate");
			record.setYearRate(Double.parseDouble(yearRate));
			// isDay is read with getBoolean here, whereas getJiaoYiRecord and getHuiZhangRecord
			// keep isDay as text; a value that is neither a boolean nor the text true or false
			// throws JSONException.
			Boolean isDay = obj.getBoolean("isDay");
			record.setDay(isDay);
			String status = obj.getString("status");
			record.setStatus(Integer.parseInt(status));
			String loanProces = obj.getString("loanProces");
			record.setLoanProces(Integer.parseInt(loanProces));
			String picHost = obj.getString("picHost");
			record.setPicHost(picHost);
			String accountName = obj.getString("accountName");
			record.setAccountName(accountName);
			String carImageNameIcon = obj.getString("carImageNameIcon");
			record.setCarImageNameIcon(carImageNameIcon);
			String binaryInfo = obj.getString("binaryInfo");
			// binaryInfo is parsed as an int like status, loanProces and type, with the same
			// whole-number requirement.
			record.setBinaryInfo(Integer.parseInt(binaryInfo));
			String aboutLoanName = obj.getString("aboutLoanName");
			record.setAboutLoanName(aboutLoanName);
			String type = obj.getString("type");
			record.setType(Integer.parseInt(type));
			String encourageMoneyAll = obj.getString("encourageMoneyAll");
			record.setEncourageMoneyAll(Double.parseDouble(encourageMoneyAll));
			String loanInfoTitle = obj.getString("loanInfoTitle");
			record.setLoanInfoTitle(loanInfoTitle);
			String loanId = obj.getString("loanId");
			record.setLoanId(loanId);
			String canTenderTime = obj.getString("canTenderTime");
			record.setCanTenderTime(canTenderTime);
			list.add(record);
		}
		return list;
	}

	/**
	 * Reads one object, not an array, copying nine fields as text; a missing key throws
	 * JSONException and no LoanDetail is returned.
	 */
	public static LoanDetail getLoanDetail(JSONObject object) throws JSONException {
		LoanDetail record = new LoanDetail();
		// moreHtmlInfo is stored as received, with no parsing or escaping here.
		String moreHtmlInfo = object.getString("moreHtmlInfo");
		record.setMoreHtmlInfo(moreHtmlInfo);
		String carImageName = object.getString("carImageName");
		record.setCarImageName(carImageName);
		String hasTenderPCount = object.getString("hasTenderPCount");
		record.setHasTenderPCount(hasTenderPCount);
		String maxInvesMoney = object.getString("maxInvesMoney");
		record.setMaxInvesMoney(maxInvesMoney);
		String refundType = object.getString("refundType");
		record.setRefundType(refundType);
		String investType = object.getString("investType");
		record.setInvestType(investType);
		String encourageRate = object.getString("encourageRate");
		record.setEncourageRate(encourageRate);
		String checkTime = object.getString("checkTime");
		record.setCheckTime(checkTime);
		String hasTenderMoney = object.getString("hasTenderMoney");
		record.setHasTenderMoney(hasTenderMoney);
		return record;
	}

	/**
	 * Builds one HuiZhangRecord per element with eight text fields; status stays a string here,
	 * although getLoans parses its own status as an int.
	 */
	public static LinkedList<HuiZhangRecord> getHuiZhangRecord(JSONArray jsonArray) throws JSONException {
		LinkedList<HuiZhangRecord> list = new LinkedList<HuiZhangRecord>();
		for (int i = 0; i < jsonArray.length(); i++) {
			HuiZhangRecord record = new HuiZhangRecord();
			JSONObject obj = (JSONObject) jsonArray.opt(i);
			String loanInfoTitle = obj.getString("loanInfoTitle");
			record.setLoanInfoTitle(loanInfoTitle);
			String isDay = obj.getString("isDay");
			record.setIsDay(isDay);
			String monthOrDay = obj.getString("monthOrDay");
			record.setMonthOrDay(monthOrDay);
			String loanId = obj.getString("loanId");
			record.setLoanId(loanId);
			String status = obj.getString("status");
			record.setStatus(status);
			String collectionInterest = obj.getString("collectionInterest");
			record.setCollectionInterest(collectionInterest);
			// index is the element's own field, not the loop counter i, so the record keeps
			// whatever value the JSON carries.
			String index = obj.getString("index");
			record.setIndex(index);
			String collectionTime = obj.getString("collectionTime");
			record.setCollectionTime(collectionTime);
			list.add(record);
		}
		return list;
	}

	/**
	 * Builds one BankCard per element with eight text fields.
	 */
	public static LinkedList<BankCard> getBankCard(JSONArray jsonArray) throws JSONException {
		LinkedList<BankCard> list = new LinkedList<BankCard>();
		for (int i = 0; i < jsonArray.length(); i++) {
			BankCard record = new BankCard();
			JSONObject obj = (JSONObject) jsonArray.opt(i);
			String bankName = obj.getString("bankName");
			record.setBankName(bankName);
			String bankCode = obj.getString("bankCode");
			record.setBankCode(bankCode);
			String accountNumSimplify = obj.getString("accountNumSimplify");
			record.setAccountNumSimplify(accountNumSimplify);
			String provinceId = obj.getString("provinceId");
			record.setProvinceId(provinceId);
			String bankBranch = obj.getString("bankBranch");
			record.setBankBranch(bankBranch);
			String cityId = obj.getString("cityId");
			record.setCityId(cityId);

			// accountNum is stored alongside accountNumSimplify read above, and both keys are
			// required.
			String accountNum = obj.getString("accountNum");
			record.setAccountNum(accountNum);
			String id = obj.getString("id");
			record.setId(id);
			list.add(record);
		}
		return list;
	}

	/**
	 * Builds one Invest per element from five text fields.
	 */
	public static LinkedList<Invest> getInvest(JSONArray jsonArray) throws JSONException {
		LinkedList<Invest> list = new LinkedList<Invest>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Invest record = new Invest();
			JSONObject obj = (JSONObject) jsonArray.opt(i);
			String encourageMoney = obj.getString("encourageMoney");
			record.setEncourageMoney(encourageMoney);
			String createTime = obj.getString("createTime");
			record.setCreateTime(createTime);
			String remoteAccountName = obj.getString("remoteAccountName");
			record.setRemoteAccountName(remoteAccountName);
			String tenderType = obj.getString("tenderType");
			record.setTenderType(tenderType);
			String tenderMoney = obj.getString("tenderMoney");
			record.setTenderMoney(tenderMoney);

			list.add(record);
		}
		return list;
	}

	/**
	 * Builds one Coupon per element from ten text fields, keeping dstatus and dmoney as strings,
	 * so callers must parse any amount themselves.
	 */
	public static LinkedList<Coupon> getCoupon(JSONArray jsonArray) throws JSONException {
		LinkedList<Coupon> list = new LinkedList<Coupon>();
		for (int i = 0; i < jsonArray.length(); i++) {
			Coupon record = new Coupon();
			JSONObject obj = (JSONObject) jsonArray.opt(i);
			
			String startTime = obj.getString("startTime");
			record.setStartTime(startTime);
			String endTime = obj.getString("endTime");
			record.setEndTime(endTime);
			String createTime = obj.getString("createTime");
			record.setCreateTime(createTime);
			String linkId = obj.getString("linkId");
			record.setLinkId(linkId);
			String sixNo = obj.getString("sixNo");
			record.setSixNo(sixNo);
			String remark = obj.getString("remark");
			record.setRemark(remark);
			String userMd5 = obj.getString("userMd5");
			record.setUserMd5(userMd5);
			String type = obj.getString("type");
			record.setType(type);

			String dstatus = obj.getString("dstatus");
			record.setDstatus(dstatus);
			String dmoney = obj.getString("dmoney");
			record.setDmoney(dmoney);
			list.add(record);
		}
		return list;
	}
	
	
}

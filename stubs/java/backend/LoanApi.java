// Part of the backend stand-in (see Backend.java): loans, bids and investing.
//
// A loan (seed.json "loans") keeps loanMoney, hasTenderMoney, hasTenderPCount, loanProces and status;
// investing moves the money from the investor's balance (to freezeMoney when the loan pays interest
// from when it is full, investType "0"; else straight to dueIncomeMoney with its interest) and
// appends a tender to b.tenders.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class LoanApi {
	/** The fields of a loan in the list (every one is read by the app's JsonUtil.getLoans). */
	static final String[] LIST_FIELDS = { "loanId", "loanInfoTitle", "loanMoney", "yearRate", "isDay", "monthOrDay",
			"status", "loanProces", "picHost", "accountName", "carImageNameIcon", "binaryInfo", "aboutLoanName", "type",
			"encourageMoneyAll", "canTenderTime" };
	/** The fields of a loan's detail (LoanDetailOne.showView). */
	static final String[] DETAIL_FIELDS = { "loanId", "loanInfoTitle", "isDay", "loanMoney", "yearRate", "monthOrDay",
			"loanProces", "moreHtmlInfo", "carImageName", "picHost", "accountName", "hasTenderPCount", "maxInvestMoney",
			"refundType", "investType", "encourageRate", "checkTime", "hasTenderMoney", "canTenderTime", "status" };

	static void register(final Backend b) {
		// url_loan_jingzhibiao: the loans of a type (and, when sent, of an apr_style), the first
		// `size` of them. order -2 sorts by rate, -3 by progress, -7 by term; -1 keeps the seed's order.
		b.route("loan_jingzhibiao", r -> {
			String type = r.param("type", "0");
			String aprStyle = r.param("apr_style");
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject l : b.loans) {
				if (l.optString("type").equals(type)
						&& (aprStyle == null || l.optString("apr_style").equals(aprStyle))) {
					rows.add(l);
				}
			}
			Comparator<JSONObject> by = comparator(r.param("order", "-1"));
			if (by != null) {
				Collections.sort(rows, by);
			}
			JSONArray list = new JSONArray();
			for (JSONObject l : first(rows, r)) {
				list.put(copy(l, LIST_FIELDS));
			}
			return page(list);
		});

		// url_loan_detail: one loan's figures.
		b.route("loan_detail", r -> {
			JSONObject l = b.loan(r.param("borrowid"));
			if (l == null) {
				return Backend.result("1", "标不存在");
			}
			JSONObject detail = copy(l, DETAIL_FIELDS);
			detail.put("hasTenderPCount", bids(b, l.optString("loanId")));
			// JsonUtil.getLoanDetail spells it without the t
			detail.put("maxInvesMoney", l.opt("maxInvestMoney"));
			JSONObject o = Backend.ok("");
			o.put("detail", detail);
			return o;
		});

		// url_invest: a loan's bids, newest first, the first `size` of them.
		b.route("invest", r -> {
			JSONObject l = b.loan(r.param("borrowid"));
			if (l == null) {
				return Backend.result("1", "标不存在");
			}
			List<JSONObject> bids = new ArrayList<JSONObject>();
			for (JSONObject t : b.tenders) {
				if (t.optString("loanId").equals(l.optString("loanId"))) {
					bids.add(0, t);
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject t : first(bids, r)) {
				double money = num(t.opt("money"));
				JSONObject u = b.userByMd5(t.optString("userMd5"));
				String name = u == null ? "" : u.optString("uniqueAccountName");
				JSONObject o = new JSONObject();
				o.put("tenderMoney", Backend.money(money));
				o.put("encourageMoney", Backend.money(money * num(l.opt("encourageRate"))));
				o.put("createTime", t.optString("createTime"));
				o.put("remoteAccountName", name);
				o.put("tenderType", "false");
				list.put(o);
			}
			return page(list);
		});

		// url_detail: the loan's description page.
		b.route("detail", r -> {
			JSONObject l = b.loan(r.param("borrowid"));
			if (l == null) {
				return html("借款详情", "<p>标不存在</p>");
			}
			double rest = num(l.opt("loanMoney")) - num(l.opt("hasTenderMoney"));
			return html("借款详情", "<h3>" + esc(l.optString("loanInfoTitle")) + "</h3>"
					+ "<p>借款人：" + esc(l.optString("accountName")) + "</p>"
					+ "<p>借款金额：" + Backend.money(num(l.opt("loanMoney"))) + "元</p>"
					+ "<p>年化利率：" + Backend.money(num(l.opt("yearRate")) * 100) + "%</p>"
					+ "<p>借款期限：" + l.optInt("monthOrDay") + (l.optBoolean("isDay") ? "天" : "个月") + "</p>"
					+ "<p>剩余可投：" + Backend.money(rest) + "元</p>"
					// the description is the loan's own HTML
					+ "<div>" + l.optString("moreHtmlInfo") + "</div>");
		});

		// url_tenderTuoguan: invests `money` of the user in loan `borrowid`; the page shows the result.
		b.route("tenderTuoguan", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return html("投标结果", "<p>请重新登录</p>");
			}
			String refused = tender(b, u, r.param("borrowid"), r.param("money"), r.param("paypassword"));
			return html("投标结果", "<p>" + (refused == null ? "投标成功" : refused) + "</p>");
		});

		// url_wap_tuoguan: opens the user's custody account.
		b.route("wap_tuoguan", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return html("托管账户", "<p>请重新登录</p>");
			}
			if ("1".equals(u.optString("istg"))) {
				return html("托管账户", "<p>您已开通托管账户</p>");
			}
			u.put("istg", "1");
			return html("托管账户", "<p>托管账户开通成功</p>");
		});
	}

	/** Invests; returns null when done, else why it was refused (and nothing changed). */
	static synchronized String tender(Backend b, JSONObject u, String loanId, String moneyText, String payPwd)
			throws JSONException, java.text.ParseException {
		JSONObject l = b.loan(loanId);
		if (l == null) {
			return "标不存在";
		}
		if (u.optString("payPassword").isEmpty()) {
			return "请先设置支付密码";
		}
		if (payPwd == null || !payPwd.equalsIgnoreCase(u.optString("payPassword"))) {
			return "支付密码错误";
		}
		double money;
		try {
			money = Double.parseDouble(moneyText);
		} catch (RuntimeException e) {
			return "投标金额有误";
		}
		if (!(money >= 100)) {
			return "投标金额不能少于100元";
		}
		if (l.optInt("status") != 1) {
			return "该标不在招标中";
		}
		double loanMoney = num(l.opt("loanMoney"));
		double has = num(l.opt("hasTenderMoney"));
		if (money > num(u.opt("balanceMoney"))) {
			return "账户余额不足";
		}
		if (money > loanMoney - has) {
			return "投标金额超过剩余可投金额";
		}
		double max = num(l.opt("maxInvestMoney"));
		if (max > 0) {
			double mine = money;
			for (JSONObject t : b.tenders) {
				if (t.optString("loanId").equals(loanId) && t.optString("userMd5").equals(u.optString("userMd5"))) {
					mine += num(t.opt("money"));
				}
			}
			if (mine > max) {
				return "超过单人最大投资金额" + Backend.money(max) + "元";
			}
		}
		// the money
		u.put("balanceMoney", Backend.money(num(u.opt("balanceMoney")) - money));
		// the loan
		has += money;
		l.put("hasTenderMoney", has);
		l.put("loanProces", has >= loanMoney ? 100 : Math.min(99, (int) (has * 100 / loanMoney)));
		if (has >= loanMoney) {
			l.put("status", 2);
		}
		// the tender
		int next = 1;
		for (JSONObject t : b.tenders) {
			try {
				next = Math.max(next, Integer.parseInt(t.optString("tenderId")) + 1);
			} catch (NumberFormatException e) {
				// a seeded id that is no number
			}
		}
		JSONObject t = new JSONObject();
		t.put("tenderId", String.valueOf(next));
		t.put("userMd5", u.optString("userMd5"));
		t.put("loanId", loanId);
		t.put("loanInfoTitle", l.optString("loanInfoTitle"));
		t.put("money", Backend.money(money));
		t.put("yearRate", l.opt("yearRate"));
		t.put("isDay", l.optBoolean("isDay"));
		t.put("monthOrDay", l.optInt("monthOrDay"));
		t.put("refundType", l.optString("refundType"));
		t.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
		b.tenders.add(t);
		RecordApi.addToFigures(b, u, t);
		l.put("hasTenderPCount", bids(b, loanId));
		return null;
	}

	/** How many tenders a loan has. */
	static int bids(Backend b, String loanId) {
		int n = 0;
		for (JSONObject t : b.tenders) {
			if (t.optString("loanId").equals(loanId)) {
				n++;
			}
		}
		return n;
	}

	static Comparator<JSONObject> comparator(String order) {
		final String key;
		final int sign;
		switch (order) {
		case "-2":
			key = "yearRate";
			sign = -1;
			break;
		case "-3":
			key = "loanProces";
			sign = -1;
			break;
		case "-7":
			key = "days";
			sign = 1;
			break;
		default:
			return null;
		}
		return new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject c) {
				return sign * Double.compare(value(a), value(c));
			}

			double value(JSONObject l) {
				if (key.equals("days")) {
					return l.optInt("monthOrDay") * (l.optBoolean("isDay") ? 1 : 30);
				}
				return num(l.opt(key));
			}
		};
	}

	static List<JSONObject> first(List<JSONObject> rows, Backend.Request r) {
		int size;
		try {
			size = Integer.parseInt(r.param("size", "20"));
		} catch (NumberFormatException e) {
			size = 20;
		}
		return rows.subList(0, Math.max(0, Math.min(size, rows.size())));
	}

	static JSONObject copy(JSONObject from, String[] fields) throws JSONException {
		JSONObject o = new JSONObject();
		for (String f : fields) {
			o.put(f, from.opt(f));
		}
		return o;
	}

	static JSONObject page(JSONArray list) throws JSONException {
		JSONObject loans = new JSONObject();
		loans.put("list", list);
		JSONObject o = Backend.ok("");
		o.put("loans", loans);
		return o;
	}

	static double num(Object v) {
		if (v == null) {
			return 0;
		}
		try {
			return Double.parseDouble(String.valueOf(v));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	static String html(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body>" + body + "</body></html>";
	}
}

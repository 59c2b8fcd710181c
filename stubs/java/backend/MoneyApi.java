// Part of the backend stand-in (see Backend.java): recharge, withdrawals and bank cards.
// What a user has here is kept on the user object under the server's own "_" keys: "_banks" (bound
// cards), "_payOrders" (online recharge orders), "_offlineRecharges" (transfer requests) and
// "_cashes" (withdrawal requests).
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

class MoneyApi {
	static void register(final Backend b) {
		final AtomicInteger nextId = new AtomicInteger(1);

		// url_wap_pay: the online recharge page. Without an amount it shows the balance and asks for
		// one; with an amount it records an order. The payment itself is a billing stand-in: no
		// payment channel is connected, so the order stays unpaid and the balance does not change.
		b.route("wap_pay", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return page("<p>登录已失效，请重新登录</p>");
			}
			String money = r.param("money");
			if (money == null) {
				return page("<p>可用余额：" + u.getString("balanceMoney") + " 元</p>"
						+ "<form action=\"wap_pay\" method=\"get\">"
						+ hidden("userMd5", r.param("userMd5")) + hidden("time", r.param("time"))
						+ hidden("token", r.param("token"))
						+ "<p>充值金额：<input name=\"money\" type=\"number\" step=\"0.01\" min=\"0.01\"/> 元</p>"
						+ "<p><button type=\"submit\">充值</button></p></form>");
			}
			double amount = amount(money);
			if (amount <= 0) {
				return page("<p>充值金额必须大于0</p>");
			}
			JSONObject order = new JSONObject();
			order.put("orderNo", "CZ" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + nextId.getAndIncrement());
			order.put("money", Backend.money(amount));
			order.put("status", "unpaid");
			order.put("createTime", now());
			list(u, "_payOrders").put(order);
			return page("<p>订单号：" + order.getString("orderNo") + "</p><p>充值金额：" + order.getString("money")
					+ " 元</p><p>支付状态：未支付</p><p>支付通道未接通，本次未扣款，余额不变。</p>");
		});

		// url_jqb_card: the platform's accounts for an offline transfer, as seeded ("accountNumber"
		// is the holder the app shows as 用户名, "name" the card number it shows as 银行卡号).
		b.route("jqb_card", r -> {
			if (r.user() == null) {
				return Backend.relogin();
			}
			JSONObject out = Backend.ok("");
			out.put("offLineChargeList", b.seed.getJSONArray("offlineAccounts"));
			return out;
		});

		// url_user_recharge: an offline transfer request; it waits for review, the balance is
		// raised only when someone approves it.
		b.route("user_recharge", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.relogin();
			}
			double amount = amount(r.param("money"));
			if (amount <= 0) {
				return Backend.result("1", "请输入有效金额");
			}
			if (r.param("chargeTime", "").isEmpty() || r.param("payment1", "").isEmpty()) {
				return Backend.result("1", "请填写转账时间并选择充值银行");
			}
			JSONObject request = new JSONObject();
			request.put("id", String.valueOf(nextId.getAndIncrement()));
			request.put("money", Backend.money(amount));
			request.put("chargeTime", r.param("chargeTime"));
			request.put("remark", r.param("remark", ""));
			request.put("payment1", r.param("payment1"));
			request.put("status", "waiting");
			request.put("createTime", now());
			list(u, "_offlineRecharges").put(request);
			return Backend.ok("充值申请已提交，请等待审核");
		});

		// url_bank_list: the user's cards.
		b.route("bank_list", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.relogin();
			}
			JSONArray cards = new JSONArray();
			JSONArray own = list(u, "_banks");
			for (int i = 0; i < own.length(); i++) {
				cards.put(Backend.publicUser(own.getJSONObject(i)));
			}
			JSONObject out = Backend.ok("");
			out.put("userBanks", cards);
			return out;
		});

		// url_add_bankcard: binds a card (action=add); with "mEtCard" it is the older form's
		// "add a card" (bank by name, city as typed).
		b.route("add_bankcard", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.relogin();
			}
			if (r.param("mEtCard") != null) {
				String bankCode = "";
				JSONObject banks = b.seed.getJSONObject("banks");
				for (java.util.Iterator<String> it = banks.keys(); it.hasNext();) {
					String code = it.next();
					if (banks.getString(code).equals(r.param("mEtBank", ""))) {
						bankCode = code;
					}
				}
				return addCard(b, u, String.valueOf(nextId.getAndIncrement()), r.param("mEtCard"), bankCode,
						r.param("mEtCity", ""), r.param("mEtCity", ""), r.param("mEtZhiHang", ""));
			}
			if (!"add".equals(r.param("action"))) {
				return Backend.result("1", "不支持的操作");
			}
			return addCard(b, u, String.valueOf(nextId.getAndIncrement()), r.param("accountNum", ""),
					r.param("bankCode", ""), r.param("bankProvId", ""), r.param("bankCityId", ""),
					r.param("bankBranch", ""));
		});

		// url_cash_operation: a withdrawal to a bound card. Past the free quota a fee of
		// userTiXianRate is charged; amount and fee are frozen until the request is reviewed.
		b.route("cash_operation", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.relogin();
			}
			JSONObject card = null;
			JSONArray own = list(u, "_banks");
			for (int i = 0; i < own.length(); i++) {
				if (own.getJSONObject(i).getString("id").equals(r.param("bankId"))) {
					card = own.getJSONObject(i);
				}
			}
			if (card == null) {
				return Backend.result("1", "必须选择一张银行卡");
			}
			double amount = amount(r.param("getprice"));
			if (amount < 100) {
				return Backend.result("1", "单笔金额不能少于100元");
			}
			if (amount > 50000) {
				return Backend.result("1", "单笔金额不能大于50000元");
			}
			String payPassword = u.optString("payPassword");
			if (payPassword.isEmpty() || !payPassword.equalsIgnoreCase(r.param("payPassword", ""))) {
				return Backend.result("1", "支付密码错误");
			}
			double quota = amount(u.optString("moneyJsonInfo"));
			double fee = amount > quota ? Math.round((amount - quota) * amount(u.optString("userTiXianRate")) * 100) / 100.0 : 0;
			double balance = amount(u.getString("balanceMoney"));
			if (amount + fee > balance) {
				return Backend.result("1", "提现金额超出余额");
			}
			u.put("balanceMoney", Backend.money(balance - amount - fee));
			u.put("freezeMoney", Backend.money(amount(u.getString("freezeMoney")) + amount + fee));
			u.put("moneyJsonInfo", Backend.money(Math.max(0, quota - amount)));
			JSONObject cash = new JSONObject();
			cash.put("id", String.valueOf(nextId.getAndIncrement()));
			cash.put("bankId", card.getString("id"));
			cash.put("accountNumSimplify", card.getString("accountNumSimplify"));
			cash.put("money", Backend.money(amount));
			cash.put("fee", Backend.money(fee));
			cash.put("status", "waiting");
			cash.put("createTime", now());
			list(u, "_cashes").put(cash);
			return Backend.ok("提现申请成功，需审核请等待");
		});
	}

	/** Binds a card to u after checking the holder, the number's check digit, bank, city and branch. */
	private static JSONObject addCard(Backend b, JSONObject u, String id, String accountNum, String bankCode,
			String provinceId, String cityId, String bankBranch) throws JSONException {
		if (!"2".equals(u.optString("certification"))) {
			return Backend.result("1", "请先完成实名认证");
		}
		if (!accountNum.matches("\\d{16,19}") || !luhn(accountNum)) {
			return Backend.result("1", "卡号输入有误！");
		}
		String bankName = b.seed.getJSONObject("banks").optString(bankCode, "");
		if (bankName.isEmpty()) {
			return Backend.result("1", "请选择银行");
		}
		if (provinceId.isEmpty() || cityId.isEmpty()) {
			return Backend.result("1", "请选择开户城市");
		}
		if (bankBranch.isEmpty()) {
			return Backend.result("1", "请填写开户支行");
		}
		JSONArray cards = list(u, "_banks");
		for (int i = 0; i < cards.length(); i++) {
			if (cards.getJSONObject(i).getString("accountNum").equals(accountNum)) {
				return Backend.result("1", "该银行卡已绑定");
			}
		}
		JSONObject card = new JSONObject();
		card.put("id", id);
		card.put("bankCode", bankCode);
		card.put("bankName", bankName);
		card.put("accountNum", accountNum);
		card.put("accountNumSimplify", accountNum.substring(0, 4) + " **** **** " + accountNum.substring(accountNum.length() - 4));
		card.put("provinceId", provinceId);
		card.put("cityId", cityId);
		card.put("bankBranch", bankBranch);
		cards.put(card);
		return Backend.ok("绑定成功");
	}

	/** The card number's last digit checks the others (Luhn). */
	static boolean luhn(String digits) {
		int sum = 0;
		for (int i = digits.length() - 1, j = 0; i >= 0; i--, j++) {
			int k = digits.charAt(i) - '0';
			if (j % 2 == 1) {
				k = k * 2 > 9 ? k * 2 - 9 : k * 2;
			}
			sum += k;
		}
		return sum % 10 == 0;
	}

	private static JSONArray list(JSONObject u, String key) throws JSONException {
		if (!u.has(key)) {
			u.put(key, new JSONArray());
		}
		return u.getJSONArray(key);
	}

	/** A money amount sent as text; -1 when it is no number. */
	private static double amount(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return -1;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String hidden(String name, String value) {
		return "<input type=\"hidden\" name=\"" + name + "\" value=\"" + esc(value) + "\"/>";
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String page(String body) {
		return "<html><head><meta charset=\"utf-8\"/><meta name=\"viewport\" content=\"width=device-width\"/>"
				+ "<title>充值</title></head><body>" + body + "</body></html>";
	}
}

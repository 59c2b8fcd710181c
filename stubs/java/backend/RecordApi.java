// Part of the backend stand-in (see Backend.java): records, contracts, collections and coupons.
//
// A tender's collection schedule is worked out from the tender and its loan: a month loan paid back
// monthly (refundType "0") has one period a month, anything else one period at the end; each period
// carries its share of the interest and the last one the principal. A period counts as collected
// once its date has passed while the loan is repaying or repaid (status 3 or 5), else as pending.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

class RecordApi {
	static final String TIME = "yyyy-MM-dd HH:mm:ss";

	static void register(final Backend b) throws JSONException {
		// Seeded tenders name their investor by "phone": give them that user's userMd5, and count
		// them in that user's figures.
		for (JSONObject t : b.tenders) {
			JSONObject u = b.users.get(t.optString("phone"));
			if (!t.has("userMd5") && u != null) {
				t.put("userMd5", u.getString("userMd5"));
				try {
					addToFigures(b, u, t);
				} catch (ParseException e) {
					throw new JSONException("seed tender " + t.optString("tenderId") + ": " + e.getMessage());
				}
			}
		}

		// url_tender_detail: the user's tenders, newest first, the first `size` of them.
		b.route("tender_detail", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.relogin();
			}
			List<JSONObject> mine = tendersOf(b, u.getString("userMd5"));
			Collections.reverse(mine);
			JSONArray list = new JSONArray();
			for (JSONObject t : first(mine, r)) {
				list.put(record(b, u, t));
			}
			return page("tenderPage", list);
		});

		// url_render_collction: the periods of the user's tenders; status "1" the pending ones (by
		// date), without status the collected ones (latest first).
		b.route("render_collction", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.relogin();
			}
			boolean pending = "1".equals(r.param("status"));
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (JSONObject t : tendersOf(b, u.getString("userMd5"))) {
				for (JSONObject p : schedule(b, t)) {
					if (p.getBoolean("_collected") != pending) {
						rows.add(p);
					}
				}
			}
			Collections.sort(rows, (x, y) -> x.optString("collectionTime").compareTo(y.optString("collectionTime")));
			if (!pending) {
				Collections.reverse(rows);
			}
			JSONArray list = new JSONArray();
			for (JSONObject p : first(rows, r)) {
				p.remove("_collected");
				p.remove("_principal");
				list.put(p);
			}
			return page("tenderPage", list);
		});

		// url_getProtocal?&p=<userMd5>&q=<loanId>-<tenderId>: the contract of a tender of user p.
		b.route("getProtocal", r -> {
			String[] q = r.param("q", "").split("-", 2);
			JSONObject t = null;
			for (JSONObject x : b.tenders) {
				if (q.length == 2 && x.optString("loanId").equals(q[0]) && x.optString("tenderId").equals(q[1])) {
					t = x;
				}
			}
			JSONObject u = b.userByMd5(r.param("p", ""));
			if (t == null || u == null || !u.getString("userMd5").equals(t.optString("userMd5"))) {
				return Backend.result("1", "没有该债权凭证");
			}
			return new Backend.Binary("application/pdf", contract(b, u, t));
		});

		// url_six_ticket: the user's coupons (seed.json "coupons" by phone) of one type and dstatus;
		// an unused coupon past its endTime counts as expired.
		b.route("six_ticket", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.relogin();
			}
			JSONObject byPhone = b.seed.optJSONObject("coupons");
			JSONArray all = byPhone == null ? null : byPhone.optJSONArray(u.getString("phone"));
			String now = new SimpleDateFormat(TIME, Locale.US).format(new Date());
			List<JSONObject> rows = new ArrayList<JSONObject>();
			for (int i = 0; all != null && i < all.length(); i++) {
				JSONObject c = new JSONObject(all.getJSONObject(i).toString());
				if ("0".equals(c.optString("dstatus")) && c.optString("endTime").compareTo(now) < 0) {
					c.put("dstatus", "2");
				}
				c.put("userMd5", u.getString("userMd5"));
				if (c.optString("type").equals(r.param("type")) && c.optString("dstatus").equals(r.param("dstatus"))) {
					rows.add(c);
				}
			}
			JSONArray list = new JSONArray();
			for (JSONObject c : first(rows, r)) {
				list.put(c);
			}
			return page("loans", list);
		});
	}

	/**
	 * Counts a new or seeded tender in its investor's figures: frozen while its loan
	 * is not yet repaying and pays interest from when it is full (investType "0"); else each collected
	 * period's interest in incomeMoney, each pending one's interest and principal in dueIncomeMoney
	 * and its interest in dueGiveMoney.
	 */
	static void addToFigures(Backend b, JSONObject u, JSONObject t) throws JSONException, ParseException {
		JSONObject loan = b.loan(t.optString("loanId"));
		if (loan != null && loan.optInt("status") < 3 && "0".equals(loan.optString("investType"))) {
			add(u, "freezeMoney", num(t.opt("money")));
			return;
		}
		for (JSONObject p : schedule(b, t)) {
			double in = num(p.get("collectionInterest"));
			if (p.getBoolean("_collected")) {
				add(u, "incomeMoney", in);
			} else {
				add(u, "dueIncomeMoney", in + p.getDouble("_principal"));
				add(u, "dueGiveMoney", in);
			}
		}
	}

	static void add(JSONObject u, String key, double v) throws JSONException {
		u.put(key, Backend.money(num(u.opt(key)) + v));
	}

	static List<JSONObject> tendersOf(Backend b, String userMd5) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : b.tenders) {
			if (userMd5.equals(t.optString("userMd5"))) {
				out.add(t);
			}
		}
		return out;
	}

	/** The first `size` rows (all when size is missing). */
	static List<JSONObject> first(List<JSONObject> rows, Backend.Request r) {
		int size = Integer.parseInt(r.param("size", String.valueOf(rows.size())));
		return rows.subList(0, Math.min(size, rows.size()));
	}

	static JSONObject page(String key, JSONArray list) throws JSONException {
		JSONObject p = new JSONObject();
		p.put("list", list);
		p.put("totalCount", list.length());
		JSONObject out = Backend.ok("");
		out.put(key, p);
		return out;
	}

	/** A tender's field, else its loan's. */
	static Object field(Backend b, JSONObject t, String name) {
		if (t.has(name)) {
			return t.opt(name);
		}
		JSONObject loan = b.loan(t.optString("loanId"));
		return loan == null ? "" : loan.opt(name);
	}

	static boolean isDay(Backend b, JSONObject t) {
		return Boolean.parseBoolean(String.valueOf(field(b, t, "isDay")));
	}

	static int term(Backend b, JSONObject t) {
		return (int) Double.parseDouble(String.valueOf(field(b, t, "monthOrDay")));
	}

	static double num(Object v) {
		String s = String.valueOf(v);
		return s.isEmpty() || s.equals("null") ? 0 : Double.parseDouble(s);
	}

	static double cents(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** The periods of a tender: loanInfoTitle, isDay, monthOrDay, loanId, index, status (the loan's),
	 * collectionInterest, collectionTime, and the server's own _principal and _collected. */
	static List<JSONObject> schedule(Backend b, JSONObject t) throws JSONException, ParseException {
		JSONObject loan = b.loan(t.optString("loanId"));
		int loanStatus = loan == null ? 1 : (int) num(loan.opt("status"));
		boolean day = isDay(b, t);
		int term = term(b, t);
		int n = !day && "0".equals(String.valueOf(field(b, t, "refundType"))) ? term : 1;
		double money = num(t.opt("money"));
		double interest = cents(money * num(field(b, t, "yearRate")) * (day ? term / 365.0 : term / 12.0));
		SimpleDateFormat f = new SimpleDateFormat(TIME, Locale.US);
		Date start = f.parse(t.getString("createTime"));
		List<JSONObject> out = new ArrayList<JSONObject>();
		double paid = 0;
		for (int i = 1; i <= n; i++) {
			Calendar c = Calendar.getInstance();
			c.setTime(start);
			if (day) {
				c.add(Calendar.DAY_OF_MONTH, term);
			} else {
				c.add(Calendar.MONTH, n == 1 ? term : i);
			}
			double share = i == n ? cents(interest - paid) : cents(interest / n);
			paid += share;
			JSONObject p = new JSONObject();
			p.put("loanInfoTitle", String.valueOf(field(b, t, "loanInfoTitle")));
			p.put("isDay", String.valueOf(day));
			p.put("monthOrDay", String.valueOf(n));
			p.put("loanId", t.optString("loanId"));
			p.put("tenderId", t.optString("tenderId"));
			p.put("index", String.valueOf(i));
			p.put("status", String.valueOf(loanStatus));
			p.put("collectionInterest", Backend.money(share));
			p.put("collectionTime", f.format(c.getTime()));
			p.put("_principal", i == n ? money : 0);
			p.put("_collected", (loanStatus == 3 || loanStatus == 5) && !c.getTime().after(new Date()));
			out.add(p);
		}
		return out;
	}

	/** One element of tenderPage.list as JiaoYiRecordActivity reads it. */
	static JSONObject record(Backend b, JSONObject u, JSONObject t) throws JSONException, ParseException {
		double money = num(t.opt("money"));
		double total = 0, has = 0, hasIn = 0, wait = 0;
		for (JSONObject p : schedule(b, t)) {
			double in = num(p.get("collectionInterest")), all = in + p.getDouble("_principal");
			total += in;
			if (p.getBoolean("_collected")) {
				has += all;
				hasIn += in;
			} else {
				wait += all;
			}
		}
		JSONObject loan = b.loan(t.optString("loanId"));
		JSONObject o = new JSONObject();
		o.put("createTime", t.optString("createTime"));
		o.put("loanInfoTitle", String.valueOf(field(b, t, "loanInfoTitle")));
		o.put("isDay", String.valueOf(isDay(b, t)));
		o.put("monthOrDay", String.valueOf(term(b, t)));
		o.put("loanId", t.optString("loanId"));
		o.put("tenderId", t.optString("tenderId"));
		o.put("remoteAccountName", u.optString("uniqueAccountName"));
		o.put("tenderMoney", Backend.money(money));
		o.put("totalInterest", Backend.money(total));
		o.put("waitCollectionTotal", Backend.money(wait));
		o.put("hasCollectionTotal", Backend.money(has));
		o.put("hasCollectionInTotal", Backend.money(hasIn));
		o.put("encourageMoney", Backend.money(cents(money * num(loan == null ? 0 : loan.opt("encourageRate")))));
		o.put("investType", loan == null ? "0" : loan.optString("investType", "0"));
		o.put("borrowRemoteAccountName", loan == null ? "" : loan.optString("accountName"));
		return o;
	}

	// ---- the contract PDF: one A4 page, text in the PDF standard font STSong-Light (not embedded) --

	static byte[] contract(Backend b, JSONObject u, JSONObject t) throws JSONException, ParseException {
		JSONObject rec = record(b, u, t);
		boolean day = isDay(b, t);
		List<String> lines = new ArrayList<String>();
		lines.add("编号：" + rec.getString("loanId") + "-" + rec.getString("tenderId"));
		lines.add("出借人：" + u.optString("realName") + "（" + rec.getString("remoteAccountName") + "）");
		lines.add("借款人：" + rec.getString("borrowRemoteAccountName"));
		lines.add("借款标的：" + rec.getString("loanInfoTitle"));
		lines.add("出借金额：" + rec.getString("tenderMoney") + " 元");
		lines.add("年化利率：" + Backend.money(num(field(b, t, "yearRate")) * 100) + "%");
		lines.add("借款期限：" + rec.getString("monthOrDay") + (day ? " 天" : " 个月"));
		lines.add("还款方式：" + ("0".equals(String.valueOf(field(b, t, "refundType"))) ? "按月还款" : "一次性还款"));
		lines.add("计息方式：" + ("0".equals(rec.getString("investType")) ? "满标计息" : "投标即计息"));
		lines.add("应收利息：" + rec.getString("totalInterest") + " 元");
		lines.add("出借时间：" + rec.getString("createTime"));
		lines.add("");
		lines.add("回款计划：");
		for (JSONObject p : schedule(b, t)) {
			lines.add("第" + p.getString("index") + "/" + p.getString("monthOrDay") + "期  "
					+ p.getString("collectionTime").substring(0, 10) + "  利息 " + p.getString("collectionInterest")
					+ " 元  本金 " + Backend.money(p.getDouble("_principal")) + " 元");
		}
		StringBuilder s = new StringBuilder("BT /F1 20 Tf 1 0 0 1 220 780 Tm " + hex("债权凭证") + " Tj ET\n");
		int y = 740;
		for (String line : lines) {
			s.append("BT /F1 12 Tf 1 0 0 1 60 ").append(y).append(" Tm ").append(hex(line)).append(" Tj ET\n");
			y -= 20;
		}
		byte[] content = s.toString().getBytes(StandardCharsets.US_ASCII);
		String[] objs = {
				"<< /Type /Catalog /Pages 2 0 R >>",
				"<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
				"<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 7 0 R >>",
				"<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [5 0 R] >>",
				"<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
						+ " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 6 0 R /DW 1000 >>",
				"<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880]"
						+ " /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>",
				"<< /Length " + content.length + " >>\nstream\n" + s + "endstream" };
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
		write(out, "%PDF-1.4\n");
		for (int i = 0; i < objs.length; i++) {
			xref.append(String.format(Locale.US, "%010d 00000 n \n", out.size()));
			write(out, (i + 1) + " 0 obj\n" + objs[i] + "\nendobj\n");
		}
		int start = out.size();
		write(out, xref + "trailer\n<< /Size " + (objs.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
		return out.toByteArray();
	}

	/** A PDF hex string of the text in UTF-16BE, as the UniGB-UCS2-H encoding takes it. */
	static String hex(String text) {
		StringBuilder h = new StringBuilder("<");
		for (byte x : text.getBytes(StandardCharsets.UTF_16BE)) {
			h.append(String.format("%02X", x & 0xff));
		}
		return h.append(">").toString();
	}

	static void write(ByteArrayOutputStream out, String s) {
		byte[] bytes = s.getBytes(StandardCharsets.US_ASCII);
		out.write(bytes, 0, bytes.length);
	}
}

// Part of the backend stand-in (see Backend.java): log in and the user's own account calls.
package backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Base64;

class AccountApi {
	/** The path service.HttpService.save posts its custody registration form to (under root_http). */
	static final String TUOGUAN_REGISTER = "tuoguan_register";

	static void register(final Backend b) {
		// url_login: username (phone) and password (MD5); the session id goes back in the body.
		b.route("login", r -> {
			JSONObject u = b.users.get(r.param("username", ""));
			if (u == null || !u.getString("_pwd").equalsIgnoreCase(r.param("password", ""))) {
				return Backend.result("1", "用户名或密码错误");
			}
			return signedIn(b, u, "登录成功");
		});

		// url_refresh_data: the logged-in user as it is now, with a fresh session.
		b.route("refresh_data", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.relogin();
			}
			return signedIn(b, u, "");
		});

		// url_edit_user_pwd: one endpoint for the login password, the pay password and the VIP
		// application, told apart by "action". Passwords arrive as MD5s.
		b.route("edit_user_pwd", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.relogin();
			}
			String action = r.param("action", "");
			switch (action) {
			case "pswdSubmit": {
				String newPwd = r.param("newpswd", "");
				if (!u.getString("_pwd").equalsIgnoreCase(r.param("oldpswd", ""))) {
					return Backend.result("1", "原登录密码错误");
				}
				if (newPwd.isEmpty()) {
					return Backend.result("1", "请输入新密码");
				}
				u.put("_pwd", newPwd);
				// The old sessions end with the old password.
				b.sessions.values().removeIf(s -> u.optString("phone").equals(s.optString("phone")));
				return Backend.ok("登录密码修改成功，请重新登录");
			}
			case "addPayPswdSubmit": {
				String newPay = r.param("newpaypswd", "");
				if (!u.optString("payPassword").isEmpty()) {
					return Backend.result("1", "支付密码已设置");
				}
				if (newPay.isEmpty()) {
					return Backend.result("1", "请输入支付密码");
				}
				u.put("payPassword", newPay);
				return Backend.ok("支付密码设置成功");
			}
			case "payPswdSubmit": {
				String newPay = r.param("newpaypswd", "");
				if (u.optString("payPassword").isEmpty()
						|| !u.getString("payPassword").equalsIgnoreCase(r.param("oldpaypswd", ""))) {
					return Backend.result("1", "原支付密码错误");
				}
				if (newPay.isEmpty()) {
					return Backend.result("1", "请输入新支付密码");
				}
				u.put("payPassword", newPay);
				return Backend.ok("支付密码修改成功");
			}
			case "vipcertificationSubmit": {
				// twoBinaryInfo: 16 applied, 32 approved, 48 rejected (a rejected user may apply again).
				String vip = u.optString("twoBinaryInfo");
				if ("16".equals(vip)) {
					return Backend.result("1", "您已申请VIP，请等待审核");
				}
				if ("32".equals(vip)) {
					return Backend.result("1", "您已是VIP会员");
				}
				u.put("twoBinaryInfo", "16");
				return Backend.ok("VIP申请已提交，请等待审核");
			}
			default:
				return Backend.result("1", "未知操作");
			}
		});

		// url_certification_submit (multipart): real name, ID number and the ID photo "statuspic";
		// the user's certification goes to "1" (checking).
		b.route("certification_submit", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.relogin();
			}
			String name = r.param("name", "").trim();
			String no = r.param("statusno", "").trim();
			byte[] pic = r.files.get("statuspic");
			if ("2".equals(u.optString("certification"))) {
				return Backend.result("1", "您已通过实名认证");
			}
			if (name.isEmpty() || no.isEmpty()) {
				return Backend.result("1", "请填写真实姓名和身份证号");
			}
			if (!no.matches("\\d{15}|\\d{17}[\\dXx]")) {
				return Backend.result("1", "身份证号格式不正确");
			}
			if (pic == null || pic.length == 0) {
				return Backend.result("1", "请上传身份证照片");
			}
			u.put("realName", name);
			u.put("identityCard", no.toUpperCase());
			u.put("certification", "1");
			u.put("_statuspic", Base64.getEncoder().encodeToString(pic));
			return Backend.ok("认证资料已提交，请等待审核");
		});

		// url_user_yuebiao: a booking of a large investment; kept with the user, no money moves.
		b.route("user_yuebiao", r -> {
			JSONObject u = r.user();
			if (u == null) {
				return Backend.relogin();
			}
			double money;
			try {
				money = Double.parseDouble(r.param("money", ""));
			} catch (NumberFormatException e) {
				return Backend.result("1", "请输入约标金额");
			}
			if (money < 50000) {
				return Backend.result("1", "约标金额至少5万起");
			}
			String date = r.param("date", "");
			String loanDate = r.param("loanDate", "");
			if (!date.matches("\\d{4}-\\d{2}-\\d{2}") || !loanDate.matches("\\d+")) {
				return Backend.result("1", "请选择预约的时间和期限");
			}
			JSONObject booking = new JSONObject();
			booking.put("money", Backend.money(money));
			booking.put("date", date);
			booking.put("loanDate", loanDate);
			booking.put("desc", r.param("desc", ""));
			JSONArray bookings = u.optJSONArray("_yuebiao");
			if (bookings == null) {
				bookings = new JSONArray();
				u.put("_yuebiao", bookings);
			}
			bookings.put(booking);
			return Backend.ok("预约成功，客服将尽快与您联系");
		});

		// service.HttpService.save: the custody account registration form (ten fields). The user with
		// that mobile gets the custody account (istg "1").
		b.route(TUOGUAN_REGISTER, r -> {
			String[] names = { "accountNumber", "accountType", "mobile", "realName", "identificationNo",
					"loanPlatformAccount", "notifyURL", "returnURL", "remark", "signInfo" };
			for (String n : names) {
				if (r.param(n, "").isEmpty()) {
					return Backend.result("1", "缺少参数" + n);
				}
			}
			JSONObject u = b.users.get(r.param("mobile"));
			if (u == null) {
				return Backend.result("1", "该手机号未注册");
			}
			JSONObject account = new JSONObject();
			for (String n : names) {
				account.put(n, r.param(n));
			}
			u.put("_tuoguan", account);
			u.put("istg", "1");
			return Backend.ok("托管账户开户成功");
		});
	}

	/** The answer of login and refresh_data: the user object and a new session for that user. */
	private static JSONObject signedIn(Backend b, JSONObject u, String msg) throws JSONException {
		JSONObject session = new JSONObject();
		session.put("phone", u.getString("phone"));
		JSONObject out = Backend.ok(msg);
		out.put("user", Backend.publicUser(u));
		out.put("JSESSIONID", b.newSession(session));
		return out;
	}
}

// Part of the backend stand-in (see Backend.java): registration with an SMS code and the reset of a forgotten password.
package backend;

import org.json.JSONObject;

import java.security.SecureRandom;

class RegisterApi {
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(final Backend b) {
		// url_check_mobile: msg "1" when the phone already has an account, "0" when it is free.
		b.route("check_mobile", r -> {
			String mobile = r.param("mobile", "");
			if (!isPhone(mobile)) {
				return Backend.result("1", "请输入11位手机号码");
			}
			return Backend.ok(b.users.containsKey(mobile) ? "1" : "0");
		});

		// url_create_sms_code: a new session that keeps the phone and its code; sessionId goes back.
		b.route("create_sms_code", r -> {
			String mobile = r.param("mobile", "");
			if (!isPhone(mobile)) {
				return Backend.result("1", "请输入11位手机号码");
			}
			if (b.users.containsKey(mobile)) {
				return Backend.result("1", "该手机号已经注册过");
			}
			JSONObject session = new JSONObject();
			session.put("phone", mobile);
			session.put("smsCode", sendSms(mobile));
			JSONObject out = Backend.ok("验证码已发送");
			out.put("sessionId", b.newSession(session));
			return out;
		});

		// url_check_sms_code: the code must be the one this session sent to this phone.
		b.route("check_sms_code", r -> {
			if (!codeMatches(r.session(), r.param("mobile", ""), r.param("smscode", ""))) {
				return Backend.result("1", "您输入的验证码有误");
			}
			return Backend.ok("验证码正确");
		});

		// url_register: checks the code again (mobCode), then creates the user; ts69 names the inviter's id.
		b.route("register", r -> {
			JSONObject session = r.session();
			String mobile = r.param("mobile", "");
			if (!codeMatches(session, mobile, r.param("mobCode", ""))) {
				return Backend.result("1", "您输入的验证码有误");
			}
			if (b.users.containsKey(mobile)) {
				return Backend.result("1", "该手机号已经注册过");
			}
			String password = r.param("password", "");
			if (password.isEmpty()) {
				return Backend.result("1", "请输入密码");
			}
			JSONObject extra = new JSONObject();
			String ts69 = r.param("ts69", "");
			for (JSONObject u : b.users.values()) {
				if (!ts69.isEmpty() && u.getString("id").equals(ts69)) {
					extra.put("parentAgentMd5", u.getString("userMd5"));
				}
			}
			b.addUser(mobile, password, extra);
			session.remove("smsCode");
			return Backend.ok("注册成功");
		});

		// url_checkMoblie_forpwd: code "1" for an unknown phone, else a new session for the reset.
		b.route("checkMoblie_forpwd", r -> {
			String mobile = r.param("mobile", "");
			if (!b.users.containsKey(mobile)) {
				return Backend.result("1", "该手机号不存在");
			}
			JSONObject session = new JSONObject();
			session.put("phone", mobile);
			JSONObject out = Backend.ok("");
			out.put("JSESSIONID", b.newSession(session));
			return out;
		});

		// url_postSmsCode_forpwd: sends a code to the phone that step 1 checked in this session.
		b.route("postSmsCode_forpwd", r -> {
			JSONObject session = r.session();
			String mobile = r.param("mobile", "");
			if (session == null || !mobile.equals(session.optString("phone")) || !b.users.containsKey(mobile)) {
				return Backend.result("1", "请先验证手机号");
			}
			session.put("smsCode", sendSms(mobile));
			return Backend.ok("验证码已发送");
		});

		// url_forupdateLoginPwd: code "-1" when the phone or code does not match; else replaces the password.
		b.route("forupdateLoginPwd", r -> {
			JSONObject session = r.session();
			String mobile = r.param("mobile", "");
			JSONObject u = b.users.get(mobile);
			if (u == null || !codeMatches(session, mobile, r.param("mobileCode", ""))) {
				return Backend.result("-1", "手机号或验证码输入错误");
			}
			String password = r.param("password", "");
			if (password.isEmpty()) {
				return Backend.result("1", "请输入密码");
			}
			u.put("_pwd", password);
			session.remove("smsCode");
			return Backend.ok("密码修改成功，请重新登录");
		});

		// url_zhuce_xy: the registration agreement page.
		b.route("zhuce_xy", r -> "<html><head><meta charset=\"utf-8\">"
				+ "<meta name=\"viewport\" content=\"width=device-width\"><title>注册协议</title></head><body>"
				+ "<h3>注册协议</h3>"
				+ "<p>一、用户注册时须提供本人真实、有效的手机号码，并通过短信验证码完成验证。</p>"
				+ "<p>二、用户应妥善保管登录密码和支付密码，因密码泄露造成的损失由用户自行承担。</p>"
				+ "<p>三、用户在本平台投资前，应完成实名认证并开通资金托管账户。</p>"
				+ "<p>四、网络借贷有风险，用户应充分了解借款项目信息，自行判断并承担投资风险。</p>"
				+ "<p>五、平台依法保护用户的个人信息，未经用户同意不向第三方提供，法律法规另有规定的除外。</p>"
				+ "<p>六、点击“注册”即表示用户已阅读并同意本协议的全部内容。</p>"
				+ "</body></html>");
	}

	private static boolean isPhone(String mobile) {
		return mobile.matches("1\\d{10}");
	}

	/** The SMS gateway's stand-in: makes a six-digit code and prints it on the console. */
	private static String sendSms(String mobile) {
		String code = String.format("%06d", RANDOM.nextInt(1000000));
		System.out.println("[SMS] " + mobile + " 验证码: " + code);
		return code;
	}

	/** True when the session sent a code to this phone and the code given is that code. */
	private static boolean codeMatches(JSONObject session, String mobile, String code) {
		return session != null && !code.isEmpty() && mobile.equals(session.optString("phone"))
				&& code.equals(session.optString("smsCode"));
	}
}

/*
 * Robolectric tests of the password reset screen, ForgetPasswordActivity: request an SMS code,
 * then submit it together with a new password. The code is read back from backend.sessions, where
 * the backend keeps it against the phone, so requestCode must run before submit is given the right
 * code. Success is checked through the backend's stored password hash and by logging in again.
 * Refusals must leave the seeded hash of 123456 in place.
 */
package com.fenlato.dai.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.fenlato.dai.AppTest;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.Token;
import com.fenlato.qingxietouzi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class ForgetPasswordActivityTest extends AppTest {
	private static final String PHONE = "13800000000";

	private ForgetPasswordActivity open(String phone) {
		ForgetPasswordActivity a = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
		((EditText) a.findViewById(R.id.forget_phone)).setText(phone);
		return a;
	}

	/** Taps 获取验证码, waits for the countdown and returns the code the stand-in sent to phone. */
	private String requestCode(ForgetPasswordActivity a, String phone) throws Exception {
		final TextView btn = (TextView) a.findViewById(R.id.btn_code);
		assertTrue(btn.isClickable());
		btn.performClick();
		// Waiting for the label to end in 重新获取 ties the session lookup below to a request that has
		// been answered.
		waitUntil(() -> btn.getText().toString().endsWith("重新获取"));
		// Any session whose phone matches and that holds an smsCode supplies the code; if there is
		// none, the test fails with an AssertionError.
		for (JSONObject s : backend.sessions.values()) {
			if (phone.equals(s.optString("phone")) && s.has("smsCode")) {
				return s.getString("smsCode");
			}
		}
		throw new AssertionError("no code sent to " + phone);
	}

	private void submit(ForgetPasswordActivity a, String code, String pwd) {
		((EditText) a.findViewById(R.id.edt_code)).setText(code);
		((EditText) a.findViewById(R.id.forget_pwd)).setText(pwd);
		a.findViewById(R.id.set_btn_ok).performClick();
	}

	@Test
	public void resetBySmsThenLogInWithTheNewPassword() throws Exception {
		final ForgetPasswordActivity a = open(PHONE);
		String code = requestCode(a, PHONE);
		submit(a, code, "newpw1");
		// The screen finishing marks the reset as accepted.
		waitUntil(() -> a.isFinishing());
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		// The backend stores Token.getPwd of the new password, the same hash that the app sends.
		assertEquals(Token.getPwd("newpw1"), backend.users.get(PHONE).getString("_pwd"));

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_account)).setText(PHONE);
		((EditText) login.findViewById(R.id.login_password)).setText("newpw1");
		viewWithText(login.findViewById(R.id.linear_zhu), "登录").performClick();
		waitUntil(() -> login.isFinishing());
		// A login with the new password that finishes and sets isLogin to "1" shows that the reset
		// took effect from end to end.
		assertEquals("1", SPUtil.getSPValue("isLogin"));
	}

	@Test
	public void unknownPhoneGetsNoCode() throws Exception {
		ForgetPasswordActivity a = open("13911112222");
		a.findViewById(R.id.btn_code).performClick();
		waitUntil(() -> "该手机号不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The label keeps its initial text, so no countdown started, and the empty sessions show
		// that no session was opened for the unknown phone.
		assertEquals("获取验证码", ((TextView) a.findViewById(R.id.btn_code)).getText().toString());
		assertTrue(backend.sessions.isEmpty());
	}

	@Test
	public void shortOrWrongCodeKeepsTheOldPassword() throws Exception {
		final ForgetPasswordActivity a = open(PHONE);
		String code = requestCode(a, PHONE);
		submit(a, "123", "newpw1");
		// These two checks need no wait because the code length and the password length are
		// rejected before any request is sent.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		submit(a, code, "12345");
		assertEquals("密码不得低于6位", ShadowToast.getTextOfLatestToast());
		// Picks a six-digit code that differs from the real one, so that only the server can
		// reject it.
		submit(a, code.equals("000000") ? "111111" : "000000", "newpw1");
		waitUntil(() -> "手机号或验证码输入错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// The seeded password 123456 is still the stored one.
		assertEquals(Token.getPwd("123456"), backend.users.get(PHONE).getString("_pwd"));
	}
}

/*
 * Covers registration: requesting an SMS code, form rules, submitting with a referral code,
 * logging in afterwards, and the agreement page. requestCode clicks the code button, waits for the
 * countdown label, then finds the code by searching backend.sessions for the one whose phone
 * matches. fill sets the code, password and referral fields; set_btn_ok is clickable only when
 * they pass the form's checks. Tests use NEW_PHONE, a number the backend starts without, and
 * compare the backend's users afterwards.
 */
package com.fenlato.dai.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlato.dai.AppTest;
import com.fenlato.dai.account.RegistrationAgreementActivity;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.qingxietouzi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class RegisterActivityTest extends AppTest {
	/**
	 * The backend has no user with this number, so it can register.
	 */
	private static final String NEW_PHONE = "13912345678";

	private RegisterActivity open(String phone) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_phone)).setText(phone);
		return a;
	}

	/** Taps 获取验证码, waits for the countdown and returns the code the stand-in sent to phone. */
	private String requestCode(RegisterActivity a, String phone) throws Exception {
		final TextView btn = (TextView) a.findViewById(R.id.btn_code);
		assertTrue(btn.isClickable());
		btn.performClick();
		// The countdown puts the retry suffix at the end of the label; a test that never reaches
		// it keeps waiting.
		waitUntil(() -> btn.getText().toString().endsWith("重新获取"));
		// The first session whose phone matches and which holds an smsCode wins. If none does, the
		// AssertionError below is thrown.
		for (JSONObject s : backend.sessions.values()) {
			if (phone.equals(s.optString("phone")) && s.has("smsCode")) {
				return s.getString("smsCode");
			}
		}
		throw new AssertionError("no code sent to " + phone);
	}

	private void fill(RegisterActivity a, String code, String pwd, String referral) {
		((EditText) a.findViewById(R.id.edt_code)).setText(code);
		((EditText) a.findViewById(R.id.login_pwd_1)).setText(pwd);
		((EditText) a.findViewById(R.id.generalize_code)).setText(referral);
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() throws Exception {
		final RegisterActivity a = open(NEW_PHONE);
		String code = requestCode(a, NEW_PHONE);
		// Requesting a code already stores the session cookie.
		assertTrue(SPUtil.getSPValue("sisson").startsWith("JSESSIONID="));
		JSONObject inviter = backend.users.get("13800000000");
		// The referral field takes the inviter's id. The new user is then stored with the
		// inviter's userMd5 as parentAgentMd5.
		fill(a, code, "abc123", inviter.getString("id"));
		assertTrue(a.findViewById(R.id.set_btn_ok).isClickable());
		a.findViewById(R.id.set_btn_ok).performClick();
		waitUntil(() -> a.isFinishing());
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		JSONObject user = backend.users.get(NEW_PHONE);
		assertEquals(inviter.getString("userMd5"), user.getString("parentAgentMd5"));

		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_account)).setText(NEW_PHONE);
		((EditText) login.findViewById(R.id.login_password)).setText("abc123");
		viewWithText(login.findViewById(R.id.linear_zhu), "登录").performClick();
		waitUntil(() -> login.isFinishing());
		assertEquals(user.getString("userMd5"), SPUtil.getSPValue("userMd5"));
	}

	@Test
	public void registeredPhoneGetsNoCode() throws Exception {
		final RegisterActivity a = open("13800000000");
		a.findViewById(R.id.btn_code).performClick();
		waitUntil(() -> "该手机号已经注册过".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("获取验证码", ((TextView) a.findViewById(R.id.btn_code)).getText().toString());
		// A phone that is already registered gets no session and no code, and the button keeps its
		// first label.
		assertTrue(backend.sessions.isEmpty());
	}

	@Test
	public void wrongCodeOrCodeOfAnotherPhoneRegistersNobody() throws Exception {
		final RegisterActivity a = open(NEW_PHONE);
		String code = requestCode(a, NEW_PHONE);
		// Picks a six-digit code that is sure to differ from the real one.
		fill(a, code.equals("000000") ? "111111" : "000000", "abc123", "");
		a.findViewById(R.id.set_btn_ok).performClick();
		waitUntil(() -> "您输入的验证码有误".equals(ShadowToast.getTextOfLatestToast()));
		// Resetting the toasts makes the next wait see a new toast, not the one just shown.
		ShadowToast.reset();

		// the right code, but the phone is now another one than the code was sent to
		((EditText) a.findViewById(R.id.login_phone)).setText("13987654321");
		((EditText) a.findViewById(R.id.edt_code)).setText(code);
		a.findViewById(R.id.set_btn_ok).performClick();
		waitUntil(() -> "您输入的验证码有误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertNull(backend.users.get(NEW_PHONE));
		assertNull(backend.users.get("13987654321"));
	}

	@Test
	public void registerNeedsCodeAndSixCharPasswordAndTogglesItsShowing() throws Exception {
		RegisterActivity a = open(NEW_PHONE);
		EditText pwd = (EditText) a.findViewById(R.id.login_pwd_1);
		fill(a, "123456", "abc12", "");
		// A five-character password keeps the button unclickable even with a code; an empty code
		// does the same with a six-character password.
		assertFalse(a.findViewById(R.id.set_btn_ok).isClickable());
		fill(a, "", "abc123", "");
		assertFalse(a.findViewById(R.id.set_btn_ok).isClickable());

		// Each click swaps between showing and hiding the password.
		a.findViewById(R.id.img_password).performClick();
		assertTrue(pwd.getTransformationMethod() instanceof HideReturnsTransformationMethod);
		a.findViewById(R.id.img_password).performClick();
		assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
	}

	@Test
	public void agreementLinkShowsTheServedAgreement() throws Exception {
		RegisterActivity a = open(NEW_PHONE);
		a.findViewById(R.id.register_code).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RegistrationAgreementActivity.class.getName(), next.getComponent().getClassName());

		RegistrationAgreementActivity agreement = Robolectric
				.buildActivity(RegistrationAgreementActivity.class, next).setup().get();
		assertEquals("注册协议", ((TextView) agreement.findViewById(R.id.home_all_money)).getText().toString());
		String url = shadowOf((WebView) agreement.findViewById(R.id.webveiw)).getLastLoadedUrl();
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		// The agreement URL must answer 200, and its body must hold the agreement heading.
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h3>注册协议</h3>"));
		}
	}
}

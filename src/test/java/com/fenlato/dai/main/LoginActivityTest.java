/*
 * Logs in through LoginActivity's form and checks what SPUtil stores afterwards. The login helper
 * fills the account and password fields, then clicks the view labelled 登录 inside linear_zhu, which
 * it finds with viewWithText. A good login must finish the activity and store the session. An
 * empty password or a wrong password must leave the activity open and isLogin unset.
 */
package com.fenlato.dai.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.fenlato.dai.AppTest;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.Token;
import com.fenlato.qingxietouzi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

	private LoginActivity login(String phone, String pwd) {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.login_account)).setText(phone);
		((EditText) a.findViewById(R.id.login_password)).setText(pwd);
		viewWithText(a.findViewById(R.id.linear_zhu), "登录").performClick();
		return a;
	}

	@Test
	public void goodLoginStoresTheSessionAndCloses() throws Exception {
		final LoginActivity a = login("13800000000", "123456");
		// The activity finishing is the sign that the login answer was handled.
		waitUntil(() -> a.isFinishing());
		String userMd5 = backend.users.get("13800000000").getString("userMd5");
		assertEquals("1", SPUtil.getSPValue("isLogin"));
		assertEquals(userMd5, SPUtil.getSPValue("userMd5"));
		assertEquals(userMd5, SPUtil.getJsonObj("userKey").getString("userMd5"));
		// tokenKey must equal Token.getToken over the stored userMd5 and login_time, so the token
		// depends on both.
		assertEquals(Token.getToken(userMd5, SPUtil.getSPValue("login_time")), SPUtil.getSPValue("tokenKey"));
		// The session cookie is stored under the key "sisson".
		assertTrue(SPUtil.getSPValue("sisson").startsWith("JSESSIONID="));
	}

	@Test
	public void emptyFieldShowsItsValidationText() throws Exception {
		LoginActivity a = login("13800000000", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// The sleep plus a looper idle gives any request that had started a chance to answer
		// before the checks below.
		Thread.sleep(300);
		shadowLooperIdle();
		assertFalse(a.isFinishing());
		assertNull(SPUtil.getSPValue("isLogin"));
		// Nothing was sent: the server's answer would have replaced the validation text.
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsTheServersMessage() throws Exception {
		final LoginActivity a = login("13800000000", "bad-password");
		waitUntil(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertNull(SPUtil.getSPValue("isLogin"));
	}

	/**
	 * Runs every task already queued on the main looper.
	 */
	private static void shadowLooperIdle() {
		org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}
}

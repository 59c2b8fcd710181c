/*
 * Tests the login-password, pay-password, VIP and custody screens against the backend from
 * AppTest. Each test logs in with loginAs, drives an activity through clicks, then waits on the
 * main looper for a toast, the activity finishing or a change in the backend record. PHONE is
 * logged in without addUser, so it relies on a user the backend already holds, whose login
 * password is 123456 and pay password 654321 as these tests use them.
 */
package com.fenlato.dai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlato.dai.AppTest;
import com.fenlato.dai.main.LoginActivity;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.qingxietouzi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class AccountSecurityTest extends AppTest {
	private static final String PHONE = "13800000000";

	/**
	 * Fills the old and both new fields, then presses OK; the old field may be hidden, as when a
	 * pay password is set for the first time.
	 */
	private static void type(SetLoginPasswordActivity a, String old, String new1, String new2) {
		((EditText) a.findViewById(R.id.login_old_pwd)).setText(old);
		((EditText) a.findViewById(R.id.login_new_pwd_1)).setText(new1);
		((EditText) a.findViewById(R.id.login_new_pwd_2)).setText(new2);
		a.findViewById(R.id.set_btn_ok).performClick();
	}

	@Test
	public void changedLoginPasswordForcesANewLoginThatItPasses() throws Exception {
		loginAs(PHONE);
		SetLoginPasswordActivity a = Robolectric.buildActivity(SetLoginPasswordActivity.class).setup().get();
		type(a, "123456", "abcdef", "abcdef");
		waitUntil(() -> a.isFinishing());
		assertEquals("登录密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		// A changed login password logs the user out and starts LoginActivity, whose intent is
		// reused to log in with the new password.
		assertEquals("0", SPUtil.getSPValue("isLogin"));
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		((EditText) login.findViewById(R.id.login_account)).setText(PHONE);
		((EditText) login.findViewById(R.id.login_password)).setText("abcdef");
		viewWithText(login.findViewById(R.id.linear_zhu), "登录").performClick();
		waitUntil(() -> login.isFinishing());
		assertEquals("1", SPUtil.getSPValue("isLogin"));
	}

	@Test
	public void wrongOldOrUnequalNewPasswordsChangeNothing() throws Exception {
		loginAs(PHONE);
		SetLoginPasswordActivity a = Robolectric.buildActivity(SetLoginPasswordActivity.class).setup().get();
		// Unequal new passwords are caught locally: the toast is checked at once, with no wait for
		// a reply.
		type(a, "123456", "abcdef", "abcdeg");
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(a, "654321", "abcdef", "abcdef");
		waitUntil(() -> "原登录密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals("1", SPUtil.getSPValue("isLogin"));
		// The stored login password hash is still that of 123456, so neither attempt changed it.
		assertEquals(Backend.md5("123456"), backend.users.get(PHONE).getString("_pwd"));
	}

	@Test
	public void setPayPasswordIsStoredAndTheSecurityScreenShowsItSet() throws Exception {
		// A fresh user has no pay password, so the screen starts in its not-set state and the
		// old-password field is hidden.
		backend.addUser("13900000001", Backend.md5("123456"), null);
		loginAs("13900000001");
		ActivityController<AccountSafeActivity> safe = Robolectric.buildActivity(AccountSafeActivity.class).setup();
		TextView state = (TextView) safe.get().findViewById(R.id.ziji_manage_content3);
		assertEquals("未设置", state.getText().toString());
		safe.get().findViewById(R.id.ziji_manage_pay_pwd).performClick();
		Intent next = shadowOf(safe.get()).getNextStartedActivity();
		assertTrue(next.getBooleanExtra("isPayPwd", false));

		SetLoginPasswordActivity a = Robolectric.buildActivity(SetLoginPasswordActivity.class, next).setup().get();
		assertEquals(View.GONE, a.findViewById(R.id.login_old_pwd).getVisibility());
		type(a, "", "112233", "112233");
		waitUntil(() -> a.isFinishing());
		assertEquals("支付密码设置成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Backend.md5("112233"), SPUtil.getSPValue("isPayPwd"));
		assertEquals(Backend.md5("112233"), backend.users.get("13900000001").getString("payPassword"));

		// Cycling the screen through stop and restart makes it show the new pay-password state.
		safe.pause().stop().restart().resume();
		assertEquals("已设置", state.getText().toString());
		// A volume key press must not close the screen.
		safe.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(safe.get().isFinishing());
	}

	@Test
	public void changingThePayPasswordNeedsTheOldOne() throws Exception {
		loginAs(PHONE);
		Intent intent = new Intent().putExtra("isPayPwd", true);
		SetLoginPasswordActivity a = Robolectric.buildActivity(SetLoginPasswordActivity.class, intent).setup().get();
		type(a, "111111", "778899", "778899");
		waitUntil(() -> "原支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		// 654321 is the pay password the existing user already has.
		type(a, "654321", "778899", "778899");
		waitUntil(() -> a.isFinishing());
		assertEquals(Backend.md5("778899"), backend.users.get(PHONE).getString("payPassword"));
	}

	@Test
	public void vipApplicationIsRecorded() throws Exception {
		loginAs(PHONE);
		AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
		safe.findViewById(R.id.ziji_manage_vip).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.confirm_btn).performClick();
		// The dialog closes on confirm before the request has completed.
		assertFalse(dialog.isShowing());
		waitUntil(() -> "VIP申请已提交，请等待审核".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("16", backend.users.get(PHONE).getString("twoBinaryInfo"));
	}

	@Test
	public void safeButtonPostsTheCustodyRegistrationForm() throws Exception {
		JSONObject u = backend.addUser("15012121212", Backend.md5("123456"), null);
		loginAs(PHONE);
		AccountSafeActivity safe = Robolectric.buildActivity(AccountSafeActivity.class).setup().get();
		safe.findViewById(R.id.btn_safe).performClick();
		// Waits until the record of the user added above shows istg "1", then reads the real name
		// from its stored _tuoguan object.
		waitUntil(() -> "1".equals(u.getString("istg")));
		assertEquals("Kit", u.getJSONObject("_tuoguan").getString("realName"));
	}
}

package com.fenlato.dai.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlato.dai.AppTest;
import com.fenlato.dai.account.AboutMoreActivity;
import com.fenlato.dai.account.AccountSafeActivity;
import com.fenlato.dai.account.BankCardActivity;
import com.fenlato.dai.account.HuiZhangSelectActivity;
import com.fenlato.dai.account.JiaoYiRecordActivity;
import com.fenlato.dai.account.Recharge_Activity;
import com.fenlato.dai.account.SetLoginPasswordActivity;
import com.fenlato.dai.account.TuoguanActivity;
import com.fenlato.dai.account.UserInfoActivity;
import com.fenlato.dai.account.ZiJinManageActivity;
import com.fenlato.dai.account.ZiJinManageExtractActivity;
import com.fenlato.qingxietouzi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

public class AccountTabTest extends AppTest {

	/** The account tab as MainActivity shows it, in a plain host activity. */
	private Activity showTab() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		host.getFragmentManager().beginTransaction().add(android.R.id.content, new MainAccount()).commitNow();
		return host;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void accountTabShowsTheStandInsBalances() throws Exception {
		loginAs("13800000000");
		JSONObject u = backend.users.get("13800000000");
		u.put("balanceMoney", "12345.67");
		u.put("freezeMoney", "100.00");
		u.put("dueIncomeMoney", "0.50");
		Activity a = showTab();
		assertEquals("zhangsan", text(a, R.id.tv_nickname));
		waitUntil(() -> "12,345.67".equals(text(a, R.id.main_account_info_balance_money)));
		assertEquals("12,446.17", text(a, R.id.asset));
	}

	@Test
	public void rowsAndButtonsOpenTheirScreensAndTheHotlineIsCalled() throws Exception {
		loginAs("13800000000");
		Activity a = showTab();
		int[] rows = { R.id.user_coupon, R.id.back_account, R.id.user_info_layout, R.id.user_financing_product,
				R.id.point_log, R.id.fund_account, R.id.user_tuoguan, R.id.aboutmore, R.id.btn_charge,
				R.id.btn_zhuanzhuang };
		Class<?>[] screens = { AccountSafeActivity.class, ZiJinManageActivity.class, UserInfoActivity.class,
				HuiZhangSelectActivity.class, JiaoYiRecordActivity.class, BankCardActivity.class,
				TuoguanActivity.class, AboutMoreActivity.class, ZiJinManageExtractActivity.class,
				Recharge_Activity.class };
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		a.findViewById(R.id.service_tel).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + a.getString(R.string.service_tel_text), call.getDataString());
	}

	@Test
	public void withoutCustodyThePopupLeadsToItAndMoneyNeedsAPayPassword() throws Exception {
		backend.addUser("13900000001", Backend.md5("123456"), null);
		loginAs("13900000001");
		Activity a = showTab();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.pup_btn).performClick();
		assertEquals(TuoguanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(popup.isShowing());

		a.findViewById(R.id.btn_zhuanzhuang).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SetLoginPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isPayPwd", false));
	}
}

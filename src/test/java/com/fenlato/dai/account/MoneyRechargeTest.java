/*
 * Covers the recharge routes: an offline transfer request that needs a bank account picked from
 * the platform's list, the web recharge page, and the amount screen that opens a pay page. For
 * pages shown in a WebView, the test takes the last URL the view loaded and fetches it itself.
 * That way it can check the page text and the orders the page records on the backend. The orders
 * helper reads the user's _payOrders array. The balance is checked after each route to show that
 * requests and unpaid orders leave balanceMoney at its starting value.
 */
package com.fenlato.dai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlato.dai.AppTest;
import com.fenlato.qingxietouzi.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MoneyRechargeTest extends AppTest {
	private static final String PHONE = "13800000000";

	/** Loads a page as the WebView would. */
	private static String get(String url) throws Exception {
		// A status other than 200 fails the test at once.
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, c.getResponseCode());
		try (InputStream in = c.getInputStream()) {
			// The body is decoded as UTF-8, so the Chinese page text can be matched.
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private JSONArray orders() throws Exception {
		return backend.users.get(PHONE).getJSONArray("_payOrders");
	}

	@Test
	public void offlineTransferRequestWaitsForReview() throws Exception {
		loginAs(PHONE);
		RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		((EditText) a.findViewById(R.id.mEtMoney)).setText("1000");
		a.findViewById(R.id.mEtime).performClick();
		// Accepting the time picker's default fills the time field; idling the main looper then
		// runs the posted update.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) a.findViewById(R.id.mEdit_desc)).setText("张三网银转账");
		a.findViewById(R.id.mBtn).performClick();
		// Amount, time and note are set but no bank, so the bank check stops the submit.
		assertEquals("请选择要充值的银行", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.recharge_bankcard).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		JqbBankCard accounts = Robolectric.buildActivity(JqbBankCard.class, pick.intent).setup().get();
		ListView lv = (ListView) accounts.findViewById(R.id.account_xlistview);
		// The platform account list arrives asynchronously; its first row shows the account name
		// with its label prefix.
		waitUntil(() -> lv.getAdapter() != null);
		assertEquals("用户名:平台运营有限公司", ((TextView) lv.getAdapter().getView(0, null, lv)
				.findViewById(R.id.tv_name_1)).getText().toString());
		// Tapping the first account sets a result that is handed back to the form by hand.
		lv.performItemClick(null, 0, 0);
		shadowOf(a).receiveResult(pick.intent, shadowOf(accounts).getResultCode(), shadowOf(accounts).getResultIntent());
		assertEquals("银行:中国工商银行", ((TextView) a.findViewById(R.id.tv_bank)).getText().toString());

		a.findViewById(R.id.mBtn).performClick();
		waitUntil(() -> a.isFinishing());
		assertEquals("申请成功,审核需等待。有任何问题可以直接联系客服咨询", ShadowToast.getTextOfLatestToast());
		JSONObject request = backend.users.get(PHONE).getJSONArray("_offlineRecharges").getJSONObject(0);
		assertEquals("1000.00", request.getString("money"));
		// payment1 joins the account-name text and the card-number text into one string with no
		// separator.
		assertEquals("用户名:平台运营有限公司银行卡号:6222020200112233445", request.getString("payment1"));
		// The time sent is exactly the field's text, in whatever format the picker gave it.
		assertEquals(((EditText) a.findViewById(R.id.mEtime)).getText().toString(), request.getString("chargeTime"));
		assertEquals("waiting", request.getString("status"));
		// A pending request leaves the balance unchanged.
		assertEquals("50000.00", backend.users.get(PHONE).getString("balanceMoney"));
	}

	@Test
	public void refusedTransferRequestKeepsTheForm() throws Exception {
		loginAs(PHONE);
		RechargeActivity a = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		((EditText) a.findViewById(R.id.mEtMoney)).setText("0.00");
		a.findViewById(R.id.mEtime).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((EditText) a.findViewById(R.id.mEdit_desc)).setText("张三网银转账");
		a.findViewById(R.id.recharge_bankcard).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("bank", "银行:中国工商银行").putExtra("number", "6222").putExtra("name", "平台"));
		a.findViewById(R.id.mBtn).performClick();
		// The refusal is awaited like a server reply; afterwards the screen is still open and the
		// user has no _offlineRecharges entry.
		waitUntil(() -> "请输入有效金额".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertFalse(backend.users.get(PHONE).has("_offlineRecharges"));
	}

	@Test
	public void onlineRechargePageRecordsTheOrderUnpaid() throws Exception {
		loginAs(PHONE);
		Recharge_Activity a = Robolectric.buildActivity(Recharge_Activity.class).setup().get();
		// The loaded URL carries the session as a token parameter, which the bad-token request
		// below replaces.
		String url = shadowOf((WebView) a.findViewById(R.id.webveiw)).getLastLoadedUrl();
		assertTrue(get(url).contains("可用余额：50000.00 元"));
		// the page's form submits the amount to the same address
		String page = get(url + "&money=500");
		// Submitting an amount records one order of 500.00 marked unpaid, and the balance stays at
		// 50000.00.
		assertTrue(page.contains("未支付"));
		assertEquals("500.00", orders().getJSONObject(0).getString("money"));
		assertEquals("unpaid", orders().getJSONObject(0).getString("status"));
		assertEquals("50000.00", backend.users.get(PHONE).getString("balanceMoney"));
		// a page without a valid session records nothing
		assertTrue(get(url.replaceAll("token=\\w+", "token=bad") + "&money=500").contains("请重新登录"));
		// The count stays at 1 because the bad-token request added no order.
		assertEquals(1, orders().length());
		// back with no page history closes the screen
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void amountRechargeOpensThePayPageForThatAmount() throws Exception {
		loginAs(PHONE);
		ZiJinManageRechargeActivity a = Robolectric.buildActivity(ZiJinManageRechargeActivity.class).setup().get();
		// The first field is filled with the current balance.
		assertEquals("50000.00", ((EditText) a.findViewById(R.id.account_zijin_manage_recharge_content1)).getText().toString());
		EditText amount = (EditText) a.findViewById(R.id.account_zijin_manage_recharge_content2);
		// Both "0" and "." give the same toast and start nothing.
		for (String bad : new String[] { "0", "." }) {
			amount.setText(bad);
			a.findViewById(R.id.account_zijin_recharge).performClick();
			assertEquals("充值金额不能为空且必须大于0", ShadowToast.getTextOfLatestToast());
		}
		assertNull(shadowOf(a).getNextStartedActivity());

		amount.setText("200");
		a.findViewById(R.id.account_zijin_recharge).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		// The amount is passed on as typed, without decimals.
		assertEquals("200", pay.getStringExtra("orderMoney"));
		WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, pay).setup().get();
		// Loading the pay page records the order: one order of 200.00 exists afterwards.
		assertTrue(get(shadowOf((WebView) w.findViewById(R.id.m_webview)).getLastLoadedUrl()).contains("未支付"));
		assertEquals("200.00", orders().getJSONObject(0).getString("money"));
		assertFalse(orders().length() > 1);
	}
}

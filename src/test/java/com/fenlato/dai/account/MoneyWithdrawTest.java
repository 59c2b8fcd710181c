/*
 * Tests the withdrawal screen against the backend: picking a bound card, the order of the local
 * checks, and the fee charged beyond the user's free quota. open sets the server record before
 * login: a balance, a free quota in moneyJsonInfo, no frozen money and one bound card with id 7.
 * It then copies the user's rate into local storage and builds the screen. pickCard supplies the
 * card picker's result directly, and submit types the amount and password and taps the button. A
 * successful request moves the amount plus any fee from balanceMoney into freezeMoney.
 */
package com.fenlato.dai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlato.dai.AppTest;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.qingxietouzi.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MoneyWithdrawTest extends AppTest {
	private static final String PHONE = "13800000000";

	/** Binds a card to the seeded investor on the server and logs in as MainAccount leaves it. */
	private ZiJinManageExtractActivity open(String balance, String quota) throws Exception {
		JSONObject u = backend.users.get(PHONE);
		u.put("balanceMoney", balance);
		u.put("moneyJsonInfo", quota);
		u.put("freezeMoney", "0.00");
		u.put("_banks", new JSONArray().put(new JSONObject().put("id", "7").put("bankCode", "1002")
				.put("bankName", "工商银行").put("accountNum", "6222020200112233446")
				.put("accountNumSimplify", "6222 **** **** 3446").put("provinceId", "110000")
				.put("cityId", "110100").put("bankBranch", "北京分行")));
		loginAs(PHONE);
		// The rate comes from the server record and is stored locally under userTiXianRate before
		// the screen is built.
		SPUtil.putSPValue("userTiXianRate", u.getString("userTiXianRate"));
		return Robolectric.buildActivity(ZiJinManageExtractActivity.class).setup().get();
	}

	private static void pickCard(ZiJinManageExtractActivity e) {
		e.findViewById(R.id.bank).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
		// Gives the screen the picker's result directly, with code 1 and the id and masked number
		// of the card that open bound.
		shadowOf(e).receiveResult(pick.intent, 1,
				new Intent().putExtra("bankId", "7").putExtra("bankCode", "6222 **** **** 3446"));
	}

	private static void submit(ZiJinManageExtractActivity e, String amount, String pwd) {
		((EditText) e.findViewById(R.id.recharge_much)).setText(amount);
		((EditText) e.findViewById(R.id.recharge_paypwd)).setText(pwd);
		e.findViewById(R.id.recharge_btn).performClick();
	}

	private static String text(ZiJinManageExtractActivity e, int id) {
		return ((TextView) e.findViewById(id)).getText().toString();
	}

	@Test
	public void withdrawalToAPickedCardFreezesTheAmount() throws Exception {
		ZiJinManageExtractActivity e = open("50000.00", "10000.00");
		e.findViewById(R.id.bank).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(e).getNextStartedActivityForResult();
		BankCardActivity cards = Robolectric.buildActivity(BankCardActivity.class, pick.intent).setup().get();
		ListView lv = (ListView) cards.findViewById(R.id.account_xlistview);
		waitUntil(() -> BankCardTest.hasRows(lv));
		// Tapping the row's card layout ends the list screen with that card as its result.
		BankCardTest.row(lv, 0).findViewById(R.id.layout_bankcard).performClick();
		assertTrue(cards.isFinishing());
		shadowOf(e).receiveResult(pick.intent, shadowOf(cards).getResultCode(), shadowOf(cards).getResultIntent());
		assertEquals("6222 **** **** 3446", text(e, R.id.bank_code));

		submit(e, "100", "654321");
		waitUntil(() -> ShadowToast.showedToast("提现申请成功，需审核请等待"));
		JSONObject u = backend.users.get(PHONE);
		// With a quota of 10000, a withdrawal of 100 has no fee: the balance drops by exactly 100
		// and the same 100 is frozen.
		assertEquals("49900.00", u.getString("balanceMoney"));
		assertEquals("100.00", u.getString("freezeMoney"));
		assertEquals("7", u.getJSONArray("_cashes").getJSONObject(0).getString("bankId"));
	}

	@Test
	public void localChecksRunInOrderAndSendNothing() throws Exception {
		ZiJinManageExtractActivity e = open("50000.00", "10000.00");
		// Each submit fixes the previous error and triggers the next, which shows the checks'
		// order: card, empty amount, minimum 100, maximum 50000, empty password, wrong password.
		submit(e, "100", "654321");
		assertEquals("必须选择一张银行卡", ShadowToast.getTextOfLatestToast());
		pickCard(e);
		submit(e, ".", "654321");
		assertEquals("单笔金额不能为空", ShadowToast.getTextOfLatestToast());
		submit(e, "99", "654321");
		assertEquals("单笔金额不能少于100元", ShadowToast.getTextOfLatestToast());
		submit(e, "50001", "654321");
		assertEquals("单笔金额不能大于50000元", ShadowToast.getTextOfLatestToast());
		submit(e, "100", "");
		assertEquals("支付密码不能为空", ShadowToast.getTextOfLatestToast());
		submit(e, "100", "123456");
		assertEquals("支付密码错误", ShadowToast.getTextOfLatestToast());
		// A wrong payment password clears the password field.
		assertEquals("", text(e, R.id.recharge_paypwd));
		// The sleep and looper idle give any stray request time to land, so the missing _cashes
		// shows no withdrawal was sent.
		Thread.sleep(200);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(backend.users.get(PHONE).has("_cashes"));
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(e.isFinishing());
	}

	@Test
	public void feeBeyondTheFreeQuotaIsShownExplainedAndCharged() throws Exception {
		ZiJinManageExtractActivity e = open("2000.00", "0.00");
		pickCard(e);
		submit(e, "2000", "654321");
		// With no free quota the fee is 0.5% of 2000, that is 10.00, so 2010 would be needed
		// against a 2000 balance; the fee field is already updated when the refusal shows.
		assertEquals("10.00", text(e, R.id.zijin_tixian_feiyong_1));
		assertEquals("提现金额超出余额", ShadowToast.getTextOfLatestToast());
		submit(e, "1000", "654321");
		// For 1000 the fee is 5.00 and the total 1005.00, which leaves 2000 - 1005 = 995 and
		// freezes 1005.
		assertEquals("1005.00", text(e, R.id.zijin_tixian_zhifu_1));
		waitUntil(() -> ShadowToast.showedToast("提现申请成功，需审核请等待"));
		JSONObject u = backend.users.get(PHONE);
		assertEquals("995.00", u.getString("balanceMoney"));
		assertEquals("1005.00", u.getString("freezeMoney"));

		// The title bar's right button opens the fee explanation, which shows the same rate as a
		// percentage.
		e.findViewById(R.id.account_title_right_bar).performClick();
		TiXianZiXunActivity fees = Robolectric.buildActivity(TiXianZiXunActivity.class,
				shadowOf(e).getNextStartedActivity()).setup().get();
		assertTrue(((TextView) fees.findViewById(R.id.userTiXianRate)).getText().toString().contains("0.5%"));
	}
}

/*
 * Walks the bank-card binding flow as the logged-in investor: the card-number step, the details
 * step with its bank picker and province/city wheel, and the card list that follows. It checks
 * field formats, when the bind button becomes clickable, and what the backend stores. Activities
 * are chained by hand: each started Intent is taken from the shadow of the previous screen and
 * used to build the next, and the bank picker's result is fed back through receiveResult. The row
 * and hasRows helpers read a ListView that may carry header and footer views, and the withdrawal
 * tests use them too. An older single-form add screen and a failing load-more are also covered.
 */
package com.fenlato.dai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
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
import org.robolectric.shadows.ShadowToast;

public class BankCardTest extends AppTest {

	/** The i-th data row of a list, as its adapter draws it. */
	static View row(ListView list, int i) {
		// Adapter positions count header views first, so the data index is offset by
		// getHeaderViewsCount; with one header, row 0 is adapter position 1.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	/**
	 * True only when the adapter holds at least one position beyond its headers and footers; for
	 * example one header, one footer and one card give a count of 3 against 2.
	 */
	static boolean hasRows(ListView list) {
		return list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
	}

	/**
	 * Builds a fresh number-entry screen for each call, so each number is judged without state
	 * left from an earlier one.
	 */
	private AddBankCardActivity enterNumber(String number) {
		AddBankCardActivity a = Robolectric.buildActivity(AddBankCardActivity.class).setup().get();
		((EditText) a.findViewById(R.id.add_bank_card_et_card_number)).setText(number);
		return a;
	}

	@Test
	public void boundCardWithBankAndCityIsListed() throws Exception {
		loginAs("13800000000");
		AddBankCardActivity add = enterNumber("6222020200112233446");
		// The holder's name is filled from the logged-in user, not typed.
		assertEquals("张三", ((TextView) add.findViewById(R.id.add_bank_card_tv_name)).getText().toString());
		// The field regroups the digits in fours as they are entered, so 19 digits read as four
		// groups of four and one of three.
		assertEquals("6222 0202 0011 2233 446",
				((EditText) add.findViewById(R.id.add_bank_card_et_card_number)).getText().toString());
		add.findViewById(R.id.add_bank_card_btn_ok).performClick();
		Intent next = shadowOf(add).getNextStartedActivity();
		// The extra carries the bare digits, without the spaces the field displays.
		assertEquals("6222020200112233446", next.getStringExtra("cardNumber"));

		BankCardInfromationActivity info = Robolectric.buildActivity(BankCardInfromationActivity.class, next).setup().get();
		// the bank: 工商银行 from the picker
		info.findViewById(R.id.add_bank_card_ll).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		BankCardDialogBankActivity banks = Robolectric.buildActivity(BankCardDialogBankActivity.class, pick.intent).setup().get();
		((ListView) banks.findViewById(R.id.bank_dialog_list)).performItemClick(null, 1, 1);
		// The picker's result code and Intent are handed back by hand, since activities built
		// separately in Robolectric do not deliver results to each other.
		shadowOf(info).receiveResult(pick.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
		assertEquals("工商银行", ((TextView) info.findViewById(R.id.add_new_card_bank)).getText().toString());
		// the city: one step down the province wheel, to 天津市, whose city list follows
		info.findViewById(R.id.add_bank_card_city).performClick();
		View province = info.findViewById(R.id.province);
		// The test divides the wheel's height into five rows, so unit is one row; a 500-pixel
		// wheel gives 100.
		float unit = province.getHeight() / 5f;
		long t = SystemClock.uptimeMillis();
		// The drag starts at 2 * unit and ends at unit - 2, an upward move of a little more than
		// one row (200 to 98 for a 100-pixel unit), which turns the province wheel one step on.
		province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 2 * unit, 0));
		province.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, unit - 2, 0));
		province.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, unit - 2, 0));
		// Confirming copies the wheel's selection to the form; the city shown comes from the new
		// province's list.
		info.findViewById(R.id.setOk).performClick();
		assertEquals("天津市", ((TextView) info.findViewById(R.id.add_new_card_city)).getText().toString());
		((EditText) info.findViewById(R.id.add_bank_card_inf_et_card_number)).setText("天津分行营业部");
		View ok = info.findViewById(R.id.add_bank_card_inf_btn_ok);
		// With bank, city and branch all set, the bind button is clickable.
		assertTrue(ok.isClickable());
		ok.performClick();
		waitUntil(() -> info.isFinishing());
		assertTrue(ShadowToast.showedToast("绑定成功"));

		// The server stores codes, not names: the picked bank as 1002, and the province and city
		// as numeric ids whose first four digits match (120000 and 120100).
		JSONObject card = backend.users.get("13800000000").getJSONArray("_banks").getJSONObject(0);
		assertEquals("1002", card.getString("bankCode"));
		assertEquals("120000", card.getString("provinceId"));
		assertEquals("120100", card.getString("cityId"));
		assertEquals("天津分行营业部", card.getString("bankBranch"));

		// After binding, the details screen starts the card list, and that Intent is used to build
		// the list screen.
		Intent list = shadowOf(info).getNextStartedActivity();
		BankCardActivity cards = Robolectric.buildActivity(BankCardActivity.class, list).setup().get();
		ListView lv = (ListView) cards.findViewById(R.id.account_xlistview);
		waitUntil(() -> hasRows(lv));
		View r = row(lv, 0);
		assertEquals("工商银行", ((TextView) r.findViewById(R.id.bank_name)).getText().toString());
		// The row shows the masked number: the first four digits, stars, then the last four, 3446.
		assertEquals("6222 **** **** 3446", ((TextView) r.findViewById(R.id.bank_code)).getText().toString());
	}

	@Test
	public void numberRulesOfTheFirstStep() throws Exception {
		loginAs("13800000000");
		// 15 digits keep the button inactive, 16 open it; a wrong check digit is refused
		assertFalse(enterNumber("622202020011223").findViewById(R.id.add_bank_card_btn_ok).isClickable());
		assertTrue(enterNumber("6222020200112230").findViewById(R.id.add_bank_card_btn_ok).isClickable());
		// Length alone decides clickability, so this 19-digit number enables the button; the
		// check-digit rule runs on click, shows an error toast and starts nothing.
		AddBankCardActivity a = enterNumber("6222020200112233445");
		assertTrue(a.findViewById(R.id.add_bank_card_btn_ok).isClickable());
		a.findViewById(R.id.add_bank_card_btn_ok).performClick();
		assertEquals("卡号输入有误！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void withoutABankTheBindButtonStaysInactive() throws Exception {
		loginAs("13800000000");
		// Starts the details step directly, with the extra the first step would pass.
		BankCardInfromationActivity info = Robolectric.buildActivity(BankCardInfromationActivity.class,
				new Intent().putExtra("cardNumber", "6222020200112233446")).setup().get();
		info.findViewById(R.id.add_bank_card_ll).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		BankCardDialogBankActivity banks = Robolectric.buildActivity(BankCardDialogBankActivity.class, pick.intent).setup().get();
		banks.onBackPressed();
		// RESULT_OK is forced, yet the screen keeps its placeholder, so it decides from the
		// returned data and not only from the result code.
		shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(banks).getResultIntent());
		assertEquals("请选择银行", ((TextView) info.findViewById(R.id.add_new_card_bank)).getText().toString());
		// without a bank (and a city) the branch alone does not open the button
		((EditText) info.findViewById(R.id.add_bank_card_inf_et_card_number)).setText("北京分行");
		assertFalse(info.findViewById(R.id.add_bank_card_inf_btn_ok).isClickable());
	}

	@Test
	public void theBindButtonFollowsTheBankAndCityPickedAfterTheBranch() throws Exception {
		loginAs("13800000000");
		BankCardInfromationActivity info = Robolectric.buildActivity(BankCardInfromationActivity.class,
				new Intent().putExtra("cardNumber", "6222020200112233446")).setup().get();
		((EditText) info.findViewById(R.id.add_bank_card_inf_et_card_number)).setText("北京分行");
		chooseBank(info, true);
		info.findViewById(R.id.add_bank_card_city).performClick();
		// Confirming the untouched wheel accepts its initial province and city.
		info.findViewById(R.id.setOk).performClick();
		assertTrue(info.findViewById(R.id.add_bank_card_inf_btn_ok).isClickable());
		// the picker left with back takes the bank away again
		chooseBank(info, false);
		assertFalse(info.findViewById(R.id.add_bank_card_inf_btn_ok).isClickable());
	}

	/** Opens the bank picker of info and taps its second bank, or leaves it with back. */
	private static void chooseBank(BankCardInfromationActivity info, boolean tap) {
		info.findViewById(R.id.add_bank_card_ll).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
		BankCardDialogBankActivity banks = Robolectric.buildActivity(BankCardDialogBankActivity.class, pick.intent).setup().get();
		if (tap) {
			((ListView) banks.findViewById(R.id.bank_dialog_list)).performItemClick(null, 1, 1);
		} else {
			banks.onBackPressed();
		}
		// The picker's own result code and Intent are passed on, so after a back press the screen
		// gets whatever the picker sets when it is left.
		shadowOf(info).receiveResult(pick.intent, shadowOf(banks).getResultCode(), shadowOf(banks).getResultIntent());
	}

	@Test
	public void aFailedLoadMoreStopsTheFooter() throws Exception {
		loginAs("13800000000");
		// One card is put on the server, so the list has a row and shows its load-more footer.
		backend.users.get("13800000000").put("_banks", new JSONArray("[{id:'1',bankCode:'1002',bankName:'工商银行',"
				+ "accountNum:'6222020200112233446',accountNumSimplify:'6222 **** **** 3446',provinceId:'110000',"
				+ "cityId:'110100',bankBranch:'北京分行'}]"));
		BankCardActivity cards = Robolectric.buildActivity(BankCardActivity.class).setup().get();
		final ListView lv = (ListView) cards.findViewById(R.id.account_xlistview);
		waitUntil(() -> hasRows(lv));
		final TextView more = (TextView) cards.findViewById(R.id.load_more);
		assertEquals("点击加载更多", more.getText().toString());
		// Stopping the backend makes the next page request fail.
		backend.stop();
		more.performClick();
		waitUntil(() -> ShadowToast.showedToast("网络连接错误"));
		// After the failure the footer goes back to its idle label, so it can be tapped again
		// instead of staying in a loading state.
		assertEquals("点击加载更多", more.getText().toString());
	}

	@Test
	public void theOlderFormAddsACard() throws Exception {
		loginAs("13800000000");
		BankCardAddActivity old = Robolectric.buildActivity(BankCardAddActivity.class).setup().get();
		// The old form's fields in order: bank, city, branch, card number and its repeat.
		int[] ids = { R.id.account_zijin_manage_recharge_content2, R.id.account_zijin_manage_recharge_content3,
				R.id.account_zijin_manage_recharge_content4, R.id.account_zijin_manage_recharge_content5,
				R.id.account_zijin_manage_recharge_content6 };
		String[] texts = { "建设银行", "北京市", "北京分行", "622202020011223344", "622202020011223345" };
		for (int i = 0; i < ids.length; i++) {
			((EditText) old.findViewById(ids[i])).setText(texts[i]);
		}
		old.findViewById(R.id.mBankAdd).performClick();
		// The two numbers differ in their last digit, so the form shows the mismatch toast.
		assertEquals("2次卡号输入不符", ShadowToast.getTextOfLatestToast());
		// an 18-digit number whose check digit holds
		((EditText) old.findViewById(ids[3])).setText("622202020011223349");
		((EditText) old.findViewById(ids[4])).setText("622202020011223349");
		old.findViewById(R.id.mBankAdd).performClick();
		waitUntil(() -> old.isFinishing());
		assertTrue(ShadowToast.showedToast("绑定成功"));
		// The bank typed by name is stored by its code, 1003 here.
		assertEquals("1003", backend.users.get("13800000000").getJSONArray("_banks").getJSONObject(0).getString("bankCode"));
	}
}

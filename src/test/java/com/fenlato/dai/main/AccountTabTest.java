/*
 * Robolectric tests of the account tab fragment MainAccount and the screens it opens, run against
 * AppTest's backend. showTab hosts the fragment in a bare activity and commits it synchronously,
 * so its views and first requests exist as soon as it returns. Most tests edit backend users,
 * tenders or loans before the tab or list is built. They then read figures from views or from the
 * intents that clicks start. The load-more tests reuse
 * RecordCollectionTest.loadMoreAfterAFailureAndARefresh with each list's page size and a restart
 * callable that re-seeds the same data.
 */
package com.fenlato.dai.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlato.dai.AppTest;
import com.fenlato.dai.account.AboutMoreActivity;
import com.fenlato.dai.account.AccountSafeActivity;
import com.fenlato.dai.account.BankCardActivity;
import com.fenlato.dai.account.CouponActivity;
import com.fenlato.dai.account.HuiZhangSelectActivity;
import com.fenlato.dai.account.JiaoYiRecordActivity;
import com.fenlato.dai.account.JingZhiBiaooActivity;
import com.fenlato.dai.account.LeiJiEarningsActivity;
import com.fenlato.dai.account.RecordCollectionTest;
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

import java.math.BigDecimal;
import java.util.concurrent.Callable;

import backend.Backend;

public class AccountTabTest extends AppTest {

	/** The account tab as MainActivity shows it, in a plain host activity. */
	private Activity showTab() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// commitNow attaches the fragment before it returns, so findViewById on the host works at
		// once.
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
		// The balance figures are edited after login but before the tab is built, so the tab's
		// request returns them.
		u.put("balanceMoney", "12345.67");
		u.put("freezeMoney", "100.00");
		u.put("dueIncomeMoney", "0.50");
		u.put("dueGiveMoney", "0.25").put("incomeMoney", "1050.03").put("experienceMoney", "888").put("redpacket", "20");
		Activity a = showTab();
		assertEquals("zhangsan", text(a, R.id.tv_nickname));
		// The nickname comes with the login, while the balance needs the tab's own request, which
		// is why only this check waits.
		waitUntil(() -> "12,345.67".equals(text(a, R.id.main_account_info_balance_money)));
		// Balance plus frozen plus due income: 12345.67 + 100.00 + 0.50 = 12446.17; the due-give
		// amount (0.25) is not part of the total.
		assertEquals("12,446.17", text(a, R.id.asset));
		int[] figures = { R.id.ziji_manage_main_phone, R.id.ziji_manage_main_point, R.id.ziji_manage_balanceMoney,
				R.id.ziji_manage_freezeMoney, R.id.ziji_manage_dueIncomeMoney, R.id.ziji_manage_dueGiveMoney,
				R.id.ziji_manage_incomeMoney, R.id.ziji_manage_experienceMoney, R.id.ziji_manage_redpacket };
		// Holds the expected text for the id at the same index in figures; amounts come back with
		// two decimals and no separator, so 888 reads 888.00 and 20 reads 20.00.
		String[] shown = { "13800000000", "100.00", "12345.67", "100.00", "0.50", "0.25", "1050.03", "888.00", "20.00" };
		for (int i = 0; i < figures.length; i++) {
			assertEquals(shown[i], text(a, figures[i]));
		}
	}

	@Test
	public void rowsAndButtonsOpenTheirScreensAndTheHotlineIsCalled() throws Exception {
		loginAs("13800000000");
		Activity a = showTab();
		int[] rows = { R.id.user_coupon, R.id.back_account, R.id.user_info_layout, R.id.user_financing_product,
				R.id.point_log, R.id.fund_account, R.id.user_tuoguan, R.id.aboutmore, R.id.btn_charge,
				R.id.btn_zhuanzhuang, R.id.coupon_view, R.id.main_account_income_money, R.id.jingzhibiao };
		Class<?>[] screens = { AccountSafeActivity.class, ZiJinManageActivity.class, UserInfoActivity.class,
				HuiZhangSelectActivity.class, JiaoYiRecordActivity.class, BankCardActivity.class,
				TuoguanActivity.class, AboutMoreActivity.class, ZiJinManageExtractActivity.class,
				Recharge_Activity.class, CouponActivity.class, LeiJiEarningsActivity.class, JingZhiBiaoActivity.class };
		// getNextStartedActivity takes each click's intent off the queue, so every assertion sees
		// only the screen started by its own row.
		for (int i = 0; i < rows.length; i++) {
			a.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		a.findViewById(R.id.service_tel).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The hotline call uses ACTION_CALL with a tel: URI built from the service number's string
		// resource.
		assertEquals("tel:" + a.getString(R.string.service_tel_text), call.getDataString());
	}

	@Test
	public void earningsHeaderIsTheSumOfTheSeededInvestorsCollectedPeriods() throws Exception {
		loginAs("13800000000");
		Activity a = showTab();
		a.findViewById(R.id.main_account_income_money).performClick();
		LeiJiEarningsActivity e = Robolectric.buildActivity(LeiJiEarningsActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		ListView list = (ListView) e.findViewById(R.id.account_xlistview);
		BaseAdapter rows = RecordCollectionTest.filled(list);
		// BigDecimal keeps the two-decimal amounts exact, where a sum of doubles could differ in
		// the last place.
		BigDecimal sum = BigDecimal.ZERO;
		for (int i = 0; i < rows.getCount(); i++) {
			sum = sum.add(new BigDecimal(RecordCollectionTest.text(rows.getView(i, null, list), R.id.loan_interest)));
		}
		// An empty list would sum to 0.00 and could match an empty header, so the test requires at
		// least one row.
		assertTrue(rows.getCount() > 0);
		// setScale(2) without a rounding mode throws if any row had more than two decimals.
		assertEquals(sum.setScale(2).toString(), text(e, R.id.account_leiji_earnings_income_money));
	}

	@Test
	public void earningsLoadMoreAfterAFailureAndARefresh() throws Exception {
		loginAs("13800000000");
		backend.tenders.clear();
		// Two loan-4 tenders dated two years back give twelve collected periods each: 24 rows, of
		// which 20 are on the first page.
		RecordCollectionTest.moreTenders(backend, 0, 2);
		LeiJiEarningsActivity e = Robolectric.buildActivity(LeiJiEarningsActivity.class).setup().get();
		ListView list = (ListView) e.findViewById(R.id.account_xlistview);
		RecordCollectionTest.filled(list);
		RecordCollectionTest.loadMoreAfterAFailureAndARefresh(list, backend, () -> {
			startBackend();
			backend.tenders.clear();
			RecordCollectionTest.moreTenders(backend, 0, 2);
			return null;
		}, 20, 24);
	}

	@Test
	public void netWorthLoansLoadMoreAfterAFailure() throws Exception {
		// eleven loans of type 1 (净值标): the seed's three and these
		Callable<Void> loans = () -> {
			for (int n = 3; n < 11; n++) {
				// Each copy of loan 6 is made through its JSON string and given a new id and type
				// 1; n running from 3 to 10 gives eight loans.
				backend.loans.add(new JSONObject(backend.loan("6").toString()).put("loanId", "J" + n).put("type", 1));
			}
			return null;
		};
		loans.call();
		JingZhiBiaooActivity a = Robolectric.buildActivity(JingZhiBiaooActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.bid_main_xlistview);
		// Ten loans fill the first page of this list, so the eleventh arrives only with load more.
		waitUntil(() -> list.getAdapter() != null && LoanListTest.rows(list).getCount() == 10);
		RecordCollectionTest.loadMoreAfterAFailureAndARefresh(list, backend, () -> {
			startBackend();
			// The restarted backend needs the eight loans again for the list to reach eleven.
			return loans.call();
		}, 10, 11);
	}

	@Test
	public void netWorthRowListsTheTypeOneLoansAndARateTabReordersThem() throws Exception {
		loginAs("13800000000");
		Activity a = showTab();
		a.findViewById(R.id.jingzhibiao).performClick();
		JingZhiBiaoActivity j = Robolectric.buildActivity(JingZhiBiaoActivity.class,
				shadowOf(a).getNextStartedActivity()).setup().get();
		// The amount tab lists the type-1 loans in one order, and the rate tab's separate list
		// must show them in another.
		assertEquals("净值标001 净值标002 净值标003", titles((ListView) j.findViewById(R.id.money_main_xlistview)));
		j.findViewById(R.id.jingzhibiao_main_top_2).performClick();
		assertEquals("净值标002 净值标003 净值标001", titles((ListView) j.findViewById(R.id.rate_main_xlistview)));
	}

	private static String titles(ListView list) throws Exception {
		// Waits for a non-empty adapter, then joins the row titles with single spaces.
		waitUntil(() -> list.getAdapter() != null && LoanListTest.rows(list).getCount() > 0);
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < LoanListTest.rows(list).getCount(); i++) {
			s.append(i > 0 ? " " : "").append(LoanListTest.text(LoanListTest.rows(list).getView(i, null, list),
					R.id.bid_layout1_loanInfoTitle));
		}
		return s.toString();
	}

	@Test
	public void withoutCustodyThePopupLeadsToItAndMoneyNeedsAPayPassword() throws Exception {
		// A new user who has neither a custody account nor a pay password.
		backend.addUser("13900000001", Backend.md5("123456"), null);
		loginAs("13900000001");
		Activity a = showTab();
		// Draining the main looper runs the posted work that shows the popup.
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull(popup);
		assertTrue(popup.isShowing());
		popup.getContentView().findViewById(R.id.pup_btn).performClick();
		assertEquals(TuoguanActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(popup.isShowing());

		// For this user, the button that opens Recharge_Activity for the seeded investor leads
		// instead to setting a pay password, marked by isPayPwd.
		a.findViewById(R.id.btn_zhuanzhuang).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SetLoginPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isPayPwd", false));
	}
}

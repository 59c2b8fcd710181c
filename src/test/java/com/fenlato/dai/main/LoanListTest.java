/*
 * Drives the loan list, a loan's detail and a loan's bid records under Robolectric against the
 * in-process backend that AppTest holds, checking what the rows and labels show. Tests change the
 * backend's users, tenders or loans first, because each screen sends its first request as soon as
 * it is set up. openList and openBids then block until that first answer has filled the list.
 * After that a test clicks the load-more footer, pulls the list or stops the backend and checks
 * the rows again. rows and text are static so other tests can reuse them.
 */
package com.fenlato.dai.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlato.dai.AppTest;
import com.fenlato.dai.account.BidRecordActivity;
import com.fenlato.qingxietouzi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** The loan list (J3), a loan's detail (J4) and its bid records (J5). */
public class LoanListTest extends AppTest {

	/**
	 * The list's adapter is a HeaderViewListAdapter, so the rows come from the adapter it wraps;
	 * that count leaves out the header and the load-more footer.
	 */
	static BaseAdapter rows(ListView list) {
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Throws a ClassCastException if the id is not a TextView, and a NullPointerException if root
	 * does not hold it.
	 */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Pulls the list down past its header and lets go, as a user starts a refresh. */
	static void pull(ListView list) {
		// Every event uses t as both down time and event time, so the gesture takes no time and no
		// real waiting is needed.
		long t = SystemClock.uptimeMillis();
		int[][] moves = { { MotionEvent.ACTION_DOWN, 0 }, { MotionEvent.ACTION_MOVE, 30 },
				{ MotionEvent.ACTION_MOVE, 3000 }, { MotionEvent.ACTION_UP, 3000 } };
		for (int[] m : moves) {
			// obtain(downTime, eventTime, action, x, y, metaState): x stays at 10 while y goes 0,
			// 30, 3000, a drag far longer than the header, then the release. The events go
			// straight to onTouchEvent rather than through dispatch.
			list.onTouchEvent(MotionEvent.obtain(t, t, m[0], 10, m[1], 0));
		}
	}

	/** The loan list as MainHome starts it (extras may be null), once its first answer is shown. */
	ListView openList(Intent extras) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SanBiaoTouZiActivity.class);
		if (extras != null) {
			i.putExtras(extras);
		}
		// setup() runs create, start and resume, so the first list request is already under way
		// when this returns.
		SanBiaoTouZiActivity a = Robolectric.buildActivity(SanBiaoTouZiActivity.class, i).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.money_main_xlistview);
		// The adapter is null until the first answer arrives, and it must hold a row; an answer
		// with no loans would keep this wait from returning.
		waitUntil(() -> list.getAdapter() != null && rows(list).getCount() > 0);
		return list;
	}

	@Test
	public void listShowsTheLoansAndLoadsMore() throws Exception {
		final ListView list = openList(null);
		// With no extras the first page holds five loans. Load-more adds the sixth below.
		assertEquals(5, rows(list).getCount());
		View first = rows(list).getView(0, null, list);
		assertEquals("新手专享标", text(first, R.id.bid_layout1_loanInfoTitle));
		assertEquals("12.00", text(first, R.id.bid_layout_year_rate));
		assertEquals("期限30日", text(first, R.id.bid_layout_month_day));
		// the full loan shows its badge instead of the bar
		assertEquals(View.VISIBLE, rows(list).getView(3, null, list).findViewById(R.id.mTvbk).getVisibility());

		TextView more = (TextView) list.findViewById(R.id.load_more);
		assertEquals("点击加载更多", more.getText().toString());
		more.performClick();
		// Five rows from the first page plus one from the second.
		waitUntil(() -> rows(list).getCount() == 6);
		assertEquals("经营周转005", text(rows(list).getView(5, null, list), R.id.bid_layout1_loanInfoTitle));
		assertEquals("点击加载更多", more.getText().toString());
	}

	@Test
	public void loadMoreEndsWhenTheServerIsDown() throws Exception {
		ListView list = openList(null);
		final TextView more = (TextView) list.findViewById(R.id.load_more);
		// The backend is stopped before the click, so the load-more request fails. The footer
		// label then returns, and the latest toast holds the network-error text.
		backend.stop();
		more.performClick();
		waitUntil(() -> "点击加载更多".equals(more.getText().toString()));
		assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void theOtherTabsListTheirLoansAndLoadMore() throws Exception {
		// The list's context is the activity itself, so the pager and the other tabs can be found
		// from it.
		SanBiaoTouZiActivity a = (SanBiaoTouZiActivity) openList(null).getContext();
		ViewPager pager = (ViewPager) a.findViewById(R.id.tabpager);
		int[][] tabs = { { R.id.jingzhibiao_main_top_2, R.id.rate_main_xlistview },
				{ R.id.jingzhibiao_main_top_3, R.id.plan_main_xlistview },
				{ R.id.jingzhibiao_main_top_4, R.id.deadline_main_xlistview } };
		String[] firsts = { "房产抵押003", "房产抵押003", "新手专享标" };
		for (int k = 0; k < tabs.length; k++) {
			a.findViewById(tabs[k][0]).performClick();
			// Tab k shows pager item k + 1; item 0 is the default list.
			assertEquals(k + 1, pager.getCurrentItem());
			final ListView l = (ListView) a.findViewById(tabs[k][1]);
			// Each tab's first page holds five loans. After load-more there are eight: 5 + 3.
			waitUntil(() -> l.getAdapter() != null && rows(l).getCount() == 5);
			assertEquals(firsts[k], text(rows(l).getView(0, null, l), R.id.bid_layout1_loanInfoTitle));
			// these pages send no apr_style: all eight loans of type 0
			l.findViewById(R.id.load_more).performClick();
			waitUntil(() -> rows(l).getCount() == 8);
		}
	}

	@Test
	public void typeAndAprStyleChooseTheLoans() throws Exception {
		// The extra apr_style carries the literal string "apr_style". Together with type 0 it
		// selects two loans, and the screen's title changes too.
		Intent monthly = new Intent().putExtra("type", 0).putExtra("apr_style", "apr_style");
		ListView list = openList(monthly);
		assertEquals(2, rows(list).getCount());
		assertEquals("月标定期001", text(rows(list).getView(0, null, list), R.id.bid_layout1_loanInfoTitle));
		assertEquals("月标投资", text(list.getRootView(), R.id.home_all_money));

		// Type 9 with an empty apr_style selects a different set of two loans.
		list = openList(new Intent().putExtra("type", 9).putExtra("apr_style", ""));
		assertEquals(2, rows(list).getCount());
		assertEquals("消费分期001", text(rows(list).getView(0, null, list), R.id.bid_layout1_loanInfoTitle));
	}

	@Test
	public void aRowOpensTheDetailWithItsNumbers() throws Exception {
		ListView list = openList(null);
		// Clicking the row view runs the row's own listener. The started Intent is read from the
		// application's shadow, and loanId travels as the String "1".
		rows(list).getView(0, null, list).performClick();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoanDetailOne.class.getName(), started.getComponent().getClassName());
		assertEquals("1", started.getStringExtra("loanId"));

		final LoanDetailOne d = Robolectric.buildActivity(LoanDetailOne.class, started).setup().get();
		// The detail fields fill in once the loan's answer arrives, so the test waits until the
		// rate text is no longer empty.
		waitUntil(() -> text(d.getWindow().getDecorView(), R.id.text_rate).length() > 0);
		View v = d.getWindow().getDecorView();
		assertEquals("12.00", text(v, R.id.text_rate));
		assertEquals("10.0", text(v, R.id.text_money));
		assertEquals("万元", text(v, R.id.text_yuan));
		assertEquals("30", text(v, R.id.text_deadline));
		assertEquals("天", text(v, R.id.text_deadline_mod));
		// The remaining amount is shown with thousands separators and one decimal.
		assertEquals("80,000.0", text(v, R.id.loanMoneysheng));
		assertEquals("已加入20%", text(v, R.id.mTvPlan));
		assertEquals("没有限制", text(v, R.id.layout_two_2));
		assertEquals("满标计息", text(v, R.id.layout_four_2));
	}

	@Test
	public void bidRecordsListTheBidsOfTheLoan() throws Exception {
		JSONObject investor = backend.users.get("13800000000");
		// Three bids by the same investor: two on loan 5 and one on loan 6. tenderId is the list
		// size plus one, so ids stay unique and grow in the order added.
		for (String[] bid : new String[][] { { "5", "1000.00" }, { "6", "500.00" }, { "5", "2500.00" } }) {
			JSONObject t = new JSONObject();
			t.put("tenderId", String.valueOf(backend.tenders.size() + 1));
			t.put("userMd5", investor.getString("userMd5"));
			t.put("loanId", bid[0]);
			t.put("money", bid[1]);
			t.put("createTime", "2026-12-02 10:00:00");
			backend.tenders.add(t);
		}
		ListView list = openBids();
		// Only loan 5's two bids are listed. The 2500.00 bid was added last and comes first.
		assertEquals(2, rows(list).getCount());
		View newest = rows(list).getView(0, null, list);
		assertEquals("2500.00", text(newest, R.id.loan_money));
		// The account name is masked as its first two characters, four stars and its last
		// character.
		assertEquals("zh****n", text(newest, R.id.loan_name));
		assertEquals("手动", text(newest, R.id.loan_type));
		// 25.00 matches 1% of the 2500.00 bid.
		assertEquals("25.00", text(newest, R.id.loan_reward));
		assertEquals("1000.00", text(rows(list).getView(1, null, list), R.id.loan_money));
	}

	/** n bids of the investor on loan 5, worth 100.00, 200.00, ... (the newest, the dearest, listed first). */
	void addBids(int n) throws Exception {
		// k = 1..n gives the amounts 100, 200, …, n × 100, stored without decimals; the screen
		// shows them with two.
		for (int k = 1; k <= n; k++) {
			JSONObject t = new JSONObject();
			t.put("tenderId", String.valueOf(backend.tenders.size() + 1));
			t.put("userMd5", backend.users.get("13800000000").getString("userMd5"));
			t.put("loanId", "5");
			t.put("money", String.valueOf(k * 100));
			t.put("createTime", "2026-12-02 10:00:00");
			backend.tenders.add(t);
		}
	}

	/** The bid records of loan 5, once its first answer is shown. */
	ListView openBids() throws Exception {
		// The bid records always open for loan 5, the loan that addBids writes to.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BidRecordActivity.class).putExtra("loanId", "5");
		BidRecordActivity a = Robolectric.buildActivity(BidRecordActivity.class, i).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.account_xlistview_1);
		waitUntil(() -> list.getAdapter() != null && rows(list).getCount() > 0);
		return list;
	}

	@Test
	public void bidRecordsRefreshToTheFirstPageAndLoadMoreWithoutRepeats() throws Exception {
		// touched, as on a device, so the list's hidden header sits at its top and can be pulled
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// Twelve bids, so page one shows 1200.00 … 800.00, page two 700.00 … 300.00, and a third
		// page would show 200.00 and 100.00.
		addBids(12);
		final ListView list = openBids();
		final TextView more = (TextView) list.findViewById(R.id.load_more);
		more.performClick();
		waitUntil(() -> rows(list).getCount() == 10);
		// The refresh is detected by a new adapter object replacing this one, not by the row
		// count.
		final BaseAdapter before = rows(list);
		pull(list);
		waitUntil(() -> rows(list) != before);
		// After the refresh only the first page of five rows is left.
		assertEquals(5, rows(list).getCount());
		more.performClick();
		waitUntil(() -> "点击加载更多".equals(more.getText().toString()));
		assertEquals(10, rows(list).getCount());
		// Row 9 is 300.00, the last bid of page two. Load-more after the refresh therefore asked
		// for page two again, not page three, and nothing is repeated.
		assertEquals("300.00", text(rows(list).getView(9, null, list), R.id.loan_money));
	}

	@Test
	public void bidRecordsAskForTheSamePageAgainAfterTheServerWasDown() throws Exception {
		addBids(12);
		final ListView list = openBids();
		final TextView more = (TextView) list.findViewById(R.id.load_more);
		// Stopping the backend makes the page-two request fail.
		backend.stop();
		more.performClick();
		waitUntil(() -> "点击加载更多".equals(more.getText().toString()));
		assertEquals("网络连接错误", ShadowToast.getTextOfLatestToast());

		// the server is back, with the same bids
		startBackend();
		addBids(12);
		more.performClick();
		waitUntil(() -> "点击加载更多".equals(more.getText().toString()));
		// Ten rows, and row 5 is 700.00 (1200 − 5 × 100). The failed page two was requested again
		// rather than skipped.
		assertEquals(10, rows(list).getCount());
		assertEquals("700.00", text(rows(list).getView(5, null, list), R.id.loan_money));
	}

	@Test
	public void bidRecordsShowAOneLetterAccountName() throws Exception {
		// A one-character name puts that same character at both ends of the stars: "z" becomes
		// "z****z".
		backend.users.get("13800000000").put("uniqueAccountName", "z");
		addBids(1);
		ListView list = openBids();
		assertEquals("z****z", text(rows(list).getView(0, null, list), R.id.loan_name));
	}
}

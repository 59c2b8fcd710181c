/*
 * Robolectric tests of the collection-schedule list (HuiZhangSelectActivity) and the earnings list
 * (LeiJiEarningsActivity), run against the in-process backend that AppTest provides. Each test
 * first rewrites backend.tenders for the seeded investor and then logs in, so the screens fetch
 * exactly those tenders. The expected rows can then be worked out from loan terms and tender
 * dates. filled waits for the list's wrapped adapter. loadMoreAfterAFailureAndARefresh drives a
 * stop, restart, pull-to-refresh and load-more cycle that other test classes reuse with their own
 * page sizes.
 */
package com.fenlato.dai.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlato.dai.AppTest;
import com.fenlato.qingxietouzi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;

import backend.Backend;

public class RecordCollectionTest extends AppTest {

	/** Gives the seeded investor just these tenders: loan 2 (3 months, 13%, 招标中) taken today,
	 * loan 4 (12 months, 14%, 还款中) taken two years ago. */
	void tenders() throws Exception {
		// Clearing first drops the seed's tenders, so the rows come only from the two tenders
		// added here.
		backend.tenders.clear();
		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		String today = f.format(c.getTime());
		// Moving back two years puts every monthly period of the 12-month loan in the past, so
		// that tender has all its periods collected and none pending.
		c.add(Calendar.YEAR, -2);
		String old = f.format(c.getTime());
		String userMd5 = backend.users.get("13800000000").getString("userMd5");
		backend.tenders.add(new JSONObject().put("tenderId", "1").put("userMd5", userMd5).put("loanId", "2").put("money", 6000)
				.put("createTime", today));
		backend.tenders.add(new JSONObject().put("tenderId", "2").put("userMd5", userMd5).put("loanId", "4").put("money", 12000)
				.put("createTime", old));
		// Login comes after seeding so that the screens' first requests see these tenders.
		loginAs("13800000000");
	}

	public static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	public static BaseAdapter filled(final ListView list) throws Exception {
		// The list carries extra views such as the load-more footer, so getAdapter returns a
		// HeaderViewListAdapter; the wait holds until the screen has set its own adapter inside
		// it.
		waitUntil(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() != null);
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	@Test
	public void theCollectionListShowsThePendingSchedule() throws Exception {
		tenders();
		HuiZhangSelectActivity a = Robolectric.buildActivity(HuiZhangSelectActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.account_xlistview);
		BaseAdapter rows = filled(list);
		// Only loan 2's three periods are pending: loan 4's twelve periods all fell due within the
		// two years since its tender.
		assertEquals(3, rows.getCount());
		for (int i = 0; i < 3; i++) {
			View row = rows.getView(i, null, list);
			Calendar due = Calendar.getInstance();
			// Period i+1 is due i+1 months after today's tender, so row 0 is due one month from
			// now.
			due.add(Calendar.MONTH, i + 1);
			assertEquals("车贷周转001", text(row, R.id.loan_title));
			assertEquals((i + 1) + "/3", text(row, R.id.loan_index));
			assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(due.getTime()), text(row, R.id.loan_time));
			// 6000 at 13% a year for one month: 6000 × 0.13 / 12 = 65.00 in each period.
			assertEquals("65.00", text(row, R.id.loan_interest));
			assertEquals("招标中", text(row, R.id.loan_status));
		}
	}

	@Test
	public void earningsShowTheCollectedPeriodsOnly() throws Exception {
		tenders();
		// as MainAccount.gotoLeiJiEarnings starts it
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LeiJiEarningsActivity.class).putExtra("incomeMoney", "1680.00");
		LeiJiEarningsActivity a = Robolectric.buildActivity(LeiJiEarningsActivity.class, i).setup().get();
		ListView list = (ListView) a.findViewById(R.id.account_xlistview);
		BaseAdapter rows = filled(list);
		// The header shows the extra as it was passed, which matches twelve periods of 140.00.
		assertEquals("1680.00", text(a.getWindow().getDecorView(), R.id.account_leiji_earnings_income_money));
		// Only the two-year-old loan-4 tender has collected periods, all twelve of them; today's
		// loan-2 tender has none yet.
		assertEquals(12, rows.getCount());
		View latest = rows.getView(0, null, list);
		assertEquals("房产抵押003", text(latest, R.id.loan_title));
		// The newest period comes first, so row 0 is the last of the twelve.
		assertEquals("12/12", text(latest, R.id.loan_index));
		// 12000 × 0.14 / 12 = 140.00 per period.
		assertEquals("140.00", text(latest, R.id.loan_interest));
		assertEquals("还款中", text(latest, R.id.loan_status));
	}

	/** More tenders of loan 4 (12 monthly periods) for the seeded investor: taken today, and two years ago. */
	public static void moreTenders(Backend b, int today, int old) throws Exception {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		// The first `today` tenders are dated now and the rest two years back; the tenderIds "3"+i
		// stay clear of "1" and "2", which tenders() uses.
		for (int i = 0; i < today + old; i++) {
			Calendar c = Calendar.getInstance();
			c.add(Calendar.YEAR, i < today ? 0 : -2);
			b.tenders.add(new JSONObject().put("tenderId", "3" + i).put("userMd5", b.users.get("13800000000").getString("userMd5"))
					.put("loanId", "4").put("money", 12000).put("createTime", f.format(c.getTime())));
		}
	}

	/**
	 * A load more while the server is down, the same once restart has brought it back, then a pull
	 * to refresh and a load more: the list shows its first page, all rows, the first page, all rows.
	 */
	public static void loadMoreAfterAFailureAndARefresh(ListView list, Backend backend, Callable<?> restart, int page,
			int all) throws Exception {
		// Fails at once if the caller's first page has not already arrived.
		assertEquals(page, RecordTransactionTest.rows(list).getCount());
		backend.stop();
		// Remembering the toast count lets the wait below notice a new toast from the failed load,
		// whatever toasts came before it.
		final int toasts = ShadowToast.shownToastCount();
		list.findViewById(R.id.load_more).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		// The restart callable must bring the backend back with the same rows, which is why
		// callers re-add their tenders or loans after startBackend.
		restart.call();
		list.findViewById(R.id.load_more).performClick();
		waitUntil(() -> RecordTransactionTest.rows(list).getCount() == all);
		// pulled down from the top of the list
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		// Sends one ACTION_DOWN at y 0 and six ACTION_MOVE events up to y 3000 in 500-pixel steps,
		// all at x 10 and with the same timestamp.
		for (int y = 0; y <= 3000; y += 500) {
			list.onTouchEvent(MotionEvent.obtain(t, t, y == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 3000, 0));
		// A refresh goes back to the first page only, so the count drops from all to page before
		// the final load more restores it.
		waitUntil(() -> RecordTransactionTest.rows(list).getCount() == page);
		list.findViewById(R.id.load_more).performClick();
		waitUntil(() -> RecordTransactionTest.rows(list).getCount() == all);
	}

	@Test
	public void theCollectionListLoadsMoreAfterAFailureAndARefresh() throws Exception {
		tenders();
		// Two more loan-4 tenders taken today add 12 pending periods each: 3 + 24 = 27 rows, of
		// which 20 are on the first page.
		moreTenders(backend, 2, 0);
		HuiZhangSelectActivity a = Robolectric.buildActivity(HuiZhangSelectActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.account_xlistview);
		filled(list);
		loadMoreAfterAFailureAndARefresh(list, backend, () -> {
			startBackend();
			tenders();
			moreTenders(backend, 2, 0);
			return null;
		}, 20, 27);
	}
}

/*
 * Checks the coupon screen's four tabs, each a ListView filled from the backend for the logged-in
 * investor. It verifies which coupons land on which tab, that an empty list is hidden, and that a
 * failed load-more can be retried. The tab helper clicks a tab header, waits until its list has a
 * wrapped adapter, and renders every row into one string that can be compared. moreCoupons grows
 * the server's seed list so each tab has more than one page.
 */
package com.fenlato.dai.account;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlato.dai.AppTest;
import com.fenlato.qingxietouzi.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

public class CouponTest extends AppTest {

	/** The rows of one tab's list, as "type money status", once its answer has filled it. */
	static String tab(CouponActivity a, int header, int listId) throws Exception {
		a.findViewById(header).performClick();
		// The list may not exist yet when the header is clicked, and its adapter is a
		// HeaderViewListAdapter whose inner adapter appears only once the answer has arrived.
		waitUntil(() -> {
			ListView l = (ListView) a.findViewById(listId);
			return l != null && l.getAdapter() != null && ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter() != null;
		});
		ListView list = (ListView) a.findViewById(listId);
		// Rows are read from the wrapped adapter, so position 0 is the first coupon and not a
		// header.
		BaseAdapter rows = (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < rows.getCount(); i++) {
			View row = rows.getView(i, null, list);
			s.append(i > 0 ? ", " : "").append(text(row, R.id.coupon_type)).append(' ').append(text(row, R.id.coupon_money))
					.append(' ').append(text(row, R.id.coupon_staus));
		}
		return s.toString();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void eachTabShowsOnlyItsKind() throws Exception {
		loginAs("13800000000");
		CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
		assertEquals("现金券 50 未使用, 现金券 20 未使用", tab(a, R.id.coupon, R.id.coupon_xlistview));
		assertEquals("现金券 30 已使用", tab(a, R.id.coupon_used, R.id.coupon_used_xlistview));
		// the unused coupon past its end time counts as expired
		assertEquals("现金券 10 已过期", tab(a, R.id.coupon_expired, R.id.coupon_expired_xlistview));
		assertEquals("vip券 100 未使用", tab(a, R.id.coupon_vip, R.id.coupon_vip_xlistview));
	}

	@Test
	public void anEmptyListIsHidden() throws Exception {
		// A new user with no coupons, so the first tab's answer is empty.
		backend.addUser("13900000000", Backend.md5("x"), null);
		loginAs("13900000000");
		CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
		// The view is looked up inside the poll because it may appear only after the answer.
		waitUntil(() -> a.findViewById(R.id.coupon_xlistview) != null
				&& a.findViewById(R.id.coupon_xlistview).getVisibility() == View.GONE);
	}

	/** 22 more coupons of each kind for the seeded investor, so that every tab has a second page. */
	void moreCoupons() throws Exception {
		JSONArray all = backend.seed.getJSONObject("coupons").getJSONArray("13800000000");
		for (int i = 0; i < 22; i++) {
			// Each pair is a type and a dstatus, one kind for each tab.
			for (String[] kind : new String[][] { { "2", "0" }, { "2", "1" }, { "2", "2" }, { "1", "0" } }) {
				// Each copy starts from the first seeded coupon, written out and parsed again so
				// the put calls change only the copy.
				all.put(new JSONObject(all.getJSONObject(0).toString()).put("type", kind[0]).put("dstatus", kind[1]));
			}
		}
	}

	@Test
	public void aLoadMoreThatFailedIsAskedForAgain() throws Exception {
		loginAs("13800000000");
		moreCoupons();
		CouponActivity a = Robolectric.buildActivity(CouponActivity.class).setup().get();
		int[][] tabs = { { R.id.coupon, R.id.coupon_xlistview }, { R.id.coupon_used, R.id.coupon_used_xlistview },
				{ R.id.coupon_expired, R.id.coupon_expired_xlistview }, { R.id.coupon_vip, R.id.coupon_vip_xlistview } };
		for (int[] t : tabs) {
			tab(a, t[0], t[1]);
			final ListView list = (ListView) a.findViewById(t[1]);
			// Exactly 20 rows means the first page is full.
			assertEquals(20, RecordTransactionTest.rows(list).getCount());
			backend.stop();
			// The toast count taken before the click lets the poll wait for any new toast,
			// whatever its text.
			final int toasts = ShadowToast.shownToastCount();
			list.findViewById(R.id.load_more).performClick();
			waitUntil(() -> ShadowToast.shownToastCount() > toasts);
			startBackend();
			moreCoupons();
			list.findViewById(R.id.load_more).performClick();
			// More than 20 rows shows that the retry after the failure was sent and its page
			// appended.
			waitUntil(() -> RecordTransactionTest.rows(list).getCount() > 20);
		}
	}
}

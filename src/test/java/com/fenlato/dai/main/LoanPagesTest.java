/*
 * Checks screens that are opened straight from their own Intent or host: the loan description page
 * opened from LoanDetailOne, the net-worth loan list, LoanDetailTwo and LoanDetailTabFm. It reuses
 * LoanListTest's static rows and text helpers, and reads WebView content with LoanInvestTest.page.
 * The net-worth test adds loans to backend.loans before building its activity, so the first
 * request already sees them.
 */
package com.fenlato.dai.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlato.dai.AppTest;
import com.fenlato.dai.account.JieKuanXiangQingActivity;
import com.fenlato.dai.account.JingZhiBiaooActivity;
import com.fenlato.qingxietouzi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The loan description page (J6) and the screens that only their own Intent starts. */
public class LoanPagesTest extends AppTest {

	@Test
	public void descriptionLinkOpensTheLoansPage() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoanDetailOne.class).putExtra("loanId", "3");
		LoanDetailOne d = Robolectric.buildActivity(LoanDetailOne.class, i).setup().get();
		// The Intent started by the description link is read from the activity's shadow and then
		// used to build the page's activity.
		d.findViewById(R.id.tb_jiekuan).performClick();
		Intent started = shadowOf(d).getNextStartedActivity();
		assertEquals(JieKuanXiangQingActivity.class.getName(), started.getComponent().getClassName());

		JieKuanXiangQingActivity a = Robolectric.buildActivity(JieKuanXiangQingActivity.class, started).setup().get();
		// The page must contain loan 3's title, its description and its amount.
		String page = LoanInvestTest.page((WebView) a.findViewById(R.id.webveiw));
		assertTrue(page.contains("车贷周转002"));
		assertTrue(page.contains("借款人信用良好"));
		assertTrue(page.contains("150000.00"));
	}

	@Test
	public void netWorthListLoadsMore() throws Exception {
		// eleven loans of type 1 (净值标): the seed's three and these
		for (int n = 3; n < 11; n++) {
			JSONObject l = new JSONObject(backend.loan("6").toString());
			l.put("loanId", "J" + n);
			l.put("loanInfoTitle", "净值标" + n);
			l.put("type", 1);
			backend.loans.add(l);
		}
		JingZhiBiaooActivity a = Robolectric.buildActivity(JingZhiBiaooActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.bid_main_xlistview);
		// This list's first page holds ten loans; the eleventh arrives with load-more.
		waitUntil(() -> list.getAdapter() != null && LoanListTest.rows(list).getCount() == 10);
		list.findViewById(R.id.load_more).performClick();
		waitUntil(() -> LoanListTest.rows(list).getCount() == 11);
		// J10 was added last and is listed last, at row 10.
		assertEquals("净值标10", LoanListTest.text(LoanListTest.rows(list).getView(10, null, list),
				R.id.bid_layout1_loanInfoTitle));
	}

	@Test
	public void descriptionScreenAndTabShowTheirLoan() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoanDetailTwo.class).putExtra("loanId", "1")
				.putExtra("moreHtmlInfo", "<p>借款用途</p>").putExtra("carImageName", "a.jpg,b.jpg")
				.putExtra("picHost", "http://127.0.0.1:18090").putExtra("accountName", "borrower1");
		LoanDetailTwo d = Robolectric.buildActivity(LoanDetailTwo.class, i).setup().get();
		// The HTML extra is shown as plain text; trim removes the whitespace left by the paragraph
		// tags.
		assertEquals("借款用途", ((TextView) d.findViewById(R.id.detail_html)).getText().toString().trim());
		AdapterView<?> gallery = (AdapterView<?>) d.findViewById(R.id.gallery);
		assertEquals(2, gallery.getAdapter().getCount());
		// The comma-separated carImageName gives two images. Each address is picHost, then
		// /loanicon/, then accountName, then the file name.
		assertEquals("http://127.0.0.1:18090/loanicon/borrower1/b.jpg", gallery.getAdapter().getItem(1));

		// The fragment gets no arguments and sits in a plain FragmentActivity.
		// executePendingTransactions makes sure its view exists before it is read.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new LoanDetailTabFm()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		assertEquals("text", ((TextView) host.findViewById(R.id.moreHtmlInfoId)).getText().toString());
	}
}

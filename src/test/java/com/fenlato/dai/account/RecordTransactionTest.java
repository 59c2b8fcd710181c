/*
 * Robolectric tests of the transaction record list (JiaoYiRecordActivity), its detail screen and
 * the contract download, run against AppTest's backend. The PostingWebView shadow lets invest post
 * ToubiaoActivity's form to the backend, so a new tender exists before openList builds the list.
 * openList waits for the first answer to fill the list. openDetail taps a row and starts the
 * detail screen from the intent that the tap produced. Failure paths stop the backend before the
 * action that should fail.
 */
package com.fenlato.dai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlato.dai.AppTest;
import com.fenlato.dai.main.LoanInvestTest;
import com.fenlato.dai.utils.Token;
import com.fenlato.qingxietouzi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.Backend;

@Config(shadows = LoanInvestTest.PostingWebView.class)
public class RecordTransactionTest extends AppTest {

	/**
	 * A plain GET that returns the whole response body; it is used to fetch a contract directly,
	 * outside the app.
	 */
	static byte[] get(String url) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(out);
		}
		return out.toByteArray();
	}

	/** Invests as ToubiaoActivity does: its WebView's page is fetched from the backend. */
	void invest(String loanId, String money) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ToubiaoActivity.class).putExtra("borrowid", loanId)
				.putExtra("money", money).putExtra("paypassword", Token.getPwd("654321")).putExtra("sixTicketMoney", "");
		ToubiaoActivity t = Robolectric.buildActivity(ToubiaoActivity.class, i).setup().get();
		// Under Robolectric the WebView loads nothing itself, so the tender is made only when page
		// sends the request.
		LoanInvestTest.page((WebView) t.findViewById(R.id.webveiw));
	}

	static BaseAdapter rows(ListView list) {
		// Unwraps the HeaderViewListAdapter; unlike RecordCollectionTest.filled it does not wait,
		// so the adapter must already be set.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The transaction list once its first answer has filled it. */
	ListView openList() throws Exception {
		JiaoYiRecordActivity a = Robolectric.buildActivity(JiaoYiRecordActivity.class).setup().get();
		final ListView list = (ListView) a.findViewById(R.id.account_jiaoyi_record_xlistview);
		// Waiting for a non-empty adapter, not just a set one, means the first page has arrived.
		waitUntil(() -> list.getAdapter() != null && rows(list).getCount() > 0);
		return list;
	}

	/** Opens the detail screen that a tap on row i of the list starts. */
	JiaoYiRecordDetailActivity openDetail(ListView list, int i) {
		rows(list).getView(i, null, list).performClick();
		// The tap starts the detail screen through the application, so the intent is taken from
		// the application's shadow and then fed to a new activity.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		return Robolectric.buildActivity(JiaoYiRecordDetailActivity.class, started).setup().get();
	}

	@Test
	public void anInvestmentShowsInTheListAndItsDetailShowsTheAmounts() throws Exception {
		loginAs("13800000000");
		invest("5", "1000");
		ListView list = openList();
		View row = rows(list).getView(0, null, list);
		assertEquals("经营周转004", text(row, R.id.titleDescription));
		// The list shows 1000 with a thousands separator and one decimal place, while the detail
		// below shows two decimals and no separator.
		assertEquals("1,000.0", text(row, R.id.tender_money));

		JiaoYiRecordDetailActivity d = openDetail(list, 0);
		assertEquals("1000.00", text(d.getWindow().getDecorView(), R.id.loan_all_money));
		assertEquals("borrower5", text(d.getWindow().getDecorView(), R.id.loan_own));
		assertEquals("投标即计息", text(d.getWindow().getDecorView(), R.id.loan_interest_type_1));
		assertEquals("10.00", text(d.getWindow().getDecorView(), R.id.loan_interest_1));
		// 11% a year for one month: 9.17 interest, nothing collected yet.
		assertEquals("1009.17", text(d.getWindow().getDecorView(), R.id.loan_income_money_1));
		assertEquals("0.00", text(d.getWindow().getDecorView(), R.id.loan_receive_money_1));
		assertEquals("1009.17", text(d.getWindow().getDecorView(), R.id.loan_duein_money_1));
	}

	/** Four more tenders, newer than the seeded investor's three. */
	void fourMore() throws Exception {
		for (int i = 0; i < 4; i++) {
			// Copying tender 2 through its JSON string gives an independent object, so the puts
			// below leave the seeded tender untouched.
			JSONObject t = new JSONObject(backend.tenders.get(2).toString());
			t.put("tenderId", "9" + i);
			// The amounts 100 to 400 make each copy recognisable; the last one added, 400, is the
			// newest.
			t.put("money", 100 * (i + 1));
			backend.tenders.add(t);
		}
	}

	@Test
	public void loadMoreAppendsOnlyTheNextPage() throws Exception {
		loginAs("13800000000");
		fourMore();
		final ListView list = openList();
		// There are seven tenders in all, with five to a page.
		assertEquals(5, rows(list).getCount());
		assertEquals("400.0", text(rows(list).getView(0, null, list), R.id.tender_money));
		list.findViewById(R.id.load_more).performClick();
		// Waiting for exactly seven rows also catches a load more that appends the first page a
		// second time.
		waitUntil(() -> rows(list).getCount() == 7);
		// the oldest seeded tender comes last, once
		assertEquals("10,000.0", text(rows(list).getView(6, null, list), R.id.tender_money));
	}

	@Test
	public void theContractDownloadWritesThePdfOfThatTender() throws Exception {
		loginAs("13800000000");
		JiaoYiRecordDetailActivity d = openDetail(openList(), 2);
		d.findViewById(R.id.account_title_right_bar).performClick();
		// The file name follows the q value used below, 4-1, for the tender in row 2.
		final File pdf = new File(Environment.getExternalStorageDirectory(), "qingxietouzi/4-1.pdf");
		// peek leaves the intent queued, so the wait does not consume the intent that is read
		// next.
		waitUntil(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent view = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/pdf", view.getType());
		assertEquals(pdf.getPath(), view.getData().getPath());
		// ISO-8859-1 maps each byte to one char, so the binary PDF survives the conversion and its
		// start and end markers can be matched as text.
		String body = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
		assertTrue(body.startsWith("%PDF-") && body.endsWith("%%EOF\n"));
		// the tender's amount, 10000.00, as the PDF's UTF-16 text
		assertTrue(body.contains("00310030003000300030002E00300030"));

		// another user's p gets no contract
		backend.addUser("13900000000", Backend.md5("x"), null);
		String other = backend.users.get("13900000000").getString("userMd5");
		String root = d.getString(R.string.root_http) + d.getString(R.string.url_getProtocal);
		// The same request is sent with another user's userMd5 in p, and the body must not be a
		// PDF.
		assertFalse(new String(get(root + "?&p=" + other + "&q=4-1"), StandardCharsets.UTF_8).startsWith("%PDF"));
	}

	@Test
	public void withoutAPdfViewerTheScreenSaysSo() throws Exception {
		loginAs("13800000000");
		JiaoYiRecordDetailActivity d = openDetail(openList(), 2);
		// With checkActivities on, Robolectric throws ActivityNotFoundException for an intent that
		// no activity can handle, which is the case this screen has to catch.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		d.findViewById(R.id.account_title_right_bar).performClick();
		waitUntil(() -> "No Application Available to View PDF".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theListLoadsMoreAfterAFailureAndARefresh() throws Exception {
		loginAs("13800000000");
		fourMore();
		// Page 5 and all 7 are the same as in loadMoreAppendsOnlyTheNextPage; the restart re-adds
		// the four copies.
		RecordCollectionTest.loadMoreAfterAFailureAndARefresh(openList(), backend, () -> {
			startBackend();
			fourMore();
			return null;
		}, 5, 7);
	}

	@Test
	public void aFailedDownloadClosesItsDialogAndSaysSo() throws Exception {
		loginAs("13800000000");
		JiaoYiRecordDetailActivity d = openDetail(openList(), 2);
		// Stopping the backend after the detail has opened makes only the download fail.
		backend.stop();
		d.findViewById(R.id.account_title_right_bar).performClick();
		waitUntil(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
		// The latest dialog, the one shown for the download, must be dismissed once the download
		// has failed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}

/*
 * Robolectric tests of investing in a loan: the detail screen's invest button, the tender form,
 * ToubiaoActivity's WebView bid and the custody account page. PostingWebView records the URL and
 * form body of postUrl, and page replays that request to AppTest's backend, because the WebView
 * under Robolectric sends nothing. The backend's users, loans and tenders are then checked. bid
 * builds ToubiaoActivity as TenderOneActivity would, and invest adds the fetch. detail waits for a
 * loan to load, and clickInvest returns whatever screen the invest button started.
 */
package com.fenlato.dai.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlato.dai.AppTest;
import com.fenlato.dai.account.SetLoginPasswordActivity;
import com.fenlato.dai.account.ToubiaoActivity;
import com.fenlato.dai.account.TuoguanActivity;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.Token;
import com.fenlato.qingxietouzi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import backend.Backend;

/** Investing in a loan (J7) and opening the custody account (J11). */
@Config(shadows = LoanInvestTest.PostingWebView.class)
public class LoanInvestTest extends AppTest {
	/**
	 * The seeded investor, who gets past the login, pay-password and custody gates to the tender
	 * form.
	 */
	static final String INVESTOR = "13800000000";

	/** Robolectric's WebView keeps no posted form: this one keeps it, and its URL as the last loaded. */
	@Implements(WebView.class)
	public static class PostingWebView extends ShadowWebView {
		/**
		 * Holds the body of the last postUrl; it stays null if the page was only loaded.
		 */
		byte[] form;

		@Implementation
		protected void postUrl(String url, byte[] postData) {
			// Recording the URL through loadUrl makes getLastLoadedUrl return the posted URL,
			// which page reads.
			loadUrl(url);
			form = postData;
		}
	}

	/** A WebView's page, fetched from the backend as the WebView would (posting its form, if any). */
	public static String page(WebView w) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(w).getLastLoadedUrl()).openConnection();
		Object shadow = Shadow.extract(w);
		// Shadow.extract returns the shadow in use; the request becomes a POST with a body only
		// when that shadow is a PostingWebView holding a form.
		if (shadow instanceof PostingWebView && ((PostingWebView) shadow).form != null) {
			// setDoOutput turns the HttpURLConnection into a POST, and the body is written before
			// getInputStream sends the request.
			c.setDoOutput(true);
			c.getOutputStream().write(((PostingWebView) shadow).form);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			in.transferTo(out);
		}
		// Pages are read as UTF-8 so that the Chinese result texts can be matched.
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	/** ToubiaoActivity's WebView, the screen started as TenderOneActivity starts it. */
	static WebView bid(String loanId, String money, String payPwd) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ToubiaoActivity.class).putExtra("borrowid", loanId)
				.putExtra("money", money).putExtra("paypassword", Token.getPwd(payPwd)).putExtra("sixTicketMoney", "");
		ToubiaoActivity t = Robolectric.buildActivity(ToubiaoActivity.class, i).setup().get();
		return (WebView) t.findViewById(R.id.webveiw);
	}

	/** Invests through ToubiaoActivity; returns its page. */
	static String invest(String loanId, String money, String payPwd) throws Exception {
		return page(bid(loanId, money, payPwd));
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** LoanDetailOne for a loan once its detail is shown. */
	LoanDetailOne detail(String loanId) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoanDetailOne.class).putExtra("loanId", loanId);
		final LoanDetailOne d = Robolectric.buildActivity(LoanDetailOne.class, i).setup().get();
		// mTvPlan is filled once the loan's detail has arrived, so an empty value means the screen
		// is still waiting.
		waitUntil(() -> text(d.getWindow().getDecorView(), R.id.mTvPlan).length() > 0);
		return d;
	}

	Intent clickInvest(LoanDetailOne d) {
		d.findViewById(R.id.set_btn_ok).performClick();
		// Returns null if the tap started nothing.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void investButtonGatesLoginPayPasswordAndCustody() throws Exception {
		LoanDetailOne d = detail("2");
		// A guest is sent to the login screen first.
		assertEquals(LoginActivity.class.getName(), clickInvest(d).getComponent().getClassName());

		backend.addUser("13900000000", Backend.md5("123456"), null);
		loginAs("13900000000");
		// A new user has no pay password yet, so the button asks for one, with isPayPwd set.
		Intent set = clickInvest(d);
		assertEquals(SetLoginPasswordActivity.class.getName(), set.getComponent().getClassName());
		assertTrue(set.getBooleanExtra("isPayPwd", false));

		backend.users.get("13900000000").put("payPassword", Token.getPwd("111111"));
		// Logging in again picks up the pay password put on the backend user, so the next gate is
		// custody.
		loginAs("13900000000");
		assertEquals(TuoguanActivity.class.getName(), clickInvest(d).getComponent().getClassName());

		loginAs(INVESTOR);
		Intent tender = clickInvest(d);
		assertEquals(TenderOneActivity.class.getName(), tender.getComponent().getClassName());
		assertEquals("2", tender.getStringExtra("loanId"));
		// allMoney is what is left of loan 2; the detail later shows 149,000.0 left after 1000
		// more, so 150000 was left before.
		assertEquals("150000.0", tender.getStringExtra("allMoney"));
	}

	@Test
	public void investBeforeTheDetailArrivesStartsNothing() throws Exception {
		loginAs(INVESTOR);
		backend.stop();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), LoanDetailOne.class).putExtra("loanId", "2");
		// With the backend stopped the detail never loads, and a tap must not start any screen.
		assertNull(clickInvest(Robolectric.buildActivity(LoanDetailOne.class, i).setup().get()));
	}

	@Test
	public void custodyPageOpensTheAccount() throws Exception {
		backend.addUser("13900000000", Backend.md5("123456"), null);
		loginAs("13900000000");
		TuoguanActivity t = Robolectric.buildActivity(TuoguanActivity.class).setup().get();
		assertTrue(page((WebView) t.findViewById(R.id.webveiw)).contains("托管账户开通成功"));
		// Opening the page makes the backend set istg to "1" for this user.
		assertEquals("1", backend.users.get("13900000000").getString("istg"));
	}

	@Test
	public void tenderFormChecksTheAmountAndPassword() throws Exception {
		loginAs(INVESTOR);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), TenderOneActivity.class).putExtra("loanId", "2")
				.putExtra("allMoney", "150000.0");
		TenderOneActivity a = Robolectric.buildActivity(TenderOneActivity.class, i).setup().get();
		// Shows the investor's balance, 50000.00, which the investment test confirms: 49000.00
		// remains after 1000.
		assertEquals("50000.00", text(a.findViewById(android.R.id.content), R.id.money));
		EditText amount = (EditText) a.findViewById(R.id.least_money);
		View ok = a.findViewById(R.id.set_btn_ok);

		ok.performClick();
		// The checks run in this order: empty amount, amount under 100, missing pay password; none
		// of them starts a screen.
		assertEquals("投注金额不能为空", ShadowToast.getTextOfLatestToast());
		amount.setText("99");
		ok.performClick();
		assertEquals("投注金额不能少于100元", ShadowToast.getTextOfLatestToast());
		amount.setText("100");
		ok.performClick();
		assertEquals("支付密码不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(a).getNextStartedActivity());

		amount.setText("200000");
		// An amount above allMoney is cut to allMoney as it is typed, so 200000 becomes 150000.
		assertEquals("150000", amount.getText().toString());
		((EditText) a.findViewById(R.id.paypwd)).setText("654321");
		ok.performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(ToubiaoActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("150000", started.getStringExtra("money"));
		assertEquals(Token.getPwd("654321"), started.getStringExtra("paypassword"));
	}

	@Test
	public void anInvestmentMovesTheMoneyAndTheDetailShowsIt() throws Exception {
		loginAs(INVESTOR);
		int bids = backend.tenders.size();
		double frozen = backend.users.get(INVESTOR).getDouble("freezeMoney");
		assertTrue(invest("2", "1000", "654321").contains("投标成功"));
		JSONObject user = backend.users.get(INVESTOR);
		assertEquals("49000.00", user.getString("balanceMoney"));
		// The amount moves from balance to frozen: 50000 − 1000 = 49000.00 in balance, and frozen
		// rises by 1000.
		assertEquals(frozen + 1000, user.getDouble("freezeMoney"), 0.001);
		JSONObject loan = backend.loan("2");
		// Loan 2 had 50000 taken by one investor; this bid raises it to 51000 from two investors.
		assertEquals(51000, loan.getDouble("hasTenderMoney"), 0);
		assertEquals(2, loan.getInt("hasTenderPCount"));
		assertEquals(bids + 1, backend.tenders.size());
		assertEquals(INVESTOR, backend.userByMd5(backend.tenders.get(bids).getString("userMd5")).getString("phone"));

		LoanDetailOne d = detail("2");
		// 149000 left plus 51000 taken makes a 200000 loan; 51000 / 200000 = 25.5%, shown as 25%.
		assertEquals("149,000.0", text(d.getWindow().getDecorView(), R.id.loanMoneysheng));
		assertEquals("已加入25%", text(d.getWindow().getDecorView(), R.id.mTvPlan));
		assertEquals("投标记录(2)", text(d.getWindow().getDecorView(), R.id.layout_seven_1));
	}

	@Test
	public void theBidPostsTokenAndPayPasswordOutsideItsUrlAndBackCloses() throws Exception {
		loginAs(INVESTOR);
		WebView w = bid("2", "1000", "654321");
		// There is no query string: the token and pay password travel only in the posted form.
		assertNull(Uri.parse(shadowOf(w).getLastLoadedUrl()).getQuery());
		assertTrue(page(w).contains("投标成功"));
		Activity t = (Activity) w.getContext();
		// Back is sent as a down event and an up event, and the pair must finish the screen.
		t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		t.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(t.isFinishing());
	}

	@Test
	public void theLastPartFillsTheLoan() throws Exception {
		loginAs(INVESTOR);
		// 30000 is all that is left of loan 10, so this bid fills it.
		assertTrue(invest("10", "30000", "654321").contains("投标成功"));
		JSONObject loan = backend.loan("10");
		assertEquals(100, loan.getInt("loanProces"));
		// The full loan moves to status 2, and its detail button then reads 还款中 and cannot be
		// clicked.
		assertEquals(2, loan.getInt("status"));
		LoanDetailOne d = detail("10");
		assertEquals("还款中", text(d.getWindow().getDecorView(), R.id.set_btn_ok));
		assertFalse(d.findViewById(R.id.set_btn_ok).isClickable());
		// A further 100 is refused because the loan no longer takes tenders.
		assertTrue(invest("10", "100", "654321").contains("该标不在招标中"));
	}

	@Test
	public void refusedInvestmentsChangeNothing() throws Exception {
		loginAs(INVESTOR);
		int bids = backend.tenders.size();
		// 60000 is more than the 50000 balance.
		assertTrue(invest("2", "60000", "654321").contains("账户余额不足"));
		assertTrue(invest("2", "1000", "000000").contains("支付密码错误"));
		// 30100 is 100 more than the 30000 left on loan 10.
		assertTrue(invest("10", "30100", "654321").contains("投标金额超过剩余可投金额"));
		// Raising the balance lets the next bid get past the balance check and reach the
		// per-person limit on loan 3.
		backend.users.get(INVESTOR).put("balanceMoney", "100000.00");
		assertTrue(invest("3", "50100", "654321").contains("超过单人最大投资金额"));
		// A bad tokenKey in the preferences makes the backend ask for a new login.
		SPUtil.putSPValue("tokenKey", "bad");
		assertTrue(invest("2", "1000", "654321").contains("请重新登录"));

		// The only change left is the balance raise the test made itself; no bid moved money,
		// changed loan totals or added a tender.
		assertEquals("100000.00", backend.users.get(INVESTOR).getString("balanceMoney"));
		assertEquals(50000, backend.loan("2").getDouble("hasTenderMoney"), 0);
		assertEquals(0, backend.loan("3").getDouble("hasTenderMoney"), 0);
		assertEquals(bids, backend.tenders.size());
	}
}

/*
 * Drives the account-service screens through Robolectric as a logged-in investor and checks both
 * what they show and what the backend records. It covers an appointment form that needs a chosen
 * time before it submits, the invite dialog before and after login, the fund overview refreshed
 * from the server with its link to the profile, and the profile fields. Each test logs in with
 * loginAs and builds the activity with setup(). It then reads views at once, or polls with
 * waitUntil when the screen fills itself from an asynchronous request. codeText and text read the
 * current text of a view in the latest dialog or in an activity.
 */
package com.fenlato.dai.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlato.dai.AppTest;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.qingxietouzi.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AccountServicesTest extends AppTest {
	/**
	 * Key of the investor's record in backend.users; the profile and fund tests expect this number
	 * back unchanged in the phone fields.
	 */
	private static final String PHONE = "13800000000";

	@Test
	public void bookingWithoutATimeAsksForIt() throws Exception {
		loginAs(PHONE);
		AccountYueBiaoActivity a = Robolectric.buildActivity(AccountYueBiaoActivity.class).setup().get();
		((EditText) a.findViewById(R.id.mEtMoney)).setText("60000");
		// Only the amount is filled, so the click must stop at the missing-time check: it shows a
		// toast and the activity stays open.
		a.findViewById(R.id.mBtn).performClick();
		assertEquals("请选择预约的时间", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void bookingWithAPickedTimeIsRecorded() throws Exception {
		loginAs(PHONE);
		AccountYueBiaoActivity a = Robolectric.buildActivity(AccountYueBiaoActivity.class).setup().get();
		((EditText) a.findViewById(R.id.mEtMoney)).setText("60000");
		a.findViewById(R.id.mEtime).performClick();
		// Clicking the time field opens an AlertDialog picker; confirming it with the positive
		// button accepts its default, today's date, which is why the expected text is built from
		// new Date().
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the dialog click, so the field is filled
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		String picked = ((EditText) a.findViewById(R.id.mEtime)).getText().toString();
		// substring(0, 11) keeps only the date part; yyyy年MM月dd日 is 4+1+2+1+2+1 = 11 characters,
		// and anything the field shows after it is ignored.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), picked.substring(0, 11));

		a.findViewById(R.id.mBtn).performClick();
		// Submission is asynchronous and the screen finishes only after the request succeeds, so
		// polling isFinishing tells when the backend record can be inspected.
		waitUntil(() -> a.isFinishing());
		assertEquals("预约成功，客服将尽快与您联系", ShadowToast.getTextOfLatestToast());
		// The amount typed as 60000 comes back with two decimals and the date in yyyy-MM-dd rather
		// than the field's format; loanDate and desc hold values the form sent without the test
		// setting them.
		JSONObject booking = backend.users.get(PHONE).getJSONArray("_yuebiao").getJSONObject(0);
		assertEquals("60000.00", booking.getString("money"));
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), booking.getString("date"));
		assertEquals("3", booking.getString("loanDate"));
		assertEquals("没备注", booking.getString("desc"));
	}

	@Test
	public void inviteScreenShowsTheUsersCode() throws Exception {
		// Built before any login, so the first click shows the prompt to register instead of a
		// code.
		YaoqingActivity a = Robolectric.buildActivity(YaoqingActivity.class).setup().get();
		a.findViewById(R.id.yaoqing_btn).performClick();
		assertEquals("快去注册登录获取邀请码吧", codeText());

		loginAs(PHONE);
		a.findViewById(R.id.yaoqing_btn).performClick();
		// The same activity, created before login, now shows the user's backend id, so the dialog
		// reads the login state at click time, not at creation.
		assertEquals("您的邀请码:" + backend.users.get(PHONE).getString("id"), codeText());
	}

	private static String codeText() {
		// The code sits in the dialog's own layout, so it is looked up through the dialog's window
		// and not the activity.
		Dialog d = ShadowDialog.getLatestDialog();
		return ((TextView) d.getWindow().findViewById(R.id.tv_yaoqingma)).getText().toString();
	}

	@Test
	public void fundOverviewShowsTheRefreshedUserAndLinksTheProfile() throws Exception {
		loginAs(PHONE);
		// The server record is changed after login, so matching values on screen show that the
		// activity loaded the user again instead of reusing what login stored.
		backend.users.get(PHONE).put("balanceMoney", "12345.67").put("freezeMoney", "200.00");
		ZiJinManageActivity a = Robolectric.buildActivity(ZiJinManageActivity.class).setup().get();
		// The balance arrives through a request, so it is polled; it is shown with a thousands
		// separator, 12345.67 becoming 12,345.67, while freezeMoney keeps its plain form.
		waitUntil(() -> "12,345.67".equals(text(a, R.id.ziji_manage_balanceMoney)));
		assertEquals("200.00", text(a, R.id.ziji_manage_freezeMoney));
		a.findViewById(R.id.user_avatar).performClick();
		assertEquals(UserInfoActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// A key other than back must be passed through without closing the screen.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(a.isFinishing());
	}

	@Test
	public void fundOverviewOpensForAUserWithoutAScore() throws Exception {
		loginAs(PHONE);
		// Sets score to JSON null in the locally stored user, so the screen must still build and
		// show the phone when the score is missing.
		SPUtil.putJsonObj("userKey", SPUtil.getJsonObj("userKey").put("score", JSONObject.NULL));
		ZiJinManageActivity a = Robolectric.buildActivity(ZiJinManageActivity.class).setup().get();
		assertEquals(PHONE, text(a, R.id.ziji_manage_main_phone));
	}

	@Test
	public void profileShowsTheUsersData() throws Exception {
		loginAs(PHONE);
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		assertEquals("zhangsan", text(a, R.id.tv_username));
		assertEquals(PHONE, text(a, R.id.tv_mobile));
		assertEquals("张三", text(a, R.id.user_name));
		assertEquals("110101199001011234", text(a, R.id.identityCard));
	}

	/**
	 * The id must name a TextView, or the cast throws.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}

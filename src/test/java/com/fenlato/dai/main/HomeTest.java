/*
 * Robolectric tests of MainActivity's launch flow and home tab, run against AppTest's backend.
 * launch marks the app as already opened in its first_pref preferences and goes through the splash
 * to the main window. Every test therefore starts on the home tab. The tests wait for banner and
 * loan requests to fill the views, then check what clicks start. The version test seeds a newer
 * appVersion in backend.seed before launch so that the update prompt appears.
 */
package com.fenlato.dai.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlato.dai.AppTest;
import com.fenlato.dai.account.ZiJinManageRechargeActivity;
import com.fenlato.dai.custom.MyAdGallery;
import com.fenlato.qingxietouzi.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class HomeTest extends AppTest {

	/** A later launch: the splash, then the main window on its home tab. */
	static MainActivity launch() throws Exception {
		// commit writes synchronously, so the splash reads isFirstIn as false when it decides
		// where to go.
		RuntimeEnvironment.getApplication().getSharedPreferences("first_pref", Context.MODE_PRIVATE).edit()
				.putBoolean("isFirstIn", false).commit();
		return (MainActivity) StartProgram.pastSplash();
	}

	private static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsTheFeaturedLoanAndTheBanners() throws Exception {
		MainActivity a = launch();
		MyAdGallery top = (MyAdGallery) a.findViewById(R.id.main_home_adgallery);
		ViewPager middle = (ViewPager) a.findViewById(R.id.cycle_viewPager);
		// Both banner views must hold two entries before anything is checked, which shows that the
		// banner answer has arrived.
		waitUntil(() -> top.getCount() == 2 && middle.getAdapter() != null && middle.getAdapter().getCount() == 2);
		assertEquals("http://127.0.0.1:18090/img/banner1.png", top.getAdapter().getItem(0));
		// The oval layout holds one indicator per banner, so two here.
		assertEquals(2, ((LinearLayout) a.findViewById(R.id.main_home_ovalLayout)).getChildCount());
		assertEquals("新手专享标", text(a, R.id.xinshou_titlte_name));
		assertEquals("12.00", text(a, R.id.xinshou_year));
		assertEquals("期限30日", text(a, R.id.monthOrDay));
		a.findViewById(R.id.home_mBtn).performClick();
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(LoanDetailOne.class.getName(), detail.getComponent().getClassName());
		// The button opens the featured loan's detail screen, for loan 1.
		assertEquals("1", detail.getStringExtra("loanId"));
	}

	@Test
	public void aSignedInHomeOffersRechargeAndAGuestsHidesIt() throws Exception {
		// A guest launch hides the recharge button; a second launch after loginAs shows it.
		assertEquals(View.GONE, launch().findViewById(R.id.btn_out).getVisibility());
		loginAs("13800000000");
		MainActivity a = launch();
		a.findViewById(R.id.btn_out).performClick();
		assertEquals(ZiJinManageRechargeActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void accountTabWithoutLoginOpensLoginWithTheMenu() throws Exception {
		MainActivity a = launch();
		a.findViewById(R.id.id_main_account_bottom).performClick();
		Intent login = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login intent carries MENU_KEY 1, and the home fragment stays in id_content
		// meanwhile.
		assertEquals(1, login.getIntExtra(MainActivity.MENU_KEY, -1));
		assertTrue(a.getFragmentManager().findFragmentById(R.id.id_content) instanceof MainHome);
	}

	@Test
	public void newerVersionPromptsAndAPackageThatFailsTheCheckIsDeleted() throws Exception {
		backend.seed.put("appVersion", "2.0");
		// The download is written to external storage, so the storage must be mounted for the test
		// to reach the package check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		launch();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请升级APP至最新版本", shadowOf(prompt).getTitle().toString());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The downloaded package fails its check, so a toast reports it and Test.apk is gone from
		// external storage.
		waitUntil(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Test.apk").exists());
	}
}

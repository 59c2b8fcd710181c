/*
 * Checks MainActivity's More tab and the screens it opens: the info rows, login or feedback,
 * log-out, the version check and UpdateService's download check, and AboutMoreActivity. moreTab
 * launches through HomeTest.launch, switches to the More tab and idles the looper so the fragment
 * is in place. opened clicks a row and returns the class name of the next started activity, taking
 * that Intent off the shadow's queue. The version test raises appVersion in backend.seed between
 * two checks, so only the second check sees a newer version.
 */
package com.fenlato.dai.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.fenlato.dai.AppTest;
import com.fenlato.dai.account.AboutActivity;
import com.fenlato.dai.account.AboutMoreActivity;
import com.fenlato.dai.account.GuaranteeActivity;
import com.fenlato.dai.account.HelpCenterActivity;
import com.fenlato.dai.account.ProblemActivity;
import com.fenlato.dai.account.RiskActivity;
import com.fenlato.dai.service.UpdateService;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.qingxietouzi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class MoreTest extends AppTest {

	private static MainActivity moreTab() throws Exception {
		MainActivity a = HomeTest.launch();
		a.findViewById(R.id.id_main_more_bottom).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The fragment is looked up with the framework getFragmentManager, not the support one.
		assertTrue(a.getFragmentManager().findFragmentById(R.id.id_content) instanceof MainMore);
		return a;
	}

	private static String opened(MainActivity a, int row) {
		a.findViewById(row).performClick();
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void rowsOpenTheirScreensAndAboutShowsTheServersPage() throws Exception {
		MainActivity a = moreTab();
		int[] rows = { R.id.main_more_problem, R.id.main_more_about, R.id.main_more_guarantee, R.id.main_more_risk,
				R.id.main_more_list3, R.id.main_more_list2 };
		Class<?>[] screens = { ProblemActivity.class, AboutActivity.class, GuaranteeActivity.class, RiskActivity.class,
				HelpCenterActivity.class, LoginActivity.class };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(screens[i].getName(), opened(a, rows[i]));
		}
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		String url = shadowOf((WebView) about.findViewById(R.id.webveiw)).getLastLoadedUrl();
		// The About page's URL is fetched from the running backend, and its body must contain the
		// About heading.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("关于我们"));
		}
	}

	@Test
	public void logOutClearsTheLogin() throws Exception {
		loginAs("13800000000");
		MainActivity a = moreTab();
		assertEquals(FeedbackActivity.class.getName(), opened(a, R.id.main_more_list2));
		FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		assertEquals("意见反馈", ((TextView) feedback.findViewById(R.id.account_title_content_bar)).getText().toString());
		View out = a.findViewById(R.id.btn_out);
		assertEquals(View.VISIBLE, out.getVisibility());
		out.performClick();
		// Log-out sets isLogin to "0" instead of removing it, drops userKey and hides the log-out
		// button.
		assertEquals("0", SPUtil.getSPValue("isLogin"));
		assertNull(SPUtil.getJsonObj("userKey"));
		assertEquals(View.GONE, out.getVisibility());
		assertEquals(LoginActivity.class.getName(), opened(a, R.id.main_more_list2));
	}

	@Test
	public void versionCheckPromptsOnlyForANewerVersionWhoseDownloadIsChecked() throws Exception {
		MainActivity a = moreTab();
		a.findViewById(R.id.main_more_list1).performClick();
		// With the seeded version the check shows the up-to-date toast and no dialog.
		waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		backend.seed.put("appVersion", "2.0");
		AboutMoreActivity more = Robolectric.buildActivity(AboutMoreActivity.class).setup().get();
		more.findViewById(R.id.main_more_list1).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("检查到新版本", shadowOf(prompt).getTitle().toString());
		// The positive button starts UpdateService. The looper idle lets the click handler run
		// before the started service is read.
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent update = shadowOf(more).getNextStartedService();
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		// External storage must report mounted for the service to download.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// startCommand(flags 0, startId 1) runs the download directly on the built service.
		Robolectric.buildService(UpdateService.class, update).create().startCommand(0, 1);
		waitUntil(() -> "安装包校验失败".equals(ShadowToast.getTextOfLatestToast()));
		// The failed check shows its toast, and no Test.apk is left on external storage.
		assertFalse(new File(Environment.getExternalStorageDirectory(), "Test.apk").exists());
	}

	@Test
	public void feedbackRelaunchedAfterRecreationKeepsItsScreen() throws Exception {
		// The title must survive a recreate followed by onNewIntent on the new instance.
		ActivityController<FeedbackActivity> c = Robolectric.buildActivity(FeedbackActivity.class).setup().recreate();
		c.newIntent(new Intent());
		assertEquals("意见反馈", ((TextView) c.get().findViewById(R.id.account_title_content_bar)).getText().toString());
	}

	@Test
	public void aboutScreenSendsFeedbackToLoginDialsAndClosesOnlyOnBack() throws Exception {
		AboutMoreActivity more = Robolectric.buildActivity(AboutMoreActivity.class).setup().get();
		more.findViewById(R.id.main_more_list2).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
		more.findViewById(R.id.main_more_list5).performClick();
		assertEquals("tel:400-000-0000", shadowOf(more).getNextStartedActivity().getDataString());
		// A volume-down key press leaves the screen open.
		more.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertFalse(more.isFinishing());
	}
}

package com.fenlato.dai.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlato.dai.AppTest;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.qingxietouzi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (README): with the backend stand-in running, launches the manifest's launcher
 * activity, lets the splash pass and prints what the screen it reaches shows; from the first-launch
 * guide it goes on, as its entry button does, to the main window and prints that too.
 */
public class StartProgram extends AppTest {

	@Test
	public void run() throws Exception {
		Activity screen = pastSplash();
		show(screen);
		if (screen instanceof GuideActivity) {
			screen.findViewById(R.id.btn_entry).performClick();
			screen = build(shadowOf(screen).getNextStartedActivity());
			show(screen);
		}
	}

	/** Launches the launcher activity, lets the splash's time pass and builds the screen it opens. */
	public static Activity pastSplash() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app.getPackageName());
		ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
		launch.setClassName(app, launcher.activityInfo.name);
		Activity splash = build(launch);
		passTime(3000);
		// the splash's request for the featured loan has answered by the time a user sees home
		waitUntil(() -> SPUtil.getSPValue("home_1") != null);
		return build(shadowOf(splash).getNextStartedActivity());
	}

	static Activity build(Intent intent) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** Runs the main looper's clock along with the wall clock, as a device would. */
	static void passTime(long ms) throws InterruptedException {
		for (long t = 0; t < ms; t += 20) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
	}

	private static void show(Activity screen) throws Exception {
		passTime(2000);
		System.out.println("\n==== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View v) {
		// what a vertical scroll shows; not the pages beside the current one of a pager or gallery
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		if (!v.isShown() || at[0] < 0 || at[0] >= v.getRootView().getWidth()) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}

// Stand-in for the feedback SDK's FeedbackAgent (no registry serves that SDK). The SDK opens its own
// conversation screen; this stand-in opens the app's: the activity of this package named
// FeedbackActivity, which hosts the SDK's FeedbackFragment.
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		try {
			ActivityInfo[] activities = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
			for (ActivityInfo a : activities) {
				if (a.name.endsWith(".FeedbackActivity")) {
					context.startActivity(new Intent().setClassName(context, a.name));
					return;
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}

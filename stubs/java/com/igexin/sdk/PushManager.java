// Plain stand-in for the push SDK's PushManager (a push service is not rebuilt here): it only
// records that the app initialised push.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager instance = new PushManager();
	private Context context;

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
		this.context = context;
	}

	public boolean isInitialized() {
		return context != null;
	}
}

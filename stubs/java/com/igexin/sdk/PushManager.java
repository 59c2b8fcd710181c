// Plain stand-in for the push SDK's PushManager (a push service is not rebuilt here): the app only
// initialises it.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	public void initialize(Context context) {
	}
}

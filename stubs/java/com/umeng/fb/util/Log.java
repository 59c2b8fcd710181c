// Stand-in for the feedback SDK's logger (no registry serves that SDK): writes to android.util.Log.
package com.umeng.fb.util;

public class Log {
	public static void d(String tag, String msg) {
		android.util.Log.d(tag, msg);
	}
}

package com.fenlato.dai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.Token;
import com.fenlato.qingxietouzi.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import backend.Backend;

/** Starts a fresh backend stand-in on the port that R.string.root_http names, and a fresh SPUtil. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		SPUtil.sp = null;
		String root = RuntimeEnvironment.getApplication().getString(R.string.root_http);
		backend = Backend.start(Uri.parse(root).getPort());
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Idles the main looper until cond holds, so that AQuery's callbacks run. */
	protected static void waitUntil(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!cond.call()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Stores a login of the seeded investor (or another user) as LoginActivity does. */
	protected void loginAs(String phone) throws Exception {
		JSONObject user = Backend.publicUser(backend.users.get(phone));
		String time = String.valueOf(System.currentTimeMillis());
		SPUtil.putJsonObj("userKey", user);
		SPUtil.putSPValue("userMd5", user.getString("userMd5"));
		SPUtil.putSPValue("isPayPwd", user.getString("payPassword"));
		SPUtil.putSPValue("login_time", time);
		SPUtil.putSPValue("id", user.getString("id"));
		SPUtil.putSPValue("istg", user.getString("istg"));
		SPUtil.putSPValue("tokenKey", Token.getToken(user.getString("userMd5"), time));
		SPUtil.putSPValue("isLogin", "1");
	}

	/** The first clickable view under root that shows the given text. */
	protected static View viewWithText(View root, String text) {
		if (root instanceof TextView && root.isClickable() && text.equals(((TextView) root).getText().toString())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int i = 0; i < g.getChildCount(); i++) {
				View v = viewWithText(g.getChildAt(i), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}
}

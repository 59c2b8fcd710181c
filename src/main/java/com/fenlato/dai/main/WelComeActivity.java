/*
 * Shows the welcome layout, resets a few SPUtil flags, starts a request for the newcomer loan, and
 * after a fixed delay opens either the main screen or the guide screen. The choice depends on the
 * "isFirstIn" boolean in the private "first_pref" preferences, read once in init. The Handler
 * delivers the delayed message, and onDestroy clears it. The request's callback runs on its own
 * timing and stores the first returned loan in SPUtil under keys ending in "_1", or sets "home_1"
 * to "1" when the list is empty.
 */
package com.fenlato.dai.main;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.LinearLayout;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.qingxietouzi.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Welcome页面
 */
public class WelComeActivity extends DaiActivity {
	private static final String TAG = "WelComeActivity";
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private static final int GO_HOME = 1000;
	private final int SPLASH_DISPLAY_LENGHT = 3000; // 延迟三秒

	private static final int GO_GUIDE = 1001;
	private static final long SPLASH_DELAY_MILLIS = 3000;

	Drawable drawable;
	private LinearLayout welcome_id;
	boolean isFirstIn = false;

	/**
	 * Delayed messages from init arrive here. GO_HOME and GO_GUIDE each start an activity and
	 * finish this one, and any other code only reaches the base handler.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GO_HOME:
				goHome();
				break;
			case GO_GUIDE:
				goGuide();
				break;
			}
			super.handleMessage(msg);
		}


	};

	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化WelComeActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		// These flags go back to "0" every time this screen is created, before the newcomer
		// request is sent.
		SPUtil.putSPValue("isShowMainDialog", "0");
		SPUtil.putSPValue("xinshou", "0");
		System.currentTimeMillis();
		SPUtil.putSPValue("update", "0");

		MainHome m = new MainHome();

		xinshou();
		init();
	}

	private void init() {
		// The default of true sends a device that never stored the key to the guide: no key, so
		// isFirstIn is true and GO_GUIDE is posted for 3000 ms later.
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		if (!isFirstIn) {
			mHandler.sendEmptyMessageDelayed(GO_HOME, SPLASH_DELAY_MILLIS);
		} else {
			mHandler.sendEmptyMessageDelayed(GO_GUIDE, SPLASH_DELAY_MILLIS);
		}
	}

	@Override
	protected void onDestroy() {
		// A splash left before its delay ends opens nothing.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void goHome() {
		Intent intent = new Intent(WelComeActivity.this, MainActivity.class);
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}

	private void goGuide() {
		Intent intent = new Intent(WelComeActivity.this, GuideActivity.class);
		startActivity(intent);
		finish();
	}

	private void xinshou() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The request carries the stored login time, token and userMd5 as its parameters.
		params.put("time", SPUtil.getSPValue("login_time"));
		params.put("token", SPUtil.getSPValue("tokenKey"));
		params.put("userMd5", SPUtil.getSPValue("userMd5"));
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				Log.d(TAG, object + "新手标");
				// Only an HTTP 200 reply whose body is neither "[]" nor empty is parsed.
				if (status.getCode() == 200 && !object.toString().equals("[]") && !object.toString().equals("")) {
					try {
						// Only a server code of "0" changes stored values; any other code leaves
						// the previous "_1" and "home_1" values as they were.
						if (object.getString("code").equals("0")) {
							JSONArray loans = object.getJSONArray("loans_xinshou");
							if (loans != null && loans.length() != 0) {
								// Only the first loan is kept. The boolean and int are saved as
								// strings, so isDay true and monthOrDay 3 become "true" and "3".
								JSONObject loan = (JSONObject) loans.opt(0);
								String loanId = loan.getString("loanId");
								String yearRate = loan.getString("yearRate");
								String loanInfoTitle = loan.getString("loanInfoTitle");
								boolean isDay = loan.getBoolean("isDay");// 判断项目期限（true=天,false=月）
								int monthOrday = loan.getInt("monthOrDay");

								SPUtil.putSPValue("loanId_1", loanId);
								SPUtil.putSPValue("yearRate_1", yearRate);
								SPUtil.putSPValue("loanInfoTitle_1", loanInfoTitle);
								SPUtil.putSPValue("isDay_1", String.valueOf(isDay));
								SPUtil.putSPValue("monthOrday_1", String.valueOf(monthOrday));
								// "home_1" is "0" when a loan was stored and "1" when the list was
								// null or empty.
								SPUtil.putSPValue("home_1", "0");
							} else {
								SPUtil.putSPValue("home_1", "1");
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		// The session cookie is set on the callback before the call, so it goes out with the
		// request.
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		// The URL joins the root_http and url_xinshou string resources. The call returns at once,
		// and the callback may run after this screen has already moved on.
		aq.ajax(getString(R.string.root_http) + getString(R.string.url_xinshou), params, JSONObject.class, cb);
	}

}

/*
 * Resets a forgotten login password in three chained server calls: checkMobile confirms the number
 * and stores the returned session id as a cookie, getCode asks for an SMS code with that cookie,
 * and forgetPass submits number, processed password and code with the same cookie. Each call posts
 * through the inherited aq with a progress dialog and parses a reply only on HTTP 200 with a
 * non-empty body. The code button stays unclickable until the phone field reaches 11 characters,
 * and a 60-second TimeCount, tracked by the counting flag, locks it again after a code is sent.
 */
package com.fenlato.dai.main;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.Token;
import com.fenlato.qingxietouzi.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends DaiActivity implements View.OnClickListener, TextWatcher {
	private static final String TAG = "ForgetPasswordActivity";
	private LinearLayout text_left;
	private TextView text_content;

	private EditText mPhone, mCode, mPwd;
	private TextView btn_code;
	private Button mBtn;
	Drawable drawable;
	private TimeCount time;
	// true while the countdown runs
	private boolean counting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_layout);
		initView();
	}

	void initView() {
		text_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_left.setOnClickListener(this);
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.forget);
		mPhone = (EditText) findViewById(R.id.forget_phone);
		mCode = (EditText) findViewById(R.id.edt_code);
		mPwd = (EditText) findViewById(R.id.forget_pwd);
		btn_code = (TextView) findViewById(R.id.btn_code);
		mBtn = (Button) findViewById(R.id.set_btn_ok);
		btn_code.setOnClickListener(this);
		// Starts unclickable; afterTextChanged enables it once the phone field holds 11
		// characters.
		btn_code.setClickable(false);
		mBtn.setOnClickListener(this);
		mPhone.addTextChangedListener(this);
		mPwd.addTextChangedListener(this);
		// A 60 s countdown with one-second ticks, started only after getCode gets code "0".
		time = new TimeCount(60000, 1000);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code:
			checkMobile();
			break;
		case R.id.account_title_left_bar:
			finish();
			break;
		case R.id.set_btn_ok:
			// Checks run in order and only the first failure is reported: the trimmed phone must
			// be exactly 11 characters, then code and password at least 6 each; a 10-digit number
			// stops here even if the other fields are filled.
			if (mPhone.getText().toString().trim().length() != 11) {
				Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_SHORT).show();
			} else {
				if (mCode.getText().toString().trim().length() < 6) {
					Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				} else {
					if (mPwd.getText().toString().trim().length() < 6) {
						Toast.makeText(this, "密码不得低于6位", Toast.LENGTH_SHORT).show();
					} else {
						if (mPhone.getText().toString().trim().length() == 11
								&& mCode.getText().toString().trim().length() > 5
								&& mPwd.getText().toString().trim().length() > 5) {
							forgetPass();
						}
					}
				}
			}

			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancels the countdown so its tick and finish callbacks stop updating views once the
		// activity is destroyed.
		time.cancel();
		super.onDestroy();
	}

	// 步骤1：检查手机号
	private void checkMobile() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mPhone.getText().toString().trim());
		String url = getString(R.string.root_http) + getString(R.string.url_checkMoblie_forpwd);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				status.invalidate();
				super.callback(url, object, status);
				// the response carries the session id, so only the status is logged
				Log.d(TAG, "" + status.getCode());
				// Any status other than 200 shows the network error toast.
				if (status.getCode() == 200) {
					// An empty body is reported as a server error before any field is read.
					if (object.toString().equals("[]") || object.toString().equals("")) {
						Toast.makeText(ForgetPasswordActivity.this, "服务器异常", Toast.LENGTH_SHORT)
								.show();
					} else {
						try {
							String code = object.getString("code");
							String msg = object.getString("msg");
							// Code "0" means the number is known: its session id becomes a
							// "JSESSIONID=..." cookie saved under "sisson", and only then does
							// getCode run. Code "1" shows a not-found toast; other codes show
							// nothing.
							if (code.equals("0")) {
								String JSESSIONID = object.getString("JSESSIONID");
								String cookie = "JSESSIONID=" + JSESSIONID;
								SPUtil.putSPValue("sisson", cookie);
								getCode();
							} else if (code.equals("1")) {
								Toast.makeText(ForgetPasswordActivity.this, "该手机号不存在",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							// A missing code, msg or JSESSIONID field ends here with a printed
							// stack trace and no toast.
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(ForgetPasswordActivity.this, "网络连接错误", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		aq.progress(DaiProgressDialog.getDaiProgressDialog(this)).ajax(url, params,
				JSONObject.class, cb);
	}

	// 步骤2：获取验证码
	private void getCode() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mPhone.getText().toString().trim());
		String url = getString(R.string.root_http) + getString(R.string.url_postSmsCode_forpwd);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				status.invalidate();
				super.callback(url, object, status);
				Log.d(TAG, object + "获取验证码");
				if (status.getCode() == 200) {
					if (object.toString().equals("[]") || object.toString().equals("")) {
						Toast.makeText(ForgetPasswordActivity.this, "服务器异常", Toast.LENGTH_SHORT)
								.show();
					} else {
						try {
							String code = object.getString("code");

							// Setting counting keeps afterTextChanged from re-enabling the button
							// while the timer runs; any other code leaves the button as it was.
							if (code.equals("0")) {
								time.start();
								counting = true;
							} else {
								Toast.makeText(ForgetPasswordActivity.this, "获取记录数据异常",
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(ForgetPasswordActivity.this, "网络连接错误", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};

		// Reuses the session cookie saved by checkMobile, so this request belongs to the same
		// server session.
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		aq.progress(DaiProgressDialog.getDaiProgressDialog(this)).ajax(url, params,
				JSONObject.class, cb);
	}

	// 步骤3：修改密码
	private void forgetPass() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", mPhone.getText().toString().trim());
		// The password passes through Token.getPwd before sending, while the code is sent as
		// typed, trimmed.
		params.put("password", Token.getPwd(mPwd.getText().toString().trim()));
		params.put("mobileCode", mCode.getText().toString().trim());
		String url = getString(R.string.root_http) + getString(R.string.url_forupdateLoginPwd);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				status.invalidate();
				super.callback(url, object, status);
				Log.d(TAG, object + "修改密码");
				if (status.getCode() == 200) {
					if (object.toString().equals("[]") || object.toString().equals("")) {
						Toast.makeText(ForgetPasswordActivity.this, "服务器异常", Toast.LENGTH_SHORT)
								.show();
					} else {
						try {
							String code = object.getString("code");
							String msg = object.getString("msg");
							// Code "0" finishes the activity, but the toast chain below still
							// runs: "-1" shows a fixed wrong-phone-or-code message and every other
							// code, "0" included, shows the server's msg.
							if (code.equals("0")) {
								finish();
							}
							if(code.equals("-1")){
								Toast.makeText(ForgetPasswordActivity.this, "手机号或验证码输入错误",
										Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(ForgetPasswordActivity.this, msg,
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(ForgetPasswordActivity.this, "网络连接错误", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};

		// Same cookie as getCode; if checkMobile never succeeded, whatever value is stored under
		// "sisson" is sent.
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		aq.progress(DaiProgressDialog.getDaiProgressDialog(this)).ajax(url, params,
				JSONObject.class, cb);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Enables the code button at 11 characters, unless the countdown runs. Shortening the
		// number afterwards does not disable it again here.
		if (mPhone.getText().toString().trim().length() == 11 && !counting) {
			btn_code.setTextColor(getResources().getColor(R.color.sendMsColor));
			btn_code.setClickable(true);
		}
	}

	/**
	 * Drives the resend countdown shown on btn_code and clears counting when it ends.
	 */
	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Clearing counting lets later phone edits enable the button again; it is also
			// re-enabled here directly.
			counting = false;
			btn_code.setText("获取验证码");
			btn_code.setTextColor(getResources().getColor(R.color.sendMsColor));
			btn_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Each tick shows whole seconds left by integer division: 59500 ms remaining shows
			// "(59)重新获取".
			btn_code.setClickable(false);
			btn_code.setTextColor(getResources().getColor(R.color.no_ok_text_color));
			btn_code.setText("(" + millisUntilFinished / 1000 + ")重新获取");
		}
	}

}

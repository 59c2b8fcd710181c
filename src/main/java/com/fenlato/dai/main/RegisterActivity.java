/*
 * Runs the sign-up screen, where the user enters a phone number, an SMS code, a password and the
 * generalize_code value, and the screen chains several server calls. Tapping the code button calls
 * checkMobile, which calls getCode only when the server does not report the number as registered.
 * getCode starts the 60-second countdown and saves a JSESSIONID cookie. Tapping the submit button
 * calls checkSmsCode, which calls register only if the code is accepted, and both send that saved
 * cookie, so getCode has to succeed first. The TextWatcher callbacks and the countdown share the
 * counting flag to decide when the code button can be clicked.
 */
package com.fenlato.dai.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.account.RegistrationAgreementActivity;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.Token;
import com.fenlato.qingxietouzi.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener and its own text watcher; one TextWatcher instance serves
 * the phone, code and password fields.
 */
@SuppressLint("NewApi")
public class RegisterActivity extends DaiActivity implements View.OnClickListener,TextWatcher{
	private static final String TAG = "RegisterActivity";
	private LinearLayout text_left;
	private TextView home_all_money;
	/**
	 * Only the first three fields are watched for edits, so generalize_code never affects which
	 * buttons are enabled.
	 */
	private EditText login_phone,check_code,login_pwd_1,generalize_code;
	private Button set_btn_ok;
	private TimeCount time;
	// true while the countdown runs
	private boolean counting;
	private TextView code,text_content,register_code;
	
	private ImageView img_password;
	/**
	 * 0 while the password is masked, which is the default, and 1 while it is shown as plain text;
	 * checkPasImage flips it.
	 */
	private int passwordMode;
	/**
	 * Holds the icon last chosen by checkPasImage, which is set on img_password after each toggle.
	 */
	Drawable drawable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化LoginActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		text_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		img_password = (ImageView) findViewById(R.id.img_password);
		
		home_all_money = (TextView) findViewById(R.id.home_all_money);
		home_all_money.setText("注册");
		
		register_code = (TextView) findViewById(R.id.register_code);
		register_code.setOnClickListener(this);
		text_left.setOnClickListener(this);
		img_password.setOnClickListener(this);
		
		
		login_phone = aq.id(R.id.login_phone).getEditText();
		check_code = aq.id(R.id.edt_code).getEditText();
		login_pwd_1 = aq.id(R.id.login_pwd_1).getEditText();
		generalize_code = aq.id(R.id.generalize_code).getEditText();
		
		code = (TextView) findViewById(R.id.btn_code);
		code.setOnClickListener(this);
		// setOnClickListener makes a view clickable again, so the disable has to come after it;
		// both buttons stay off until afterTextChanged enables them.
		code.setClickable(false);
		set_btn_ok = aq.id(R.id.set_btn_ok).getButton();
		set_btn_ok.setOnClickListener(this);
		set_btn_ok.setClickable(false);
		
		login_phone.addTextChangedListener(this);
		check_code.addTextChangedListener(this);
		login_pwd_1.addTextChangedListener(this);
		
		// One 60-second timer that ticks each second is reused for every code request, and start
		// restarts it from the full length.
		time = new TimeCount(60000, 1000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code:
			checkMobile();
			break;
		case R.id.img_password:
			checkPasImage();
			break;
		case R.id.account_title_left_bar:
			finish();
			break;
		case R.id.set_btn_ok:
			// Starts the checkSmsCode then register chain; nothing reaches the register endpoint
			// unless the code check returns code "0".
			checkSmsCode();
			break;
		case R.id.register_code:
				Intent intent = new Intent(RegisterActivity.this, RegistrationAgreementActivity.class);
				startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so onTick and onFinish do not touch this activity's views after it
		// is destroyed.
		time.cancel();
		super.onDestroy();
	}

	/**
	 * 检查手机号是否已经被注册
	 */
	private void checkMobile() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", login_phone.getText().toString().trim());
		String url = getString(R.string.root_http) + getString(R.string.url_check_mobile);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// Marks the status invalid so AQuery does not cache this response; every callback
				// here opens with the same steps.
				status.invalidate();
				super.callback(url, object, status);
				Log.d(TAG, object+"");
				if (status.getCode() == 200) {
					// A response whose text is "[]" or empty is reported as a server error.
					if (object.toString().equals("[]") || object.toString().equals("")) {
						Toast.makeText(RegisterActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					} else {
						try {
							String code = object.getString("code");
							String msg = object.getString("msg");
							// With code "0", msg "1" shows the already-registered toast and any
							// other msg goes on to getCode; a missing code or msg throws
							// JSONException, which is only printed, so the user sees nothing.
							if (code.equals("0")) {
								if("1".equals(msg)){
									Toast.makeText(RegisterActivity.this, "该手机号已经注册过", Toast.LENGTH_SHORT).show();
								}else{
									RegisterActivity.this.getCode();
								}
							} else {
								Toast.makeText(RegisterActivity.this, "获取记录数据异常", Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(RegisterActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// AQuery shows the progress dialog while the request is in flight.
		aq.progress(DaiProgressDialog.getDaiProgressDialog(this)).ajax(url, params, JSONObject.class, cb);
	}

	/**
	 * 获取验证码
	 */
	private void getCode() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", login_phone.getText().toString().trim());
		String url = getString(R.string.root_http) + getString(R.string.url_create_sms_code);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				status.invalidate();
				super.callback(url, object, status);
				Log.d(TAG, "获取验证码");
				if (status.getCode() == 200) {
					if (object.toString().equals("[]") || object.toString().equals("")) {
						Toast.makeText(RegisterActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					} else {
						try {
							String code = object.getString("code");
							if (code.equals("0")) {
								// counting is set together with start so that afterTextChanged
								// does not re-enable the code button during the countdown.
								time.start();
								counting = true;
								try {
									// The cookie is saved under the key "sisson" and read back by
									// checkSmsCode and register; if sessionId is absent the
									// countdown still runs, but no new cookie is stored and any
									// earlier value stays.
									String JSESSIONID = object.getString("sessionId");
									String cookie = "JSESSIONID=" + JSESSIONID;
									SPUtil.putSPValue("sisson", cookie);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							} else {
								Toast.makeText(RegisterActivity.this, "获取记录数据异常", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(RegisterActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		aq.progress(DaiProgressDialog.getDaiProgressDialog(this)).ajax(url, params, JSONObject.class, cb);
	}

	/**
	 * 验证短信验证码
	 */
	private void checkSmsCode() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", login_phone.getText().toString().trim());
		params.put("smscode", check_code.getText().toString().trim());
		String url = getString(R.string.root_http) + getString(R.string.url_check_sms_code);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				status.invalidate();
				super.callback(url, object, status);
				if (status.getCode() == 200) {
					if (object.toString().equals("[]") || object.toString().equals("")) {
						Toast.makeText(RegisterActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					} else {
						try {
							String code = object.getString("code");
							if (code.equals("0")) {
								register();
							} else {
								Toast.makeText(RegisterActivity.this, "您输入的验证码有误", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(RegisterActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// Sends the cookie value that getCode stored under "sisson".
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		aq.progress(DaiProgressDialog.getDaiProgressDialog(this)).ajax(url, params, JSONObject.class, cb);
	}

	/**
	 * 进行注册
	 */
	private void register() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mobile", login_phone.getText().toString().trim());
		// The trimmed password goes through Token.getPwd before it is sent.
		params.put("password", Token.getPwd(login_pwd_1.getText().toString().trim()));
		params.put("mobCode", check_code.getText().toString().trim());
		params.put("source", 2);
		params.put("ts69", generalize_code.getText().toString().trim());
		// HashMap keeps only the last value for each key, so "source" is sent as the string "2"
		// and not as the integer put two lines above.
		params.put("source", "2");
		String url = getString(R.string.root_http) + getString(R.string.url_register);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				status.invalidate();
				super.callback(url, object, status);
				if (status.getCode() == 200) {
					if (object.toString().equals("[]") || object.toString().equals("")) {
						Toast.makeText(RegisterActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					} else {
						try {
							String code = object.getString("code");
							String msg = object.getString("msg");
							// On code "0" the activity closes; in either case the server's msg is
							// shown as the toast.
							if (code.equals("0")) {
								finish();
							}
							Toast.makeText(RegisterActivity.this, msg, Toast.LENGTH_SHORT).show();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(RegisterActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		aq.progress(DaiProgressDialog.getDaiProgressDialog(this)).ajax(url, params, JSONObject.class, cb);
	}

	class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// The flag is cleared before the button is re-enabled, so later edits that leave an
			// 11-character number keep the button enabled.
			counting = false;
			code.setText("获取验证码");
			code.setTextColor(getResources().getColor(R.color.sendMsColor));
			code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// afterTextChanged leaves the button alone while the countdown runs.
			code.setClickable(false);
			code.setTextColor(getResources().getColor(R.color.no_ok_text_color));
			// Shows whole seconds left by integer division; for example, 45300 ms left displays
			// "(45)重新获取".
			code.setText("(" + millisUntilFinished / 1000 + ")重新获取");
		}
	}
	
	//监听账户等信息的变化
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// Runs before an edit in any of the three watched fields; a trimmed phone number shorter
		// than 12 characters greys out and disables the code button, and afterTextChanged turns it
		// back on only at exactly 11 characters with no countdown running.
		if (login_phone.getText().toString().trim().length() < 12) {
			code.setTextColor(getResources().getColor(R.color.no_ok_text_color));
			code.setClickable(false);
		}
		// after is 0 when the edit inserts no text, as in a deletion; submit then stays disabled
		// until afterTextChanged finds both conditions met again.
		if (after == 0) {
			set_btn_ok.setClickable(false);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}
	
	@Override
	public void afterTextChanged(Editable s) {
		// Exactly 11 trimmed characters are required; while counting is true the button stays the
		// way onTick set it.
		if (login_phone.getText().toString().trim().length() == 11 && !counting) {
			code.setTextColor(getResources().getColor(R.color.sendMsColor));
			code.setClickable(true);
		}
		// Submit needs a non-empty code and a password of at least 6 trimmed characters; for
		// example, "abc123" passes and "abc12" does not.
		if (check_code.getText().toString().trim().length() > 0
				&& login_pwd_1.getText().toString().trim().length() > 5) {
			set_btn_ok.setBackgroundResource(R.drawable.btn_login_ok);
			set_btn_ok.setTextColor(getResources().getColor(R.color.white));
			set_btn_ok.setClickable(true);
		}
	}
	
public void checkPasImage() {
		
		// Starting from 0, the first tap reveals the password and the next tap masks it again.
		if(passwordMode == 0){
			drawable = getResources().getDrawable(R.drawable.register_normal);
			//小眼睛
			login_pwd_1.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			passwordMode++;
		
		}else if(passwordMode == 1){
			drawable = getResources().getDrawable(R.drawable.register_pressed);
			login_pwd_1.setTransformationMethod(PasswordTransformationMethod.getInstance());
			passwordMode--;
		}
		
		img_password.setImageDrawable(drawable);
	}
}

/*
 * Runs the login screen: it checks that both fields are filled, posts the username and a
 * Token.getPwd form of the password to the login URL, and on a "0" reply code stores the session
 * cookie, user JSON, token and flags through SPUtil, sets UserManager and UserLocal, then closes.
 * Other taps close the screen, open registration or password recovery, or hide the keyboard.
 * login(View) is not registered as a listener in this class.
 */
package com.fenlato.dai.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.bean.User;
import com.fenlato.dai.bean.UserLocal;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.service.UserManager;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.Token;
import com.fenlato.qingxietouzi.R;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.annotations.NotEmpty;
import eu.inmite.android.lib.validations.form.callback.SimpleToastCallback;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns off lint's newer-API warnings for the whole class.
 */
@SuppressLint("NewApi")
public class LoginActivity extends DaiActivity implements View.OnClickListener, TextWatcher, View.OnFocusChangeListener {

	private static final String TAG = "LoginActivity";

	/**
	 * FormValidator checks annotated fields by order, so an empty account is reported before an
	 * empty password.
	 */
	@NotEmpty(messageId = R.string.validation_loginname_emprty, order = 1)
	private EditText account;
	@NotEmpty(messageId = R.string.validation_loginpwd_emprty, order = 2)
	private EditText pwd;
	private TextView forget_pwd;
	private ImageView imv;
	private TextView text_right;

	private LinearLayout linear_zhu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化LoginActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		// Must follow setContentView; the lookups read the inflated layout and would return null
		// before it, failing at the first setOnClickListener.
		initView();

	}

	private void initView() {
	
		imv = (ImageView) findViewById(R.id.login_title_left_bar);
		imv.setOnClickListener(this);
		text_right = (TextView) findViewById(R.id.login_title_right_bar);
		forget_pwd = (TextView) findViewById(R.id.forget_password);
		linear_zhu = (LinearLayout) findViewById(R.id.linear_zhu);
		linear_zhu.setOnClickListener(this);
		forget_pwd.setOnClickListener(this);
		text_right.setOnClickListener(this);
		// aq comes from DaiActivity and reads the same inflated layout.
		account = aq.id(R.id.login_account).getEditText();
		account.setText("");
		pwd = aq.id(R.id.login_password).getEditText();
		pwd.setText("");
		account.setFocusable(true);
		account.setFocusableInTouchMode(true);
		account.requestFocus();
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_title_left_bar: // 返回按钮
			finish();
			break;
		case R.id.login_title_right_bar: // 注册
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.forget_password:
			Intent forgetIntent = new Intent(this, ForgetPasswordActivity.class);
			startActivity(forgetIntent);
			break;
		// Tapping the background container closes the soft keyboard for that window.
		case R.id.linear_zhu:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			break;

		default:
			break;
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

	}

	public void login(View v) {
		// Validation failures are shown by SimpleToastCallback, and no request is sent.
		boolean isValid = FormValidator.validate(this, new SimpleToastCallback(this, true));
		if (isValid) {
			final String loginAccount = account.getText().toString();
			final String loginPwd = pwd.getText().toString();
			Log.d(TAG, "account=" + loginAccount);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("username", loginAccount);
			// The server gets the Token.getPwd result, while the raw password is kept in UserLocal
			// after success.
			params.put("password", Token.getPwd(loginPwd));
			aq.progress(DaiProgressDialog.getDaiProgressDialog(this)).ajax(
					getString(R.string.root_http) + getString(R.string.url_login), params, JSONObject.class,
					new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject object, AjaxStatus status) {
							// Marks the response so AQuery does not cache it, which matters for a
							// login reply carrying session data.
							status.invalidate();
							super.callback(url, object, status);
							if (status.getCode() == 200) {
								// Both default to empty strings, so a reply without "code" is
								// handled as a failure and toasts whatever msg was read.
								String code = "", msg = "";
								try {
									code = object.getString("code");
									msg = object.getString("msg");
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								if ("0".equals(code)) {

									JSONObject user = object.optJSONObject("user");
									// JSESSIONID 存储
									try {
										// Stored as "JSESSIONID=<value>" under the "sisson" key;
										// if the field is absent the error is only printed and
										// login still completes.
										String JSESSIONID = object.getString("JSESSIONID");
										String cookie = "JSESSIONID=" + JSESSIONID;
										SPUtil.putSPValue("sisson", cookie);
									} catch (JSONException e) {
										e.printStackTrace();
									}
									SPUtil.putJsonObj("userKey", user);
									SPUtil.putSPValue("userMd5", user.optString("userMd5"));
									SPUtil.putSPValue("isPayPwd", user.optString("payPassword"));
									// Read once so the stored login_time and the token built from
									// it share one millisecond value.
									String time = String.valueOf(new Date().getTime());
									SPUtil.putSPValue("login_time", time);
									SPUtil.putSPValue("id", user.optString("id"));
									SPUtil.putSPValue("istg", "1");
									SPUtil.putSPValue("tokenKey", Token.getToken(user.optString("userMd5"), time));
									SPUtil.putSPValue("isLogin", "1");
									// 获取部分user数据,标示user
									UserManager.setUser(new User(user));

									UserLocal.setPhone(loginAccount);
									UserLocal.setPwd(loginPwd);
									UserLocal.setPayPwd(UserManager.user.payPassword);

									// Returns to the screen that opened login; nothing is passed
									// back.
									finish();
								} else {
									Toast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
								}
							} else {
								// Skips the network error toast when the activity is already
								// closing, such as after the user pressed back during the request.
								if (!isFinishing()) {
									Toast.makeText(LoginActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
								}
							}

						}
					});
		}
	}

}

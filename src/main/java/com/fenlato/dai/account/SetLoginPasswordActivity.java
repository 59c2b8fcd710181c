/*
 * Lets the user change the login password, or add or change the pay password, depending on the
 * boolean intent extra "isPayPwd". initView sets the title, hints and help text for the chosen
 * mode, and hides the old-password field when the "payPassword" in the stored "userKey" JSON is
 * empty. The TextWatcher callbacks gate the confirm button on field lengths. onClick then picks
 * editPwd or addPwd and an action string, and both methods post to the same URL with the session
 * values and show the server's "msg". A successful login-password change clears the login flag,
 * exits the app and opens LoginActivity.
 */
package com.fenlato.dai.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.app.DaiApp;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.main.LoginActivity;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.StringUtil;
import com.fenlato.dai.utils.Token;
import com.fenlato.qingxietouzi.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：更改登录密码
 */
public class SetLoginPasswordActivity extends DaiActivity implements View.OnClickListener,TextWatcher{
	
	 private final static String TAG="SetLoginPasswordActivity";
	 private EditText login_old_pwd;
	 private EditText login_new_pwd_1;
	 private EditText login_new_pwd_2;
	 private Button set_btn_ok;
	private LinearLayout linear_left;
	private TextView text_content;
	/**
	 * True selects pay-password mode, false the login password; read once in onCreate and
	 * consulted again by every callback.
	 */
	private boolean isPayPwd;
	private TextView text_tv;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化SetLoginPasswordActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_login_password);
		// Must be read before initView, which branches on it to set the title, hints and field
		// visibility.
		isPayPwd = getIntent().getBooleanExtra("isPayPwd", false);
		initView();
	}

	private void initView() {
		linear_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.home_all_money);
		linear_left.setOnClickListener(this);
		text_tv = (TextView) findViewById(R.id.activity_set_login_tv);
		
		login_old_pwd = (EditText) findViewById(R.id.login_old_pwd);
		login_new_pwd_1 = (EditText) findViewById(R.id.login_new_pwd_1);
		login_new_pwd_2 = (EditText) findViewById(R.id.login_new_pwd_2);
		login_old_pwd.setOnClickListener(this);
		login_new_pwd_1.setOnClickListener(this);
		login_new_pwd_2.setOnClickListener(this);
		login_old_pwd.addTextChangedListener(this);
		login_new_pwd_1.addTextChangedListener(this);
		login_new_pwd_2.addTextChangedListener(this);

		set_btn_ok = (Button) findViewById(R.id.set_btn_ok);
		set_btn_ok.setOnClickListener(this);
		// The button starts disabled; only afterTextChanged enables it, once the required fields
		// are long enough.
		set_btn_ok.setClickable(false);
		if(isPayPwd){
				try {
					// A non-empty stored pay password means "edit", otherwise "add". If the key is
					// missing, getString throws JSONException and the title stays as the layout
					// set it.
					if(StringUtil.isNotEmpty(SPUtil.getJsonObj("userKey").getString("payPassword"))){
						text_content.setText(R.string.account_edit_pay_pwd);
					} else {
						text_content.setText(R.string.account_add_pay_pwd);
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			login_old_pwd.setHint("原密码");
			login_new_pwd_1.setHint("新密码(6-16位字母、数字、符号)");
			login_new_pwd_2.setHint("请再输入一次");
			text_tv.setText("设置成功后，下次可以直接使用该密码进行支付。");
			//若有支付密码则显示旧密码那一栏，不然就不显示
			try {
				// With no pay password yet, the old-password field is hidden, matching addPwd,
				// which sends no old password.
				if(!StringUtil.isNotEmpty(SPUtil.getJsonObj("userKey").getString("payPassword"))){
					login_old_pwd.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
		  text_content.setText(R.string.account_edit_login_pwd);
		  login_old_pwd.setHint("原密码");
		  login_new_pwd_1.setHint("新密码(6-16位数字)");
		  login_new_pwd_2.setHint("请再输入一次");
		  text_tv.setText("设置成功后，下次可以直接使用您的手机号与该密码登录账户。");
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_title_left_bar:
			finish();
			break;
		case R.id.set_btn_ok:
			// Login mode always edits. Pay mode edits if a pay password is stored and adds one
			// otherwise; the server tells these apart only by the action string. On JSONException
			// nothing is sent.
			if(!isPayPwd){
				editPwd("pswdSubmit");
			} else {
				try {
					if(StringUtil.isNotEmpty(SPUtil.getJsonObj("userKey").getString("payPassword"))){
						editPwd("payPswdSubmit");
					} else {
						addPwd("addPayPswdSubmit");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void afterTextChanged(Editable arg0) {
		try {
			// In add-pay mode the hidden old field is ignored and only the two new fields must
			// exceed five trimmed characters. For example, "123456" in both enables the button,
			// and "12345" does not. This method only ever enables the button.
			if(isPayPwd&&!StringUtil.isNotEmpty(SPUtil.getJsonObj("userKey").getString("payPassword"))){
				if(login_new_pwd_1.getText().toString().trim().length()>5
						&&login_new_pwd_2.getText().toString().trim().length()>5){
					set_btn_ok.setBackgroundResource(R.drawable.safe_card_yuanjiao);
					set_btn_ok.setClickable(true);
				}
			} else {
				if(login_old_pwd.getText().toString().trim().length()>5
						&&login_new_pwd_1.getText().toString().trim().length()>5
						&&login_new_pwd_2.getText().toString().trim().length()>5){
					set_btn_ok.setBackgroundResource(R.drawable.safe_card_yuanjiao);
					set_btn_ok.setClickable(true);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start,
			int count, int after) {
		// after == 0 means characters are being deleted, so any deletion greys the button.
		// Deleting one character from "1234567" disables it here, and afterTextChanged then sees
		// six characters and enables it again.
		if(after == 0){
			set_btn_ok.setBackgroundResource(R.drawable.yuanjiao_gray_1);
			set_btn_ok.setClickable(false);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
	}
	private void editPwd(String action){
		// Only equality of the trimmed new values is checked here; length was gated by the button.
		// A mismatch shows a toast and sends nothing.
		if(login_new_pwd_1.getText().toString().trim().equals(login_new_pwd_2.getText().toString().trim())){
			
			Map<String, Object> params = new HashMap<String, Object>();
			// Session identity comes from SPUtil: the user hash, login time and token.
			params.put("userMd5", SPUtil.getSPValue("userMd5"));
			params.put("time", SPUtil.getSPValue("login_time"));
			params.put("token", SPUtil.getSPValue("tokenKey"));
			params.put("action", action);
			// Parameter names differ per mode, and both passwords go through Token.getPwd before
			// sending.
			if(isPayPwd){
				params.put("oldpaypswd", Token.getPwd(login_old_pwd.getText().toString().trim()));
				params.put("newpaypswd", Token.getPwd(login_new_pwd_1.getText().toString().trim()));
			} else {
				params.put("oldpswd", Token.getPwd(login_old_pwd.getText().toString().trim()));
				params.put("newpswd", Token.getPwd(login_new_pwd_1.getText().toString().trim()));
			}
			
			String url =getString(R.string.root_http)+getString(R.string.url_edit_user_pwd);
			  AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

		              @Override
		              public void callback(String url, JSONObject object, AjaxStatus status) {
		            	  status.invalidate();
		            	  super.callback(url, object, status);
		                    // Any non-200 status shows a network-error toast. A 200 whose body
		                    // prints as "[]" or "" is reported as a server error.
		                    if(status.getCode()==200){
		              	  if(object.toString().equals("[]")||object.toString().equals("")){
								Toast.makeText(SetLoginPasswordActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
								}
		              	  else{
		              		  try {
									String code = object.getString("code");
									String msg = object.getString("msg");
									
									// Code "0" means success. In pay mode the screen just closes.
									if(code.equals("0")){
										if(isPayPwd){
											finish();
										} else {
											// After a login-password change, the login flag is
											// cleared and the app's activities are exited before
											// LoginActivity is started, so the user signs in
											// again.
											SPUtil.putSPValue("isLogin", "0");
											DaiApp.getInstance().exit();
											Intent intent = new Intent(SetLoginPasswordActivity.this, LoginActivity.class);
											startActivity(intent);

											finish();
										}
										
									} 
									// msg is toasted for success and failure codes alike.
									Toast.makeText(SetLoginPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();

								} catch (JSONException e) {
									e.printStackTrace();
								}
		              	  }

		                    }else{
		    					Toast.makeText(SetLoginPasswordActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();

		                    }
		              }

		          };
		          // The stored "sisson" value is sent as the Cookie header so the request rides
		          // the existing server session.
		          cb.header("Cookie", SPUtil.getSPValue("sisson"));
		          // The progress dialog passed to aq stays up while the request runs.
		          aq.progress(DaiProgressDialog.getDaiProgressDialog(this)).ajax(url, params, JSONObject.class, cb);
		} else {
			Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Creates a first pay password: same checks and session fields as editPwd, but it sends only
	 * the new password.
	 */
	private void addPwd(String action){
		if(login_new_pwd_1.getText().toString().trim().equals(login_new_pwd_2.getText().toString().trim())){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("userMd5", SPUtil.getSPValue("userMd5"));
			params.put("time", SPUtil.getSPValue("login_time"));
			params.put("token", SPUtil.getSPValue("tokenKey"));
			params.put("action", action);
			params.put("newpaypswd", Token.getPwd(login_new_pwd_1.getText().toString().trim()));
			String url =getString(R.string.root_http)+getString(R.string.url_edit_user_pwd);
			  AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

		              @Override
		              public void callback(String url, JSONObject object, AjaxStatus status) {
		            	  status.invalidate();
		            	  super.callback(url, object, status);
		                    if(status.getCode()==200){
		              	  if(object.toString().equals("[]")||object.toString().equals("")){
								Toast.makeText(SetLoginPasswordActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
								}
		              	  else{
		              		  try {
									String code = object.getString("code");
									String msg = object.getString("msg");
									
									if(code.equals("0")){
										// On success, the Token.getPwd form of the new password is
										// stored under the "isPayPwd" preference key.
										SPUtil.putSPValue("isPayPwd", Token.getPwd(login_new_pwd_1.getText().toString().trim()));
										finish();
									} 
									Toast.makeText(SetLoginPasswordActivity.this, msg, Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
		              	  }

		                    }else{
		    					Toast.makeText(SetLoginPasswordActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();

		                    }
		              }

		          };
		          cb.header("Cookie", SPUtil.getSPValue("sisson"));
		          aq.progress(DaiProgressDialog.getDaiProgressDialog(this)).ajax(url, params, JSONObject.class, cb);
		} else {
			Toast.makeText(this, "两次密码不一致", Toast.LENGTH_SHORT).show();
		}
	}

}

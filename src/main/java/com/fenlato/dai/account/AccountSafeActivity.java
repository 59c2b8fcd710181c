/*
 * Shows account security states read from the stored user JSON under "userKey": certification, pay
 * password and a second status field, and opens the screens that change them. initView fills the
 * labels and attaches click listeners. onRestart calls refreshUser and repeats the same mapping,
 * so returning from a sub-screen redraws the labels. Password rows open SetPwdPopupWindow popups
 * whose own listeners start SetLoginPasswordActivity. The second status row opens a VipDialog, and
 * its confirm button posts through applyVip. The instance field is set to the activity created
 * most recently.
 */
package com.fenlato.dai.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.app.DaiApp;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.service.HttpService;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.StringUtil;
import com.fenlato.dai.view.SetPwdPopupWindow;
import com.fenlato.dai.view.VipDialog;
import com.fenlato.qingxietouzi.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountSafeActivity extends DaiActivity implements
		View.OnClickListener {
	private static final String TAG = "AccountSafeActivity";
	/**
	 * Only onCreate assigns this field, so it holds the most recently created screen.
	 */
	public static AccountSafeActivity instance = null;
	private TextView text_content, ziji_manage_certification_state;
	private TextView text_left;
	private LinearLayout ziji_manage_certification, ziji_manage_login_pwd,ziji_manage_pay_pwd, ziji_manage_vip,Linear_left;
	private TextView ziji_manage_content3, ziji_manage_content4;
	private VipDialog dialog;
	private SetPwdPopupWindow menuWindow; 
	private Button btn_safe;
	// 为弹出窗口实现监听类 
	private View.OnClickListener loginItemsOnClick = new View.OnClickListener(){ 
		Intent intent = null;
		@Override 
		public void onClick(View v) { 
		switch (v.getId()) { 
			case R.id.btn_top: 
				DaiApp.getInstance().addActivity(AccountSafeActivity.this); 
				intent = new Intent(AccountSafeActivity.this, SetLoginPasswordActivity.class);
				startActivity(intent);
				break; 
			default: 
				break; 
			} 
			menuWindow.dismiss();
		}
	};  
	
	/**
	 * Same flow as the login popup, but the isPayPwd extra is true, and the activity is not added
	 * to DaiApp.
	 */
	private View.OnClickListener payItemsOnClick = new View.OnClickListener(){ 
		Intent intent = null;
		@Override 
		public void onClick(View v) { 
		switch (v.getId()) { 
			case R.id.btn_top: 
				intent = new Intent(AccountSafeActivity.this, SetLoginPasswordActivity.class);
				intent.putExtra("isPayPwd", true);
				startActivity(intent);
				break; 
			default: 
				break; 
			} 
			menuWindow.dismiss();
		}
	}; 
	
	private View.OnClickListener vipDialogOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The dialog closes on any button press. Only confirm_btn sends the
			// "vipcertificationSubmit" request.
			dialog.dismiss();
			switch (v.getId()) {
			case R.id.confirm_btn:
				applyVip("vipcertificationSubmit");
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化AccountSafeActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_account_safe);
		initView();
		instance = this;
	}
	
	

	@Override
	protected void onRestart(){
			// The label mapping below reads the stored JSON again after refreshUser. Listeners are
			// only ever added and never removed, so a row made clickable earlier stays clickable.
			refreshUser();
			try {
				//0未认证 1认证中 2已认证 3未通过
				if ("0".equals(SPUtil.getJsonObj("userKey").getString("certification"))) {
					ziji_manage_certification.setOnClickListener(this);
					ziji_manage_certification_state.setText("未认证");
				}else if("1".equals(SPUtil.getJsonObj("userKey").getString("certification"))){
					ziji_manage_certification.setOnClickListener(this);
					ziji_manage_certification_state.setText("认证中");
				}else if("2".equals(SPUtil.getJsonObj("userKey").getString("certification"))){
					ziji_manage_certification_state.setText("已认证");
				}else if("3".equals(SPUtil.getJsonObj("userKey").getString("certification"))){
					ziji_manage_certification.setOnClickListener(this);
					ziji_manage_certification_state.setText("未通过");
				}
				// The pay password counts as set if either the stored payPassword or the separate
				// "isPayPwd" value is non-empty.
				if ((StringUtil.isNotEmpty(SPUtil.getJsonObj("userKey").getString("payPassword"))) || StringUtil.isNotEmpty(SPUtil.getSPValue("isPayPwd"))) {
					ziji_manage_content3.setText("已设置");
				} else {
					ziji_manage_content3.setText("未设置");
				}
				// "16", "32" and "48" map to applied, passed and not passed. Only "48" and any
				// unlisted value make the row clickable, so an applied or passed user cannot open
				// the dialog.
				if ("16".equals(SPUtil.getJsonObj("userKey").getString("twoBinaryInfo"))) {
					ziji_manage_content4.setText("已申请");
				}else if("32".equals(SPUtil.getJsonObj("userKey").getString("twoBinaryInfo"))){
					ziji_manage_content4.setText("已通过");
				}else if("48".equals(SPUtil.getJsonObj("userKey").getString("twoBinaryInfo"))){
					ziji_manage_content4.setText("未通过");
					ziji_manage_vip.setOnClickListener(this);
				}else {
					ziji_manage_vip.setOnClickListener(this);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// super.onRestart runs only after all labels have been updated.
			super.onRestart();
		}
	

	private void initView() {
		btn_safe = (Button) findViewById(R.id.btn_safe);
		btn_safe.setOnClickListener(this);
		
		Linear_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.home_all_money);
		ziji_manage_content3 = (TextView) findViewById(R.id.ziji_manage_content3);
		ziji_manage_content4 = (TextView) findViewById(R.id.ziji_manage_content4);
		ziji_manage_certification_state = (TextView) findViewById(R.id.ziji_manage_certification_state);
		text_content.setText(R.string.account_account_safe);
		Linear_left.setOnClickListener(this);
		ziji_manage_certification = (LinearLayout) findViewById(R.id.ziji_manage_certification);
		ziji_manage_login_pwd = (LinearLayout) findViewById(R.id.ziji_manage_login_pwd);
		ziji_manage_pay_pwd = (LinearLayout) findViewById(R.id.ziji_manage_pay_pwd);
		ziji_manage_vip = (LinearLayout) findViewById(R.id.ziji_manage_vip);
		// The same mapping as onRestart, run once at creation so the labels are filled on first
		// display.
		try {
			if ("0".equals(SPUtil.getJsonObj("userKey").getString("certification"))) {
				ziji_manage_certification.setOnClickListener(this);
				ziji_manage_certification_state.setText("未认证");
			}else if("1".equals(SPUtil.getJsonObj("userKey").getString("certification"))){
				ziji_manage_certification.setOnClickListener(this);
				ziji_manage_certification_state.setText("认证中");
			}else if("2".equals(SPUtil.getJsonObj("userKey").getString("certification"))){
				ziji_manage_certification_state.setText("已认证");
			}else if("3".equals(SPUtil.getJsonObj("userKey").getString("certification"))){
				ziji_manage_certification.setOnClickListener(this);
				ziji_manage_certification_state.setText("未通过");
			}
			if ((StringUtil.isNotEmpty(SPUtil.getJsonObj("userKey").getString("payPassword"))) || StringUtil.isNotEmpty(SPUtil.getSPValue("isPayPwd"))) {
				ziji_manage_content3.setText("已设置");
			} else {
				ziji_manage_content3.setText("未设置");
			}
			if ("16".equals(SPUtil.getJsonObj("userKey").getString("twoBinaryInfo"))) {
				ziji_manage_content4.setText("已申请");
			}else if("32".equals(SPUtil.getJsonObj("userKey").getString("twoBinaryInfo"))){
				ziji_manage_content4.setText("已通过");
			}else if("48".equals(SPUtil.getJsonObj("userKey").getString("twoBinaryInfo"))){
				ziji_manage_content4.setText("未通过");
				ziji_manage_vip.setOnClickListener(this);
			}else {
				ziji_manage_vip.setOnClickListener(this);
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// These listeners sit outside the try block, so the password rows work even when reading
		// the JSON fails.
		ziji_manage_login_pwd.setOnClickListener(this);
		ziji_manage_pay_pwd.setOnClickListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ziji_manage_certification:
			// The check compares the label text, so an earlier-attached listener still opens
			// nothing once the label reads verified.
			if (!ziji_manage_certification_state.getText().toString()
					.equals("已认证")) {
				intent = new Intent(AccountSafeActivity.this,
						CertificationActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.ziji_manage_vip:
			// A new dialog is built on every click, replacing the previous reference used by
			// vipDialogOnClick.
			dialog = new VipDialog(AccountSafeActivity.this, R.style.vipDialog,
					R.layout.dialog_vip, vipDialogOnClick);
			dialog.show();
			break;
		case R.id.ziji_manage_login_pwd:
			menuWindow = new SetPwdPopupWindow(AccountSafeActivity.this,loginItemsOnClick,false); 
			//显示窗口 
			menuWindow.showAtLocation(ziji_manage_login_pwd, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.ziji_manage_pay_pwd:
			try {
				// Only the JSON payPassword is checked here, not the "isPayPwd" value used for the
				// label. With no pay password, the set screen opens directly without the popup.
				if((StringUtil.isNotEmpty(SPUtil.getJsonObj("userKey").getString("payPassword")))) {
					menuWindow = new SetPwdPopupWindow(AccountSafeActivity.this,payItemsOnClick,true); 
					//显示窗口 
					menuWindow.showAtLocation(ziji_manage_pay_pwd, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
				}else{
					intent = new Intent(AccountSafeActivity.this, SetLoginPasswordActivity.class);
					intent.putExtra("isPayPwd", true);
					startActivity(intent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			break;
		case R.id.btn_safe:
			// HttpService.save runs on a new background thread with fixed argument values, and its
			// result is not used.
			new Thread(){
				public void run() {
					HttpService.save("1111111", "personal", "15012121212", "Kit", "0101921587871245", 
							"1111111_kity",
							"www.yemadai.com/advice", "www.yemadai.com/return", "一麻袋",
							"646df5df5sd5");
				};
			}.start();
			
			break;
		case R.id.account_title_left_bar:
			finish();
			break;
		}
	}

	/**
	 * Posts the given action with session values and the Cookie header. The server's msg is shown
	 * as a toast.
	 */
	private void applyVip(String action) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("action", action);
		params.put("userMd5", SPUtil.getSPValue("userMd5"));
		params.put("time", SPUtil.getSPValue("login_time"));
		params.put("token", SPUtil.getSPValue("tokenKey"));
		String url = getString(R.string.root_http)
				+ getString(R.string.url_edit_user_pwd);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// The status is invalidated before the base callback runs, and only then are the
				// code and body read.
				status.invalidate();
				super.callback(url, object, status);
				if (status.getCode() == 200) {
					// A body of "[]" or empty text is reported as a server error rather than a
					// network error.
					if (object.toString().equals("[]")
							| object.toString().equals("")) {
						Toast.makeText(AccountSafeActivity.this, "服务器异常",
								Toast.LENGTH_SHORT).show();
					} else {
						try {
							// code is read but not used, and only msg is shown. If either key is
							// missing, JSONException skips the toast.
							String code = object.getString("code");
							String msg = object.getString("msg");
							Toast.makeText(AccountSafeActivity.this, msg,
									Toast.LENGTH_SHORT).show();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(AccountSafeActivity.this, "网络连接错误",
							Toast.LENGTH_SHORT).show();
				}
			}
		};
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		// The URL is root_http followed directly by url_edit_user_pwd, with a progress dialog
		// shown while the request runs.
		aq.progress(DaiProgressDialog.getDaiProgressDialog(this)).ajax(url,
				params, JSONObject.class, cb);
	}

}

/*
 * Bank-card binding form: the user fills in bank, city, branch and the card number twice, and the
 * form posts these to the server with the stored session values. initView fills in the account
 * name from the stored user JSON and makes this activity the text watcher of the other five
 * fields. afterTextChanged turns on the confirm button and gives it its click listener only once
 * all five fields hold non-blank text. onClick then checks the card numbers and the bank name
 * before addBankCard sends the request. A reply with code "0" opens BankCardActivity and closes
 * this screen.
 */
package com.fenlato.dai.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.utils.SPUtil;

import java.util.HashMap;
import java.util.Map;

import com.fenlato.qingxietouzi.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BankCardAddActivity extends DaiActivity implements View.OnClickListener,TextWatcher{

	private static final String TAG = "BankCardAddActivity";
	/**
	 * User record loaded from SPUtil under "userKey"; read only through getUserType.
	 */
	private JSONObject user;
	private EditText mEtName;//开户名
	private EditText mEtZhiHang; //支行
	private EditText mEtCard; //卡号
	private EditText mEtCard1; //再次确认卡号
	private TextView mBankAdd;
	private EditText mEtBank;//绑定银行
	private EditText mEtCity;//所在地
	private LinearLayout linear_left;
	private TextView text_content;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化BankCardAddActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_bank_card_add);
		initView();
	}
	private void initView() {
		user = SPUtil.getJsonObj("userKey");
		//顶部bar的相关控件
		linear_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.account_bank_card_add);
				
		//控件
		mEtName = (EditText) findViewById(R.id.account_zijin_manage_recharge_content1);
		mEtBank = (EditText) findViewById(R.id.account_zijin_manage_recharge_content2);
		mEtCity = (EditText) findViewById(R.id.account_zijin_manage_recharge_content3);
		mEtZhiHang = (EditText) findViewById(R.id.account_zijin_manage_recharge_content4);
		mEtCard = (EditText) findViewById(R.id.account_zijin_manage_recharge_content5);
		mEtCard1 = (EditText) findViewById(R.id.account_zijin_manage_recharge_content6);
		
		// The account name is filled in here and is not watched, so it takes no part in enabling
		// the confirm button.
		mEtName.setText(getUserType("uniqueAccountName"));	
		
		//确认添加
		mBankAdd = (TextView) findViewById(R.id.mBankAdd);
		//初始化的时候不能点击，填写完整之后才能点击
		mBankAdd.setClickable(false);
		
		// All five watchers call the same afterTextChanged, which re-checks every field rather
		// than only the one that changed.
		mEtBank.addTextChangedListener(this);
		mEtCity.addTextChangedListener(this);
		mEtZhiHang.addTextChangedListener(this);
		mEtCard.addTextChangedListener(this);
		mEtCard1.addTextChangedListener(this);
		
		// mBankAdd gets no click listener here; until afterTextChanged attaches one, tapping it
		// does nothing.
		linear_left.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.account_title_left_bar:// 返回
			finish();
			break;
		case R.id.mBankAdd:// 确定
			// The checks run in order and the first failure shows its toast and stops, so 18
			// digits in both fields that differ in the last digit fail only the second check.
			int cardLen = mEtCard.length();
			int card1Len = mEtCard1.length();
			if (cardLen!=18 || card1Len!=18) {
				Toast.makeText(this, "请输入卡号18位", Toast.LENGTH_SHORT).show();
			}else if( !(mEtCard.getText().toString().trim().equals(mEtCard1.getText().toString().trim())) ){
				Toast.makeText(this, "2次卡号输入不符", Toast.LENGTH_SHORT).show();
			}else if((mEtBank.getText().toString().trim().length())<4){
				Toast.makeText(this, "请正确填写绑定银行", Toast.LENGTH_SHORT).show();
			}else {
				addBankCard();
			}
			break;
		default:
			break;
		}

	}
	
	/**
	 * Only the first card field is sent; the confirmation copy is used only for the check in
	 * onClick.
	 */
	private void addBankCard(){
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mEtName", mEtName.getText().toString().trim());
		params.put("mEtBank", mEtBank.getText().toString().trim());
		params.put("mEtCity", mEtCity.getText().toString().trim());
		params.put("mEtZhiHang", mEtZhiHang.getText().toString().trim());
		params.put("mEtCard", mEtCard.getText().toString().trim());
		params.put("userMd5", SPUtil.getSPValue("userMd5"));
		params.put("time", SPUtil.getSPValue("login_time"));
		params.put("token", SPUtil.getSPValue("tokenKey"));
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				super.callback(url, object, status);
				// status.getCode()这个是http状态码 当成功为200
				if (status.getCode() == 200) {
					// 系统读取网络所返回的信息不为空的情况
					if (!object.toString().equals("[]")
							&& !object.toString().equals("")) {
						try {
							// 获取返回参数中的code
							String code = object.getString("code");
							
							// 判断code是否为0代表成功 当不为0时失败
							if (!code.equals("0")) {
								String msg = object.getString("msg");
								Toast.makeText(getApplicationContext(), msg,
										Toast.LENGTH_SHORT).show();
							} else {//调用成功
								String msg = object.getString("msg");
								Toast.makeText(getApplicationContext(), msg,
										Toast.LENGTH_SHORT).show();
								// Finishing after the start keeps this form from staying under
								// BankCardActivity in the back stack.
								Intent intent = new Intent(
										BankCardAddActivity.this,
										BankCardActivity.class);
								startActivity(intent);
								finish();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else {
						Toast.makeText(BankCardAddActivity.this, "网络连接错误", Toast.LENGTH_SHORT)
								.show();
					}
				} else {// 提示框
					Toast.makeText(BankCardAddActivity.this, "网络连接错误", Toast.LENGTH_SHORT)
							.show();
				}
			}
		};
		// The session cookie is sent as a header, beside the md5, time and token values in the
		// parameters.
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		//设置进度弹出框
		aq.progress(DaiProgressDialog.getDaiProgressDialog(this)).ajax(getString(R.string.root_http)+getString(R.string.url_add_bankcard), params,JSONObject.class, cb);
	}
	/**
	 * Returns the named field of the user record, or "" when the key is missing or its value is
	 * the text "null", so the name box never shows "null".
	 */
	private String getUserType(String content){
		String  Type = "";
		try {
			Type = user.getString(content);
			if(Type.compareTo("null") == 0){
				Type = "";	
			}
		} catch (JSONException e) {
			Type = "";
		}
		return Type;
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Text is trimmed before the length test, so a field of only spaces does not count as
		// filled.
		if(mEtBank.getText().toString().trim().length() != 0
			&&mEtCity.getText().toString().trim().length() != 0
			&&mEtZhiHang.getText().toString().trim().length() != 0
			&&mEtCard.getText().toString().trim().length() != 0
			&&mEtCard1.getText().toString().trim().length() != 0
			&&mEtCard.getText().toString().trim().length() != 0
		){
			mBankAdd.setClickable(true);
			mBankAdd.setOnClickListener(this);
			// The blue background is the visible sign that the button now takes taps.
			mBankAdd.setBackgroundColor(getResources().getColor(R.color.blue));
		}
	}

}

/*
 * Collects an offline recharge request. The user enters an amount, picks a time through a
 * date-time dialog, writes a remark, and picks a bank card on JqbBankCard, opened for a result.
 * onActivityResult copies the chosen card into the labels, switches which of two card areas is
 * visible, and puts the card text on the clipboard. The submit button runs a chain of empty-field
 * checks, then subRecharge, which runs FormValidator and posts the form with the session values. A
 * success reply closes the screen.
 */
package com.fenlato.dai.account;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.util.DateTimePickDialogUtil;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.qingxietouzi.R;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.callback.SimpleToastCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值
 */
public class RechargeActivity extends DaiActivity implements View.OnClickListener {

	private static final String TAG = "RechargeActivity";
	private LinearLayout linear_left;
	private EditText mEtMoney, mEtime, mEdit_desc;
	private RelativeLayout recharge_bankcard;
	private TextView text_content, tv_bank, tv_number, tv_name, recharge_bank;
	private Button mBtn;
	private LinearLayout ll_visi;

	private String initStartDateTime = "";
	private String initEndDateTime = "";

	private String money;
	private String desc;
	private String time;
	/**
	 * Set only from the card picker's result; subRecharge sends number and name joined as
	 * payment1.
	 */
	private String bank, number, name;
	private int mYear;
	private int mMonth;
	private int mDay;

	private int touch_flag = 0;
	private String data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化RechargeActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recharge_account);
		initView();

		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR); // 获取当前年份
		mMonth = c.get(Calendar.MONTH);// 获取当前月份
		mDay = c.get(Calendar.DAY_OF_MONTH);// 获取当前月份的日期号码

	}

	private void initView() {
		linear_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.account_zz);
		linear_left.setOnClickListener(this);

		mEtMoney = (EditText) findViewById(R.id.mEtMoney);
		mEtime = (EditText) findViewById(R.id.mEtime);
		mEtime.setOnClickListener(this);

		mEdit_desc = (EditText) findViewById(R.id.mEdit_desc);
		recharge_bankcard = (RelativeLayout) findViewById(R.id.recharge_bankcard);
		recharge_bankcard.setOnClickListener(this);
		mBtn = (Button) findViewById(R.id.mBtn);
		mBtn.setOnClickListener(this);

		ll_visi = (LinearLayout) findViewById(R.id.ll_visi);
		ll_visi.setOnClickListener(this);

		tv_bank = (TextView) findViewById(R.id.tv_bank);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_number = (TextView) findViewById(R.id.tv_number);
		recharge_bank = (TextView) findViewById(R.id.recharge_bank);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_title_left_bar:
			finish();
			break;

		// Both card areas open the same picker with request code 1. onActivityResult does not
		// check the code.
		case R.id.recharge_bankcard:
			startActivityForResult(new Intent(this, JqbBankCard.class), 1);
			break;
		case R.id.ll_visi:
			startActivityForResult(new Intent(this, JqbBankCard.class), 1);
			break;

		// The dialog writes the chosen date and time into mEtime, which the submit check then
		// reads.
		case R.id.mEtime:
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					this, initEndDateTime);
			dateTimePicKDialog.dateTimePicKDialog(mEtime);
			break;
		// The checks run in order: amount empty, time empty, remark empty, bank label empty, then
		// amount equal to "0" after trimming. The first failure toasts and stops; only when all
		// pass is subRecharge called.
		case R.id.mBtn:
			if (mEtMoney.getText().toString().length() == 0) {
				Toast.makeText(RechargeActivity.this, "您未输入充值金额",
						Toast.LENGTH_SHORT).show();
			} else {
				if (mEtime.getText().toString().trim().length() == 0) {
					Toast.makeText(RechargeActivity.this, "请选择预约的时间",
							Toast.LENGTH_SHORT).show();
				} else {
					if (mEdit_desc.getText().toString().trim().length() == 0) {
						Toast.makeText(RechargeActivity.this, "您未填写备注信息",
								Toast.LENGTH_SHORT).show();

					} else {
						if (tv_bank.getText().toString().equals("")) {
							Toast.makeText(RechargeActivity.this, "请选择要充值的银行",
									Toast.LENGTH_SHORT).show();
						} else {
							if (mEtMoney.getText().toString().trim().equals("0")) {
								Toast.makeText(RechargeActivity.this, "请输入有效金额",
										Toast.LENGTH_SHORT).show();
							} else {

								subRecharge();
							}

						}
					}

				}
			}
			break;
		default:
			break;
		}

	}

	// 银行卡返回的界面数据展示
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 未选择银行卡直接返回时没有数据
		if (data == null || data.getExtras() == null) {
			return;
		}
		bank = data.getExtras().getString("bank");
		number = data.getExtras().getString("number");
		name = data.getExtras().getString("name");
		// A true jqb_card shows recharge_bankcard and hides ll_visi; false does the reverse.
		// Either area reopens the picker.
		if (data.getExtras().getBoolean("jqb_card")) {

			recharge_bankcard.setVisibility(View.VISIBLE);
			ll_visi.setVisibility(View.GONE);

		} else {
			recharge_bankcard.setVisibility(View.GONE);
			ll_visi.setVisibility(View.VISIBLE);
		}
		tv_bank.setText(bank);
		// number goes into tv_name and name into tv_number. The copy below reads them back in the
		// same crossed order, so the clipboard text is bank, number, name on separate lines.
		tv_name.setText(number);
		tv_number.setText(name);

		copy(tv_bank.getText().toString() + "\n" + tv_name.getText().toString() + "\n"
				+ tv_number.getText().toString(), RechargeActivity.this);
		// Reads the clipboard back right after copy; the returned text is not used here.
		paste(RechargeActivity.this);

	}

	private void subRecharge() {
		// FormValidator checks this activity's annotated fields and, with SimpleToastCallback,
		// toasts on failure; nothing is sent unless it passes.
		boolean isValid = FormValidator.validate(this, new SimpleToastCallback(
				this, true));
		if (isValid) {
			money = mEtMoney.getText().toString();
			desc = mEdit_desc.getText().toString().trim();
			time = mEtime.getText().toString().trim();
			Log.d("RechargeActivity", "--------------" + money + time);

			Log.d("RechargeActivity", "---------------" + desc);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("money", money.trim());
			params.put("chargeTime", time);
			params.put("remark", desc);
			// The card number and holder name are joined with no separator: "123" and "abc" become
			// "123abc".
			params.put("payment1", number + name);

			Log.d("RechargeActivity", money.trim() + time + desc + number + name);

			params.put("time", SPUtil.getSPValue("login_time"));
			params.put("token", SPUtil.getSPValue("tokenKey"));
			params.put("userMd5", SPUtil.getSPValue("userMd5"));

			aq.progress(DaiProgressDialog.getDaiProgressDialog(this)).ajax(
					getString(R.string.root_http)
							+ getString(R.string.url_user_recharge),
					params, JSONObject.class,
					new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject object,
								AjaxStatus status) {
							Log.d("RechargeActivity", status.getCode() + "");
							status.invalidate();
							super.callback(url, object, status);
							// A 200 with code "0" shows the success toast and closes the form;
							// any other code shows the server's msg and keeps the form.
							if (status.getCode() == 200) {
								Log.d("RechargeActivity", status.getCode()
										+ "");
								// Both default to "" so that a reply missing code falls into the
								// failure branch below, toasting msg, which may be empty.
								String code = "";
								String msg = "";
								try {
									code = object.getString("code");
									msg = object.getString("msg");

								} catch (JSONException e) {
									e.printStackTrace();
								}

								if (!code.equals("0")) {
									Toast.makeText(RechargeActivity.this, msg, Toast.LENGTH_SHORT).show();
									return;
								}
								Toast.makeText(RechargeActivity.this,
										"申请成功,审核需等待。有任何问题可以直接联系客服咨询",
										Toast.LENGTH_SHORT).show();
								RechargeActivity.this.finish();
								Log.d("RechargeActivity", "---------" + code
										+ "-------" + msg);
							} else {
								// The network-error toast is skipped once the activity is
								// finishing.
								if (!RechargeActivity.this.isFinishing()) {
									Toast.makeText(RechargeActivity.this,
											"网络连接错误", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}

					});
		}

	}

	/**
	 * 实现文本复制功能
	 * 
	 * @param content
	 */
	public static void copy(String content, Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// The content is trimmed before it is stored, so leading and trailing line breaks are
		// dropped.
		cmb.setText(content.trim());
	}

	/**
	 * 实现粘贴功能
	 * 
	 * @param context
	 */
	public static String paste(Context context) {
		// 得到剪贴板管理器
		ClipboardManager cmb = (ClipboardManager) context
				.getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns the current clipboard text, trimmed.
		return cmb.getText().toString().trim();
	}

}

/*
 * Collects a booking request (a picked date and time, an amount of at least 50000, a term read
 * from a spinner and an optional note) and posts it to the server. initview wires the back bar,
 * the time field and the submit button to onClick. Tapping the time field opens a picker that
 * writes into mEtime. Tapping the button first checks the stored login flag and opens
 * LoginActivity if it is unset. Otherwise it checks the time and amount and calls subYueBiao,
 * which reshapes the date, adds the stored session values and posts the form. The reply's message
 * is shown, and code "0" closes the screen.
 */
package com.fenlato.dai.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.main.LoginActivity;
import com.fenlato.dai.util.DateTimePickDialogUtil;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.StringUtil;
import com.fenlato.qingxietouzi.R;

import eu.inmite.android.lib.validations.form.FormValidator;
import eu.inmite.android.lib.validations.form.callback.SimpleToastCallback;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountYueBiaoActivity extends DaiActivity implements
		View.OnClickListener {

	private LinearLayout linear_left;
	private TextView text_content;

	private static final int SHOW_DATAPICK = 0;
	private static final int DATE_DIALOG_ID = 1;
	private static final int SHOW_TIMEPICK = 2;
	private static final int TIME_DIALOG_ID = 3;

	/**
	 * Filled in onCreate with today's year, zero-based month (Calendar.MONTH) and day of month.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	/**
	 * initEndDateTime is handed to the date-time picker as its starting value each time the time
	 * field is tapped.
	 */
	private String initStartDateTime = ""; // 初始化开始时间
	private String initEndDateTime = ""; // 初始化结束时间

	private EditText mEtime;
	private EditText mEdit_desc;
	private EditText mEtMoney;
	private Spinner mSpMoon;
	private Button mBtn;
	private static final String TAG = "AccountYueBiaoActivity";
	private String money;
	private String moon;
	private String desc;
	private String time;
	private String data;
	private TextView mTvit;
	private int touch_flag = 0 ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化AccountYueBiaoActivity");
		super.onCreate(savedInstanceState);
		// ADJUST_PAN moves the window up under the soft keyboard instead of resizing the layout,
		// so the focused field stays visible.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.account_yuebiao);
		initview();
		final Calendar calendar = Calendar.getInstance();
		mYear = calendar.get(Calendar.YEAR);
		mMonth = calendar.get(Calendar.MONTH);
		mDay = calendar.get(Calendar.DAY_OF_MONTH);
	}

	public void initview() {
		linear_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.account_yuebiao);
		linear_left.setOnClickListener(this);

		mSpMoon = (Spinner) findViewById(R.id.mSpMoon);
		mEdit_desc = (EditText) findViewById(R.id.mEdit_desc);
		mEtMoney = (EditText) findViewById(R.id.mEtMoney);
		mEtime = (EditText) findViewById(R.id.mEtime);
		mBtn = (Button) findViewById(R.id.mBtn);
		mBtn.setClickable(false);
		
		mEtime.setOnClickListener(this);
		mBtn.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_title_left_bar:
			finish();
			break;
		case R.id.mEtime:
			// The picker writes its result into mEtime; subYueBiao later slices the first ten
			// characters of that text into the date.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					AccountYueBiaoActivity.this, initEndDateTime);
			dateTimePicKDialog.dateTimePicKDialog(mEtime);
			break;
		case R.id.mBtn:
			// A user counts as logged in only when "isLogin" is stored, non-empty and not "0";
			// anyone else is sent to login.
			if (StringUtil.isNotEmpty(SPUtil.getSPValue("isLogin"))
					&& !("0").equals(SPUtil.getSPValue("isLogin"))) {
				if (mEtime.getText().toString().trim().length()==0) {
					Toast.makeText(this, "请选择预约的时间", Toast.LENGTH_SHORT).show();
				}else if (mEtMoney.getText().toString().trim().length()<5 || Double.parseDouble(mEtMoney.getText().toString().trim())<50000) {
					Toast.makeText(this, "约标金额至少5万起", Toast.LENGTH_SHORT).show();
				}
				else{
					subYueBiao();
				}
				// Both branches leave the button clickable with the rounded background after every
				// click from a logged-in user, including one that started a submit.
				if (mEtime.getText().toString().trim().length()!=0&&mEtMoney.getText().toString().trim().length()<5) {
					mBtn.setClickable(true);
					mBtn.setBackgroundResource(R.drawable.safe_card_yuanjiao);
					
				}else{
					mBtn.setClickable(true);
					mBtn.setBackgroundResource(R.drawable.safe_card_yuanjiao);
					
				}
			} else {
				Intent it = new Intent(this, LoginActivity.class);
				// Login opens with request code 1, and no request is sent.
				startActivityForResult(it, 1);
			}
			break;
		default:
			break;
		}
	}
	private void subYueBiao() {
		// Annotated form fields are checked first; on failure the callback shows a toast and
		// nothing is posted.
		boolean isValid = FormValidator.validate(this,
                new SimpleToastCallback(this, true));
		if (isValid) {
			money = mEtMoney.getText().toString();
			// Only the spinner label's first character is kept, and "1" is turned into "12"; a
			// label starting "12" therefore gives "1" and is sent as "12", while one starting "6"
			// is sent as "6".
			moon = (String) mSpMoon.getSelectedItem().toString()
					.subSequence(0, 1);
			if (moon.equals("1")) {
				moon = "12";
			}
			desc = mEdit_desc.getText().toString().trim();
			time = mEtime.getText().toString().trim();
			if (desc.length()==0) {
				desc = "没备注";
			}
			// Year, month and day are read from index 0–3, 5–6 and 8–9 of the picked text, so
			// text shorter than 10 characters throws here.
			String year = (String) time.subSequence(0, 4);
			String month = (String) time.subSequence(5, 7);
			String day = (String) time.subSequence(8, 10);
			// The result has the form YYYY-MM-DD: the picked text's separators become hyphens and
			// anything after index 9 is dropped. This local variable hides the data field.
			String data = year + "-" + month + "-" + day;
			Log.d(TAG, "--------------" + money);
			Log.d(TAG, "--------------" + data);
			Log.d(TAG, "--------------" + moon);
			Log.d(TAG, "---------------" + desc);
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("money", money.trim());
			params.put("date", data);
			params.put("loanDate", moon);
			params.put("desc", desc);
			// The stored login time, token and user hash are sent with the form as its session
			// proof; the same three keys go with the bank card list request.
			params.put("time", SPUtil.getSPValue("login_time"));
			params.put("token", SPUtil.getSPValue("tokenKey"));
			params.put("userMd5", SPUtil.getSPValue("userMd5"));
			String url = getString(R.string.root_http)
					+ getString(R.string.url_user_yuebiao);
			
			// aq comes from DaiActivity; the progress dialog stays up while the request runs.
			aq.progress(DaiProgressDialog.getDaiProgressDialog(this)).ajax(
					url, params, JSONObject.class,
					new AjaxCallback<JSONObject>() {
						@Override
						public void callback(String url, JSONObject object,
								AjaxStatus status) {
							status.invalidate();
							super.callback(url, object, status);
							// Any HTTP 200 shows the server's msg; only code "0" closes the screen.
							// If msg is absent, the toast is empty.
							if (status.getCode() == 200) {
								// Both start empty. If "code" is missing, getString throws before
								// "msg" is read, so an empty toast shows and the screen stays
								// open.
								String code = "";
								String msg = "";
								try {
									code = object.getString("code");
									msg = object.getString("msg");

								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								Toast.makeText(AccountYueBiaoActivity.this,
										msg, Toast.LENGTH_SHORT).show();
								if (code.equals("0")) {
									finish();
								}
								
								Log.d(TAG, "---------" + code + "-------" + msg);
							} else if (!isFinishing()) {
								Toast.makeText(AccountYueBiaoActivity.this,
										"网络连接错误", Toast.LENGTH_SHORT).show();
							}

						}
					});

		}
	}

	/**
	 * Collects the trimmed amount text, the trimmed time text and the spinner's whole selected
	 * label, keyed by their view names, with none of the reshaping that subYueBiao applies.
	 */
	private Map<String, Object> AddNewY() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mEtMoney", mEtMoney.getText().toString().trim());
		params.put("mEtime", mEtime.getText().toString().trim());
		params.put("mSpMoon", mSpMoon.getSelectedItem().toString());
		return params;
	}
}

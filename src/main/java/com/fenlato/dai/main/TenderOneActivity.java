/*
 * Confirms a bid. It shows the user's balance from the stored "userKey" JSON and the maximum bid
 * from the "allMoney" extra, and it caps the typed amount at that maximum while the user types. On
 * the OK button, it checks the amount and the payment password, then starts ToubiaoActivity with
 * the loan id, the amount and the processed password. The back bar finishes the screen.
 */
package com.fenlato.dai.main;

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

import com.fenlato.dai.account.ToubiaoActivity;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.StringUtil;
import com.fenlato.dai.utils.Token;
import com.fenlato.qingxietouzi.R;

/** 进入投标确认页面 */
public class TenderOneActivity extends DaiActivity implements View.OnClickListener {
	private static final String TAG = "TenderOneActivity";
	
	private TextView text_content;
	private LinearLayout text_left;
	private TextView money;
	private TextView all_money;
	private EditText least_money;
	private EditText paypwd;
	private Button set_btn_ok;// 确定按钮
	/**
	 * Inside this class, RESULT_OK means this constant, 1, rather than the value inherited from
	 * Activity.
	 */
	private static final int RESULT_OK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化TenderOneActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_tender_one1);
		initView();
	}

	private void initView() {

		text_left = (LinearLayout) findViewById(R.id.account_title_left_bar);// 返回键
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.main_tender_one);
		text_left.setOnClickListener(this);

		money = (TextView) findViewById(R.id.money);// 总余额
		all_money = (TextView) findViewById(R.id.all_money);// 最大投标额
		least_money = (EditText) findViewById(R.id.least_money);// 投标金额
		least_money.addTextChangedListener(textWatcher);
		paypwd = (EditText) findViewById(R.id.paypwd);// 支付密码
		set_btn_ok = (Button) findViewById(R.id.set_btn_ok);// 确定按钮
		set_btn_ok.setOnClickListener(this);

		try {
			// The balance text is the stored balanceMoney, parsed as a double and formatted by
			// StringUtil.setTwoSign. Any failure, such as a missing key or a non-numeric value, is
			// caught and printed, and the view's text stays unchanged.
			money.setText(StringUtil.setTwoSign(Double
					.parseDouble(SPUtil.getJsonObj("userKey")
							.getString("balanceMoney"))));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The maximum is shown exactly as passed in, without the int truncation that the watcher
		// applies.
		all_money.setText(this.getIntent().getStringExtra("allMoney"));
	}

	/**
	 * 投标金额超过最大投标额时改为最大投标额
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		public void onTextChanged(CharSequence charSequence, int start,
				int before, int count) {

		}

		public void beforeTextChanged(CharSequence charSequence, int start,
				int count, int after) {

		}

		public void afterTextChanged(Editable editable) {
			Intent intent = TenderOneActivity.this.getIntent();

			// The cap is the allMoney extra truncated to an int, and it is read again on every
			// edit. For example, "5000.75" gives 5000, so typing 5000.5 is cut back to 5000.
			int MAX_MARK = (int) Double.parseDouble(intent
					.getStringExtra("allMoney"));
			int MIN_MARK = 0;
			if (editable != null && !editable.equals("")
					&& MIN_MARK != -1
					&& MAX_MARK != -1) {
				double markVal = 0;
				try {
					// Input that is not a number, such as "", leaves markVal at 0, so no clamping
					// happens.
					markVal = Double.parseDouble(editable.toString());
				} catch (NumberFormatException e) {

				}
				if (markVal > MAX_MARK) {
					Toast.makeText(TenderOneActivity.this.getBaseContext(),
							"最大输入" + MAX_MARK, Toast.LENGTH_SHORT).show();
					// Setting the text fires afterTextChanged again. The new value equals MAX_MARK
					// and so is not greater than it, which stops the second pass. The cursor is
					// then moved to the end of the new text.
					least_money.setText(String.valueOf(MAX_MARK));
					least_money.setSelection(least_money.getText().length());
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_title_left_bar:
			finish();
			break;
		case R.id.set_btn_ok:
			Intent intent = getIntent();
			String loanId = intent.getStringExtra("loanId");
			tender(loanId);
			break;
		}

	}

	/** 执行投标操作 */
	private void tender(String loanId) {
		// The checks run in order: the amount must be present, the amount must be at least 100,
		// then the password must be present. The first failure shows a toast and returns without
		// opening the next screen. For example, "99.5" is rejected and "100" passes.
		String money = least_money.getText().toString();
		if (StringUtil.isNotEmpty(money)) {
			// The cutoff is 100, as the message says.
			if (Double.valueOf(money) < Double.valueOf(100.0)) {
				Toast.makeText(TenderOneActivity.this, "投注金额不能少于100元",
						Toast.LENGTH_SHORT).show();
				return;
			}
		} else {
			Toast.makeText(TenderOneActivity.this, "投注金额不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		String pwd = paypwd.getText().toString();
		if (!StringUtil.isNotEmpty(pwd)) {
			Toast.makeText(TenderOneActivity.this, "支付密码不能为空",
					Toast.LENGTH_SHORT).show();
			return;
		}
		// 跳转页面
		Intent intent = new Intent();
		intent.setClass(TenderOneActivity.this, ToubiaoActivity.class);
		intent.putExtra("borrowid", loanId);
		System.out.println(loanId + "投标确认页面");
		intent.putExtra("money", money);
		// The password extra is the result of Token.getPwd applied to the typed password.
		intent.putExtra("paypassword", Token.getPwd(pwd));
		intent.putExtra("sixTicketMoney", "");
		startActivity(intent);

	}
}

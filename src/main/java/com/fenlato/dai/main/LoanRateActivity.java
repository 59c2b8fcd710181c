/*
 * Shows the loan_rate layout; initView prepares nothing, and onClick finishes the activity when
 * the view with id account_title_left_bar is clicked.
 */
package com.fenlato.dai.main;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.fenlato.qingxietouzi.R;

public class LoanRateActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "LoanRateActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化LoanRateActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_rate);

		initView();
	}

	private void initView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// finish() closes this screen and goes back to the previous one; every other id falls
		// through unhandled.
		case R.id.account_title_left_bar:
			finish();
			break;

		default:
			break;
		}
	}

}

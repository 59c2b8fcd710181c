/*
 * Shows the loan_deadline layout as a standalone screen with no further setup; its click handler
 * closes the screen for the title bar's left bar id.
 */
package com.fenlato.dai.main;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.fenlato.qingxietouzi.R;

public class LoanDeadlineActivity extends Activity implements
		View.OnClickListener {
	private static final String TAG = "LoanDeadlineActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化" + TAG);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_deadline);
		initView();
	}

	private void initView() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_title_left_bar:
			finish();
			break;
		default:
			break;
		}
	}
}

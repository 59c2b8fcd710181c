/*
 * An activity that shows the loan_detail_three layout. onClick finishes it for the
 * account_title_left_bar id, but initView is empty and sets no listeners.
 */
package com.fenlato.dai.main;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.fenlato.qingxietouzi.R;

public class LoanDetailThreeActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "LoanDetailThreeActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化LoanMoneyActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_detail_three);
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

/*
 * Screen for 净值标 repayment records. onCreate logs the tag, inflates the jingzhibiao_repayment
 * layout and calls initView, which has no statements. onClick's switch has no cases, so a click on
 * any view does nothing.
 */
package com.fenlato.dai.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.fenlato.qingxietouzi.R;

/**
 * 净值标还款记录
 */
@SuppressLint("NewApi")
public class JingZhiBiaoRepaymentActivity extends Activity implements View.OnClickListener  {

	/**
	 * Used as the log tag and also added to the message logged in onCreate.
	 */
	private static final String TAG = "JingZhiBiaoRepaymentActivity";
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化" + TAG);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jingzhibiao_repayment);
		initView();
	}

	/**
	 * 初始化控件，
	 */
	private void initView() {
		
	}

	/*
	 * 进行点击时的处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

}

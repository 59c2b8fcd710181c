/*
 * Screen for 净值标 bid records. onCreate logs the tag, inflates the jingzhibiao_bid layout and calls
 * initView, which has no statements. The click handler switches on the view id but has no cases,
 * so a click does nothing.
 */
package com.fenlato.dai.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.fenlato.qingxietouzi.R;

/**
 * 净值标投标记录
 */
@SuppressLint("NewApi")
public class JingZhiBiaoBidActivity extends Activity implements View.OnClickListener {

	/**
	 * Used as the log tag and also added to the message logged in onCreate.
	 */
	private static final String TAG = "JingZhiBiaoBidActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化" + TAG);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jingzhibiao_bid);
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		}
	}

}

/*
 * Shows the withdrawal-fee notice, building the fee line from the "userTiXianRate" preference; the
 * left title bar closes the screen.
 */
package com.fenlato.dai.account;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.qingxietouzi.R;

/**
 * 功能：提现资讯界面
 */
public class TiXianZiXunActivity extends DaiActivity implements View.OnClickListener {

	private TextView userTiXianRate;
	private LinearLayout linear_left;
	private TextView text_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tixian_zifei);
		initView();
	}

	private void initView() {
		linear_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.tixianzifei);
		linear_left.setOnClickListener(this);
		
		// The stored rate is a fraction, turned into a percentage: "0.005" gives 0.5 and the text
		// shows "0.5%". A missing or non-numeric value makes parseDouble throw, and onCreate
		// fails.
		double Rate = Double.parseDouble(SPUtil.getSPValue("userTiXianRate")) * 100;
		userTiXianRate = (TextView) findViewById(R.id.userTiXianRate);
		userTiXianRate.setText("   1、充值未投标提现扣除"+ Rate + "%手续费，（单笔提现额度：100元以上。）投标后的回款免费提现。");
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

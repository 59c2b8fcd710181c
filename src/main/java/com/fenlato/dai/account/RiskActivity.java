/*
 * Risk assessment screen that only inflates activity_risk; unlike its neighbours, it extends
 * Activity directly.
 */
package com.fenlato.dai.account;

import android.app.Activity;
import android.os.Bundle;

import com.fenlato.qingxietouzi.R;

// 风险评估
public class RiskActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_risk);
	}
}

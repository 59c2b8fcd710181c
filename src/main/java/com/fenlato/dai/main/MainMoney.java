/*
 * Fragment for the wallet loan tab. It inflates main_money and sets the shared title view's text
 * to the main_money string.
 */
package com.fenlato.dai.main;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenlato.qingxietouzi.R;

/**
 * 钱包贷界面
 */
@SuppressLint("NewApi")
public class MainMoney extends Fragment {
	private static final String TAG = "MainMoneyFragment";

	/**
	 * A public no-argument constructor lets the framework re-create the fragment after a
	 * configuration change or process restore.
	 */
	public MainMoney() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "初始化Main Money");
		// attachToRoot is false because the framework adds the returned view to the container
		// itself.
		View view = inflater.inflate(R.layout.main_money, container, false);
		TextView title = (TextView) view.findViewById(R.id.home_all_money);
		title.setText(R.string.main_money);
		return view;
	}
}

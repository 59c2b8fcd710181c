/*
 * Shows the registration agreement page: onCreate inflates account_agreement, wires the title-bar
 * back view to finish, sets the title, and loads root_http plus url_zhuce_xy into a WebView with
 * JavaScript enabled.
 */
package com.fenlato.dai.account;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlato.dai.base.DaiActivity;

import com.fenlato.qingxietouzi.R;

public class RegistrationAgreementActivity extends DaiActivity {
	
	private LinearLayout text_left;
	private TextView text_content;
	private WebView webveiw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ids and strings below use the app's R too, so that layout must contain
		// account_title_left_bar, home_all_money and webveiw.
		setContentView(R.layout.account_agreement);
		initView();

	}
	void initView(){
		text_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.user_register);
		
		webveiw=(WebView) findViewById(R.id.webveiw);
		initWebView();
	}
	private void initWebView() {
		webveiw.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links that are followed inside this WebView.
		webveiw.setWebViewClient(new WebViewClient());
		// A wide viewport with overview mode zooms the page out to fit the screen width.
		webveiw.getSettings().setUseWideViewPort(true);
		webveiw.getSettings().setLoadWithOverviewMode(true);
		webveiw.loadUrl(getString(R.string.root_http)
				+ getString(R.string.url_zhuce_xy));
	}
}

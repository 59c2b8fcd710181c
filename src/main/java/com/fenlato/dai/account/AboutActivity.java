/*
 * Shows a static about screen: a title bar whose left button closes the activity, a fixed title
 * text, and a WebView that loads one page whose address is built from two string resources.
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

public class AboutActivity extends DaiActivity {
	private LinearLayout text_left;
	private TextView text_content;
	private WebView webveiw;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		initView();
	}
	
	void initView(){
		text_left=(LinearLayout) findViewById(R.id.account_title_left_bar);
		text_left.setOnClickListener(new View.OnClickListener() { 			
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		text_content=(TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.user_about);
		//加载网页数据
		webveiw = (WebView) findViewById(R.id.webveiw);
		initWebView();
		
	}

	private void initWebView() {
		// JavaScript is switched on, and a plain WebViewClient is set so that links followed
		// inside the page load in this WebView rather than in an outside browser.
		webveiw.getSettings().setJavaScriptEnabled(true);
		webveiw.setWebViewClient(new WebViewClient());
		// 扩大比例的缩放
		webveiw.getSettings().setUseWideViewPort(true);
		// 自适应屏幕
		webveiw.getSettings().setLoadWithOverviewMode(true);
		// The two resources are joined with nothing between them, so any separator must already be
		// part of one of them.
		webveiw.loadUrl(getString(R.string.root_http) + getString(R.string.url_aboutus));
	}
}

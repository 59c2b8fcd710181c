/*
 * Shows a loan's detail page inside a WebView. initView makes the left title bar close the screen,
 * sets the title and then calls initWebView. That method reads the "loanId" extra, enables
 * JavaScript, fits wide pages to the screen and loads the detail URL with borrowid set to the loan
 * id.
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

/**
 * Shows loan details in a WebView.
 */
public class JieKuanXiangQingActivity extends DaiActivity{

	private LinearLayout text_left;    //返回按钮
	private TextView text_content;     //标题
	private WebView webveiw;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_agreement);
		initView();
	}

	/**
	 * 界面初始化
	 */
	void initView() {
		text_left = (LinearLayout) findViewById(R.id.account_title_left_bar);     //返回按钮

		text_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		text_content = (TextView) findViewById(R.id.home_all_money);     //标题
		text_content.setText(R.string.user_detail);	  //借款详情
		
		webveiw = (WebView) findViewById(R.id.webveiw);
		initWebView();
	}

	/**
	 * 初始化webview
	 */
	private void initWebView() {
		Bundle bundle = this.getIntent().getExtras();
		// If the extra is absent, loanId is null and the URL ends in "borrowid=null"; a value that
		// is not a String throws a ClassCastException.
		String loanId = (String) bundle.get("loanId");
		webveiw.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links opening in this WebView instead of handing them to a
		// browser.
		webveiw.setWebViewClient(new WebViewClient());
		webveiw.getSettings().setUseWideViewPort(true);
		// With the wide viewport setting above, this zooms out so the page's full width fits the
		// screen on first load.
		webveiw.getSettings().setLoadWithOverviewMode(true);
		webveiw.loadUrl(getString(R.string.root_http)+
				getString(R.string.url_detail)+"?borrowid=" + loanId);
	}

}

/*
 * Opens the hosted account-custody page in a WebView with a GET request. The user hash, login time
 * and token are appended from SPUtil as query parameters, and the left title bar closes the
 * screen.
 */
package com.fenlato.dai.account;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.qingxietouzi.R;

public class TuoguanActivity extends DaiActivity {
	private LinearLayout text_left;
	private TextView text_content;
	private WebView webveiw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuoguan);
		initView();
	}
	void initView(){
		text_left=(LinearLayout) findViewById(R.id.account_title_left_bar);
		text_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		text_content=(TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.user_tuoguan);
		
		
		webveiw = (WebView) findViewById(R.id.webveiw);
		initWebView();
		
	}
	
	private void initWebView() {
		webveiw.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps navigation inside this view; wide viewport and overview mode
		// fit the page to the screen.
		webveiw.setWebViewClient(new WebViewClient());
		webveiw.getSettings().setUseWideViewPort(true);  
		webveiw.getSettings().setLoadWithOverviewMode(true);
		System.out.println(getString(R.string.root_http) + getString(R.string.url_wap_tuoguan) + "?userMd5=" +SPUtil.getSPValue("userMd5") + "&time="+SPUtil.getSPValue("login_time"));
		// Values are joined into the query string as stored. The back key is not overridden here,
		// so back closes the activity rather than stepping through web history.
		webveiw.loadUrl(getString(R.string.root_http) + getString(R.string.url_wap_tuoguan) + "?userMd5=" +SPUtil.getSPValue("userMd5") + "&time="+SPUtil.getSPValue("login_time")+"&token="+SPUtil.getSPValue("tokenKey"));
	}
}

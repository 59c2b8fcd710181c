/*
 * Shows a titled screen whose WebView loads the page at root_http plus url_safePro. onCreate calls
 * initView, which wires the back bar, sets the title and hands off to initWebView to configure and
 * load the page.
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

public class GuaranteeActivity extends DaiActivity {
	private LinearLayout text_left;
	private TextView text_content;
	private WebView webveiw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses the help-center layout, so every view id below comes from it.
		setContentView(R.layout.activity_help_center);
		initView();
	}

	void initView() {
		text_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the left title bar closes this screen.
				finish();
			}
		});
		// The view with id home_all_money holds this screen's title.
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.user_safe);
		webveiw = (WebView) findViewById(R.id.webveiw);
		initWebView();
	}

	private void initWebView() {
		webveiw.getSettings().setJavaScriptEnabled(true);
		webveiw.setWebViewClient(new WebViewClient());
		// 如果页面中链接，如果希望点击链接继续在当前browser中响应，而不是新开Android的系统browser中响应该链接，必须覆盖
		// WebViewClient对象
		webveiw.getSettings().setUseWideViewPort(true);
		// Lays the page out with a wide viewport and zooms out so it fits the screen when first
		// loaded.
		webveiw.getSettings().setLoadWithOverviewMode(true);		
		webveiw.loadUrl(getString(R.string.root_http)
				+ getString(R.string.url_safePro));
	}
}

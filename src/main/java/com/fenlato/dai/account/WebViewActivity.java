/*
 * Opens the online recharge page in a WebView. The URL is built from string resources plus four
 * query parameters: three session values read through SPUtil and the amount passed in the
 * "orderMoney" extra. The back key first steps back through the page history.
 */
package com.fenlato.dai.account;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.qingxietouzi.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 在线充值：按充值金额（extra "orderMoney"）打开支付页面
 */
public class WebViewActivity extends DaiActivity {

	private LinearLayout text_left;
	private TextView text_content;
	private WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		text_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.account_webview);

		webview = (WebView) findViewById(R.id.m_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webview.setWebViewClient(new WebViewClient());
		// Each parameter goes through encode, so a missing value is sent as an empty parameter
		// rather than the text "null".
		webview.loadUrl(getString(R.string.root_http)
				+ getString(R.string.url_wap_pay) + "?userMd5="
				+ encode(SPUtil.getSPValue("userMd5")) + "&time="
				+ encode(SPUtil.getSPValue("login_time")) + "&token="
				+ encode(SPUtil.getSPValue("tokenKey")) + "&money="
				+ encode(getIntent().getStringExtra("orderMoney")));
	}

	/**
	 * URL-encodes the value as UTF-8 and maps null to "", so characters such as & or = in a token
	 * cannot split the query string.
	 */
	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}

	// 返回键先返回网页的上一页
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The activity closes only when the WebView has no earlier page to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
			webview.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

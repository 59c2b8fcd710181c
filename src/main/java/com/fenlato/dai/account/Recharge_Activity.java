/*
 * Opens the online payment page in a WebView, adding the stored userMd5, login time and token as
 * query parameters. The title-bar back view closes the screen, and the hardware back key walks the
 * web history first.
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

//充值
public class Recharge_Activity extends DaiActivity {

	private LinearLayout text_left;
	private TextView text_content;
	private WebView webveiw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recharge_);
		initView();

	}

	void initView() {
		text_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.main_recharge);

		webveiw = (WebView) findViewById(R.id.webveiw);
		initWebView();

	}

	private void initWebView() {
		webveiw.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links that are followed inside this WebView, so they add to
		// the history that onKeyDown walks back through.
		webveiw.setWebViewClient(new WebViewClient());
		webveiw.getSettings().setUseWideViewPort(true);
		webveiw.getSettings().setLoadWithOverviewMode(true);
		// The values are appended without URL encoding, giving root_http + url_wap_pay +
		// "?userMd5=a&time=b&token=c" for the stored values a, b and c.
		webveiw.loadUrl(getString(R.string.root_http)
				+ getString(R.string.url_wap_pay) + "?userMd5="
				+ SPUtil.getSPValue("userMd5") + "&time="
				+ SPUtil.getSPValue("login_time")
				+ "&token=" + SPUtil.getSPValue("tokenKey"));
	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through the page history first and consumes the key while history remains;
		// otherwise the default handling closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webveiw.canGoBack()) {
			webveiw.goBack(); // goBack()表示返回webView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

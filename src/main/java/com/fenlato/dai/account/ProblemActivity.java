/*
 * Shows the user question page: onCreate inflates the layout, wires the title-bar back view to
 * finish, sets the title, and loads root_http plus url_com_question into the WebView with
 * JavaScript on.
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

public class ProblemActivity extends DaiActivity {

	private LinearLayout text_left;
	private TextView text_content;
	private WebView webveiw;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_problem);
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
		// The title text sits in the view with id home_all_money in this layout.
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.user_problem);

		webveiw = (WebView) findViewById(R.id.webveiw);
		initWebView();
	}

	private void initWebView() {
		webveiw.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps links that are followed inside this WebView instead of
		// passing them to another app.
		webveiw.setWebViewClient(new WebViewClient());
		// A wide viewport together with overview mode zooms the page out so its full width fits
		// the screen.
		webveiw.getSettings().setUseWideViewPort(true);
		webveiw.getSettings().setLoadWithOverviewMode(true);
		webveiw.loadUrl(getString(R.string.root_http)
				+ getString(R.string.url_com_question));
	}
}

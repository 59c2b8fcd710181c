/*
 * Submits a bid through a server page shown in a WebView. The borrow id, amount, pay password and
 * sixTicketMoney come from intent extras, and the user hash, login time and token come from
 * SPUtil. Each value is URL-encoded and joined into a form body for postUrl. The back key walks
 * the WebView's history before closing the activity.
 */
package com.fenlato.dai.account;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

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
import com.umeng.fb.util.Log;

public class ToubiaoActivity extends DaiActivity {
	private LinearLayout text_left;
	private TextView text_content;
	private WebView webveiw;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toubiao);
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
		text_content.setText(R.string.user_toubiao);
		
		
		webveiw = (WebView) findViewById(R.id.webveiw);
		initWebView();
		
	}
	
	private void initWebView() {
		// JavaScript is on for the server page, and a plain WebViewClient keeps followed links
		// inside this view instead of handing them to a browser.
		webveiw.getSettings().setJavaScriptEnabled(true);
		webveiw.setWebViewClient(new WebViewClient());
		// Wide viewport plus overview mode zoom the page out to fit the screen width.
		webveiw.getSettings().setUseWideViewPort(true);  
		webveiw.getSettings().setLoadWithOverviewMode(true);

		// Any extra may be null; encode turns null into the literal text "null" rather than
		// failing.
		String borrowid = getIntent().getStringExtra("borrowid");
		String money = getIntent().getStringExtra("money");
		String paypassword = getIntent().getStringExtra("paypassword");
		String sixTicketMoney = getIntent().getStringExtra("sixTicketMoney");
		
		
		System.out.println(borrowid + money + sixTicketMoney + "----------------");
		
		Log.d("toubiao", borrowid + money + sixTicketMoney + "----------------");
		// Posted as a form body, so the token and pay password stay out of the URL.
		webveiw.postUrl(getString(R.string.root_http) + getString(R.string.url_tenderTuoguan), ("userMd5=" +encode(SPUtil.getSPValue("userMd5")) + "&time="+encode(SPUtil.getSPValue("login_time"))+"&token="+encode(SPUtil.getSPValue("tokenKey")) + "&money=" + encode(money) + "&paypassword=" + encode(paypassword)+"&borrowid="+encode(borrowid)+"&sixTicketMoney="+encode(sixTicketMoney)).getBytes());
		
	}
	
	/**
	 * URL-encodes as UTF-8 so a value containing "&" or "=" cannot split the form body; "a&b"
	 * becomes "a%26b". If UTF-8 were unsupported, the raw text is returned.
	 */
	private static String encode(String value) {
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first goes to the previous web page; only with no history left does the default
		// handling close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && webveiw.canGoBack()) {
			webveiw.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}

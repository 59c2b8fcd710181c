/*
 * Shows the bid record screen for one loan. The loan id arrives as the "loanId" intent extra, and
 * init passes it to two places: getLoan, which posts it as "borrowid" to the loan detail address,
 * and LoanDetailThree, which receives the RefreshListView and fills it through initData. getLoan's
 * callback reports problems with toasts: a non-200 status, an empty or "[]" body, or a "code"
 * other than "0". The left area of the title bar closes the screen.
 */
package com.fenlato.dai.account;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.main.LoanDetailThree;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.TimeUtil;
import com.fenlato.dai.xlistview.RefreshListView;
import com.fenlato.qingxietouzi.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BidRecordActivity extends DaiActivity implements View.OnClickListener {

	private LinearLayout text_left;
	private TextView text_content;
	
	private String loanId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_detail_three);
		init();
	}
	
	private void init() {
		text_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_left.setOnClickListener(this);
		
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.bidrecord);
		
		RefreshListView mListView_money = (RefreshListView) findViewById(R.id.account_xlistview_1);
		// Pull-to-refresh is allowed, but the list does not refresh by itself when its layout
		// changes, and its label is seeded with the current system time.
		mListView_money.setCanRefresh(true);
		mListView_money.setDoRefreshOnUIChanged(false);
		mListView_money.setLabletime(TimeUtil.getSystenTime());
		
		loanId = getIntent().getStringExtra("loanId");
		getLoan(loanId);
		LoanDetailThree loanDetailThree = new LoanDetailThree(BidRecordActivity.this, aq, mListView_money, loanId);
		loanDetailThree.initData();
	}
	
private void getLoan(String loanId) {
		
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("borrowid", loanId);
		
		String url = getString(R.string.root_http) + getString(R.string.url_loan_detail);
		
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				// Marks the status invalid so AQuery does not keep this response in its cache.
				status.invalidate();
				super.callback(url, object, status);
				
				if(status.getCode() == 200) {
					// A 200 reply whose JSON prints as "[]" or as an empty string is treated as a
					// server fault instead of being parsed.
					if(object.toString().equals("[]") || object.toString().equals("")) {
						Toast.makeText(BidRecordActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					} else {
						try {
							if (object.getString("code").equals("0")) {

								object.getJSONObject("detail");
								
							} else {
								Toast.makeText(BidRecordActivity.this, "获取标详情异常", Toast.LENGTH_SHORT).show();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
				} else {
					Toast.makeText(BidRecordActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
				}
				
			}
			
		};
		
		// The request carries the cookie value stored under the "sisson" key.
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		
		aq.progress(DaiProgressDialog.getDaiProgressDialog(BidRecordActivity.this)).ajax(
				url, params, JSONObject.class, cb);

	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.account_title_left_bar:
			finish();
			break;
		}
	}
	
}

/*
 * Fetches the user's offline charge bank cards from the server and lists them; tapping one returns
 * its bank, account number and name to the calling activity. onCreate sets up the views and issues
 * the request at once, with session values from SPUtil sent as parameters and a Cookie header. The
 * response callback builds three arrays in the same order as the list rows, so the tapped position
 * indexes straight into them. Leaving by the title bar or the back button sets result code 1 with
 * a jqb_card flag instead of card details.
 */
package com.fenlato.dai.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.qingxietouzi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JqbBankCard extends DaiActivity implements
		View.OnClickListener{

	private int pagePageNo = 1;
	private int pagePageSize = 10;
	private ListView mListView;
	private LinearLayout linear_left;
	private TextView text_content;
	private LinearLayout jqb_bank_card_1;
	private LinearLayout jqb_bank_card_2;
	private LinearLayout jqb_bank_card_3;
	private LinearLayout jqb_bank_card_4;
	private RequestQueue mQueue;
	private TextView tv_card_1;
	private TextView tv_card_2;
	private TextView tv_card_3;
	private TextView tv_card_4;
	private static final String TAG = "JqbBankCard";

	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "\u521d\u59cb\u5316JqbBankCard");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jqbbankcard_list);
		initView();
		getCardList();
	}

	private void initView() {
		linear_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.home_all_money);
		linear_left.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.account_xlistview);
	}

	@Override
	public void onClick(View v) {
		// This exit and onBackPressed both return result code 1 with jqb_card set to true, so the
		// caller tells a plain exit from a card pick by the extras, not by the code.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.account_title_left_bar:
			intent.putExtra("jqb_card", true);
			setResult(1, intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("jqb_card", true);
		setResult(1, intent);
		finish();
	}
	

	@SuppressWarnings("unchecked")
	private void getCardList() {
		Map<String, Object> params = new HashMap<String, Object>();
		// Session values read from SPUtil are sent as request parameters; the cookie is attached
		// separately below.
		params.put("time", SPUtil.getSPValue("login_time"));
		params.put("token", SPUtil.getSPValue("tokenKey"));
		params.put("userMd5", SPUtil.getSPValue("userMd5"));
		
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject object,	AjaxStatus status) {
				super.callback(url, object, status);
				if(status.getCode()==200){
					Log.d(TAG, object + "");
					try {
						if(object.getString("code").equals("0")){
							JSONArray jsonArray = object.getJSONArray("offLineChargeList");
							int length = jsonArray.length();
							// Parallel arrays indexed like mylist; they are final so the item
							// click listener can read them after this callback returns.
							final String accountNumbers[] = new String [length];
							final String banks[] = new String [length];
							final String names[] = new String [length];
							ArrayList<HashMap<String, String>> mylist = new ArrayList<HashMap<String, String>>();
							for(int i = 0 ; i<length ; i++){
								JSONObject obj = (JSONObject) jsonArray.opt(i);
								// A missing field makes getString throw JSONException, so no
								// adapter is set and the catch below shows no message.
								String accountNumber = obj.getString("accountNumber");
								String bank = obj.getString("bank");
								String name = obj.getString("name");
								accountNumbers[i] = accountNumber;
								banks[i] = bank;
								names[i] = name;
						        Log.d(TAG, accountNumber);
								Log.d(TAG, bank);
								Log.d(TAG, name);		
								HashMap<String, String> map = new HashMap<String, String>();
								// Each value is shown with a fixed text prefix, and the item click
								// returns the same prefixed strings, so the caller gets the text
								// exactly as displayed.
								map.put("bank", "\u94f6\u884c:" + bank);
								map.put("accountNumber", "\u7528\u6237\u540d:" + accountNumber);
								map.put("name", "\u94f6\u884c\u5361\u53f7:" + name);
								mylist.add(map);
							}
							// Keys map to views by position: bank to tv_card_1, accountNumber to
							// tv_name_1 and name to tv_number_1.
							SimpleAdapter adapter = new SimpleAdapter(JqbBankCard.this, 
									mylist, R.layout.account_jqb_card, 
									new String[] {"bank", "accountNumber", "name"}, 
									new int[] {R.id.tv_card_1, R.id.tv_name_1, R.id.tv_number_1});
							mListView.setAdapter(adapter);
							
							// picking a card returns its details to the caller
							mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
									Toast.makeText(
											JqbBankCard.this, "\u6210\u529f\u590d\u5236\u9009\u4e2d\u4fe1\u606f", Toast.LENGTH_SHORT).show();
									Intent intent = new Intent();
									intent.putExtra("bank", "\u94f6\u884c:" + banks[position]);
									intent.putExtra("number", "\u7528\u6237\u540d:" + accountNumbers[position]);
									intent.putExtra("name", "\u94f6\u884c\u5361\u53f7:" + names[position]);
									setResult(1, intent);
									finish();
								}
							});
						}else{
							Toast.makeText(
									JqbBankCard.this, "\u83b7\u53d6\u8bb0\u5f55\u6570\u636e\u5f02\u5e38", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else {
					Toast.makeText(
							JqbBankCard.this, "\u7f51\u7edc\u8fde\u63a5\u9519\u8bef", Toast.LENGTH_SHORT).show();
				}
			}
			
		};
		// The header is set on the callback before ajax is called, because the request is built
		// from this callback.
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		@SuppressWarnings("rawtypes")
		AQuery progress = aq.progress(
				DaiProgressDialog.getDaiProgressDialog(this));
		progress.ajax(getString(R.string.root_http)
		+ getString(R.string.url_jqb_card), params, JSONObject.class, cb);
	}
}

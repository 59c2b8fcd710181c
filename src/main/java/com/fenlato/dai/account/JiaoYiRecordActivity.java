/*
 * Shows the user's 交易 records in a pull-to-refresh list with load-more paging. Paging is
 * cumulative: page n requests n*5 records and the server returns all of them, so only the new tail
 * is appended. onCreate wires the views and listeners and sends the first request. getDataList
 * posts the stored login time, token, userMd5 and size, and its callback passes the
 * tenderPage.list array to getData. getData turns the array into JiaoYiRecord objects through
 * getJiaoYiRecord and either rebuilds the list or extends it. The page counter, requested size,
 * list and adapter are shared by the listeners and the callback.
 */
package com.fenlato.dai.account;

import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.adapter.JiaoYiRecordAdapter;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.bean.JiaoYiRecord;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.TimeUtil;
import com.fenlato.dai.xlistview.RefreshListView;
import com.fenlato.qingxietouzi.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交易记录
 */
public class JiaoYiRecordActivity extends DaiActivity implements View.OnClickListener{

	private static final String TAG = "JiaoYiRecordActivity";
	private LinearLayout text_left;
	private TextView text_content;
	
	/**
	 * 列表
	 */
	private RefreshListView mListView;
	private JiaoYiRecordAdapter adapter;
	/**
	 * 1-based page counter; 1 means the next reply replaces the list, larger values mean it is
	 * appended.
	 */
	private int pagePageNo=1;
	/**
	 * Cumulative count requested, not a single page: 5 at first, then pagePageNo*5.
	 */
	private int pagePageSize=5;
	/**
	 * Backing list given to the adapter; page 1 replaces it with a new instance.
	 */
	private LinkedList<JiaoYiRecord> list = new LinkedList<JiaoYiRecord>();
	private AQuery progress;

	/**
	 * 创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化JiaoYiRecordActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_jiaoyi_record);
		initView();
		initData();
	}
	/*
	 * 初始化视图
	 */
	private void initView() {
		text_left=(LinearLayout)findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.account_jiaoyi_record);
		mListView=(RefreshListView)findViewById(R.id.account_jiaoyi_record_xlistview);
		text_left.setOnClickListener(this);	
	}
	/*
	 * 初始化数据
	 */
	private void initData() {
		
		refreshAndLoad();
		// Only the first load shows a progress dialog; the refresh and load-more listeners pass
		// null later.
		progress = aq.progress(DaiProgressDialog.getDaiProgressDialog(this));
		getDataList(progress, pagePageSize);
	}
	
	/**
	 * 按键事件
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_title_left_bar:
			finish();
			break;
		}
		
	}
	/*
	 * 获取加载数据
	 * @param progress
	 * @param pagePageSize
	 */
	private void getDataList(AQuery progress, int pagePageSize) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("time", SPUtil.getSPValue("login_time"));
		params.put("token", SPUtil.getSPValue("tokenKey"));
		params.put("userMd5", SPUtil.getSPValue("userMd5"));
		// size is the running total, e.g. 15 when page 3 is requested.
		params.put("size", pagePageSize);
		String url = getString(R.string.root_http)+getString(R.string.url_tender_detail);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				status.invalidate();
				super.callback(url, object, status);
				if(status.getCode() == 200)
				{
					// A body that prints as an empty array or as empty text counts as a server
					// fault and only a toast is shown.
					if(object.toString().equals("[]") || object.toString().equals("")){
						Toast.makeText(JiaoYiRecordActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}else{
						try {
							String code = object.getString("code");
							if (code.equals("0")) {
								// A missing key here throws JSONException into the catch below,
								// which, unlike the non-zero code branch, shows no toast.
								JSONArray jsonArray = object.getJSONObject("tenderPage").getJSONArray("list");
								Log.d(TAG, jsonArray+"交易详情");
								getData(jsonArray);
								
							} else {
								Toast.makeText(JiaoYiRecordActivity.this, "获取记录数据异常", Toast.LENGTH_SHORT).show();
							}
							// Both indicators are stopped here because either gesture could have
							// triggered this request; the failure paths below
							// stop them too and step the page back.
							mListView.setLabletime(TimeUtil.getSystenTime());
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();

						} catch (JSONException e) {
							e.printStackTrace();
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							// Step the page back so that retrying load-more asks for the same
							// page; page 1 stays at 1.
							if (pagePageNo > 1) pagePageNo--;
						}
					}
				}else{
					Toast.makeText(JiaoYiRecordActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
					mListView.onRefreshComplete();
					mListView.onLoadMoreComplete();
					if (pagePageNo > 1) pagePageNo--;
				}
			}
		};
		// The session cookie stored under "sisson" is sent with every request.
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		progress.ajax(url, params, JSONObject.class, cb);
	}
	
	/*
	 * 获取数据并显示数据
	 */
	private void getData(JSONArray jsonArray) throws JSONException {
		// A page-1 reply comes from the first load or a refresh, so previously shown rows are
		// dropped.
		if (pagePageNo == 1) { 
			this.list = new LinkedList<JiaoYiRecord>();
		}
		mListView.setVisibility(View.VISIBLE);
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		if (jsonArray.length() != 0) {
			List<JiaoYiRecord> list = getJiaoYiRecord(jsonArray);
			if (pagePageNo == 1) {
				getShowList(list);
			} else {
				getShowListTo(list);
			}
			if (pagePageNo == 1) {
				System.out.println("list的数据："+this.list.toString());
				// A new adapter is needed because list now refers to a new object; for later pages
				// that same object grows and notifyDataSetChanged redraws it.
				adapter = new JiaoYiRecordAdapter(this, this.list);
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			mListView.setIsHasData(true);
		} else if (pagePageNo == 1) { 
			mListView.setVisibility(View.GONE);
		} else {
			mListView.setIsHasData(false);
		}
	}

	/**
	 * 刷新加载数据
	 */
	private void refreshAndLoad() {
		mListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh returns to the first page and the initial size of 5, so the reply
				// replaces the list.
				pagePageNo = 1;
				pagePageSize = 5;
				progress = aq.progress(null);
				getDataList(progress,pagePageSize);
			}
		});

		mListView.setOnLoadListener(new RefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				pagePageNo = pagePageNo + 1;
				// For example, moving from page 1 to page 2 asks for size 10.
				pagePageSize = pagePageNo * 5;
				progress = aq.progress(null);
				getDataList(progress,pagePageSize);
			}
		});
	}
	
	private void getShowList(List<JiaoYiRecord> list) {

		for (int i = 0; i < list.size(); i++) {
			this.list.addLast(list.get(i));
		}
	}
	/**
	 * 追加新一页的记录（服务器返回的是累计列表，跳过已显示的部分）
	 */
	private void getShowListTo(List<JiaoYiRecord> lists) {
		// Skip records already shown: on page 2 the reply holds up to 10 records, indices 0-4 came
		// from page 1, so 5-9 are appended; a reply no longer than the skip count adds nothing.
		int current_size = (pagePageNo-1)*5;
		for (int i = current_size; i < lists.size(); i++) {
			this.list.addLast(lists.get(i));
		}
	}
	
	/**
	 * 交易详情
	 * @param jsonArray
	 */
	public static LinkedList<JiaoYiRecord> getJiaoYiRecord(JSONArray jsonArray) throws JSONException{
		// One JiaoYiRecord is built per array element, in array order. Every field is read with
		// getString, so any missing key throws JSONException and aborts the whole conversion,
		// while numeric values are returned as text.
		LinkedList<JiaoYiRecord> list = new LinkedList<JiaoYiRecord>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JiaoYiRecord jiaoYiRecord = new JiaoYiRecord();
			// Each element must be a JSON object for this cast to succeed.
			JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
			
			String createTime = jsonObject.getString("createTime");
			jiaoYiRecord.setCreateTime(createTime);
			
			String loanInfoTitle = jsonObject.getString("loanInfoTitle");
			jiaoYiRecord.setLoanInfoTitle(loanInfoTitle);
			
			String isDay = jsonObject.getString("isDay");
			jiaoYiRecord.setIsDay(isDay);
			
			String monthOrDay = jsonObject.getString("monthOrDay");
			jiaoYiRecord.setMonthOrDay(monthOrDay);
			
			String loanId = jsonObject.getString("loanId");
			jiaoYiRecord.setLoanId(loanId);
			
			String tenderId = jsonObject.getString("tenderId");
			jiaoYiRecord.setTenderId(tenderId);
			
			String remoteAccountName = jsonObject.getString("remoteAccountName");
			jiaoYiRecord.setRemoteAccountName(remoteAccountName);
			
			String tenderMoney = jsonObject.getString("tenderMoney");
			jiaoYiRecord.setTenderMoney(tenderMoney);
			
			String totalInterest = jsonObject.getString("totalInterest");
			jiaoYiRecord.setTotalInterest(totalInterest);
			
			String waitCollectionTotal = jsonObject.getString("waitCollectionTotal");
			jiaoYiRecord.setWaitCollectionTotal(waitCollectionTotal);
			
			String hasCollectionTotal = jsonObject.getString("hasCollectionTotal");
			jiaoYiRecord.setHasCollectionTotal(hasCollectionTotal);
			
			String encourageMoney = jsonObject.getString("encourageMoney");
			jiaoYiRecord.setEncourageMoney(encourageMoney);
			
			String investType = jsonObject.getString("investType");
			jiaoYiRecord.setInvestType(investType);
			
			String hasCollectionInTotal = jsonObject.getString("hasCollectionInTotal");
			jiaoYiRecord.setHasCollectionInTotal(hasCollectionInTotal);
			
			String borrowRemoteAccountName = jsonObject.getString("borrowRemoteAccountName");
			jiaoYiRecord.setBorrowRemoteAccountName(borrowRemoteAccountName);
			
			// Appending keeps the records in the same order as the server's array.
			list.add(jiaoYiRecord);
		}
		return list;
	}

}

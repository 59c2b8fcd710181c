/*
 * Shows the user's bank cards in a RefreshListView with pull-to-refresh and load-more. The first
 * load, each refresh and each load-more all go through getDataList. It posts the stored session
 * values and a row count with a cookie header, and then passes the "userBanks" array to getData.
 * Page 1 rebuilds both the list and the adapter. Later pages append only the rows past those
 * already held, because each request asks for rows from the start. pagePageNo and pagePageSize are
 * shared by the listeners and the callback, and a failed request steps the page back.
 */
package com.fenlato.dai.account;

import android.content.Intent;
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
import com.fenlato.dai.adapter.BankCardAdapter;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.bean.BankCard;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.utils.JsonUtil;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.TimeUtil;
import com.fenlato.dai.xlistview.RefreshListView;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import com.fenlato.qingxietouzi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardActivity extends DaiActivity implements View.OnClickListener {
	private LinearLayout Linear_left;
	private TextView text_content;
	private TextView text_right;
	private AQuery progress;
	private RefreshListView mListView;// 自定义的ListView类
	private BankCardAdapter adapter;
	/**
	 * pagePageNo counts pages loaded so far; pagePageSize is the total number of rows asked for,
	 * 10 for the first page.
	 */
	private int pagePageNo = 1;
	private int pagePageSize = 10;
	/**
	 * Replaced on page 1 together with a new adapter built on it, so the adapter always wraps the
	 * list that later pages append to.
	 */
	private LinkedList<BankCard> list = new LinkedList<BankCard>();
	private final static String TAG = "BankCardActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化BankCardActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_bank_card);
		initView();
		initData();
	}

	private void initView() {
		Linear_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_right = (TextView) findViewById(R.id.account_title_right_bar);

		text_content.setText(R.string.account_bank_card);
		text_right.setText(R.string.account_bank_card_add);
		text_right.setOnClickListener(this);
		Linear_left.setOnClickListener(this);

		mListView = (RefreshListView) findViewById(R.id.account_xlistview);
	}

	private void initData() {
		// Listeners are registered before the first request, so a pull or scroll that happens
		// while it runs is already handled.
		refreshAndLoad();
		// Only this first load shows the progress dialog; refresh and load-more pass null.
		progress = aq.progress(DaiProgressDialog.getDaiProgressDialog(this));
		getDataList(progress, pagePageSize);
	}

	/**
	 * 请求数据
	 */
	private void getDataList(AQuery progress, int pagePageSize) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("time", SPUtil.getSPValue("login_time"));
		params.put("token", SPUtil.getSPValue("tokenKey"));
		params.put("userMd5", SPUtil.getSPValue("userMd5"));
		// Only a row count is sent, never a page number; paging is done by asking for more rows.
		params.put("size", pagePageSize);
		String url = getString(R.string.root_http)
				+ getString(R.string.url_bank_list);

		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				status.invalidate();
				super.callback(url, object, status);
				if (status.getCode() == 200) {
					// A reply that prints as "[]" or as nothing only shows a toast.
					if (object.toString().equals("[]")
							|| object.toString().equals("")) {
						Toast.makeText(BankCardActivity.this, "服务器异常",
								Toast.LENGTH_SHORT).show();
					} else {
						try {
							// 获取记录
							if (object.getString("code").equals("0")) {
								// 判断返回数据的类型，code是否为0
								JSONArray jsonArray = object.getJSONArray("userBanks");
								getData(jsonArray);
							} else {
								Toast.makeText(BankCardActivity.this, "获取记录数据异常",
										Toast.LENGTH_SHORT).show();
							}
							// These run after any parsed reply, so the list's refresh and load
							// indicators stop even when code is not "0". A JSONException or a
							// failed request stops them below.
							mListView.setLabletime(TimeUtil.getSystenTime());
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							// Stepping back lets the next load-more ask for the same page again;
							// page 1 is never lowered.
							if (pagePageNo > 1) pagePageNo--;
						}
					}
				} else {
					Toast.makeText(BankCardActivity.this, "网络连接错误",
							Toast.LENGTH_SHORT).show();
					mListView.onRefreshComplete();
					mListView.onLoadMoreComplete();
					if (pagePageNo > 1) pagePageNo--;
				}
			}
		};
		// The stored "sisson" value is sent as the Cookie header along with the session
		// parameters.
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		progress.ajax(url, params, JSONObject.class, cb);
	}

	/**
	 * 获取数据显示
	 * 
	 * @param jsonArray
	 */
	private void getData(JSONArray jsonArray) throws JSONException {
		// On page 1 the list is replaced before the array is checked, so an empty first page also
		// drops the old rows.
		if (pagePageNo == 1) {
			list = new LinkedList<BankCard>();
		}
		mListView.setVisibility(View.VISIBLE);
		// Refresh and load-more are switched back on each time a reply arrives.
		mListView.setCanLoadMore(true);// 设置是否加载更多
		mListView.setCanRefresh(true);// 设置是否下拉刷新
		if (jsonArray.length() != 0) {
			List<BankCard> newList = JsonUtil.getBankCard(jsonArray);
			if (pagePageNo == 1) {
				getShowList(newList);
			} else {
				getShowListTo(newList);
			}
			if (pagePageNo == 1) {
				System.out.println("list的数据："+list.toString());
				adapter = new BankCardAdapter(this, list,
						getIntent().getBooleanExtra("click", false));
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			mListView.setIsHasData(true);
		} else {
			// An empty first page hides the list; an empty later page tells the list there is no
			// more data to load.
			if (pagePageNo == 1) {
				mListView.setVisibility(View.GONE);
			} else {
				mListView.setIsHasData(false);
			}
		}
	}

	/**
	 * 如何实现刷新和加载更多
	 */
	private void refreshAndLoad() {
		mListView
				.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refresh returns to page 1 and the first page's size.
						pagePageNo = 1;
						pagePageSize = 10;
						progress = aq.progress(null);
						getDataList(progress, pagePageSize);
					}
				});

		mListView.setOnLoadListener(new RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Each load asks for all rows so far: page 2 requests 40 and page 3 requests 60.
				// getShowListTo then skips the rows already shown.
				pagePageNo++;
				pagePageSize = pagePageNo * 20;
				progress = aq.progress(null);
				getDataList(progress, pagePageSize);
			}
		});
	}

	private void getShowList(List<BankCard> newList) {
		for (int i = 0; i < newList.size(); i++) {
			list.addLast(newList.get(i));
		}
	}

	/**
	 * Skips the rows already held: with 10 rows shown and 40 returned, indices 10 to 39 are
	 * appended and the list grows to 40.
	 */
	private void getShowListTo(List<BankCard> newList) {
		for (int i = list.size(); i < newList.size(); i++) {
			list.addLast(newList.get(i));
		}
	}

	/**
	 * Back closes the screen before the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) finish();
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.account_title_left_bar:
			finish();
			break;
		case R.id.account_title_right_bar:
			refreshUser();
			intent = new Intent(this, AddBankCardActivity.class);
			startActivity(intent);
			break;
		}
	}
}

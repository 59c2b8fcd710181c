/*
 * Shows the accumulated-earnings screen: a total passed in by the starting screen, plus a paged
 * list of records fetched from the server. onCreate builds the views, registers pull-to-refresh
 * and load-more, then fetches the first 20 rows behind a progress dialog. Every request goes
 * through getDataList, whose callback hands the reply's tenderPage.list to getData. getData either
 * rebuilds the list or appends new rows, according to pagePageNo. Paging works by growing the
 * requested size rather than sending a page number. pagePageNo, pagePageSize, list, adapter and
 * progress are shared by the callbacks and listeners, and all of them run on the UI thread.
 */
package com.fenlato.dai.account;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.adapter.HuiZhangRecordAdapter;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.bean.HuiZhangRecord;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.utils.JsonUtil;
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

//累计收益页面
public class LeiJiEarningsActivity extends DaiActivity implements
		View.OnClickListener {

	private final static String TAG = "HuiZhangSelectActivity";
	private TextView text_left;
	private TextView text_content;

	private RefreshListView mListView;

	/**
	 * Filled once in initView from the "incomeMoney" intent extra; none of the list requests
	 * update it.
	 */
	private TextView account_leiji_earnings_income_money;
	/**
	 * Built only when page 1 returns rows; later pages reuse it and just notify it, because list
	 * is appended in place.
	 */
	private HuiZhangRecordAdapter adapter;
	// 请求页数
	private int pagePageNo = 1;
	// 请求条数
	private int pagePageSize = 20;

	/**
	 * Backs the adapter. A fresh instance replaces it whenever a page-1 reply arrives, so a
	 * refresh drops the old rows.
	 */
	private LinkedList<HuiZhangRecord> list = new LinkedList<HuiZhangRecord>();

	/**
	 * Carries the progress indicator for the next request. The first load uses the app dialog;
	 * refresh and load-more pass null, so they show no dialog.
	 */
	private AQuery progress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化HuiZhangSelectActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_leiji_earnings);
		initView();
		initData();
	}

	private void initView() {
		text_left = (TextView) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.account_title_content_bar);
		account_leiji_earnings_income_money = (TextView) findViewById(R.id.account_leiji_earnings_income_money);
		text_content.setText(R.string.account_leiji_earnings);
		text_left.setOnClickListener(this);
		mListView = (RefreshListView) findViewById(R.id.account_xlistview);
		account_leiji_earnings_income_money.setText(getIntent().getStringExtra(
				"incomeMoney"));
	}

	private void initData() {
		// Listeners are registered before the first fetch so the list is ready to refresh or load
		// more as soon as data arrives.
		refreshAndLoad();
		progress = aq.progress(DaiProgressDialog.getDaiProgressDialog(this));
		getDataList(progress, pagePageSize);

	}

	/**
	 * list页面数据请求
	 * 
	 * @param progress
	 * @param pagePageSize
	 */
	private void getDataList(AQuery progress, int pagePageSize) {
		// Each request sends the stored login time, token and userMd5 plus a row count. No page
		// number is sent, so the position lives only in pagePageNo and the size.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("time", SPUtil.getSPValue("login_time"));
		params.put("token", SPUtil.getSPValue("tokenKey"));
		params.put("userMd5", SPUtil.getSPValue("userMd5"));
		params.put("size", pagePageSize);
		String url = getString(R.string.root_http)
				+ getString(R.string.url_render_collction);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {

			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				status.invalidate();
				super.callback(url, object, status);
				// Only HTTP 200 gets parsed. Any other status toasts, stops both list spinners and
				// undoes the page increment.
				if (status.getCode() == 200) {
					// A reply whose text is "[]" or empty shows a server error toast without
					// touching the list state.
					if (!object.toString().equals("[]")
							&& !object.toString().equals("")) {
						try {
							if (object.getString("code").equals("0")) {
								JSONArray jsonArray = object.getJSONObject(
										"tenderPage").getJSONArray("list");
								getData(jsonArray);
							} else {
								Toast.makeText(LeiJiEarningsActivity.this,
										"获取记录数据异常", Toast.LENGTH_SHORT).show();
							}
							// Runs whether code is "0" or not, so the refresh header and load-more
							// footer stop spinning in both cases; the failure paths below stop them
							// too and step the page back.
							mListView.setLabletime(TimeUtil.getSystenTime());
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							// A parse failure on a load-more steps pagePageNo back, so the next
							// load-more asks for the same page again. Page 1 never drops below 1.
							if (pagePageNo > 1) pagePageNo--;
						}
					} else {
						Toast.makeText(LeiJiEarningsActivity.this, "服务器异常",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LeiJiEarningsActivity.this, "网络连接错误",
							Toast.LENGTH_SHORT).show();
					mListView.onRefreshComplete();
					mListView.onLoadMoreComplete();
					if (pagePageNo > 1) pagePageNo--;
				}
			}
		};
		// The session cookie stored under "sisson" goes out as the Cookie header with the request.
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		progress.ajax(url, params, JSONObject.class, cb);
	}

	private void getData(JSONArray jsonArray) throws JSONException {
		// A page-1 reply always starts from an empty list, whether it came from the first load or
		// from a refresh.
		if (pagePageNo == 1) {
			list = new LinkedList<HuiZhangRecord>();
		}
		// Re-showing the list and re-enabling both gestures undoes an earlier empty first page,
		// which hid the list.
		mListView.setVisibility(View.VISIBLE);
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		// 判断最后一次请求是否有数据
		if (jsonArray.length() != 0) {
			List<HuiZhangRecord> lists = JsonUtil.getHuiZhangRecord(jsonArray);
			if (pagePageNo == 1) {
				getShowList(lists);
			} else {
				getShowListTo(lists);
			}
			// Page 1 binds a new adapter to the new list object. Later pages only notify, since
			// the same list was mutated.
			if (pagePageNo == 1) {
				System.out.println("list的数据：" + list.toString());
				adapter = new HuiZhangRecordAdapter(this, list);
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			mListView.setIsHasData(true);
		} else {
			// An empty first page hides the list completely; an empty later page only marks that
			// there is no more data.
			if (pagePageNo == 1) {
				mListView.setVisibility(View.GONE);
			} else {
				mListView.setIsHasData(false);
			}
		}
	}

	/**
	 * 下拉刷新与加载更多
	 */
	private void refreshAndLoad() {
		mListView
				.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// Refresh resets to page 1 and a size of 20, so getData rebuilds the list
						// from scratch.
						pagePageNo = 1;
						pagePageSize = 20;
						progress = aq.progress(null);
						getDataList(progress, pagePageSize);
					}
				});
		mListView.setOnLoadListener(new RefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Load-more asks for every row up to the new page in one reply: page 2 requests
				// 40, page 3 requests 60.
				pagePageNo++;
				pagePageSize = pagePageNo * 20;
				progress = aq.progress(null);
				getDataList(progress, pagePageSize);
			}
		});
	}

	/**
	 * Copies every row into list in reply order; it is used only for page 1, when list is new.
	 */
	private void getShowList(List<HuiZhangRecord> lists) {
		for (int i = 0; i < lists.size(); i++) {
			list.addLast(lists.get(i));
		}
	}

	private void getShowListTo(List<HuiZhangRecord> lists) {
		// Skips rows already shown, assuming 20 per page as onLoadMore does. Page 3 starts at index 40
		// and appends 40..59; a reply shorter than 40 adds nothing.
		int current = (pagePageNo - 1) * 20;
		for (int i = current; i < lists.size(); i++) {
			list.addLast(lists.get(i));
		}
	}

	@Override
	public void onClick(View v) {
		// Only the title-bar back view is handled here; it closes the screen.
		switch (v.getId()) {
		case R.id.account_title_left_bar:
			finish();
			break;

		default:
			break;
		}
	}

}

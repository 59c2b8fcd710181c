/*
 * Shows the user's 回账 records in a pull-to-refresh list with load-more paging. onCreate builds the
 * views, registers the refresh and load-more listeners, then requests the first page. Each request
 * posts the stored login time, token and userMd5, a size and status "1", and its callback hands
 * the returned list array to getData. Paging is cumulative: page n asks for n*20 records and the
 * reply repeats the earlier ones, so only the new tail is appended. pagePageNo, pagePageSize, list
 * and adapter are shared by the listeners and the callback.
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

/**
 * 回账查询
 */
public class HuiZhangSelectActivity extends DaiActivity implements View.OnClickListener{

	private static final String TAG = "HuiZhangSelectActivity";
	private AQuery progress;
	private TextView text_content;
	private LinearLayout Linear_left;
	//列表方法
	private RefreshListView mListView;
	private HuiZhangRecordAdapter adapter;
	/**
	 * 1-based page counter; 1 means the next reply replaces the list, larger values mean it is
	 * appended.
	 */
	private int pagePageNo=1;
	/**
	 * Total number of records requested, not one page: 20 at first, then pagePageNo*20 after each
	 * load-more.
	 */
	private int pagePageSize=20;
	/**
	 * Backing list given to the adapter; page 1 replaces it with a new instance, so the adapter is
	 * rebuilt then.
	 */
	private LinkedList<HuiZhangRecord> list = new LinkedList<HuiZhangRecord>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化HuiZhangSelectActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_huizhang_select);
		initView();
		initData();
		
	}
	
	private void initView() {
		//头部控件
		Linear_left = (LinearLayout)findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.account_huizhang_select);
		Linear_left.setOnClickListener(this);
		//下拉刷新控件
		mListView= (RefreshListView)findViewById(R.id.account_xlistview);
	}
	
	private void initData() {
		refreshAndLoad();// 刷新加载监听
		// Only the first load shows a progress dialog; refresh and load-more later pass null, so
		// only the list's own indicators show.
		progress = aq.progress(DaiProgressDialog.getDaiProgressDialog(this));
		getDataList(progress, pagePageSize);
	}
	
	/**
	 * 获得回账记录
	 */
	private void getDataList(AQuery progress,int pagePageSize) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("time", SPUtil.getSPValue("login_time"));
		params.put("token", SPUtil.getSPValue("tokenKey"));
		params.put("userMd5", SPUtil.getSPValue("userMd5"));
		params.put("size", pagePageSize);
		params.put("status", "1");
		String url = getString(R.string.root_http)+getString(R.string.url_render_collction);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				status.invalidate();
				super.callback(url, object, status);
				if(status.getCode() == 200)
				{
					// A body that prints as an empty array or as empty text is treated as a server
					// fault and only a toast is shown.
					if(object.toString().equals("[]") || object.toString().equals("")){
						Toast.makeText(HuiZhangSelectActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					}else{
						try {
							String code = object.getString("code");
							if (code.equals("0")) {
								// Records sit under tenderPage.list; a missing key throws
								// JSONException and lands in the catch below.
								JSONArray jsonArray = object.getJSONObject("tenderPage").getJSONArray("list");
								getData(jsonArray);
							} else {
								Toast.makeText(HuiZhangSelectActivity.this, "获取记录数据异常", Toast.LENGTH_SHORT).show();
							}
							// Both indicators are stopped because either pull-to-refresh or
							// load-more may have started this request; the failure paths below
							// stop them too and step the page back.
							mListView.setLabletime(TimeUtil.getSystenTime());
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(HuiZhangSelectActivity.this, "获取记录数据异常", Toast.LENGTH_SHORT).show();
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							// Undo the load-more increment so the next load-more asks for the same
							// page again; page 1 is never stepped below 1.
							if (pagePageNo > 1) pagePageNo--;
						}
					}
				}else{
					Toast.makeText(HuiZhangSelectActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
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
	 * 获取回账记录数据
	 */
	private void getData(JSONArray jsonArray) throws JSONException {
		// A page-1 reply comes from the first load or a refresh, so previously shown rows are
		// dropped.
		if (pagePageNo == 1) { 
			this.list = new LinkedList<HuiZhangRecord>();
		}
		mListView.setVisibility(View.VISIBLE);
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		if (jsonArray.length() != 0) {
			List<HuiZhangRecord> list = JsonUtil.getHuiZhangRecord(jsonArray);
			if (pagePageNo == 1) {
				getShowList(list);
			} else {
				getShowListTo(list);
			}
			if (pagePageNo == 1) {
				System.out.println("list的数据："+this.list.toString());
				// A new adapter is needed because list now refers to a new object; later pages
				// grow that same object and only notify.
				adapter = new HuiZhangRecordAdapter(this, this.list);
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
				// Refresh resets both counters to their start values so the reply replaces the
				// list.
				pagePageNo = 1;
				pagePageSize = 20;
				progress = aq.progress(null);
				getDataList(progress,pagePageSize);
			}
		});

		mListView.setOnLoadListener(new RefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				pagePageNo = pagePageNo + 1;
				// For example, going from page 2 to page 3 asks for size 60.
				pagePageSize = pagePageNo * 20;
				progress = aq.progress(null);
				getDataList(progress,pagePageSize);
			}
		});
	}
	
	/**
	 * 显示回账记录
	 */
	private void getShowList(List<HuiZhangRecord> list) {

		for (int i = 0; i < list.size(); i++) {
			this.list.addLast(list.get(i));
		}
	}
	/**
	 * 追加新一页的记录（服务器返回的是累计列表，跳过已显示的部分）
	 */
	private void getShowListTo(List<HuiZhangRecord> lists) {
		// Skip records already shown: on page 3 the reply holds up to 60 records, indices 0-39
		// came from pages 1 and 2, so only 40-59 are appended; a reply no longer than the skip
		// count adds nothing.
		int current_size = (pagePageNo-1)*20;
		for (int i = current_size; i < lists.size(); i++) {
			this.list.addLast(lists.get(i));
		}
	}
	/*
	 * 点击事件
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_title_left_bar://点击标题栏返回
			finish();
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes this screen; other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the default back handling, the fragment back stack is popped as well.
		getFragmentManager().popBackStack();
	}
}

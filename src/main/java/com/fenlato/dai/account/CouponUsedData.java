/*
 * Fetches the signed-in user's coupons for the request values type 2 and dstatus 1 and shows them
 * in a pull-to-refresh list with paging. initData registers the refresh and load-more listeners,
 * then makes the first request behind a progress dialog; later requests come only from those
 * listeners. Each request asks for every row up to the current page, so getData starts a new
 * LinkedList on page one and otherwise appends only rows past the earlier pages. The listeners and
 * the network callback share pagePageNo, pagePageSize, progress, list and adapter.
 */
package com.fenlato.dai.account;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.adapter.CouponAdapter;
import com.fenlato.dai.bean.Coupon;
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

public class CouponUsedData {
	private RefreshListView mListView;
	private CouponAdapter adapter;
	private Context mContext;
	private AQuery progress;
	/**
	 * Page counter starting at 1: load more increments it, refresh resets it to 1, and a failed
	 * response decrements it while it is above 1.
	 */
	private int pagePageNo = 1;
	/**
	 * Set to pagePageNo * 20 on load more, so page 2 asks for 40 rows.
	 */
	private int pagePageSize = 20;// 请求条数
	/**
	 * Backing list for the adapter. It is replaced on page one and appended to on later pages.
	 */
	private LinkedList<Coupon> list = new LinkedList<Coupon>();
	/**
	 * Caller's AQuery, used to create the request object each time.
	 */
	private AQuery aq_ = null;

	public CouponUsedData(CouponActivity context, AQuery aq,
			RefreshListView listView) {
		aq_ = aq;
		mContext = context;
		mListView = listView;
	}

	/*******************************************************************************************************************************
	 * 功能:刷新数据
	 ******************************************************************************************************************************/
	public void initData() {
		// Listeners go on first; the first request then uses size 20 and shows a progress dialog.
		refreshAndLoad();
		progress = aq_
				.progress(DaiProgressDialog.getDaiProgressDialog(mContext));
		getDataList(progress, pagePageSize);
	}

	/*******************************************************************************************************************************
	 * 功能:请求已使用的优惠券列表
	 * 
	 * @param progress
	 *            描述：请求时的进度显示
	 * @param pagePageSize
	 *            描述：请求条数
	 ******************************************************************************************************************************/
	private void getDataList(AQuery progress, int pagePageSize) {
		// Stored session values plus a size form the request. No page number is sent, and
		// getShowListTo trims the rows already shown.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("time", SPUtil.getSPValue("login_time"));
		params.put("token", SPUtil.getSPValue("tokenKey"));
		params.put("userMd5", SPUtil.getSPValue("userMd5"));
		params.put("size", pagePageSize);
		params.put("type", 2);
		// dstatus 1 together with type 2 is what this request sends; everything else is built
		// identically on every call.
		params.put("dstatus", 1);
		String url = mContext.getString(R.string.root_http)
				+ mContext.getString(R.string.url_six_ticket);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				// Stops AQuery from caching this response before the base callback runs.
				status.invalidate();
				super.callback(url, object, status);
				if (status.getCode() == 200) {
					if (!object.toString().equals("[]")
							&& !object.toString().equals("")) {
						JSONArray jsonArray;
						try {
							// Rows are read from loans.list only when code equals "0". A missing
							// key raises JSONException, which the catch below handles.
							if (object.getString("code").equals("0")) {
								jsonArray = object.getJSONObject("loans")
										.getJSONArray("list");
								getData(jsonArray);
							} else {
								Toast.makeText(mContext,
										"获取记录数据异常", Toast.LENGTH_SHORT)
										.show();
							}
							// The indicators are stopped here and on the failure paths below, which also
							// step the page back so that the next load more asks for it again.
							mListView.setLabletime(TimeUtil.getSystenTime());
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();

						} catch (JSONException e) {
							e.printStackTrace();
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							if (pagePageNo > 1) pagePageNo--;
						}

					} else {
						Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(mContext, "网络连接错误", Toast.LENGTH_SHORT)
							.show();
					mListView.onRefreshComplete();
					mListView.onLoadMoreComplete();
					if (pagePageNo > 1) pagePageNo--;
				}
			}
		};
		// The value stored under "sisson" goes out as the Cookie header.
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		// The request runs asynchronously and reports back through the callback above.
		progress.ajax(url, params, JSONObject.class, cb);
	}

	/*******************************************************************************************************************************
	 * 功能:下拉刷新和加载更多
	 ******************************************************************************************************************************/
	private void refreshAndLoad() {
		mListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A refresh goes back to page 1 and 20 rows. Passing null to progress means no
				// dialog is shown.
				pagePageNo = 1;
				pagePageSize = 20;
				progress = aq_.progress(null);
				getDataList(progress, pagePageSize);
			}
		});
		mListView.setOnLoadListener(new RefreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Example: from page 1, load more gives page 2 and size 40, so rows from index 20
				// onward are new.
				pagePageNo = pagePageNo + 1;
				pagePageSize = pagePageNo * 20;
				progress = aq_.progress(null);
				getDataList(progress, pagePageSize);
			
			}
		});
	}

	/*******************************************************************************************************************************
	 * 功能:处理返回的优惠券数据并刷新列表
	 * 
	 * @param jsonArray
	 *            描述：接口返回的优惠券数组
	 ******************************************************************************************************************************/
	private void getData(JSONArray jsonArray) throws JSONException {
		// Page one discards the old rows by creating a new list.
		if (pagePageNo == 1) {
			list = new LinkedList<Coupon>();
		}
		mListView.setVisibility(View.VISIBLE);
		// Refresh and load more are switched on for each response parsed here.
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		if (jsonArray.length() != 0) {
			List<Coupon> lists = JsonUtil.getCoupon(jsonArray);
			if (pagePageNo == 1) {
				getShowList(lists);
			} else {
				getShowListTo(lists);
			}
			if (pagePageNo == 1) {
				System.out.println("list的数据：" + list.toString());
				// The adapter is created over the list on page one. Later pages add to that same
				// list object and only notify the adapter.
				adapter = new CouponAdapter(mContext, list);
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Reports whether the response went past the earlier pages. On page 2, 25 rows gives
			// 25 > 20, which is true; 20 rows gives false.
			mListView.setIsHasData(lists.size() > (pagePageNo - 1) * 20);
		} else {
			if (pagePageNo == 1) {
				// No rows on page one hides the list view; no rows on a later page marks the list
				// as having no more data.
				mListView.setVisibility(View.GONE);
			} else {
				mListView.setIsHasData(false);
			}

		}
	}
	/*******************************************************************************************************************************
	 * 功能:刷新列表
	 * @param lists 描述：接口返回的优惠券列表
	 ******************************************************************************************************************************/
	private void getShowList(List<Coupon> lists) {
		// Copies every returned row to the end of the list.
		for (int i = 0; i < lists.size(); i++) {
			list.addLast(lists.get(i));
		}
	}
	/*******************************************************************************************************************************
	 * 功能:加载更多，只追加前几页之后的新数据
	 * @param lists 描述：接口返回的优惠券列表
	 ******************************************************************************************************************************/
	private void getShowListTo(List<Coupon> lists) {
		// Starts after the rows from earlier pages. Example: page 2 with 25 rows gives moreLast
		// 20, so indices 20 to 24 (five rows) are added.
		int moreLast = (pagePageNo - 1) * 20;
		for (int i = moreLast; i < lists.size(); i++) {
			list.addLast(lists.get(i));
		}
	}
}

/*
 * Shows the signed-in user's coupons requested with type 1 and dstatus 0 in a pull-to-refresh list
 * that loads more on demand. initData sets the refresh and load-more listeners and sends the first
 * request under a progress dialog; after that, requests come from the listeners. Because each
 * request returns every row up to the current page, getData creates a new LinkedList on page one
 * and otherwise appends only the rows beyond the earlier pages. pagePageNo, pagePageSize,
 * progress, list and adapter are shared by the listeners and the response callback.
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

public class CouponVipData {
	private RefreshListView mListView;
	private CouponAdapter adapter;
	private Context mContext;
	private AQuery progress;
	/**
	 * Page number from 1: raised by load more, reset by refresh, and lowered again after a failed
	 * response when above 1.
	 */
	private int pagePageNo = 1;
	/**
	 * Becomes pagePageNo * 20 on load more, so page 4 requests 80 rows.
	 */
	private int pagePageSize = 20;// 请求条数
	/**
	 * Rows the adapter shows. A new list is made for page one, and later pages append to it.
	 */
	private LinkedList<Coupon> list = new LinkedList<Coupon>();
	/**
	 * AQuery handed in by the caller, used to start each request.
	 */
	private AQuery aq_ = null;

	public CouponVipData(CouponActivity context, AQuery aq,
			RefreshListView listView) {
		aq_ = aq;
		mContext = context;
		mListView = listView;
	}

	/*******************************************************************************************************************************
	 * 功能:初始化xlist
	 ******************************************************************************************************************************/
	public void initData() {
		// Sets the listeners, then issues the first request with size 20 behind a progress dialog.
		refreshAndLoad();
		progress = aq_
				.progress(DaiProgressDialog.getDaiProgressDialog(mContext));
		getDataList(progress, pagePageSize);
	}

	/*******************************************************************************************************************************
	 * 功能:获取数据
	 * 
	 * @param progress
	 *            描述：请求时的进度显示
	 * @param pagePageSize
	 *            描述：请求条数
	 ******************************************************************************************************************************/
	private void getDataList(AQuery progress, int pagePageSize) {
		// Sends stored session values and a size but no page number; getShowListTo drops the rows
		// shown before.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("time", SPUtil.getSPValue("login_time"));
		params.put("token", SPUtil.getSPValue("tokenKey"));
		params.put("userMd5", SPUtil.getSPValue("userMd5"));
		params.put("size", pagePageSize);
		params.put("type", 1);
		// type 1 and dstatus 0 are what make this request differ; the rest is the same on every
		// call.
		params.put("dstatus", 0);
		String url = mContext.getString(R.string.root_http)
				+ mContext.getString(R.string.url_six_ticket);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				// Prevents AQuery from caching the response, then runs the base callback.
				status.invalidate();
				super.callback(url, object, status);
				if (status.getCode() == 200) {
					if (!object.toString().equals("[]")
							&& !object.toString().equals("")) {
						JSONArray jsonArray;
						try {
							// Parses loans.list only for code "0". Missing keys throw
							// JSONException, which the catch below handles.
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
		// Attaches the stored "sisson" value as the Cookie header.
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		// Runs the request in the background; the outcome is handled by the callback above.
		progress.ajax(url, params, JSONObject.class, cb);
	}

	/*******************************************************************************************************************************
	 * 功能:下拉刷新上拉加载更多
	 ******************************************************************************************************************************/
	private void refreshAndLoad() {
		mListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// A refresh returns to page 1 with 20 rows. With null passed to progress, no
				// dialog appears.
				pagePageNo = 1;
				pagePageSize = 20;
				progress = aq_.progress(null);
				getDataList(progress, pagePageSize);
			}
		});
		mListView.setOnLoadListener(new RefreshListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// Example: from page 3, load more gives page 4 and size 80, so rows from index 60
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
		// A fresh list is started only on page one.
		if (pagePageNo == 1) {
			list = new LinkedList<Coupon>();
		}
		mListView.setVisibility(View.VISIBLE);
		// Each parsed response enables refresh and load more.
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
				// On page one a new adapter wraps the list. Later pages extend that same list
				// object and call notifyDataSetChanged.
				adapter = new CouponAdapter(mContext, list);
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			// Says whether rows arrived past the earlier pages. On page 4, 70 rows gives 70 > 60,
			// which is true; 60 rows gives false.
			mListView.setIsHasData(lists.size() > (pagePageNo - 1) * 20);
		} else {
			if (pagePageNo == 1) {
				// An empty page one hides the list view; an empty later page only sets "no more
				// data".
				mListView.setVisibility(View.GONE);
			} else {
				mListView.setIsHasData(false);
			}

		}
	}

	/*******************************************************************************************************************************
	 * 功能:加载
	 * 
	 * @param lists
	 *            描述：接口返回的优惠券列表
	 ******************************************************************************************************************************/
	private void getShowList(List<Coupon> lists) {
		// Adds every returned row in the order received.
		for (int i = 0; i < lists.size(); i++) {
			list.addLast(lists.get(i));
		}
	}

	/*******************************************************************************************************************************
	 * 功能:更多，只追加前几页之后的新数据
	 * 
	 * @param lists
	 *            描述：接口返回的优惠券列表
	 ******************************************************************************************************************************/
	private void getShowListTo(List<Coupon> lists) {
		// Skips rows from earlier pages. Example: page 4 with 70 rows gives moreLast 60, so
		// indices 60 to 69 (ten rows) are appended.
		int moreLast = (pagePageNo - 1) * 20;
		for (int i = moreLast; i < lists.size(); i++) {
			list.addLast(lists.get(i));
		}
	}
}

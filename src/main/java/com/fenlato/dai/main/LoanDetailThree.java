/*
 * Loads a loan's bid records into a pull-to-refresh list for BidRecordActivity. The constructor
 * only stores its arguments; initData must be called next to install the refresh and load-more
 * listeners and fetch the first page behind a progress dialog. Paging grows the request size
 * instead of sending an offset: each request asks for the first pagePageNo × 5 records. For later
 * pages, getShowListTo appends only the records beyond those already loaded. The listeners and the
 * response callback share pagePageNo, pagePageSize, list and adapter.
 */
package com.fenlato.dai.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.account.BidRecordActivity;
import com.fenlato.dai.adapter.InvestAdapter;
import com.fenlato.dai.bean.Invest;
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

@SuppressLint("NewApi")
/**
 * 投标记录列表的加载
 */
public class LoanDetailThree {
	private static final String TAG = "LoanDetailThree";
	
	// 分页
	private int pagePageNo = 1;
	/**
	 * Total record count requested, 5 × the page number, rather than a page length.
	 */
	private int pagePageSize = 5;

	/**
	 * Accumulated records. It is replaced only on page 1, and the new list is then given to a new
	 * adapter, so later pages add to the list that adapter already holds.
	 */
	private LinkedList<Invest> list = new LinkedList<Invest>();
	
	private RefreshListView mListView;
	
	private InvestAdapter adapter;
	/**
	 * Reassigned before each request: the first load uses a progress dialog, and refresh and
	 * load-more pass null.
	 */
	private AQuery progress;

	private Context mContext;
	
	private AQuery aq_ = null;
	
	private String loanId;

	public LoanDetailThree(BidRecordActivity bidRecordActivity, AQuery aq,
			RefreshListView listView,String loanId) {
		this.aq_ = aq;
		this.mContext = bidRecordActivity;
		this.mListView = listView;
		this.loanId=loanId;
	}

	/**
	 * The listeners are installed before the first request, so refresh and load-more work once
	 * results arrive.
	 */
	public void initData() {
		//刷新和加载
				refreshAndLoad();
				progress = aq_.progress(DaiProgressDialog
						.getDaiProgressDialog(mContext));
				getDataList(progress, pagePageSize);
	}

	/**
	 * 获取数据
	 * 
	 * @param progress
	 * @param pagePageSize
	 */
	private void getDataList(AQuery progress, int pagePageSize) {
		Map<String, Object> params = new HashMap<String, Object>();
		// No page number is sent; only the loan id and the growing size.
		params.put("borrowid", this.loanId);
		params.put("size", pagePageSize);
		String url = mContext.getString(R.string.root_http)
				+ mContext.getString(R.string.url_invest);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				status.invalidate();
				super.callback(url, object, status);
				// The list's refresh and load-more completion calls run for a 200 response with a
				// non-empty body and for a failed request or reply, which also steps a load-more's
				// page back.
				if (status.getCode() == 200) {
					if (object.toString().equals("[]")
							|| object.toString().equals("")) {
						Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show();
					} else {
						try {
							if (object.getString("code").equals("0")) {
								// Records are read from loans.list in the response.
								JSONArray jsonArray = object.getJSONObject("loans").getJSONArray("list");
								getData(jsonArray);
							} else {
								Toast.makeText(mContext, "获取记录数据异常", Toast.LENGTH_SHORT).show();
							}
							mListView.setLabletime(TimeUtil.getSystenTime());
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(mContext, "获取记录数据异常", Toast.LENGTH_SHORT).show();
							if (pagePageNo > 1) pagePageNo--;
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
						}
						
					}
				} else {
					Toast.makeText(mContext, "网络连接错误", Toast.LENGTH_SHORT).show();
					if (pagePageNo > 1) pagePageNo--;
					mListView.onRefreshComplete();
					mListView.onLoadMoreComplete();
				}
			}
		};
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		progress.ajax(url, params, JSONObject.class, cb);
	}
	
	/**
	 * 刷新 和 加载
	 */
	private void refreshAndLoad() {
		mListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh asks for the first page again.
				pagePageNo = 1;
				// The size goes back to 5 along with the page number.
				pagePageSize = 5;
				progress = aq_.progress(null);
				getDataList(progress, pagePageSize);
			}
		});

		mListView.setOnLoadListener(new RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				pagePageNo++;
				// Page 2 asks for 10 records and page 3 for 15.
				pagePageSize = pagePageNo * 5;
				progress = aq_.progress(null);
				getDataList(progress, pagePageSize);
			}
		});
	}
	
	/**
	 * 显示投标记录数据
	 * @param jsonArray
	 * @throws JSONException 
	 */
	private void getData(JSONArray jsonArray) throws JSONException{
		// 第一页的时候
		if (pagePageNo == 1) {
			// A new list here keeps refreshed results from being appended to the old ones.
			list = new LinkedList<Invest>();
		}

		mListView.setVisibility(View.VISIBLE);
		// Refresh and load-more are enabled again after every parsed response.
		mListView.setCanLoadMore(true);
		// 刷新和加载数据
		mListView.setCanRefresh(true);

		// 获取到数据时
		if (jsonArray.length() != 0) {
			List<Invest> lists = JsonUtil.getInvest(jsonArray);
			
			// 显示数据
			if (pagePageNo == 1) {
				getShowList(lists);
			} else {
				getShowListTo(lists);
			}

			// 让数据加载到listview上
			if (pagePageNo == 1) {
				System.out.println("list的数据：" + list.toString());
				adapter = new InvestAdapter(mContext,list);
				mListView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
			mListView.setIsHasData(true);
		} else {
			// An empty first page hides the list. An empty later page marks that there is no more
			// data, and pagePageNo stays at the higher value.
			if (pagePageNo == 1) {
				mListView.setVisibility(View.GONE);
			} else {
				mListView.setIsHasData(false);
			}
		}
	}
	
	/**
	 * 显示数据
	 * @param lists
	 */
	private void getShowList(List<Invest> lists){
		for (int i = 0; i < lists.size(); i++) {
			list.addLast(lists.get(i));
		}
	}
	
	/**
	 * 显示数据，跳过之前页已加载的记录
	 * @param lists
	 */
	private void getShowListTo(List<Invest> lists){
		// Skips the records earlier pages already hold. For example, page 3 receives up to 15
		// records and appends those at index 10 onward; if fewer than 11 come back, nothing is
		// added.
		int current = (pagePageNo - 1) * 5;
		for (int i = current; i < lists.size(); i++) {
			list.addLast(lists.get(i));
		}
	}
}

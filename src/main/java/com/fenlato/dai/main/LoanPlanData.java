/*
 * Fetches loans of one type with order -3 and shows them in a RefreshListView that supports
 * refresh and load-more. initData registers the two listeners, attaches the DaiProgressDialog and
 * requests the first 5 loans. Each response is checked for HTTP 200 and code "0" before getData
 * merges its loans list into the shared LinkedList and the adapter. The listeners and the callback
 * share the paging fields, so a failed load-more rolls the page back for the next attempt.
 */
package com.fenlato.dai.main;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.adapter.LoanAdapter;
import com.fenlato.dai.bean.Loan;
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

public class LoanPlanData {
	private Context mContext; 
	private RefreshListView mListView;//上下拉刷新组件
	private AQuery progress ;//进度条
	private int pagePageNo = 1 ;//当前页码
	/**
	 * Size of the next request: 5 for the first load and on refresh, pagePageNo * 20 after a
	 * load-more. Each request asks for the leading N loans, because no page number is sent.
	 */
	private int pagePageSize = 5 ;//本次请求的条数
	private int type = 0;
	private LinkedList<Loan> list = new LinkedList<Loan>();//借款列表数据
	private LoanAdapter adapter;
	private AQuery aq_ = null;
	/**
	 * <p>Description:生成实例 </p>
	 * @param context ：界面
	 * @param aq ：进度条
	 * @param listView ：listview
	 * @param type：借款类型
	 */
	public LoanPlanData(JingZhiBiaoActivity context, AQuery aq,
			RefreshListView listView, int type) {
		this.aq_ = aq;
		this.mContext = context;
		this.mListView = listView;
		this.type = type ;
	}
	public LoanPlanData(SanBiaoTouZiActivity context, AQuery aq,
			RefreshListView listView,int type) {
		this.aq_ = aq;
		this.mContext = context;
		this.mListView = listView;
		this.type = type ;
	}
	/**
	 * <p>Title:initData</p>
	 * <p>Description:加载数据 </p>
	 */
	public void initData() {
		this.refreshAndLoad();//刷新和加载的操作
		// Only the first load shows the DaiProgressDialog; refresh and load-more requests pass
		// null instead.
		this.progress = aq_.progress(DaiProgressDialog.getDaiProgressDialog(mContext));
		this.getDataList(progress, pagePageSize);//获取网络数据
	}
	private void getDataList(AQuery progress, final int pagePageSize) {
		//创建请求参数对象
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("size", pagePageSize);
		params.put("type", type);
		params.put("order", -3);
		String url = mContext.getString(R.string.root_http)+ mContext.getString(R.string.url_loan_jingzhibiao);
		
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>(){

			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				status.invalidate();
				super.callback(url, object, status);
				if (status.getCode() == 200) {
					if(object.toString().equals("[]")||object.toString().equals("")){
						Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show();
					}else {
						try {
							// A code other than "0" only shows a toast; the list keeps its current
							// contents.
							if (object.getString("code").equals("0")) {
								JSONArray jsonArray = object.getJSONObject("loans").getJSONArray("list");
								getData(jsonArray);
								}else {
									Toast.makeText(mContext, "获取记录数据异常", Toast.LENGTH_SHORT).show();
								}
							// The same callback answers both refresh and load-more, so both
							// indicators are stopped here.
							mListView.setLabletime(TimeUtil.getSystenTime());
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							// Rolls back the load-more increment so the page is requested again.
							// For example, a failure at page 3 leaves pagePageNo at 2, and the
							// next pull asks for 60 again.
							if (pagePageNo > 1) pagePageNo--;
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
						}
				} 
				}else {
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
	 * <p>Title:refreshAndLoad</p>
	 * <p>Description:刷新和加载逻辑 </p>
	 */
	private void refreshAndLoad() {
		//设置刷新的监听器，实现刷新方法
		mListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				pagePageNo = 1 ;
				pagePageSize = 5 ;
				progress = aq_.progress(null);
				getDataList(progress, pagePageSize);
			}
		});
		//设置上拉加载的监听器
		mListView.setOnLoadListener(new RefreshListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				//每次点击加载更多+1
				pagePageNo++;
				// Page 2 gives 40 and page 3 gives 60; earlier loans come back again and are
				// skipped in getShowListTo.
				pagePageSize = pagePageNo * 20 ;
				progress = aq_.progress(null);
				getDataList(progress, pagePageSize);
			}
		});
	}
	private void getData(JSONArray jsonArray) throws JSONException{
		
			//第一页时重置列表数据
			if (pagePageNo == 1) {
				// The first page gets a new list instance, which is why a new adapter is built for
				// it below.
				list = new LinkedList<Loan>();
			}
			mListView.setVisibility(View.VISIBLE);
			mListView.setCanLoadMore(true);
			mListView.setCanRefresh(true);
			if(jsonArray.length() != 0){
				List<Loan> lists = JsonUtil.getLoans(jsonArray);//解析json数据
				if (pagePageNo == 1) {
					getShowList(lists);
				}else {
					getShowListTo(lists);
				}
				if(pagePageNo == 1){
					System.out.println("list的数据："+list.toString());
					adapter = new LoanAdapter(mContext, list);
					mListView.setAdapter(adapter);
				}else {
					adapter.notifyDataSetChanged();
				}
				mListView.setIsHasData(true);
			}else {
				if(pagePageNo == 1){
					// No loans on page 1 hides the list; none on a later page only tells it that
					// no more data exists.
					mListView.setVisibility(View.GONE);
				}else {
					mListView.setIsHasData(false);
				}
				
			}
	}
	private void getShowList(List<Loan> records){
		for (int i = 0; i < records.size(); i++) {
			list.addLast(records.get(i));
		}
	}
	private void getShowListTo(List<Loan> records){
		// Skips the loans already held by starting at list.size(). With 40 held and 60 returned,
		// items 40 to 59 are appended.
		for (int i = list.size(); i < records.size(); i++) {
			list.addLast(records.get(i));
		}
		
	}

}

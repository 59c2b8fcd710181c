/*
 * Loads one pull-to-refresh coupon list from the server and keeps it bound to a CouponAdapter.
 * Paging asks for a growing size instead of an offset: page n requests n*20 records from the
 * start, and only the records past the first (n-1)*20 are appended. initData wires the refresh and
 * load-more handlers before the first request. pagePageNo is state shared by the handlers that
 * advance it, the response code that reads it and the failure paths that roll it back.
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

/**
 * 红包数据
 */
public class CouponData {
	private Context mContext;
	private RefreshListView mListView;
	/**
	 * 1-based current page; it decides whether a response replaces list or extends it.
	 */
	private int pagePageNo = 1;//从第一页开始向下获取数据
	/**
	 * Not a fixed page size: the handlers set it to pagePageNo*20 before each request, for example
	 * 60 for page 3.
	 */
	private int pagePageSize = 20;//请求的数据条数，每页20条
	
	/**
	 * Replaced by a new list on every page-1 response, so the adapter is rebuilt then.
	 */
	private LinkedList<Coupon> list = new LinkedList<Coupon>();
	private CouponAdapter adapter;
	private AQuery aq_ = null;
	private AQuery progress;
	
	/**
	 * 
	 * 
	 * @param context 上下文环境
	 * @param aq
	 * @param listView RefreshListView
	 */
	public CouponData(CouponActivity context,AQuery aq,RefreshListView listView){
		this.aq_ = aq;
		this.mContext = context;
		this.mListView = listView;
	}
	
	public void initData(){
		refreshAndLoad();
		// Only the first load passes a progress dialog. Refresh and load-more pass null.
		progress = aq_.progress(DaiProgressDialog.getDaiProgressDialog(mContext));
		getDataList(progress,pagePageSize);
	}

	/**
	 * 获取数据
	 */
	private void getDataList(AQuery progress,int pagePageSize) {
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("time", SPUtil.getSPValue("login_time"));
	 	params.put("token", SPUtil.getSPValue("tokenKey"));
	 	params.put("userMd5",  SPUtil.getSPValue("userMd5"));
	 	// A total count from the first record, not an offset; no page number is sent.
	 	params.put("size", pagePageSize);
	 	params.put("type", 2);
	 	params.put("dstatus", 0);
	 	
	 	String url = mContext.getString(R.string.root_http)
				+ mContext.getString(R.string.url_six_ticket);
	 	
	 	AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				status.invalidate();
				super.callback(url, object, status);
				if(status.getCode() == 200){
					if(object.toString().equals("[]") || object.toString().equals("")){
						Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show();
                	}else{
	                	JSONArray jsonArray;
						try {
							// A code of "0" means loans.list holds the records. Any other code
							// only shows a toast, although the list's loading states are still
							// completed.
							if(object.getString("code").equals("0")){
								jsonArray = object.getJSONObject("loans").getJSONArray("list");
								getData(jsonArray);
							}else{
								Toast.makeText(mContext, "获取记录数据异常", Toast.LENGTH_SHORT)
										.show();
							}
							mListView.setLabletime(TimeUtil.getSystenTime());
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
						} catch (JSONException e) {
							e.printStackTrace();
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							// Undoes the increment from onLoadMore so the next load-more asks for
							// the same page again. Page 1 is never decremented.
							if (pagePageNo > 1) pagePageNo--;
						}
                	}
                }else{
                	Toast.makeText(mContext, "网络连接错误", Toast.LENGTH_SHORT).show();
                	mListView.onRefreshComplete();
                	mListView.onLoadMoreComplete();
                	if (pagePageNo > 1) pagePageNo--;
                }
			}
	 	};
	 	// The Cookie header value is read from the preference stored under "sisson".
	 	cb.header("Cookie", SPUtil.getSPValue("sisson"));
	 	progress.ajax(url, params, JSONObject.class, cb);
		
	}

	/**
	 * 刷新和加载
	 */
	private void refreshAndLoad() {
		//刷新
		mListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
					public void onRefresh() {
						pagePageNo = 1;
						// Back to the first 20 records; getData then discards the old list.
						pagePageSize = pagePageNo*20;
						progress = aq_.progress(null);
						getDataList(progress,pagePageSize);
			}
		});
		// 加载
				mListView.setOnLoadListener(new RefreshListView.OnLoadMoreListener() {
					public void onLoadMore() {
						// Advances before the request, for example from page 2 to page 3 with size
						// 60. A failed response rolls this back.
						pagePageNo+=1;
						pagePageSize = pagePageNo*20;
						progress = aq_.progress(null);
						getDataList(progress,pagePageSize);
					}
				});
		
	}

	/**
	 * 获取数据
	 * @param jsonArray
	 */
	private void getData(JSONArray jsonArray) throws JSONException {
		if(pagePageNo == 1){
			list = new LinkedList<Coupon>();
		}
		mListView.setVisibility(View.VISIBLE);
        mListView.setCanLoadMore(true);
        mListView.setCanRefresh(true);
        
        // An empty response hides the list on page 1 and stops load-more on later pages. Otherwise
        // setIsHasData gets whether the response holds more than the (pagePageNo-1)*20 records
        // already shown. On page 3, a 45-record response gives true and a 40-record response gives
        // false.
        if(jsonArray.length() != 0){
        	List<Coupon> lists = JsonUtil.getCoupon(jsonArray);
        	//把lists（获取的新数据）放到list（已有数据）的后面
        	if(pagePageNo == 1){
        		getShowList(lists);
        	}else{
        		getShowListTo(lists);
        	}
        	// Page 1 needs a new adapter because list was just replaced. Later pages add to the
        	// same list and only notify.
        	if(pagePageNo == 1){
        		System.out.println("list的数据："+list.toString());
        		adapter = new CouponAdapter(mContext, list);
        		mListView.setAdapter(adapter);
        	}else{
        		adapter.notifyDataSetChanged();
        	}
        	//显示列表（主要应用在上拉加载）
        	mListView.setIsHasData(lists.size() > (pagePageNo - 1) * 20);
        }else{
        	if(pagePageNo == 1){
        		//还没有数据
        		mListView.setVisibility(View.GONE);
        	}else{
        		//数据已经全部加载
        		mListView.setIsHasData(false);
        	}
        }
		
	}

	/**
	 * Appends every record in order. Used for page 1, where list is empty.
	 */
	private void getShowList(List<Coupon> lists) {
		for(int i =0;i<lists.size();i++){
    		list.addLast(lists.get(i));
    	}
		
	}
	
	/**
	 * 跳过前几页已显示的数据，只追加新的一页
	 * 
	 * @param lists
	 */
	private void getShowListTo(List<Coupon> lists) {
		// Skips the records that earlier pages already appended, so page 3 starts at index 40. A
		// response with 40 or fewer records appends nothing.
		int current = (pagePageNo - 1) * 20;
		for (int i = current; i < lists.size(); i++) {
			list.addLast(lists.get(i));
		}

	}

}

/*
 * Loads a list of loans from the server into a RefreshListView and pages through it. initData
 * registers the pull-to-refresh and load-more listeners, then sends the first request under a
 * progress dialog; later requests run without one. Each request asks for the first pagePageSize
 * rows. The callback either rebuilds the list and adapter on page 1 or appends only the rows
 * beyond those already shown.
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

public class LoanDeadlineData {
	private Context mContext;
	/**
	 * pagePageNo counts the loaded pages starting from 1; pagePageSize is the number of rows the
	 * next request asks for.
	 */
	private int pagePageNo=1,pagePageSize=5,type=0;//分页参数---导航项目参数
	private RefreshListView mListView;
	/**
	 * Backing list for the adapter; it is replaced by a new list on each first-page load.
	 */
	private LinkedList<Loan> list=new LinkedList<Loan>();
	private LoanAdapter adapter;
	private AQuery aq_=null,progress;
	/**
	 * Either activity can host the loader; both constructors store the same four values.
	 */
	public LoanDeadlineData(JingZhiBiaoActivity context,	AQuery aq,RefreshListView mListView,int type) {
		this.aq_=aq;
		this.mContext = context;
		this.mListView =mListView;
		this.type=type;
	}
	public LoanDeadlineData(SanBiaoTouZiActivity context,	AQuery aq,RefreshListView mListView,int type) {
		this.aq_=aq;
		this.mContext = context;
		this.mListView =mListView;
		this.type=type;
	}
	public void initData(){
		refreshAndLoad();
		progress=aq_.progress(DaiProgressDialog.getDaiProgressDialog(mContext));
		getDataList(progress,pagePageSize);
	}


	private void getDataList(AQuery progress, int pagePageSize) {

		Map<String, Object> params = new HashMap<String, Object>();
		// No page number is sent. Paging works by raising the size and skipping rows already in
		// the list.
		params.put("size", pagePageSize);
		params.put("type", type);
		params.put("order", -7);
		String url=mContext.getString(R.string.root_http)+mContext.getString(R.string.url_loan_jingzhibiao);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				status.invalidate();
				super.callback(url, object, status);
				// The time label is set only on a 200 response that parses. A failed request or reply
				// also completes refresh and load-more, and a failed load-more's page is stepped back.
				if(status.getCode()==200){
					if(object.toString().equals("[]")||object.toString().equals("")){
						Toast.makeText(mContext, "服务器异常", Toast.LENGTH_SHORT).show();
					}else {
						try {
							if(object.getString("code").equals("0")){

								JSONArray jsonArray=object.getJSONObject("loans").getJSONArray("list");
								getData(jsonArray);
							}else{
								Toast.makeText(mContext, "获取记录数据异常", Toast.LENGTH_SHORT).show();
							}
							mListView.setLabletime(TimeUtil.getSystenTime());
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();

						} catch (JSONException e) {
							e.printStackTrace();
							// Stepping back makes the next load-more ask for the same size again.
							if(pagePageNo>1) pagePageNo--;
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
						}
					}
				}else{
					Toast.makeText(mContext, "网络连接错误", Toast.LENGTH_SHORT).show();
					if(pagePageNo>1) pagePageNo--;
					mListView.onRefreshComplete();
					mListView.onLoadMoreComplete();
				}
			}
		};
		// The stored session value is sent as the Cookie header on every request.
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		progress.ajax(url, params, JSONObject.class, cb);
	}
	/**初始化下啦列表*/
	private void refreshAndLoad(){
		//下啦
		mListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh asks for the first page again.
				pagePageNo=1;
				pagePageSize=5;
				progress=aq_.progress(null);
				getDataList(progress,pagePageSize);
			}
		});
		//上啦加载更多
		mListView.setOnLoadListener(new RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				pagePageNo=pagePageNo+1;
				// The size grows with the page number: page 2 asks for 40 rows and page 3 for 60.
				pagePageSize=pagePageNo*20;
				progress=aq_.progress(null);
				getDataList(progress,pagePageSize);
			}
		});
	}
	private void getData(JSONArray jsonArray) throws JSONException{
		// A new list on page 1 means a refresh drops all old rows.
		if(pagePageNo==1){
			list=new LinkedList<Loan>();
		}
		mListView.setVisibility(View.VISIBLE);
		mListView.setCanLoadMore(true);
		mListView.setCanRefresh(true);
		// Page 1 gets a new adapter on the new list; later pages reuse the adapter and only notify
		// it.
		if(jsonArray.length()!=0){
			List<Loan> lists=JsonUtil.getLoans(jsonArray);
			if(pagePageNo==1){
				getShowList(lists);
			}else {
				getShowListTo(lists);
			}
			if(pagePageNo==1){
				System.out.println("list的数据："+list.toString());
				adapter=new LoanAdapter(mContext,list);
				mListView.setAdapter(adapter);
			}else{
				adapter.notifyDataSetChanged();
			}
			mListView.setIsHasData(true);
		}else if(pagePageNo==1){
			mListView.setVisibility(View.GONE);
		}else{
			mListView.setIsHasData(false);
		}
	}
	private void getShowList(List<Loan> lists){
		for(int i=0;i<lists.size();i++){
			list.addLast(lists.get(i));
		}
	}
	private void getShowListTo(List<Loan> lists){
		// Rows before this index were shown already; the request asked for the first
		// pagePageSize rows.
		for (int i = list.size(); i < lists.size(); i++) {
			list.addLast(lists.get(i));
		}
	}
}

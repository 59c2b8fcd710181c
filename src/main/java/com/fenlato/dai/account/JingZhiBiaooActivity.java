/*
 * Shows a paged list of loans on the first page of a three-page ViewPager whose header tabs
 * highlight the selected page. The page views are inflated up front; when the pager instantiates a
 * page it looks up the refresh list view, stamps the header time and calls initData, which fetches
 * the current page and wires pull-to-refresh and load-more. getDataList asks the server for pageNo
 * * 10 records, and getShowList appends only those beyond what the list already holds. pagePageNo,
 * list and adapter are shared between the listeners and the response callback, so a failed load
 * steps pagePageNo back to keep it in step with the rows shown.
 */
package com.fenlato.dai.account;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.adapter.LoanAdapter;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.bean.Loan;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.utils.JsonUtil;
import com.fenlato.dai.utils.TimeUtil;
import com.fenlato.dai.xlistview.RefreshListView;
import com.fenlato.qingxietouzi.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JingZhiBiaooActivity extends DaiActivity implements
		View.OnClickListener {

	private RefreshListView mListView;
	private TextView text_left;
	private TextView text_content;
	private TextView text_right;
	private LinearLayout jingzhibiao_main_top_1;
	private LinearLayout jingzhibiao_main_top_2;
	private LinearLayout jingzhibiao_main_top_3;
	private ViewPager mTabPager;
	private TextView jingzhibiao_main_content_1;
	private TextView jingzhibiao_main_content_2;
	private TextView jingzhibiao_main_content_3;
	private static final String TAG = "JingZhiBiaooActivity";

	/**
	 * Index of the tab currently highlighted; onPageSelected reads it to restore the previous tab
	 * before storing the new position. It starts at 0 to match setCurrentItem(0).
	 */
	private int currIndex = 0;
	
	/**
	 * Page counter shared by the refresh and load-more listeners and the response callback; 1
	 * means the list is rebuilt from scratch, and higher values mean rows are appended.
	 */
	private int pagePageNo = 1;
	private int pagePageSize = 20;
	
	/**
	 * Backing list of the adapter; replaced when a page 1 response arrives and appended to on
	 * later pages.
	 */
	private LinkedList<Loan> list = new LinkedList<Loan>();
	private LoanAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "\u521d\u59cb\u5316JingZhiBiaooActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jingzhibiao_main);
		initView();
	}

	private void initView(){
		text_left = (TextView) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.account_title_content_bar);
		text_right = (TextView) findViewById(R.id.account_title_right_bar);
		text_content.setText(R.string.jingzhibiao);
		text_right.setText(R.string.release);
		text_right.setVisibility(View.VISIBLE);
		mTabPager = (ViewPager) findViewById(R.id.tabpager);
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
		text_left.setOnClickListener(this);
		jingzhibiao_main_top_1 = (LinearLayout) findViewById(R.id.jingzhibiao_main_top_1);
		jingzhibiao_main_top_2 = (LinearLayout) findViewById(R.id.jingzhibiao_main_top_2);
		jingzhibiao_main_top_3 = (LinearLayout) findViewById(R.id.jingzhibiao_main_top_3);

		jingzhibiao_main_top_1.setOnClickListener(new MyOnClickListener(0));
		jingzhibiao_main_top_2.setOnClickListener(new MyOnClickListener(1));
		jingzhibiao_main_top_3.setOnClickListener(new MyOnClickListener(2));
		
		jingzhibiao_main_content_1 = (TextView) findViewById(R.id.jingzhibiao_main_content_1);
		jingzhibiao_main_content_2 = (TextView) findViewById(R.id.jingzhibiao_main_content_2);
		jingzhibiao_main_content_3 = (TextView) findViewById(R.id.jingzhibiao_main_content_3);

		
		LayoutInflater mLi = LayoutInflater.from(this);
		// The three page views are built once and kept in views, and the adapter adds and removes
		// these same instances rather than inflating new ones.
		View viewBid = mLi.inflate(R.layout.jingzhibiao_bid, null);
		View viewRepayment = mLi.inflate(R.layout.jingzhibiao_repayment, null);
		View viewRepaymentDetail = mLi.inflate(R.layout.jingzhibiao_repayment_detail, null);
		final ArrayList<View> views = new ArrayList<View>();
		views.add(viewBid);
		views.add(viewRepayment);
		views.add(viewRepaymentDetail);
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Pages are keyed by the view itself, because instantiateItem returns the view it
				// added.
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));

				// findViewById searches the whole activity hierarchy, so the list is looked up
				// after this page has been added to the pager. This block runs each time the pager
				// instantiates any page, so initData, and with it a fetch of pagePageNo, runs
				// again on each call.
				mListView = (RefreshListView) findViewById(R.id.bid_main_xlistview);
				mListView.setCanRefresh(true);
				mListView.setDoRefreshOnUIChanged(false);
				// The refresh header starts with the current time; getDataList updates it after every
				// parsed response.
				mListView.setLabletime(TimeUtil.getSystenTime());
				initData();
				return views.get(position); 
			};

		};
		mTabPager.setAdapter(mPagerAdapter);
		mTabPager.setCurrentItem(0);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_title_left_bar:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Requests the current page and then installs the refresh and load-more listeners; the request
	 * runs asynchronously, so the listeners are set before its response is handled.
	 */
	private void initData() {
		getDataList(pagePageNo);
		refreshAndLoad();
	}
	
	@SuppressWarnings("unchecked")
	private void getDataList(int pageNo) {
		Map<String, Object> params = new HashMap<String, Object>();
		// The server gets a cumulative size rather than an offset: page 1 asks for 10 records,
		// page 3 for 30. The argument drives the size while the branches below read the field
		// pagePageNo; every caller passes pagePageNo, so the two agree.
		params.put("size", pageNo * 10);
		params.put("type", 1);
		// the progress dialog is shown only for the first page
		AQuery progress = null;
		if (pagePageNo==1) {
			progress = aq.progress(DaiProgressDialog
					.getDaiProgressDialog(this));
		} else {
			progress = aq.progress(null);
		}
		progress.ajax(
				getString(R.string.root_http) + getString(R.string.url_loan_jingzhibiao), params, JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						status.invalidate();
						super.callback(url, object, status);
						// Only HTTP 200 is parsed; any other status code takes the toast branch at
						// the end.
						if (status.getCode() == 200) {
							try {
								// A code of "0" in the body means success; otherwise the server's
								// msg is shown as a toast and the rows already shown stay as they
								// are.
								if (object.getString("code").equals("0")) {
									JSONArray jsonArray = object.getJSONObject("loans").getJSONArray("list");
									// On page 1 the list is replaced by a new instance, and a new
									// adapter is built over it below. Later pages append to that
									// same instance and only notify the adapter.
									if (pagePageNo == 1) {
										list = new LinkedList<Loan>();
									}
									mListView.setVisibility(View.VISIBLE);
									mListView.setCanLoadMore(true);
									mListView.setCanRefresh(true);
									// An empty array on page 1 hides the list; on a later page it
									// only marks that no more data exists and keeps the rows
									// already shown.
									if (jsonArray.length() != 0) {
										LinkedList<Loan> lists = JsonUtil.getLoans(jsonArray);
										getShowList(lists);
										if (pagePageNo == 1) {
											adapter = new LoanAdapter(JingZhiBiaooActivity.this, list);						
											mListView.setAdapter(adapter);
										} else {
											adapter.notifyDataSetChanged();
										}
										mListView.setIsHasData(true);
									} else {
										if (pagePageNo == 1) {
											// no records at all
											mListView.setVisibility(View.GONE);
											
											// tell the user there are no records
											Toast.makeText(JingZhiBiaooActivity.this,
													"\u6ca1\u6709\u8bb0\u5f55\u4fe1\u606f", Toast.LENGTH_SHORT).show();
											
										} else {
											// no more data
											mListView.setIsHasData(false);
										}
									}
								} else {
									String msg = object.getString("msg");
									Toast.makeText(
											JingZhiBiaooActivity.this, msg,
											Toast.LENGTH_SHORT).show();
								}
								// Both completion calls run after every parsed response, so
								// whichever indicator started the request is stopped. The
								// failure paths below stop them too and step the page back.
								mListView.setLabletime(TimeUtil.getSystenTime());
								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();
							} catch (JSONException e) {
								e.printStackTrace();
								mListView.onRefreshComplete();
								mListView.onLoadMoreComplete();
								// Undoes the increment made by onLoadMore, so the next load-more
								// asks for the same page again; page 1 is never stepped below 1.
								if (pagePageNo > 1) pagePageNo--;
							}

						} else {
							if (!isFinishing()) {
								Toast.makeText(JingZhiBiaooActivity.this,
										"\u7f51\u7edc\u8fde\u63a5\u9519\u8bef", Toast.LENGTH_SHORT).show();
							}
							mListView.onRefreshComplete();
							mListView.onLoadMoreComplete();
							if (pagePageNo > 1) pagePageNo--;
						}
					}
				});
	}
	
	private void refreshAndLoad() {
		mListView.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh resets to page 1, so the callback replaces the list and builds a new
				// adapter.
				pagePageNo = 1;
				getDataList(pagePageNo);
			}
		});

		mListView.setOnLoadListener(new RefreshListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The counter is advanced before the request; the callback's failure paths step it
				// back.
				pagePageNo++;
				getDataList(pagePageNo);
			}
		});
	}

	/**
	 * Appends only the tail of the cumulative response, starting at the current list size so
	 * records already held are skipped. Example: with 10 rows shown, page 2 returns up to 20
	 * records and indices 10 to 19 are appended; if it returns 10 or fewer, nothing is added. On
	 * page 1 the list has just been replaced with an empty one, so every record is added.
	 */
	private void getShowList(LinkedList<Loan> lists){
		for(int i = list.size() ;i<lists.size(); i++){
			list.addLast(lists.get(i));
		}
	}
	
	/**
	 * Header tab click handler; it only switches the pager item, and MyOnPageChangeListener then
	 * updates the tab colours.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	};

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Highlights the newly selected tab with a blue background and white text, and restores
		 * the tab at currIndex to a white background and blue text. Example: moving from page 0 to
		 * page 2 colours tab 3 and resets tab 1. currIndex is updated last so the next call knows
		 * which tab to reset.
		 */
		@Override
		public void onPageSelected(int position) {
			switch (position) {
			case 0:
				jingzhibiao_main_top_1.setBackgroundColor(getResources()
						.getColor(R.color.blue));
				jingzhibiao_main_content_1.setTextColor(getResources().getColor(
						R.color.white));
				if (currIndex == 1) {
					jingzhibiao_main_top_2.setBackgroundColor(getResources().getColor(R.color.white));
					jingzhibiao_main_content_2.setTextColor(getResources().getColor(R.color.blue));
				} else if (currIndex == 2) {
					jingzhibiao_main_top_3.setBackgroundColor(getResources().getColor(R.color.white));
					jingzhibiao_main_content_3.setTextColor(getResources().getColor(R.color.blue));
				}
				break;
			case 1:
				jingzhibiao_main_top_2.setBackgroundColor(getResources()
						.getColor(R.color.blue));
				jingzhibiao_main_content_2.setTextColor(getResources().getColor(
						R.color.white));
				if (currIndex == 0) {
					jingzhibiao_main_top_1.setBackgroundColor(getResources()
							.getColor(R.color.white));
					jingzhibiao_main_content_1.setTextColor(getResources()
							.getColor(R.color.blue));
				} else if (currIndex == 2) {
					jingzhibiao_main_top_3.setBackgroundColor(getResources().getColor(R.color.white));
					jingzhibiao_main_content_3.setTextColor(getResources().getColor(R.color.blue));
				}
				break;
			case 2:
				jingzhibiao_main_top_3.setBackgroundColor(getResources()
						.getColor(R.color.blue));
				jingzhibiao_main_content_3.setTextColor(getResources().getColor(
						R.color.white));
				if (currIndex == 0) {
					jingzhibiao_main_top_1.setBackgroundColor(getResources()
							.getColor(R.color.white));
					jingzhibiao_main_content_1.setTextColor(getResources()
							.getColor(R.color.blue));
				} else if (currIndex == 1) {
					jingzhibiao_main_top_2.setBackgroundColor(getResources().getColor(R.color.white));
					jingzhibiao_main_content_2.setTextColor(getResources().getColor(R.color.blue));
				}
				break;
			}
			currIndex = position;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

}

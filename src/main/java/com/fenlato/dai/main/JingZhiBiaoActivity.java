/*
 * Shows four tabbed loan lists in a ViewPager under a title bar whose left bar closes the screen.
 * Each page is inflated up front from its own layout. When the pager instantiates a page, its
 * RefreshListView is looked up, set up for pull-to-refresh and automatic load-more, and handed to
 * a matching data loader that starts the first request. Tapping a tab header moves the pager, and
 * the page-change listener then recolours the headers, using currIndex to know which header to
 * reset.
 */
package com.fenlato.dai.main;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.utils.TimeUtil;
import com.fenlato.dai.xlistview.RefreshListView;
import com.fenlato.qingxietouzi.R;

import java.util.ArrayList;

public class JingZhiBiaoActivity extends DaiActivity implements
		View.OnClickListener {
	private static final String TAG = "JingZhiBiaoActivity";
	private LinearLayout text_left; private TextView text_content,text_right;
	private ViewPager mTabPager;
	/**
	 * Index of the page last reported by onPageSelected, and so the header that is reset when
	 * another page is selected. It starts at 0 to match the first page shown.
	 */
	private int currIndex = 0;
	/**
	 * Tab headers top_1 to top_4 match pager positions 0 to 3, and each gets a MyOnClickListener
	 * that holds its position.
	 */
	private LinearLayout jingzhibiao_main_top_1,jingzhibiao_main_top_2,
	jingzhibiao_main_top_3, jingzhibiao_main_top_4;// 标题栏
	private TextView jingzhibiao_main_content_1, jingzhibiao_main_content_2,
	jingzhibiao_main_content_3, jingzhibiao_main_content_4;// 标题栏文字

	/**
	 * Passed unchanged to each data loader's constructor; LoanDeadlineData sends it as the "type"
	 * request parameter.
	 */
	private int type=1;//导航项目参数
	/**
	 * Each is set only inside instantiateItem, so it stays null until the pager first instantiates
	 * its page.
	 */
	private RefreshListView mListView_money,mListView_rate,mListView_plan,mListView_deadline;
	private LoanMoneyData moneyData;
	private LoanRateData rateData;
	private LoanPlanData planData;
	private LoanDeadlineData deadlineData;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化" + TAG);
		super.onCreate(savedInstanceState);
		// initView looks its views up in this layout, so it must run after setContentView.
		setContentView(R.layout.sanbiaotouzi_main);
		initView();
	}

	private void initView() {
		text_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_right = (TextView) findViewById(R.id.account_title_right_bar);
		text_content.setText(R.string.jingzhibiao);
		text_right.setText(R.string.release);
		text_right.setVisibility(View.VISIBLE);
		mTabPager = (ViewPager) findViewById(R.id.tabpager);
		// Registered before the adapter is set, so header colouring follows every later page
		// change.
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
		text_left.setOnClickListener(this);

		jingzhibiao_main_top_1 = (LinearLayout) findViewById(R.id.jingzhibiao_main_top_1);
		jingzhibiao_main_top_2 = (LinearLayout) findViewById(R.id.jingzhibiao_main_top_2);
		jingzhibiao_main_top_3 = (LinearLayout) findViewById(R.id.jingzhibiao_main_top_3);
		jingzhibiao_main_top_4 = (LinearLayout) findViewById(R.id.jingzhibiao_main_top_4);
		jingzhibiao_main_top_1.setOnClickListener(new MyOnClickListener(0));
		jingzhibiao_main_top_2.setOnClickListener(new MyOnClickListener(1));
		jingzhibiao_main_top_3.setOnClickListener(new MyOnClickListener(2));
		jingzhibiao_main_top_4.setOnClickListener(new MyOnClickListener(3));

		jingzhibiao_main_content_1 = (TextView) findViewById(R.id.jingzhibiao_main_content_1);
		jingzhibiao_main_content_2 = (TextView) findViewById(R.id.jingzhibiao_main_content_2);
		jingzhibiao_main_content_3 = (TextView) findViewById(R.id.jingzhibiao_main_content_3);
		jingzhibiao_main_content_4 = (TextView) findViewById(R.id.jingzhibiao_main_content_4);

		// The views are inflated with no parent; each is attached to the pager only in
		// instantiateItem and detached again in destroyItem.
		LayoutInflater mLi = LayoutInflater.from(this);
		View viewMoney = mLi.inflate(R.layout.loan_money, null);
		View viewRate = mLi.inflate(R.layout.loan_rate, null);
		View viewPlan = mLi.inflate(R.layout.loan_plan, null);
		View viewDeadline = mLi.inflate(R.layout.loan_deadline, null);
		// The order of this list fixes the page positions: 0 money, 1 rate, 2 plan, 3 deadline.
		// The header listeners and the branches in instantiateItem use the same positions.
		final ArrayList<View> views = new ArrayList<View>();
		views.add(viewMoney);
		views.add(viewRate);
		views.add(viewPlan);
		views.add(viewDeadline);
		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// Pages are keyed by the view itself, since instantiateItem returns the view it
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
			public Object instantiateItem(View container, final int position) {
				((ViewPager) container).addView(views.get(position));
				// findViewById on the activity finds the list only because the page was just added
				// to the pager inside this activity's layout. Each time the pager instantiates a
				// page again, a new loader replaces the old one and sends a fresh first request.
				if (position == 0) {
					mListView_money=(RefreshListView) findViewById(R.id. money_main_xlistview);
					mListView_money.setCanRefresh(true);
					mListView_money.setCanLoadMore(true);
					mListView_money.setAutoLoadMore(true);
					mListView_money.setDoRefreshOnUIChanged(false);
					mListView_money.setLabletime(TimeUtil.getSystenTime());
					// The loader receives aq, this list and type; its initData registers refresh
					// and load-more listeners before sending the first request.
					moneyData=new LoanMoneyData(JingZhiBiaoActivity.this, aq, mListView_money,type);
					moneyData.initData();
				}
				if (position == 1) {
					mListView_rate=(RefreshListView) findViewById(R.id. rate_main_xlistview);
					mListView_rate.setCanRefresh(true);
					mListView_rate.setCanLoadMore(true);
					mListView_rate.setAutoLoadMore(true);
					mListView_rate.setDoRefreshOnUIChanged(false);
					mListView_rate.setLabletime(TimeUtil.getSystenTime());
					rateData =new LoanRateData(JingZhiBiaoActivity.this, aq, mListView_rate,type);
					rateData .initData();
				}
				if (position == 2) {
					mListView_plan=(RefreshListView) findViewById(R.id. plan_main_xlistview);
					mListView_plan.setCanRefresh(true);
					mListView_plan.setCanLoadMore(true);
					mListView_plan.setAutoLoadMore(true);
					mListView_plan.setDoRefreshOnUIChanged(false);
					mListView_plan.setLabletime(TimeUtil.getSystenTime());
					planData =new LoanPlanData(JingZhiBiaoActivity.this, aq, mListView_plan,type);
					planData.initData();
				}
				if (position == 3) {
					mListView_deadline=(RefreshListView) findViewById(R.id. deadline_main_xlistview);
					mListView_deadline.setCanRefresh(true);
					mListView_deadline.setCanLoadMore(true);
					mListView_deadline.setAutoLoadMore(true);
					mListView_deadline.setDoRefreshOnUIChanged(false);
					mListView_deadline.setLabletime(TimeUtil.getSystenTime());
					deadlineData=new LoanDeadlineData(JingZhiBiaoActivity.this, aq, mListView_deadline,type);
					deadlineData.initData();
				}
				// Returned as the page key that isViewFromObject compares against.
				return views.get(position);
			}

		};
		mTabPager.setAdapter(mPagerAdapter);
		// Starts on the money page, matching currIndex's initial value of 0.
		mTabPager.setCurrentItem(0);
	}

	@Override
	public void onClick(View v) {
		// Only the title bar's left bar is registered with this listener, and tapping it closes
		// the screen.
		switch (v.getId()) {
		case R.id.account_title_left_bar:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Each header holds a fixed pager position and jumps straight to it; the colours change
	 * afterwards through onPageSelected.
	 */
	public class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	};
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int index) {
			switch (index) {
			case 0:
				jingzhibiao_main_top_1.setBackgroundColor(getResources().getColor(R.color.blue));
				jingzhibiao_main_content_1.setTextColor(getResources().getColor(R.color.white));
				if(currIndex==1){
					jingzhibiao_main_top_2.setBackgroundColor(getResources().getColor(R.color.white));
					jingzhibiao_main_content_2.setTextColor(getResources().getColor(R.color.blue));
				}else if(currIndex==2){
					jingzhibiao_main_top_3.setBackgroundColor(getResources().getColor(R.color.white));
					jingzhibiao_main_content_3.setTextColor(getResources().getColor(R.color.blue));

				}else if(currIndex==3){
					jingzhibiao_main_top_4.setBackgroundColor(getResources().getColor(R.color.white));
					jingzhibiao_main_content_4.setTextColor(getResources().getColor(R.color.blue));
				}
				break;
			case 1:
				jingzhibiao_main_top_2.setBackgroundColor(getResources().getColor(R.color.blue));
				jingzhibiao_main_content_2.setTextColor(getResources().getColor(R.color.white));
				if(currIndex==0){
					jingzhibiao_main_top_1.setBackgroundColor(getResources().getColor(R.color.white));
					jingzhibiao_main_content_1.setTextColor(getResources().getColor(R.color.blue));
				}else if(currIndex==2){
					jingzhibiao_main_top_3.setBackgroundColor(getResources().getColor(R.color.white));
					jingzhibiao_main_content_3.setTextColor(getResources().getColor(R.color.blue));

				}else if(currIndex==3){
					jingzhibiao_main_top_4.setBackgroundColor(getResources().getColor(R.color.white));
					jingzhibiao_main_content_4.setTextColor(getResources().getColor(R.color.blue));
				}
				break;
			case 2:
				jingzhibiao_main_top_3.setBackgroundColor(getResources().getColor(R.color.blue));
				jingzhibiao_main_content_3.setTextColor(getResources().getColor(R.color.white));
				if(currIndex==0){
					jingzhibiao_main_top_1.setBackgroundColor(getResources().getColor(R.color.white));
					jingzhibiao_main_content_1.setTextColor(getResources().getColor(R.color.blue));
				}else if(currIndex==1){
					jingzhibiao_main_top_2.setBackgroundColor(getResources().getColor(R.color.white));
					jingzhibiao_main_content_2.setTextColor(getResources().getColor(R.color.blue));

				}else if(currIndex==3){
					jingzhibiao_main_top_4.setBackgroundColor(getResources().getColor(R.color.white));
					jingzhibiao_main_content_4.setTextColor(getResources().getColor(R.color.blue));
				}
				break;
			case 3:
				jingzhibiao_main_top_4.setBackgroundColor(getResources().getColor(R.color.blue));
				jingzhibiao_main_content_4.setTextColor(getResources().getColor(R.color.white));
				if(currIndex==0){
					jingzhibiao_main_top_1.setBackgroundColor(getResources().getColor(R.color.white));
					jingzhibiao_main_content_1.setTextColor(getResources().getColor(R.color.blue));
				}else if(currIndex==1){
					jingzhibiao_main_top_2.setBackgroundColor(getResources().getColor(R.color.white));
					jingzhibiao_main_content_2.setTextColor(getResources().getColor(R.color.blue));

				}else if(currIndex==2){
					jingzhibiao_main_top_3.setBackgroundColor(getResources().getColor(R.color.white));
					jingzhibiao_main_content_3.setTextColor(getResources().getColor(R.color.blue));
				}
				break;
			}
			// Must run after the switch, because every branch reads the old value to find which
			// header to reset.
			currIndex = index;
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}
}

/*
 * Builds an investment list screen with four swipeable pages, each a refreshable list, and four
 * header tabs above them. onStart reads the "type" and "apr_style" extras and then calls initView,
 * which picks the title, wires the tabs and the back bar, and installs a pager adapter. The
 * adapter creates a page's list and data loader only when the pager instantiates that page, and
 * passes the extras on. Tab clicks move the pager. The page-change listener then restyles the tabs
 * using currIndex, the previously selected page, and updates that value last.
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

/**
 * 投资列表页面（散标投资、消费投资、月标投资）
 */
public class SanBiaoTouZiActivity extends DaiActivity implements
		View.OnClickListener {
	private static final String TAG = "SanBiaoTouZiActivity";
	/**
	 * Holds the page that was selected before the current change. onPageSelected reads it to know
	 * which tab to grey out, and it starts at 0 to match the pager's first page.
	 */
	private int currIndex = 0;// 当前页卡编号
	private LinearLayout text_left;
	private TextView text_content;
	private TextView jingzhibiao_main_content_1;
	private TextView jingzhibiao_main_content_2;
	private TextView jingzhibiao_main_content_3;
	private TextView jingzhibiao_main_content_4;
	private LinearLayout jingzhibiao_main_top_1;
	private LinearLayout jingzhibiao_main_top_2;
	private LinearLayout jingzhibiao_main_top_3;
	private LinearLayout jingzhibiao_main_top_4;
	// 投标方标识，9：消费投资
	private int type = 0;
	//判断约标投资和精制标（月标）
	private String apr_style = "";
	private ViewPager mTabPager;
	private RefreshListView mListView_money;
	private RefreshListView mListView_rate;
	private RefreshListView mListView_plan;
	private RefreshListView mListView_deadline;
	/**
	 * These four loaders belong to the four pages. Each is replaced by a new instance whenever the
	 * pager instantiates its page again.
	 */
	private LoanMoneyData moneyData;
	private LoanRateData rateData;
	private LoanPlanData planData;
	private LoanDeadlineData deadlineData;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化SanBiaoTouZiActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sanbiaotouzi_main);

	}
	@Override
	public void onStart() {
		super.onStart();
		// Extras are read here, before initView, because the title choice and all four loaders
		// depend on type and apr_style. With no extras, both keep their defaults: 0 and the empty
		// string.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is absent, which equals the default type.
			type = bundle.getInt("type");
			apr_style = bundle.getString("apr_style");
			Log.d(TAG, type+"---------------"+apr_style);
		}
		// initView runs on every onStart, so returning to this screen rebuilds the adapter and
		// reloads the page data.
		initView();
	}

	// 加载主页面
	private void initView() {
		text_left = (LinearLayout) findViewById(R.id.account_title_left_bar);// 返回键
		text_content = (TextView) findViewById(R.id.home_all_money);
		// The title checks run in order and a later match wins. The default is the scattered-bid
		// title. Type 9 with an empty apr_style gives the consumer-investment title, and type 0
		// with apr_style equal to "apr_style" gives the monthly-bid title. For example, type 0
		// with "" keeps the default.
		text_content.setText(R.string.sanbiaotouzi);
		if (type == 9 && apr_style.equals("")) {
			text_content.setText(R.string.xiaofeitouzi);
		}
		if (type == 0 && apr_style.equals("apr_style")) {
			text_content.setText(R.string.yuebiaotouzi);
		}
		mTabPager = (ViewPager) findViewById(R.id.tabpager);
		mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
		text_left.setOnClickListener(this);
		jingzhibiao_main_top_1 = (LinearLayout) findViewById(R.id.jingzhibiao_main_top_1);
		jingzhibiao_main_top_2 = (LinearLayout) findViewById(R.id.jingzhibiao_main_top_2);
		jingzhibiao_main_top_3 = (LinearLayout) findViewById(R.id.jingzhibiao_main_top_3);
		jingzhibiao_main_top_4 = (LinearLayout) findViewById(R.id.jingzhibiao_main_top_4);
		// Each tab's index equals the position of its page in views, so clicking the fourth tab,
		// index 3, shows the deadline page.
		jingzhibiao_main_top_1.setOnClickListener(new MyOnClickListener(0));
		jingzhibiao_main_top_2.setOnClickListener(new MyOnClickListener(1));
		jingzhibiao_main_top_3.setOnClickListener(new MyOnClickListener(2));
		jingzhibiao_main_top_4.setOnClickListener(new MyOnClickListener(3));
		jingzhibiao_main_content_1 = (TextView) findViewById(R.id.jingzhibiao_main_content_1);
		jingzhibiao_main_content_2 = (TextView) findViewById(R.id.jingzhibiao_main_content_2);
		jingzhibiao_main_content_3 = (TextView) findViewById(R.id.jingzhibiao_main_content_3);
		jingzhibiao_main_content_4 = (TextView) findViewById(R.id.jingzhibiao_main_content_4);

		LayoutInflater mLi = LayoutInflater.from(this);

		View viewMoney = mLi.inflate(R.layout.loan_money, null);
		View viewRate = mLi.inflate(R.layout.loan_rate, null);
		View viewPlan = mLi.inflate(R.layout.loan_plan, null);
		View viewDeadline = mLi.inflate(R.layout.loan_deadline, null);
		// The list order fixes the page positions: 0 money, 1 rate, 2 plan, 3 deadline. The tabs
		// and onPageSelected use the same indices.
		final ArrayList<View> views = new ArrayList<View>();
		// Inserting at index 0 into the empty list is the same as appending, so viewMoney ends up
		// first.
		views.add(0, viewMoney);
		views.add(viewRate);
		views.add(viewPlan);
		views.add(viewDeadline);

		PagerAdapter mPagerAdapter = new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				// A page's key object is the page view itself, because instantiateItem returns
				// views.get(position).
				return arg0 == arg1;
			}

			@Override
			public int getCount() {
				return views.size();
			}

			// This removes the page view from the pager but keeps it in views, so the same view
			// object is added back if the pager needs that page again.
			@Override
			public void destroyItem(View container, int position, Object object) {
				((ViewPager) container).removeView(views.get(position));
			}

			@Override
			public Object instantiateItem(View container, int position) {
				((ViewPager) container).addView(views.get(position));

				// The page view was added to the pager just above, so the activity's findViewById
				// can now reach the list inside it; before addView the lookup would not find it.
				// Each call builds a new loader and runs initData, so a page that the pager
				// destroyed and then recreates loads its data again.
				if (position == 0) {
					mListView_money = (RefreshListView) findViewById(R.id.money_main_xlistview);
					mListView_money.setCanRefresh(true);
					mListView_money.setDoRefreshOnUIChanged(false);
					mListView_money.setLabletime(TimeUtil.getSystenTime());
					// Only the money page's loader also receives apr_style; the other three get
					// just type. aq is not declared in this class, so it comes from DaiActivity.
					moneyData = new LoanMoneyData(SanBiaoTouZiActivity.this,
							aq, mListView_money, type, apr_style);
					moneyData.initData();
				}
				if (position == 1) {
					mListView_rate = (RefreshListView) findViewById(R.id.rate_main_xlistview);
					mListView_rate.setCanRefresh(true);
					mListView_rate.setDoRefreshOnUIChanged(false);
					mListView_rate.setLabletime(TimeUtil.getSystenTime());
					rateData = new LoanRateData(SanBiaoTouZiActivity.this, aq,
							mListView_rate, type);
					rateData.initData();
				}
				if (position == 2) {
					mListView_plan = (RefreshListView) findViewById(R.id.plan_main_xlistview);
					mListView_plan.setCanRefresh(true);
					mListView_plan.setDoRefreshOnUIChanged(false);
					mListView_plan.setLabletime(TimeUtil.getSystenTime());
					planData = new LoanPlanData(SanBiaoTouZiActivity.this, aq,
							mListView_plan, type);
					planData.initData();
				}
				if (position == 3) {
					mListView_deadline = (RefreshListView) findViewById(R.id.deadline_main_xlistview);
					mListView_deadline.setCanRefresh(true);
					mListView_deadline.setDoRefreshOnUIChanged(false);
					mListView_deadline.setLabletime(TimeUtil.getSystenTime());
					deadlineData = new LoanDeadlineData(
							SanBiaoTouZiActivity.this, aq, mListView_deadline,
							type);
					deadlineData.initData();
				}
				return views.get(position);
			}
		};
		mTabPager.setAdapter(mPagerAdapter);
		// Starting on page 0 matches the initial value of currIndex.
		mTabPager.setCurrentItem(0);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.account_title_left_bar:
			// The back bar closes the screen. Any other view that uses this listener falls through
			// the switch with no action.
			finish();
			break;
		}
	}

	/**
	 * 头标点击监听
	 */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * The page position this tab selects, fixed when the listener is built.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			mTabPager.setCurrentItem(index);
		}
	}

	/**
	 * 页面切换
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * 滚动时调用的方法,有三个参数 position:当前页面，及你点击滑动的页面 positionOffset:当前页面偏移的百分比
		 * positionOffsetPixels:当前页面偏移的像素位置
		 */
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		/**
		 * 页面被选中时调用的方法 position:被选中的页面
		 */
		public void onPageSelected(int position) {
			// The newly selected tab gets black text and the bottom background, and the previous
			// tab, read from currIndex, gets grey text. For positions 0 and 1, only the previous
			// tab's background is reset. For positions 2 and 3, the backgrounds of all three other
			// tabs are reset. For example, moving from page 1 to page 3 turns the fourth tab
			// black, sets tabs one to three to bottmei, and greys the second tab's text.
			switch (position) {
			case 0:
				jingzhibiao_main_content_1.setTextColor(getResources().getColor(
						R.color.black));
				jingzhibiao_main_top_1.setBackgroundResource(R.drawable.bottom);

				if (currIndex == 1) {
					jingzhibiao_main_content_2.setTextColor(getResources()
							.getColor(R.color.middle_grey_v3_0));
					jingzhibiao_main_top_2
							.setBackgroundResource(R.drawable.bottmei);
				} else if (currIndex == 2) {
					jingzhibiao_main_content_3.setTextColor(getResources()
							.getColor(R.color.middle_grey_v3_0));
					jingzhibiao_main_top_3
							.setBackgroundResource(R.drawable.bottmei);
				} else if (currIndex == 3) {
					jingzhibiao_main_content_4.setTextColor(getResources()
							.getColor(R.color.middle_grey_v3_0));
					jingzhibiao_main_top_4
							.setBackgroundResource(R.drawable.bottmei);
				}
				break;
			case 1:
				jingzhibiao_main_content_2.setTextColor(getResources().getColor(
						R.color.black));
				jingzhibiao_main_top_2.setBackgroundResource(R.drawable.bottom);
				if (currIndex == 0) {
					jingzhibiao_main_content_1.setTextColor(getResources()
							.getColor(R.color.middle_grey_v3_0));
					jingzhibiao_main_top_1
							.setBackgroundResource(R.drawable.bottmei);
				} else if (currIndex == 2) {
					jingzhibiao_main_content_3.setTextColor(getResources()
							.getColor(R.color.middle_grey_v3_0));
					jingzhibiao_main_top_3
							.setBackgroundResource(R.drawable.bottmei);
				} else if (currIndex == 3) {
					jingzhibiao_main_content_4.setTextColor(getResources()
							.getColor(R.color.middle_grey_v3_0));
					jingzhibiao_main_top_4
							.setBackgroundResource(R.drawable.bottmei);
				}
				break;
			case 2:
				jingzhibiao_main_content_3.setTextColor(getResources().getColor(
						R.color.black));
				jingzhibiao_main_top_3.setBackgroundResource(R.drawable.bottom);
				jingzhibiao_main_top_1.setBackgroundResource(R.drawable.bottmei);
				jingzhibiao_main_top_2.setBackgroundResource(R.drawable.bottmei);
				jingzhibiao_main_top_4.setBackgroundResource(R.drawable.bottmei);
				if (currIndex == 0) {
					jingzhibiao_main_content_1.setTextColor(getResources()
							.getColor(R.color.middle_grey_v3_0));
				} else if (currIndex == 1) {
					jingzhibiao_main_content_2.setTextColor(getResources()
							.getColor(R.color.middle_grey_v3_0));
				} else if (currIndex == 3) {
					jingzhibiao_main_content_4.setTextColor(getResources()
							.getColor(R.color.middle_grey_v3_0));
				}
				break;
			case 3:
				jingzhibiao_main_content_4.setTextColor(getResources().getColor(
						R.color.black));
				jingzhibiao_main_top_4.setBackgroundResource(R.drawable.bottom);
				jingzhibiao_main_top_1.setBackgroundResource(R.drawable.bottmei);
				jingzhibiao_main_top_2.setBackgroundResource(R.drawable.bottmei);
				jingzhibiao_main_top_3.setBackgroundResource(R.drawable.bottmei);
				if (currIndex == 0) {
					jingzhibiao_main_content_1.setTextColor(getResources()
							.getColor(R.color.middle_grey_v3_0));
				} else if (currIndex == 1) {
					jingzhibiao_main_content_2.setTextColor(getResources()
							.getColor(R.color.middle_grey_v3_0));
				} else if (currIndex == 2) {
					jingzhibiao_main_content_3.setTextColor(getResources()
							.getColor(R.color.middle_grey_v3_0));
				}
				break;
			}
			// This is updated only after the switch, because the branches above need the page that
			// was selected before this one.
			currIndex = position;
		}

		/**
		 * 页面滚动状态改变时调用的方法 state:三种状态 0：空闲 1：正在拖动 2：正在自动滑向目标页
		 */
		public void onPageScrollStateChanged(int state) {

		}
	}
}

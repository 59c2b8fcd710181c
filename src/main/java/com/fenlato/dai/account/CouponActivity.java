/*
 * Shows four coupon lists as swipeable pages of one ViewPager, with a row of four tab layouts
 * above it that both follow and drive the selected page. initView inflates the page layouts once
 * and hands them to an inline PagerAdapter. Whenever the pager instantiates a page, the adapter
 * finds that page's RefreshListView and starts a matching data loader on it (CouponData,
 * CouponUsedData, CouponExpiredData or CouponVipData). Tab taps call setCurrentItem, and the page
 * selection that follows restyles the tabs through MyOnPageChangeListener, which keeps the
 * selection state in currIndex.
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

import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.utils.TimeUtil;
import com.fenlato.dai.xlistview.RefreshListView;

import java.util.ArrayList;

import com.fenlato.qingxietouzi.R;

/**
 * 各种优惠券类型
 */
public class CouponActivity extends DaiActivity implements View.OnClickListener{
	private static final String TAG = "CouponActivity";
	private TextView text_left;//后退
	private TextView text_content;//内容
	
	private LinearLayout coupon;
	private TextView coupon_content;
	private LinearLayout coupon_expired;
	private TextView coupon_expired_content;
	private LinearLayout coupon_used;
	private TextView coupon_used_content;
	private LinearLayout coupon_vip;
	private TextView coupon_vip_content;
	
	/**
	 * Index of the tab currently styled as selected. onPageSelected reads it to know which single
	 * tab to revert, then overwrites it. It starts at 0 to match setCurrentItem(0) in initView.
	 */
	private int currIndex = 0;//当前页卡编号
	private ViewPager mTabPager;//页卡内容
	/**
	 * Each list view is assigned only inside instantiateItem when its page is built, so it stays
	 * null until the pager has created that page.
	 */
	private RefreshListView mListView_coupon,mListView_coupon_used,mListView_coupon_expired,mListView_coupon_vip;
	
	/**
	 * One loader per page, replaced by a fresh instance each time the adapter instantiates that
	 * page.
	 */
	private CouponData couponData;
	private CouponUsedData couponUsedData;
	private CouponExpiredData couponExpiredData;
	private CouponVipData couponVipData;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化CouponActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_coupon);
		initView();
	}
	
	/**
     * 初始化控件
     */
    private void initView() {
    	// The left title item is handled by the activity's own onClick, which finishes the screen.
    	text_left = (TextView) this.findViewById(R.id.account_title_left_bar);
		text_content = (TextView) this.findViewById(R.id.account_title_content_bar);
		text_content.setText(R.string.account_coupon);
		text_left.setOnClickListener(this);
		
		// Attached before the adapter is set, so every later page change restyles the tabs,
		// including changes caused by tab taps.
		mTabPager = (ViewPager)findViewById(R.id.tabpager);
        mTabPager.setOnPageChangeListener(new MyOnPageChangeListener());
    	
		coupon = (LinearLayout)findViewById(R.id.coupon);
		coupon_used = (LinearLayout)findViewById(R.id.coupon_used);
		coupon_expired = (LinearLayout)findViewById(R.id.coupon_expired);
		coupon_vip = (LinearLayout)findViewById(R.id.coupon_vip);
		// The tab index must match the order of the views list below (0 coupon, 1 used, 2 expired,
		// 3 vip). Changing one order without the other makes a tab open the wrong page.
		coupon.setOnClickListener(new MyOnClickListener(0));
		coupon_used.setOnClickListener(new MyOnClickListener(1));
		coupon_expired.setOnClickListener(new MyOnClickListener(2));
		coupon_vip.setOnClickListener(new MyOnClickListener(3));
		coupon_content = (TextView)findViewById(R.id.coupon_content);
		coupon_used_content = (TextView)findViewById(R.id.coupon_used_content);
		coupon_expired_content = (TextView)findViewById(R.id.coupon_expired_content);
		coupon_vip_content = (TextView)findViewById(R.id.coupon_vip_content);
		LayoutInflater mLi = LayoutInflater.from(this);
        // Inflated with no parent because the adapter attaches each page to the pager on demand.
        // The same four View instances are reused for the life of the activity.
        View viewCoupon = mLi.inflate(R.layout.coupon, null);
        View viewCouponUsed = mLi.inflate(R.layout.coupon_used, null);
        View viewCouponExpired = mLi.inflate(R.layout.coupon_expired, null);
        View viewCouponVip = mLi.inflate(R.layout.coupon_vip, null);
        
        // Final so the anonymous adapter can capture it; its indices are the page positions.
        final ArrayList<View> views = new ArrayList<View>();
        views.add(viewCoupon);
        views.add(viewCouponUsed);
        views.add(viewCouponExpired);
        views.add(viewCouponVip);
        
        PagerAdapter mPagerAdapter = new PagerAdapter(){
        	@Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                // This comparison works because instantiateItem returns the page View itself as
                // the key object.
                return arg0 == arg1;
            }
 
            @Override
            public int getCount() {
                return views.size();
            }
            // Only detaches the View from the pager. The View stays in views and is added again
            // when the page is instantiated again.
            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView(views.get(position));
            }
            // Runs whenever the pager needs this page, not just once. With the pager's default
            // offscreen limit, jumping two pages away and back destroys and re-creates a page, and
            // each time the matching block below builds a new loader and calls initData again.
            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager) container).addView(views.get(position));
                if(position == 0){
                    // The activity-level findViewById only finds this list because addView above
                    // has just put the page into the activity's view hierarchy. Moving this lookup
                    // before addView would leave it null.
                    mListView_coupon = (RefreshListView) findViewById(R.id.coupon_xlistview);
                    
                    mListView_coupon.setCanRefresh(true);
                    mListView_coupon.setCanLoadMore(true);
                    mListView_coupon.setAutoLoadMore(true);
                    mListView_coupon.setDoRefreshOnUIChanged(false);
                    mListView_coupon.setLabletime(TimeUtil.getSystenTime());
                    // For CouponData, initData registers the refresh and load-more handlers on
                    // this list and sends the first request.
                    couponData = new CouponData(CouponActivity.this, aq, mListView_coupon);
                    couponData.initData();
                }
                if(position == 1){
                	mListView_coupon_used = (RefreshListView) findViewById(R.id.coupon_used_xlistview);
                    
                	mListView_coupon_used.setCanRefresh(true);
                	mListView_coupon_used.setCanLoadMore(true);
                	mListView_coupon_used.setAutoLoadMore(true);
                	mListView_coupon_used.setDoRefreshOnUIChanged(false);
                	mListView_coupon_used.setLabletime(TimeUtil.getSystenTime());
                    couponUsedData = new CouponUsedData(CouponActivity.this, aq, mListView_coupon_used);
                    couponUsedData.initData();
                }
                if(position == 2){
                	mListView_coupon_expired = (RefreshListView) findViewById(R.id.coupon_expired_xlistview);
                    
                	mListView_coupon_expired.setCanRefresh(true);
                	mListView_coupon_expired.setCanLoadMore(true);
                	mListView_coupon_expired.setAutoLoadMore(true);
                	mListView_coupon_expired.setDoRefreshOnUIChanged(false);
                	mListView_coupon_expired.setLabletime(TimeUtil.getSystenTime());
                    couponExpiredData = new CouponExpiredData(CouponActivity.this, aq, mListView_coupon_expired);
                    couponExpiredData.initData();
                }
                if(position == 3){
                	mListView_coupon_vip = (RefreshListView) findViewById(R.id.coupon_vip_xlistview);
                    
                	mListView_coupon_vip.setCanRefresh(true);
                	mListView_coupon_vip.setCanLoadMore(true);
                	mListView_coupon_vip.setAutoLoadMore(true);
                	mListView_coupon_vip.setDoRefreshOnUIChanged(false);
                	mListView_coupon_vip.setLabletime(TimeUtil.getSystenTime());
                    couponVipData = new CouponVipData(CouponActivity.this, aq, mListView_coupon_vip);
                    couponVipData.initData();
                }
                // Returning the View itself is what isViewFromObject compares against.
                return views.get(position);
            }
            
        };
        
        // setCurrentItem(0) agrees with the initial currIndex of 0.
        mTabPager.setAdapter(mPagerAdapter);
        mTabPager.setCurrentItem(0);
    }
	
    /**
     * 头部页卡切换监听
     *
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Highlights the new tab with a blue background and white text, and reverts only the tab
         * found via currIndex to a white background and blue text. For example, moving from page 2
         * to page 0 colours coupon blue, resets coupon_expired to white, then stores 0. If
         * position equals currIndex, no tab is reverted.
         */
        @Override
        public void onPageSelected(int position) {
            switch (position) {
            case 0:
            	coupon.setBackgroundColor(getResources().getColor(R.color.blue));
            	coupon_content.setTextColor(getResources().getColor(R.color.white));
                if (currIndex == 1) {
                	coupon_used.setBackgroundColor(getResources().getColor(R.color.white));
                	coupon_used_content.setTextColor(getResources().getColor(R.color.blue));
                } else if (currIndex == 2) {
                	coupon_expired.setBackgroundColor(getResources().getColor(R.color.white));
                	coupon_expired_content.setTextColor(getResources().getColor(R.color.blue));
                } else if (currIndex == 3) {
                	coupon_vip.setBackgroundColor(getResources().getColor(R.color.white));
                	coupon_vip_content.setTextColor(getResources().getColor(R.color.blue));
                }
                break;
            case 1:
            	coupon_used.setBackgroundColor(getResources().getColor(R.color.blue));
            	coupon_used_content.setTextColor(getResources().getColor(R.color.white));
                if (currIndex == 0) {
                	coupon.setBackgroundColor(getResources().getColor(R.color.white));
                	coupon_content.setTextColor(getResources().getColor(R.color.blue));
                } else if (currIndex == 2) {
                	coupon_expired.setBackgroundColor(getResources().getColor(R.color.white));
                	coupon_expired_content.setTextColor(getResources().getColor(R.color.blue));
                } else if (currIndex == 3) {
                	coupon_vip.setBackgroundColor(getResources().getColor(R.color.white));
                	coupon_vip_content.setTextColor(getResources().getColor(R.color.blue));
                }
                break;
            case 2:
            	coupon_expired.setBackgroundColor(getResources().getColor(R.color.blue));
            	coupon_expired_content.setTextColor(getResources().getColor(R.color.white));
                if (currIndex == 0) {
                	coupon.setBackgroundColor(getResources().getColor(R.color.white));
                	coupon_content.setTextColor(getResources().getColor(R.color.blue));
                } else if (currIndex == 1) {
                	coupon_used.setBackgroundColor(getResources().getColor(R.color.white));
                	coupon_used_content.setTextColor(getResources().getColor(R.color.blue));
                } else if (currIndex == 3) {
                	coupon_vip.setBackgroundColor(getResources().getColor(R.color.white));
                	coupon_vip_content.setTextColor(getResources().getColor(R.color.blue));
                }
                break;
            case 3:
            	coupon_vip.setBackgroundColor(getResources().getColor(R.color.blue));
            	coupon_vip_content.setTextColor(getResources().getColor(R.color.white));
                if (currIndex == 0) {
                	coupon.setBackgroundColor(getResources().getColor(R.color.white));
                	coupon_content.setTextColor(getResources().getColor(R.color.blue));
                } else if (currIndex == 1) {
                	coupon_used.setBackgroundColor(getResources().getColor(R.color.white));
                	coupon_used_content.setTextColor(getResources().getColor(R.color.blue));
                } else if (currIndex == 2) {
                	coupon_expired.setBackgroundColor(getResources().getColor(R.color.white));
                	coupon_expired_content.setTextColor(getResources().getColor(R.color.blue));
                }
                break;
            }
            // Must run after the switch, because the branches above need the old index to know
            // which tab to revert.
            currIndex = position;
        }
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }
    
    /**
     * 头部点击监听
     *
     */
	public class MyOnClickListener implements View.OnClickListener {
		/**
		 * Fixed page index of the tab this listener is attached to.
		 */
		private int index = 0;
		
		public MyOnClickListener(int i) {
			index = i;
		}
		@Override
		public void onClick(View v) {
			// Only moves the pager. The tab colours change afterwards through onPageSelected.
			mTabPager.setCurrentItem(index);
		}
    }

	@Override
	public void onClick(View view) {
		// Only the left title item is registered with this listener, and it closes the activity.
		switch(view.getId()){
		case R.id.account_title_left_bar:
			this.finish();
			break;
		}
	}
}

/*
 * Image carousel built on a ViewPager. setData creates one ImageView per URL, loads it through
 * AQuery and adds a matching dot, and an inline adapter serves those views as pages. mPlay
 * advances one page every PLAY_TIME milliseconds and reposts itself, while the page-change
 * listener highlights the dot for the shown page. Tapping an image passes its index to the
 * registered listener. Playback begins with startPlay and stops when the view leaves the window.
 */
package com.fenlato.dai.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.fenlato.dai.utils.PixelFormat;
import com.fenlato.qingxietouzi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: CycleShowView
 * @Description: 首页中部轮播图: 每3秒切换一页, 圆点标出当前页, 点击图片回调 curSelect
 */
public class CycleShowView extends FrameLayout {
	private static final int PLAY_TIME = 3000;
	private ViewPager mViewPager;
	private LinearLayout mDotLayout;
	/**
	 * Pages and dots are kept aligned by index: page i matches dot i.
	 */
	private List<ImageView> mImages = new ArrayList<ImageView>();
	private MyPageOnClickItemListener mListener;
	/**
	 * Guards against posting mPlay twice, which would double the advance rate.
	 */
	private boolean mPlaying = false;
	private Handler mHandler = new Handler();

	private Runnable mPlay = new Runnable() {
		@Override
		public void run() {
			// 没有数据时只等下一轮
			if (mImages.size() > 1) {
				// With 4 images, page 3 advances to (3 + 1) % 4 = 0, back to the first page.
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImages.size());
			}
			mHandler.postDelayed(this, PLAY_TIME);
		}
	};

	public interface MyPageOnClickItemListener {
		void curSelect(int curIndex);
	}

	public CycleShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.pic_cycle_layout, this, true);
		mViewPager = (ViewPager) findViewById(R.id.cycle_viewPager);
		mDotLayout = (LinearLayout) findViewById(R.id.dot_layout);
		// A page chosen by swipe or by mPlay moves the highlighted dot.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showDot(position);
			}
		});
	}

	public void setMyPageOnClickItemListener(MyPageOnClickItemListener listener) {
		mListener = listener;
	}

	/**
	 * 设置图片地址, 可多次调用, 每次重建页面和圆点
	 */
	public void setData(String[] imageUrls) {
		mImages.clear();
		mDotLayout.removeAllViews();
		// Dots are 8 dip squares with 4 dip margins on each side, leaving 8 dip between
		// neighbours.
		int size = PixelFormat.formatDipToPx(getContext(), 8);
		for (int i = 0; i < imageUrls.length; i++) {
			// Copied into a final local so each click listener reports its own position.
			final int index = i;
			ImageView image = new ImageView(getContext());
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			// AQuery loads the image into this view asynchronously.
			new AQuery(getContext()).id(image).image(imageUrls[i]);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.curSelect(index);
					}
				}
			});
			mImages.add(image);

			ImageView dot = new ImageView(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			mDotLayout.addView(dot, lp);
		}
		// A new adapter is set on each call so the pager picks up the rebuilt list.
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself, so a view matches its key by
				// identity.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(mImages.get(position));
				return mImages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// After a rebuild the first dot is highlighted. With no URLs there are no dots, and
		// nothing changes.
		showDot(0);
	}

	/**
	 * 开始自动轮播, 可在设置数据前调用
	 */
	public void startPlay() {
		if (!mPlaying) {
			mPlaying = true;
			// The first advance comes one PLAY_TIME after this call, not immediately.
			mHandler.postDelayed(mPlay, PLAY_TIME);
		}
	}

	private void showDot(int position) {
		for (int i = 0; i < mDotLayout.getChildCount(); i++) {
			((ImageView) mDotLayout.getChildAt(i))
					.setImageResource(i == position ? R.drawable.point_select : R.drawable.point_normal);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removing the callback stops the loop, and clearing mPlaying lets startPlay start it
		// again after the view is reattached.
		mHandler.removeCallbacks(mPlay);
		mPlaying = false;
	}
}

/*
 * First-launch guide. Three welcome layouts are paged in a ViewPager with one dot indicator per
 * page, and the entry button appears only on the last page. The entry button and the skip button
 * share one click handler. It stores the "isFirstIn" flag as false in the first_pref preferences,
 * opens MainActivity and closes the guide.
 */
package com.fenlato.dai.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.utils.PixelFormat;
import com.fenlato.qingxietouzi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页: 首次启动时显示, 看完或跳过后记下不再显示并进入主界面
 */
public class GuideActivity extends DaiActivity implements View.OnClickListener {
	private static final String TAG = "GuideActivity";
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	/**
	 * The number of guide pages and dots comes from this array.
	 */
	private int[] pages = { R.layout.welcome_image1, R.layout.welcome_image2, R.layout.welcome_image3 };
	private List<View> views = new ArrayList<View>();
	private ViewPager viewpager;
	private LinearLayout ll_pointgroup;
	private View btn_entry;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化GuideActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		ll_pointgroup = (LinearLayout) findViewById(R.id.ll_pointgroup);
		btn_entry = findViewById(R.id.btn_entry);
		btn_entry.setOnClickListener(this);
		findViewById(R.id.iv_skip).setOnClickListener(this);

		int size = PixelFormat.formatDipToPx(this, 8);
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int page : pages) {
			// Passing the pager as parent without attaching lets each page keep its layout params;
			// the views are built once and reused by the adapter.
			views.add(inflater.inflate(page, viewpager, false));
			ImageView point = new ImageView(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			ll_pointgroup.addView(point, lp);
		}
		viewpager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key, so identity comparison
				// is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		viewpager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showPage(position);
			}
		});
		// Called once here because the pager does not report the initial page to onPageSelected.
		showPage(0);
	}

	/**
	 * 圆点标出当前页, 最后一页显示进入按钮
	 */
	private void showPage(int position) {
		for (int i = 0; i < ll_pointgroup.getChildCount(); i++) {
			((ImageView) ll_pointgroup.getChildAt(i))
					.setImageResource(i == position ? R.drawable.point_select : R.drawable.point_normal);
		}
		// With three pages, the button shows only at position 2.
		btn_entry.setVisibility(position == views.size() - 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// 记下已看过引导页, 以后启动直接进入主界面
		getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE).edit().putBoolean("isFirstIn", false).commit();
		startActivity(new Intent(GuideActivity.this, MainActivity.class));
		finish();
	}
}

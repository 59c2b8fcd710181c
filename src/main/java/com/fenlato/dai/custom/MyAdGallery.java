/*
 * Gallery that rotates ad images on a timer. start wires the adapter, dot indicator and listeners,
 * then posts the mSwitch runnable, which reposts itself every switchTime ms. Selection changes
 * update the dots, and a tap opens the matching link. Images come from the URL array if it is set,
 * otherwise from local resource ids. The timer is removed on detach and when start is called
 * again.
 */
package com.fenlato.dai.custom;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.fenlato.dai.utils.PixelFormat;

/**
 * @ClassName: MyAdGallery
 * @Description: 首页顶部广告图库: 定时切换到下一张, 圆点标出当前张, 点击打开对应链接
 */
@SuppressWarnings("deprecation")
public class MyAdGallery extends Gallery implements AdapterView.OnItemSelectedListener,
		AdapterView.OnItemClickListener {
	private Context mContext;
	private String[] mUris;
	private String[] mLinks;
	private int[] mAdsId;
	private int mSwitchTime;
	private LinearLayout mOvalLayout;
	private int mFocusedId, mNormalId;
	private Handler mHandler = new Handler();

	/**
	 * Example with 3 ads at position 2: (2+1) % 3 = 0, so it wraps to the first ad. A single ad
	 * never moves, but the runnable still reposts itself.
	 */
	private Runnable mSwitch = new Runnable() {
		@Override
		public void run() {
			int count = getCount();
			if (count > 1) {
				setSelection((getSelectedItemPosition() + 1) % count, true);
			}
			mHandler.postDelayed(this, mSwitchTime);
		}
	};

	public MyAdGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param mris 网络图片地址, 为 null 时用 adsId 的本地图片
	 * @param links 点击图片打开的链接, 可为 null
	 * @param switchTime 切换间隔(毫秒)
	 * @param ovalLayout 放圆点的布局
	 */
	public void start(Context context, String[] mris, String[] links, int[] adsId, int switchTime,
			LinearLayout ovalLayout, int focusedId, int normalId) {
		mContext = context;
		mUris = mris;
		mLinks = links;
		mAdsId = adsId;
		mSwitchTime = switchTime;
		mOvalLayout = ovalLayout;
		mFocusedId = focusedId;
		mNormalId = normalId;
		// 再次调用时重置圆点和计时
		mHandler.removeCallbacks(mSwitch);
		setAdapter(new AdAdapter());
		setOnItemSelectedListener(this);
		setOnItemClickListener(this);
		initOvalLayout();
		// A switchTime of 0 or less posts nothing, so the gallery stays on one image.
		if (switchTime > 0) {
			mHandler.postDelayed(mSwitch, switchTime);
		}
	}

	private int size() {
		// Uris take precedence over adsId; if both are null the gallery has no items and no dots.
		return mUris != null ? mUris.length : mAdsId != null ? mAdsId.length : 0;
	}

	private void initOvalLayout() {
		if (mOvalLayout == null) {
			return;
		}
		mOvalLayout.removeAllViews();
		int dot = PixelFormat.formatDipToPx(mContext, 8);
		for (int i = 0; i < size(); i++) {
			ImageView iv = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dot, dot);
			lp.setMargins(dot / 2, 0, dot / 2, 0);
			// One dot is added per item, and the first is focused to match the initial selection
			// at position 0.
			iv.setImageResource(i == 0 ? mFocusedId : mNormalId);
			mOvalLayout.addView(iv, lp);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (mOvalLayout == null) {
			return;
		}
		// Dot index equals adapter position because both counts come from size().
		for (int i = 0; i < mOvalLayout.getChildCount(); i++) {
			((ImageView) mOvalLayout.getChildAt(i)).setImageResource(i == position ? mFocusedId : mNormalId);
		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions beyond the link array, or a null array, do nothing on tap.
		if (mLinks != null && position < mLinks.length) {
			try {
				mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mLinks[position])));
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the self-reposting runnable so it does not keep switching and holding the view
		// after removal.
		mHandler.removeCallbacks(mSwitch);
	}

	private class AdAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return size();
		}

		@Override
		public Object getItem(int position) {
			// With no uris, the ad's resource id is boxed as an Integer.
			return mUris != null ? mUris[position] : mAdsId[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused; layout params and scale type are set again either way.
			ImageView iv = convertView != null ? (ImageView) convertView : new ImageView(mContext);
			iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			if (mUris != null) {
				// AQuery loads the URL into the reused view asynchronously.
				new AQuery(mContext).id(iv).image(mUris[position]);
			} else {
				iv.setImageResource(mAdsId[position]);
			}
			return iv;
		}
	}
}

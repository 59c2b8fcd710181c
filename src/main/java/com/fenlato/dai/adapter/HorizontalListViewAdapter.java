/*
 * Adapter that shows an array of image URLs as a horizontal strip. Each row is inflated from
 * item_gallery_image_loan, and its ImageView is handed to the shared ImageLoader, which loads the
 * image asynchronously. Images are cached in memory and on disk, and show white when the URL is
 * empty or loading fails.
 */
package com.fenlato.dai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.fenlato.qingxietouzi.R;

/**
 * 标详情的横向图片列表
 */
public class HorizontalListViewAdapter extends BaseAdapter {
	private Context mContext;
	private String[] imageUrls;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * ImageLoader is a process-wide singleton, so every adapter instance shares one loader and its
	 * caches.
	 */
	private ImageLoader loader = ImageLoader.getInstance();

	public HorizontalListViewAdapter(Context context, String[] imageUrls) {
		this.mContext = context;
		this.imageUrls = imageUrls;
		this.inflater = LayoutInflater.from(context);
		// Runs each time an adapter is constructed, using the library's default configuration.
		loader.init(ImageLoaderConfiguration.createDefault(context));
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.white)
				.showImageOnFail(R.color.white).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	@Override
	public int getCount() {
		// The array must not be null; its length is the item count.
		return imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		if (convertView == null) {
			// Inflates a row only when there is no recycled view; reused rows get a new URL
			// through displayImage.
			convertView = inflater.inflate(R.layout.item_gallery_image_loan, null);
		}
		img = (ImageView) convertView.findViewById(R.id.img);
		loader.displayImage(imageUrls[position], img, options);
		return convertView;
	}
}

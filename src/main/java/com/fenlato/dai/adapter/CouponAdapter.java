/*
 * Lists coupons, showing each one's face value, a type label and icon, and a usage status. Type
 * "1" is a VIP coupon and anything else a cash coupon. Both icons are drawable resources loaded
 * through Universal Image Loader with rounded corners and memory and disk caching.
 * AnimateFirstDisplayListener fades an icon in only the first time its URI finishes loading,
 * tracked in a static list shared by every listener.
 */
package com.fenlato.dai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenlato.dai.bean.Coupon;
import com.fenlato.qingxietouzi.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class CouponAdapter extends BaseAdapter{

	private Context mContext;
	private List<Coupon> list;
	private LayoutInflater inflater;
	private ViewHolder holder;
	//图片加载
	private ImageLoadingListener animateFirstListener=new AnimateFirstDisplayListener();
	/**
	 * Process-wide ImageLoader singleton, initialized in the constructor.
	 */
	private ImageLoader loader=ImageLoader.getInstance();
	private DisplayImageOptions options;
	
	
	public CouponAdapter(Context context,List<Coupon> list){
		this.mContext=context;
		this.list=list;
		this.inflater=LayoutInflater.from(context);
		// init must run before displayImage, so it sits in the constructor, ahead of any getView
		// call.
		loader.init(ImageLoaderConfiguration.createDefault(mContext));
		// White is shown for an empty or failed URI, and RoundedBitmapDisplayer(3) rounds the
		// corners with a radius of 3 pixels.
		options=new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.color.white)
			.showImageOnFail(R.color.white)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(3))
			.build();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int postiton, View convertView, ViewGroup parent) {
		holder=null;
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.demo_coupon_list, null);
			holder.coupon_image=(ImageView)convertView.findViewById(R.id.coupon_image);
			holder.coupon_type=(TextView)convertView.findViewById(R.id.coupon_type);
			holder.coupon_money=(TextView)convertView.findViewById(R.id.coupon_money);
			holder.coupon_staus=(TextView)convertView.findViewById(R.id.coupon_staus);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		 
		Coupon record=list.get(postiton);
		holder.coupon_money.setText(record.getDmoney());
		
		// Putting the literal first means a null type gives false and falls to the cash label
		// instead of throwing.
		if("1".equals(record.getType())){
			holder.coupon_type.setText("vip券");
			loader.displayImage("drawable://" + R.drawable.coupon_vip, holder.coupon_image, options, animateFirstListener);
		}else{
			holder.coupon_type.setText("现金券");
			loader.displayImage("drawable://" + R.drawable.coupon_cash, holder.coupon_image, options, animateFirstListener);
		}
		
		// Status codes: "0" unused, "1" used, "2" expired. Any other value, including null, clears
		// the text so a recycled row shows no stale status.
		if("0".equals(record.getDstatus())){
			holder.coupon_staus.setText("未使用");
		}else if("1".equals(record.getDstatus())){
			holder.coupon_staus.setText("已使用");
		}else if("2".equals(record.getDstatus())){
			holder.coupon_staus.setText("已过期");
		}else{
			holder.coupon_staus.setText("");
		}
		
		
		return convertView;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener{
		
		/**
		 * Synchronized list shared by every listener instance. Only add is ever called on it, so
		 * each URI is faded in at most once per process.
		 */
		static final List<String> displayedImages=Collections.synchronizedList(new LinkedList<String>());
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap gets no animation and is not recorded, so a later successful load of
			// that URI can still fade in.
			if(loadedImage !=null){
				ImageView imageView=(ImageView)view;
				boolean firstDisplay =!displayedImages.contains(imageUri);
				if(firstDisplay){
					// Fades the image in over 500 milliseconds.
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
	
	class ViewHolder{
		public ImageView coupon_image; //卡券类型图标
		public TextView coupon_type;  //卡券类型
		public TextView coupon_money;  //卡券面额
		public TextView coupon_staus;  //卡券状态
	}

}

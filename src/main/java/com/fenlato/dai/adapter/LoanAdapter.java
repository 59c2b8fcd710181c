/*
 * Binds a list of Loan records to rows inflated from loan_main_list, showing each loan's yearly
 * rate, term, amount, progress and title. Each row's views are looked up once, kept in a
 * ViewHolder stored as the view's tag, and reused when the list recycles the row. A row at 100
 * progress shows the mTvbk label in place of the progress bar and button. Tapping a row opens
 * LoanDetailOne with that loan's id. The constructor sets up the shared image loader, its display
 * options and the layout params used by setParams.
 */
package com.fenlato.dai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.fenlato.dai.bean.Loan;
import com.fenlato.dai.custom.MyProgress;
import com.fenlato.dai.custom.RoundProgressBar;
import com.fenlato.dai.main.LoanDetailOne;
import com.fenlato.dai.utils.PixelFormat;
import com.fenlato.dai.utils.StringUtil;
import com.fenlato.qingxietouzi.R;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LoanAdapter extends BaseAdapter {
	private Context mContext;
	private List<Loan> list;
	private ViewHolder holder;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	private ImageLoader loader = ImageLoader.getInstance();
	LinearLayout.LayoutParams params = null;

	public LoanAdapter(Context context, List<Loan> list) {
		this.mContext = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
		// Configures the process-wide ImageLoader singleton with default settings, so every
		// adapter built here calls init on the same instance.
		loader.init(ImageLoaderConfiguration.createDefault(context));
		// Empty or failed image URIs show the white color resource. Loaded images are cached in
		// memory and on disk and drawn with rounded corners of radius 3.
		this.options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.color.white)
				.showImageOnFail(R.color.white).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(3)).build();
		// A 12dp square, converted to pixels for this device. setParams later adds margins to this
		// one shared object.
		params = new LinearLayout.LayoutParams(
				PixelFormat.formatDipToPx(mContext, 12),
				PixelFormat.formatDipToPx(mContext, 12));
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
		// The id is just the position, so it does not follow a loan when the list order changes.
		return position;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		holder = null;
		// A row is inflated and its views are looked up only when no recycled view is passed in.
		// Otherwise the holder comes back from the tag.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.loan_main_list, null);
			view.setTag(holder);

			holder.bid_layout1_images = (LinearLayout) view
					.findViewById(R.id.bid_layout1_images);
			holder.bid_layout1_loanInfoTitle = (TextView) view
					.findViewById(R.id.bid_layout1_loanInfoTitle);
			holder.yearRate = (TextView) view
					.findViewById(R.id.bid_layout_year_rate);
			holder.yearRate1 = (TextView) view
					.findViewById(R.id.bid_layout_year_rate_1);
			holder.monthOrDay = (TextView) view
					.findViewById(R.id.bid_layout_month_day);
			holder.loanMoney = (TextView) view
					.findViewById(R.id.bid_layout_loan_money);
			holder.mTvbk = (TextView) view.findViewById(R.id.mTvbk);
			holder.mTvbtn = (TextView) view.findViewById(R.id.mTvbtn);
			holder.pgsBar = (MyProgress) view.findViewById(R.id.pgsBar);
			holder.bid_layout2 = (RelativeLayout) view
					.findViewById(R.id.bid_main_list1);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		final Loan record = list.get(position);
		
		// The rate is multiplied by 100 before formatting, so a stored 0.085 is shown as 8.5.
		holder.yearRate.setText(StringUtil.setTwoSign(record
				.getYearRate().doubleValue() * 100D));
		// isDay picks the unit. For example, getMonthOrDay 3 gives "期限3日" for a day term and
		// "期限3月" for a month term.
		if (record.isDay()) {
			holder.monthOrDay.setText(String.format("期限%s%s",
					record.getMonthOrDay(), "日"));
		} else {
			holder.monthOrDay.setText(String.format("期限%s%s",
					record.getMonthOrDay(), "月"));
		}
		holder.loanMoney.setText(String.format(record.getLoanMoney() + "元"));
		holder.pgsBar.setProgress(record.getLoanProces());
		// Only exactly 100 switches to the finished look. Both branches set all three
		// visibilities, because a recycled row keeps whatever the previous loan set.
		if(record.getLoanProces()==100){
			holder.mTvbk.setVisibility(View.VISIBLE);
			holder.pgsBar.setVisibility(View.GONE);
			holder.mTvbtn.setVisibility(View.GONE);
		}else{
			holder.mTvbk.setVisibility(View.GONE);
			holder.pgsBar.setVisibility(View.VISIBLE);
			holder.mTvbtn.setVisibility(View.VISIBLE);
		}
		holder.bid_layout1_loanInfoTitle.setText(record.getLoanInfoTitle());
		
		// Copied to a final local so the click listener below captures this row's id.
		final String loanId=record.getLoanId();
		
		// The listener is replaced on every bind, so a recycled row opens the loan it shows now.
		holder.bid_layout2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext,LoanDetailOne.class);
				intent.putExtra("loanId", loanId);
				mContext.startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * Maps status codes 0 to 5 to their labels. Every other value, negatives included, falls to
	 * the last label.
	 */
	public String getStatusByIndex(int i) {
		String str = "";

		if (i == 0) {

			str = "投标待审核";
		} else if (i == 1)
			str = "招标中";
		else if (i == 2)
			str = "满标待审核";
		else if (i == 3)
			str = "还款中";
		else if (i == 4)
			str = "流标";
		else if (i == 5)
			str = "已还清";
		else {
			str = "不允许招标";
		}
		return str;
	}

	/**
	 * Fades an image in only the first time its URI finishes loading. The static synchronized list
	 * is shared by all adapters and grows with each new URI.
	 */
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap means nothing was loaded, so no URI is recorded and no fade is run.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	/**
	 * Holds the row's views so getView can skip findViewById on recycled rows.
	 */
	class ViewHolder {

		public LinearLayout bid_layout1_images;
		public TextView bid_layout1_loanInfoTitle;
		public TextView loanProces;
		public TextView monthOrDay;
		public TextView yearRate;
		public TextView yearRate1;
		public TextView loanMoney;
		public TextView mTvbk;
		public TextView mTvbtn;
		public RoundProgressBar mRoundProgressBar;
		public MyProgress pgsBar;
		public RelativeLayout bid_layout2;
	}

	/**
	 * A null item is ignored. Otherwise the item gets 3dp left and right margins on the shared
	 * params object.
	 */
	private void setParams(ImageView item) {
		if (item != null) {
			params.setMargins(PixelFormat.formatDipToPx(mContext, 3), 0,
					PixelFormat.formatDipToPx(mContext, 3), 0);
			item.setLayoutParams(params);
		}
	}

}

/*
 * Shows a loan's HTML description and a horizontal strip of its images, built entirely from intent
 * extras with no network request. moreHtmlInfo is rendered through Html.fromHtml. showView splits
 * the comma-separated carImageName into one URL per image from picHost and accountName, then hands
 * the URL array to HorizontalListViewAdapter.
 */
package com.fenlato.dai.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenlato.dai.adapter.HorizontalListViewAdapter;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.xlistview.HorizontalListView;
import com.fenlato.qingxietouzi.R;

@SuppressLint("NewApi")
/**
 * 贷款抵押描述
 *
 */
public class LoanDetailTwo extends DaiActivity implements View.OnClickListener {

	private static final String TAG = "LoanDetailTwo";
	// 视图
	private TextView detail_html;
	/**
	 * Here the back bar is a TextView, labelled with the details string and wired to finish.
	 */
	private TextView text_left, text_content;
	// 标moreHtmlInfo信息
	private String moreHtmlInfo;
	private String loanId;
	private String carImageName;
	private String picHost;
	private String accountName;

	// 轮播图片对象
	private HorizontalListView horizontalListView = null;
	// 适配器
	private HorizontalListViewAdapter hListViewAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化LoanDetailTwo");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loan_detail_two);
		initView();
	}

	private void initView() {
		text_left = (TextView) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.account_title_content_bar);
		detail_html = (TextView) findViewById(R.id.detail_html);

		text_left.setText(R.string.details);
		text_content.setText(R.string.loan_details);
		text_left.setOnClickListener(this);

		loanId = this.getIntent().getStringExtra("loanId");
		moreHtmlInfo = getIntent().getStringExtra("moreHtmlInfo");
		// carImageName must be present: showData calls split on it, which throws
		// NullPointerException on null.
		carImageName = getIntent().getStringExtra("carImageName");// 图片名称
		picHost = getIntent().getStringExtra("picHost");
		accountName = getIntent().getStringExtra("accountName");

		horizontalListView = (HorizontalListView) findViewById(R.id.gallery);
		detail_html.setText(Html.fromHtml(moreHtmlInfo));
		
		// 轮播图样式
		showData();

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

	// 显示galley轮播
	private void showData() {
		// Each name becomes picHost/loanicon/accountName/name; e.g. host "H", account "u" and
		// names "a.jpg,b.jpg" give "H/loanicon/u/a.jpg" and "H/loanicon/u/b.jpg". An empty
		// carImageName still yields one URL, ending in "/".
		String[] carImages = carImageName.split(",");
		String[] imageUrl = new String[carImages.length];
		for (int i = 0; i < carImages.length; i++) {
			String img = carImages[i];
			imageUrl[i] = String.format("%s/%s/%s/%s", picHost, "loanicon",
					accountName, img);
		}

		hListViewAdapter = new HorizontalListViewAdapter(LoanDetailTwo.this,
				imageUrl);
		horizontalListView.setAdapter(hListViewAdapter);

	}
}

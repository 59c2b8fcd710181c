/*
 * Shows one loan's detail screen. Each pass through initView binds the views, reads loanId from
 * the launching intent and requests the detail with the stored cookie. The callback hands the
 * "detail" object to showView, which fills the labels and progress bars and keeps the raw amount
 * strings in fields. onClick then routes taps: back, tender (login, pay-password and istg checks
 * before opening TenderOneActivity with the remaining amount), tab switching, and the bid-record
 * and loan screens. A result code of 1 from the login screen reloads the detail.
 */
package com.fenlato.dai.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.account.BidRecordActivity;
import com.fenlato.dai.account.JieKuanXiangQingActivity;
import com.fenlato.dai.account.SetLoginPasswordActivity;
import com.fenlato.dai.account.TuoguanActivity;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.custom.MyProgress;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.StringUtil;
import com.fenlato.dai.view.ArcProgressbar;
import com.fenlato.qingxietouzi.R;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
/**
 * 产品详情，基本信息
 */
public class LoanDetailOne extends DaiActivity implements View.OnClickListener {

	// 登录页返回的结果码
	private static final int RESULT_OK = 1;
	private static final String TAG = "LoanDetailOne";
	// 剩余可投金额
	private TextView loanMoneysheng;
	// 标金额
	private TextView text_money;
	// 利率
	private TextView text_rate;
	// 期限 天/月
	private TextView text_deadline, text_deadline_mod;
	// 产品描述
	private TextView moreHtmlInfoId;

	// 进度
	private MyProgress text_plan;
	/**
	 * Circular progress, fed the same loanProces value as the linear bar through setAngel.
	 */
	private ArcProgressbar arcProgressbar;
	// 描述
	private TextView layout_two_2;
	private TextView layout_three_2;
	private TextView layout_four_2;
	private TextView layout_five_2;
	/**
	 * Unit label next to text_money; showView sets it to "元" or "万元" depending on the amount.
	 */
	private TextView text_yuan;
	// 投标记录
	private Button layout_seven_1;
	// 进度文字
	private TextView mTvPlan;
	// 立即投标
	private Button set_btn_ok;

	// 切换
	private Button btn_describe, btn_invest_info;
	// 标id
	private String loanId;
	/**
	 * Raw amount strings from the response. They stay null until the first response arrives, and
	 * the tender button subtracts them once they are set.
	 */
	private String loanMoney;
	/**
	 * First holds the same raw text as loanMoney for the remaining-amount subtraction, then is
	 * overwritten with its grouped display form, e.g. "100,000.0".
	 */
	private String loanMoney1;
	private String hasTenderMoney;
	// 图片名称
	private String carImageName;
	// 图片地址
	private String picHost;
	// 发标人
	private String accountName;
	// 进度的数量
	private int loanProces;
	// 详情
	private String moreHtmlInfo;
	private String canTenderTime;
	// 返回
	private LinearLayout text_left;
	private TextView text_content;
	private TabHost tabhost;
	private RelativeLayout tb_relayout, tb_jiekuan, jk_relayout;
	/**
	 * Invest-info panel. mbt2 shows it and mbt1 hides it, always opposite to moreHtmlInfoId.
	 */
	private LinearLayout linear_listview;

	// 碎片管理器
	private FragmentManager fragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化LoanDetailOne");
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because every findViewById there looks inside
		// it.
		setContentView(R.layout.loan_detail_one);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs right after onCreate as well, so a first start sends the detail request twice.
		// Coming back from the login or tender screens rebinds the views and refetches fresh
		// amounts.
		initView();

	}

	private void initView() {
		text_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.details);
		text_left.setOnClickListener(this);

		text_money = (TextView) findViewById(R.id.text_money);
		text_rate = (TextView) findViewById(R.id.text_rate);
		text_deadline = (TextView) findViewById(R.id.text_deadline);
		text_deadline_mod = (TextView) findViewById(R.id.text_deadline_mod);
		moreHtmlInfoId = (TextView) findViewById(R.id.moreHtmlInfoId);

		text_plan = (MyProgress) findViewById(R.id.text_plan);
		arcProgressbar = (ArcProgressbar) findViewById(R.id.Apr);
		loanMoneysheng = (TextView) findViewById(R.id.loanMoneysheng);
		layout_two_2 = (TextView) findViewById(R.id.layout_two_2);
		layout_three_2 = (TextView) findViewById(R.id.layout_three_2);
		layout_four_2 = (TextView) findViewById(R.id.layout_four_2);
		layout_five_2 = (TextView) findViewById(R.id.layout_five_2);
		layout_seven_1 = (Button) findViewById(R.id.layout_seven_1);
		text_yuan = (TextView) findViewById(R.id.text_yuan);
		mTvPlan = (TextView) findViewById(R.id.mTvPlan);
		btn_describe = (Button) findViewById(R.id.mbt1);
		btn_invest_info = (Button) findViewById(R.id.mbt2);
		btn_describe.setOnClickListener(this);
		btn_invest_info.setOnClickListener(this);
		linear_listview = (LinearLayout) findViewById(R.id.linear_listview);

		set_btn_ok = (Button) findViewById(R.id.set_btn_ok);
		set_btn_ok.setOnClickListener(this);
		// Made clickable again on every pass; showView turns it off when progress reaches 100.
		set_btn_ok.setClickable(true);

		// getStringExtra gives null when the extra is absent, and that null is then sent as
		// borrowid.
		this.loanId = getIntent().getStringExtra("loanId");
		// 获取标数据
		getLoan(loanId);
		System.out.println(loanId + "借款编号");
		// 点击投标记录
		tb_relayout = (RelativeLayout) findViewById(R.id.tb_relayout);
		tb_jiekuan = (RelativeLayout) findViewById(R.id.tb_jiekuan);
		tb_jiekuan.setOnClickListener(this);
		tb_relayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A fresh Intent per tap; most branches replace it with one aimed at their target screen.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.account_title_left_bar:
			finish();
			break;
		// 立即投标
		case R.id.set_btn_ok:
			// A user counts as logged in when isLogin is stored, non-empty and not "0".
			if (StringUtil.isNotEmpty(SPUtil.getSPValue("isLogin"))
					&& !"0".equals(SPUtil.getSPValue("isLogin"))) {
				try {
					// The pay-password screen opens only when both the payPassword in the stored
					// userKey object and the isPayPwd flag are empty. If reading userKey throws
					// JSONException, the trace is printed and the istg check still runs.
					if (!StringUtil.isNotEmpty(SPUtil.getJsonObj("userKey")
							.getString("payPassword"))
							&& !StringUtil.isNotEmpty(SPUtil
									.getSPValue("isPayPwd"))) {
						intent = new Intent(LoanDetailOne.this,
								SetLoginPasswordActivity.class);
						intent.putExtra("isPayPwd", true);
						startActivity(intent);
						break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// istg "1" leads to the tender screen; any other value opens TuoguanActivity
				// instead.
				if (SPUtil.getSPValue("istg").equals("1")) {
					// Before the detail arrives there is no amount to pass on yet.
					if (hasTenderMoney == null) {
						break;
					}
					intent = new Intent(LoanDetailOne.this,
							TenderOneActivity.class);
					intent.putExtra("loanId", getIntent()
							.getStringExtra("loanId"));
					// Remaining amount passed as a double string, e.g. loanMoney "100000" minus
					// hasTenderMoney "35000.5" gives "64999.5".
					intent.putExtra("allMoney", String.valueOf(Double.valueOf(
							loanMoney).doubleValue()
							- Double.valueOf(hasTenderMoney).doubleValue()));
					startActivity(intent);
					break;
				} else {
					intent.setClass(LoanDetailOne.this, TuoguanActivity.class);
					startActivity(intent);
					break;
				}
			} else {
				// 去登陆
				Intent loginIntent = new Intent(LoanDetailOne.this,
						LoginActivity.class);
				// Request code 1; onActivityResult switches on the result code, not on this
				// request code.
				startActivityForResult(loginIntent, 1);
			}

			break;

		// INVISIBLE keeps the hidden panel's space, so the layout does not shift between tabs; the
		// two button colours swap.
		case R.id.mbt1:
			moreHtmlInfoId.setVisibility(View.VISIBLE);
			linear_listview.setVisibility(View.INVISIBLE);
			btn_describe.setBackgroundColor(getResources().getColor(R.color.blue));
			btn_invest_info.setBackgroundColor(getResources().getColor(R.color.gray_2));
			break;
		case R.id.mbt2:
			btn_invest_info.setBackgroundColor(getResources().getColor(R.color.blue));
			btn_describe.setBackgroundColor(getResources().getColor(R.color.gray_2));
			moreHtmlInfoId.setVisibility(View.INVISIBLE);
			linear_listview.setVisibility(View.VISIBLE);

			break;

		case R.id.tb_relayout:
			intent = new Intent(LoanDetailOne.this, BidRecordActivity.class);
			intent.putExtra("loanId", this.getIntent().getStringExtra("loanId"));
			startActivity(intent);
			break;

		case R.id.tb_jiekuan:
			intent = new Intent(LoanDetailOne.this,
					JieKuanXiangQingActivity.class);
			// Same value as the intent extra used for the bid-record screen, because initView
			// copies the extra into this field.
			intent.putExtra("loanId", this.loanId);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	/**
	 * 获取标数据
	 * 
	 * @param loanId
	 */
	private void getLoan(String loanId) {
		// Only borrowid is sent; the response is parsed as a JSONObject.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("borrowid", loanId);
		String url = getString(R.string.root_http)
				+ getString(R.string.url_loan_detail);
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				status.invalidate();
				Log.d(TAG, object + "");
				super.callback(url, object, status);
				// Only status 200 is parsed. A "[]" or empty body shows a server-error toast, and
				// showView is not called.
				if (status.getCode() == 200) {
					if (object.toString().equals("[]")
							|| object.toString().equals("")) {
						Toast.makeText(LoanDetailOne.this, "服务器异常", Toast.LENGTH_SHORT).show();
					} else {
						try {
							// code "0" means success. A JSONException here is only printed, with
							// no toast, so the screen keeps its previous values.
							if (object.getString("code").equals("0")) {
								JSONObject jsonObject = object
										.getJSONObject("detail");
								showView(jsonObject);

							} else {
								Toast.makeText(LoanDetailOne.this, "获取标详情异常",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				} else {
					Toast.makeText(LoanDetailOne.this, "网络连接错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// Session cookie read from the "sisson" preference key.
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		aq.ajax(url, params, JSONObject.class, cb);
	}

	/**
	 * 显示标的数据
	 * 
	 * @param jsonObject
	 */
	private void showView(JSONObject jsonObject) {
		// Keys are read in order, and any missing key throws JSONException at that point. Fields
		// and views set before it keep their new values, and everything after keeps the old ones.
		try {
			// 是否按天计
			boolean isDay = jsonObject.getBoolean("isDay");
			loanMoney = jsonObject.getString("loanMoney");
			String yearRate = jsonObject.getString("yearRate");
			String monthOrDay = jsonObject.getString("monthOrDay");
			loanProces = jsonObject.getInt("loanProces");
			moreHtmlInfo = jsonObject.getString("moreHtmlInfo");
			carImageName = jsonObject.getString("carImageName");// 图片名称
			picHost = jsonObject.getString("picHost");
			accountName = jsonObject.getString("accountName");
			String hasTenderPCount = jsonObject.getString("hasTenderPCount");// 投标记录
			String maxInvestMoney = jsonObject.getString("maxInvestMoney");
			String refundType = jsonObject.getString("refundType");
			String investType = jsonObject.getString("investType");
			String encourageRate = jsonObject.getString("encourageRate");
			// The value is discarded, but a response without checkTime still aborts the method
			// like any other required key.
			jsonObject.getString("checkTime");
			hasTenderMoney = jsonObject.getString("hasTenderMoney");
			moreHtmlInfoId.setText(Html.fromHtml(moreHtmlInfo));
			canTenderTime = jsonObject.getString("canTenderTime");
			// 标金额数据
			loanMoney1 = loanMoney;

			// 设置输入数字每三位用逗号隔开
			DecimalFormat myformat = new DecimalFormat();
			// 设置要按的格式
			myformat.applyPattern("##,###.0");
			// BigDecimal subtraction keeps the difference exact before formatting with "##,###.0".
			// For example, 100000 − 35000.5 shows "64,999.5", 50000 shows "50,000.0", and a fully
			// tendered loan (0) shows ".0".
			loanMoneysheng
					.setText(myformat.format(Double.parseDouble(String.valueOf(new BigDecimal(
							loanMoney1).subtract(new BigDecimal(hasTenderMoney))))));
			loanMoney1 = myformat.format(Double.parseDouble(loanMoney1));
			// yearRate arrives as a fraction and is scaled to percent, e.g. 0.12 becomes 12 before
			// StringUtil.setTwoSign.
			text_rate.setText(StringUtil.setTwoSign(Double
					.valueOf(yearRate).doubleValue() * 100.0));
			// monthOrDay is shown unchanged; only the unit label depends on isDay.
			if (isDay) {
				text_deadline.setText(monthOrDay);
				text_deadline_mod.setText("天");
			} else {
				text_deadline.setText(monthOrDay);
				text_deadline_mod.setText("个月");
			}
			// 进度
			// 设置直线的进度
			text_plan.setProgress(loanProces);
			// 设置圆的进度
			arcProgressbar.setAngel(loanProces);
			// At 100 the label and button both read "还款中" and the button stops taking taps; below
			// 100 the label reads e.g. "已加入45%".
			if (loanProces != 100) {
				mTvPlan.setText("已加入" + loanProces + "%");
			} else {
				mTvPlan.setText("还款中");
				set_btn_ok.setClickable(false);
				set_btn_ok.setText("还款中");
			}

			// 标金额
			Double money = Double.valueOf(loanMoney);
			// Amounts of 10000 and up are shown in units of ten thousand, e.g. 250000 shows "25.0"
			// with "万元". String.valueOf keeps every decimal, so 12345 shows "1.2345".
			if (money < 10000.0) {
				text_money.setText(String.valueOf(money));
				text_yuan.setText("元");
			} else {
				double moneyWan = money / 10000.0;

				text_money.setText(String.valueOf(moneyWan));
				text_yuan.setText("万元");
			}

			// Only the exact string "0" means no limit; other values are grouped, e.g. 5000 shows
			// "5,000.0".
			if ("0".equals(maxInvestMoney)) {
				layout_two_2.setText("没有限制");
			} else {
				layout_two_2.setText(myformat.format(Double
						.parseDouble(maxInvestMoney)));
			}

			// refundType and investType both treat "0" as the first option and any other value as
			// the second.
			if ("0".equals(refundType)) {
				layout_three_2.setText("按月还款");
			} else {
				layout_three_2.setText("一次性还款");
			}
			if ("0".equals(investType)) {
				layout_four_2.setText("满标计息");
			} else {
				layout_four_2.setText("投标即计息");
			}
			// encourageRate is a fraction, e.g. 0.5 shows "50.0%"; zero or less shows "--".
			if (Double.valueOf(encourageRate) > 0) {
				layout_five_2.setText(Double.valueOf(encourageRate) * 100
						+ "%");
			} else {
				layout_five_2.setText("--");
			}

			// With zero bids the button keeps the text it already has.
			if (Integer.valueOf(hasTenderPCount) > 0) {
				layout_seven_1.setText("投标记录" + "(" + hasTenderPCount + ")");
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Positive result codes other than 1 are dropped and never reach super. Zero and negative
		// codes go to super.
		if (resultCode > 0) {
			switch (resultCode) {
			case RESULT_OK:
				// 根据标id刷新
				getLoan(data.getStringExtra("loanId"));
				refreshUser();
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Started without expecting a result, so returning from it never reaches onActivityResult.
	 */
	public void gotoLogin() {
		// 去登陆
		Intent intent = new Intent(LoanDetailOne.this, LoginActivity.class);
		startActivity(intent);
	}
}

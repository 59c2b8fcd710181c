/*
 * Shows the logged-in user's account page. It reads the cached user JSON from SPUtil to fill in
 * the balance and the total asset figure, and sends every tile and button tap to onClick, which
 * starts the matching activity. When the stored istg flag is "0" it also shows a popup. Each start
 * or resume calls refreshUser, which posts userMd5, login time and token with the saved session
 * cookie, then writes the returned user, a new cookie, a new login time and a fresh token back to
 * SPUtil before redrawing the amounts. Each request reads what the previous response stored, so
 * the userMd5, login_time, tokenKey and sisson entries act as session state shared across calls.
 */
package com.fenlato.dai.main;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.account.AboutMoreActivity;
import com.fenlato.dai.account.AccountSafeActivity;
import com.fenlato.dai.account.BankCardActivity;
import com.fenlato.dai.account.CouponActivity;
import com.fenlato.dai.account.HuiZhangSelectActivity;
import com.fenlato.dai.account.JiaoYiRecordActivity;
import com.fenlato.dai.account.LeiJiEarningsActivity;
import com.fenlato.dai.account.Recharge_Activity;
import com.fenlato.dai.account.SetLoginPasswordActivity;
import com.fenlato.dai.account.TuoguanActivity;
import com.fenlato.dai.account.UserInfoActivity;
import com.fenlato.dai.account.ZiJinManageActivity;
import com.fenlato.dai.account.ZiJinManageExtractActivity;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.bean.GridItem;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.StringUtil;
import com.fenlato.dai.utils.Token;
import com.fenlato.dai.view.CircleImageView;
import com.fenlato.dai.view.SetPwdPopupWindow;
import com.fenlato.qingxietouzi.R;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账户主页Fragment
 *
 */ 
@SuppressLint("NewApi") public class MainAccount extends Fragment implements View.OnClickListener , SwipeRefreshLayout.OnRefreshListener{
	private static final String TAG = "MainAccountFragment";
	
	private Button btn_charge,btn_zhuanzhuang;
	private CircleImageView image_top;
	private GridView mGridView;
	private SwipeRefreshLayout mSwipeLayout;
	private TextView main_title_account_bar;
	private TextView main_title_account_recharge;
	private LinearLayout user_financing_product;
	private SetPwdPopupWindow menuWindow ;
	private TextView point_log;
	private LinearLayout back_account;
	private LinearLayout aboutmore;
	private LinearLayout fund_account;
	/**账户安全按钮*/
	private LinearLayout user_coupon;
	/**个人信息按钮*/
	private LinearLayout user_info_layout;
	
	/**TextView用于显示用户账户名*/
	private TextView tv_nickname;
	
	/**我的托管*/
	private LinearLayout user_tuoguan;
	/**
	 * 服务电话
	 */
	private TextView service_tel;
    private static final int REFRESH_COMPLETE = 0X110;
    private JSONObject user;
	/**AQuery请求框架*/
	private AQuery aq;
	/**
	 * Set only in onActivityResult; initView and the refreshUser callback each build their own
	 * local formatter instead.
	 */
	private DecimalFormat myformat;
	private TextView asset;
	/**
	 * Anchor for the popup, found in initView, so showPopupWindow works only after initView has
	 * run.
	 */
	private View view2;
	private TextView pup_close;
	private Button pup_btn;
	/**
	 * Null until showPopupWindow runs; the pup_btn and pup_close cases in onClick dismiss it.
	 */
	private PopupWindow popupWindow;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG,"初始化Main Account");
		View view = inflater.inflate(R.layout.main_account, container,false);
		aq = new AQuery(getActivity(), view);
		// initView must run before the istg check, because showPopupWindow anchors the popup on
		// view2, which initView looks up.
		initView(view);
		/**
		 * istg为0表示不是托管用户，弹出托管提示窗口
		 */
		if(SPUtil.getSPValue("istg")!=null&&SPUtil.getSPValue("istg").equals("0")){
			// Runs only when istg is stored as exactly "0"; a missing value or any other string
			// skips the popup.
			showPopupWindow();
		}
		
		return view;
	}
	
	/**
	 * 初始化
	 * @param view
	 */
	private void initView(View view) {
		
			// Only this line sets the field; getUserField and onActivityResult read this snapshot,
			// while the local below shadows it for the rest of initView.
			user = SPUtil.getJsonObj("userKey");
			//初始化一下topbar
			View v = view.findViewById(R.id.account_title_bar);
			// Alpha 0 on the 0–255 scale makes the title bar's background drawable fully
			// transparent; the layout must give this view a background, or getBackground returns
			// null.
			v.getBackground().setAlpha(0);
			
			JSONObject user = SPUtil.getJsonObj("userKey");
			//头像
			image_top=(CircleImageView)view.findViewById(R.id.image_top);
			UserInfoActivity ur = new UserInfoActivity();
			// Decodes the image at this fixed path, once for the check and again to display it; a
			// null result leaves the layout's default avatar.
			if(ur.getBitmapFromPath("/sdcard/DCIM/Camera/imag.jpg")!=null){
			    image_top.setImageBitmap(ur.getBitmapFromPath("/sdcard/DCIM/Camera/imag.jpg"));}
			user_financing_product = (LinearLayout) view.findViewById(R.id.user_financing_product);
			point_log=(TextView) view.findViewById(R.id.point_log);
			
			user_financing_product.setOnClickListener(this);
			point_log.setOnClickListener(this);
			
			back_account=(LinearLayout)view.findViewById(R.id.back_account);
			aboutmore=(LinearLayout)view.findViewById(R.id.aboutmore);
			back_account.setOnClickListener(this);
			aboutmore.setOnClickListener(this);
			
			btn_charge=(Button)view.findViewById(R.id.btn_charge);
			btn_charge.setOnClickListener(this);
			btn_zhuanzhuang=(Button)view.findViewById(R.id.btn_zhuanzhuang);
			btn_zhuanzhuang.setOnClickListener(this);
			

			user_info_layout=(LinearLayout)view.findViewById(R.id.user_info_layout);
			user_info_layout.setOnClickListener(this);
			
			fund_account=(LinearLayout)view.findViewById(R.id.fund_account);
			fund_account.setOnClickListener(this);
			
			user_coupon=(LinearLayout)view.findViewById(R.id.user_coupon);
			user_coupon.setOnClickListener(this);
			view.findViewById(R.id.coupon_view).setOnClickListener(this);
			view.findViewById(R.id.main_account_income_money).setOnClickListener(this);
			view.findViewById(R.id.jingzhibiao).setOnClickListener(this);
			
			//客服电话
			service_tel=(TextView)view.findViewById(R.id.service_tel);
			service_tel.setOnClickListener(this);

			
			tv_nickname=(TextView)view.findViewById(R.id.tv_nickname);
	        // Reads the field snapshot, and neither refresh callback touches tv_nickname, so the
	        // name stays as it was at creation.
	        tv_nickname.setText(getUserField("uniqueAccountName"));
	        
	        user_tuoguan=(LinearLayout)view.findViewById(R.id.user_tuoguan);
	        user_tuoguan.setOnClickListener(this);
			
			asset=(TextView)view.findViewById(R.id.asset);
			
		    view2 = view.findViewById(R.id.view2);
			// getString throws JSONException when any of these five keys is absent, even the two
			// read only for presence. That skips both amount views and leaves the layout's
			// placeholder text.
			try {
				/** 账户余额. */
				  String balanceMoney = user.getString("balanceMoney");
				/** 冻结金额. */
				  String freezeMoney = user.getString("freezeMoney");
				/** 待收本息. */
				  String dueIncomeMoney = user.getString("dueIncomeMoney");
				/** 已赚收益. */
				  user.getString("incomeMoney");
				/** 新用户红包. */
				  user.getString("redpacket");
				  

					  // Total asset is balance + frozen amount + principal and interest still due,
					  // added as BigDecimal from the strings; for example "1234.567", "100" and
					  // "0.5" give 1335.067. Non-numeric text raises NumberFormatException, which
					  // the JSONException catch does not take.
					  BigDecimal totalMoney = new BigDecimal(balanceMoney)
								.add(new BigDecimal(freezeMoney))
								.add(new BigDecimal(dueIncomeMoney));
					  DecimalFormat myformat = new DecimalFormat();
					  // DOWN cuts extra decimals instead of rounding: with the pattern below,
					  // 1335.067 shows as "1,335.06" and 0.999 as "0.99", and zero shows as
					  // "0.00".
					  myformat.setRoundingMode(RoundingMode.DOWN);
					  myformat.applyPattern("##,##0.00");
					  aq.id(R.id.main_account_info_balance_money)
					  .text(myformat.format(new BigDecimal(balanceMoney)));
					  asset.setText(myformat.format(totalMoney));
				
			} catch (JSONException e) {
				
				e.printStackTrace();
			}

	
	}
	/** 
	 * 刷新用户信息.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// onResume follows onStart whenever the fragment becomes visible, so that pass sends two
		// refresh requests.
		refreshUser();
	}

	@Override
	public void onStart() {
		//数据重新初始化
		super.onStart();
		// The response arrives later, and its callback writes to views found in initView;
		// onCreateView has already run by onStart.
		refreshUser();
	}
				      	
			     
	/**
	 * Builds the popup whose two buttons route to onClick, stores it in popupWindow, and posts the
	 * show so it waits until view2 is attached.
	 */
	private void showPopupWindow() {
		// 加载popupWindow的布局文件
		View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.account_popupwindow, null);
		pup_btn = (Button) contentView.findViewById(R.id.pup_btn);
		pup_close = (TextView) contentView.findViewById(R.id.pup_close);
		pup_btn.setOnClickListener(this);
		pup_close.setOnClickListener(this);
		/**实例化PopupWindow*/
		popupWindow = new PopupWindow(contentView,
				  ViewGroup.LayoutParams.FILL_PARENT,  ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setTouchable(true);
		popupWindow.setTouchInterceptor(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("touchdbg", "onTouch : ");
				
				return false;
				
				// 这里如果返回true的话，touch事件将被拦截
				// 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
			}
		});
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() { 
			@Override
			public void onDismiss() { 
				Log.d("room", "onTouchEventxx");
				popupWindow.dismiss();
				} 
			});

		getResources();
		 //设置半透明黑色背景0xB0000000
		 ColorDrawable dw = new ColorDrawable(0xB0000000);
		 popupWindow.setBackgroundDrawable(dw);
		 // Anchored below view2, shown once view2 is attached to the window.
		 view2.post(new Runnable() {
			@Override
			public void run() {
				popupWindow.showAsDropDown(view2);
			}
		 });
	}
	
	/**
	 * 添加GridView数据
	 * @return 全部GridView数据
	 */
	public List<GridItem> addData() {
		// Returns a new list of six grid entries on each call, in display order, each pairing a
		// label with its drawable.
		List<GridItem> list = new ArrayList<GridItem>();
		
		list.add(new GridItem("累计收益", R.drawable.account_leiji));
		list.add(new GridItem("回帐查询", R.drawable.account_huizhang));
		list.add(new GridItem("资金管理", R.drawable.account_zijin));
		list.add(new GridItem("交易记录", R.drawable.account_jiaoyi));
		list.add(new GridItem("银行卡", R.drawable.account_bankcard));
		list.add(new GridItem("账户安全", R.drawable.account_safe));

		return list;
	}
	
	
	  /**
     * 	点击累计收益进入界面 
     */
    public void gotoLeiJiEarnings() {
    	Intent intent = new Intent(getActivity(),
    			LeiJiEarningsActivity.class);
    	// Reads the stored user fresh rather than the field. Any failure reading or parsing
    	// incomeMoney is caught, so the activity still starts, just without the incomeMoney extra.
    	try{
    	intent.putExtra("incomeMoney", StringUtil.setTwoSign(Double.parseDouble(SPUtil.getJsonObj("userKey").getString("incomeMoney"))));
    	}catch(Exception e){
    		e.printStackTrace();
    	}
		getActivity().startActivity(intent);	
    }
	
	/**
     * 	点击回帐查询进入界面 
     */
    public void gotoHuiZhangSelect() {
		// Like each goto method, this starts through getActivity(), so it must run while the
		// fragment is attached.
		Intent intent = new Intent();
		 intent.setClass(getActivity(), HuiZhangSelectActivity.class);
		 getActivity().startActivity(intent);
    } 
    
    /**
     * 	点击资金管理进入界面 
     */
    public void gotoZiJinManage() {
		Intent intent = new Intent();
		 intent.setClass(getActivity(), ZiJinManageActivity.class);
		 getActivity().startActivity(intent);
    }
    
    /**
     * 	点击净值表进入界面 
     */
    public void gotoJingZhiBiao() {
    	Intent intent = new Intent();
	 	// JingZhiBiaoActivity is not imported, so it resolves within this fragment's own package.
	 	intent.setClass(getActivity(),JingZhiBiaoActivity.class);
	 	getActivity().startActivity(intent);
    }
    
    /**
     * 	点击交易记录进入界面 
     */
    public void gotoJiaoYiRecord() {
    	Intent intent = new Intent();
	 	intent.setClass(getActivity(),JiaoYiRecordActivity.class);
	 	getActivity().startActivity(intent);
    }
    
    /**
     * 	点击银行卡进入界面 
     */
    public void gotoBankCard() {
    	Intent intent = new Intent();
	 	intent.setClass(getActivity(),BankCardActivity.class);
	 	getActivity().startActivity(intent);
    }
    
    /**
     * 	点击账户安全进入界面 
     */
    public void gotoAccountSafe() {
    	Intent intent = new Intent();
	 	intent.setClass(getActivity(),AccountSafeActivity.class);
	 	getActivity().startActivity(intent);
    }
    
    /**
     * 	点击优惠券进入界面 
     */
    public void gotoCoupon() {
    	Intent intent = new Intent();
	 	intent.setClass(getActivity(),CouponActivity.class);
	 	getActivity().startActivity(intent);
    }
	

    /**
     * Sends the stored session values and, on success, refreshes both SPUtil and the amount views.
     * Compared with refresh, it also stores id, istg and userTiXianRate, and shows no progress
     * dialog.
     */
    public void refreshUser() {
		Map<String, Object> params = new HashMap<String, Object>();
		String url = getString(R.string.root_http)
				+ getString(R.string.url_refresh_data);
		// These are whatever SPUtil holds now; each successful response below overwrites all
		// three, so the next request sends the pair issued last.
		params.put("userMd5", SPUtil.getSPValue("userMd5"));
		params.put("time", SPUtil.getSPValue("login_time"));
		params.put("token", SPUtil.getSPValue("tokenKey"));
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				status.invalidate();
				super.callback(url, object, status);
				// Only HTTP 200 goes on; any other status, including a failed connection, shows
				// the network error toast.
				if (status.getCode() == 200) {
					if (object.toString().equals("[]") || object.toString().equals("")) {
						Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
					} else {
						try {
							String code = object.getString("code");
							// Any code other than "0" leaves stored data and views unchanged, and
							// shows no message.
							if ("0".equals(code)) {
								JSONObject user = object.optJSONObject("user");
								String JSESSIONID = object.getString("JSESSIONID");
								// The session id is stored as a ready header value, for example
								// "JSESSIONID=abc", which the next request sends as its Cookie.
								String cookie = "JSESSIONID=" + JSESSIONID;
								SPUtil.putSPValue("sisson", cookie);
								SPUtil.putJsonObj("userKey", user);
								
								SPUtil.putSPValue("id", user.optString("id"));
								SPUtil.putSPValue("userMd5", user.optString("userMd5"));
								// The new login time and the token are built from the same instant
								// and the new userMd5, so the next request's time and token belong
								// together.
								String time = String.valueOf(new Date().getTime());
								SPUtil.putSPValue("login_time", time);
								// Updating istg here changes how btn_charge and btn_zhuanzhuang
								// route, and whether the popup appears on the next onCreateView.
								SPUtil.putSPValue("istg", user.optString("istg"));
								SPUtil.putSPValue("tokenKey", Token.getToken(user.optString("userMd5"), time));
								SPUtil.putSPValue("userTiXianRate", user.optString("userTiXianRate"));
								
								
								
				                 // Each value is reread from SPUtil. A missing key throws
				                 // JSONException at that field and skips every later view,
				                 // including the balance and the total.
				                 try {
				                	 //用户手机号 
									aq.id(R.id.ziji_manage_main_phone).text(SPUtil.getJsonObj("userKey").getString("phone"));
									//用户积分
									aq.id(R.id.ziji_manage_main_point).text(StringUtil.setTwoSign(Double.parseDouble(SPUtil.getJsonObj("userKey").getString("score"))));
				 					//可用余额 
									aq.id(R.id.ziji_manage_balanceMoney).text(StringUtil.setTwoSign(Double.parseDouble(SPUtil.getJsonObj("userKey").getString("balanceMoney"))));
				 					//冻结金额
									aq.id(R.id.ziji_manage_freezeMoney).text(StringUtil.setTwoSign(Double.parseDouble(SPUtil.getJsonObj("userKey").getString("freezeMoney"))));
									//待收本息
									aq.id(R.id.ziji_manage_dueIncomeMoney).text(StringUtil.setTwoSign(Double.parseDouble(SPUtil.getJsonObj("userKey").getString("dueIncomeMoney"))));
									//累计待收收益
									aq.id(R.id.ziji_manage_dueGiveMoney).text(StringUtil.setTwoSign(Double.parseDouble(SPUtil.getJsonObj("userKey").getString("dueGiveMoney"))));
									//累计收益
									aq.id(R.id.ziji_manage_incomeMoney).text(StringUtil.setTwoSign(Double.parseDouble(SPUtil.getJsonObj("userKey").getString("incomeMoney"))));
									//体验金
									aq.id(R.id.ziji_manage_experienceMoney).text(StringUtil.setTwoSign(Double.parseDouble(SPUtil.getJsonObj("userKey").getString("experienceMoney"))));
									//红包
									aq.id(R.id.ziji_manage_redpacket).text(StringUtil.setTwoSign(Double.parseDouble(SPUtil.getJsonObj("userKey").getString("redpacket"))));
					          
							        // Reassigns the callback's local user, not the fragment field,
							        // so getUserField and onActivityResult keep the initView
							        // snapshot.
							        user=SPUtil.getJsonObj("userKey");
							        /** 在刷新用户信息里获取新的余额，更换text的值. */
									String balanceMoney = user.getString("balanceMoney");
								    /** 冻结金额. */
									String freezeMoney = user.getString("freezeMoney");
									/** 待收本息. */
									String dueIncomeMoney = user.getString("dueIncomeMoney");
									/** 已赚收益. */
									user.getString("incomeMoney");
									/** 新用户红包. */
									user.getString("redpacket");
									 // Same sum and DOWN-rounded format as initView; for example
									 // balance 10.005 with zero frozen and due shows "10.00" in
									 // both views.
									 BigDecimal totalMoney = new BigDecimal(balanceMoney)
								 						 .add(new BigDecimal(freezeMoney))
								 						 .add(new BigDecimal(dueIncomeMoney));
								 				/** 改变金钱显示方式 */
						    				      DecimalFormat myformat = new DecimalFormat();
						    				      myformat.setRoundingMode(RoundingMode.DOWN);
						    					  myformat.applyPattern("##,##0.00");
								 				aq.id(R.id.main_account_info_balance_money).text(myformat.format(new BigDecimal(balanceMoney)));
								 				asset.setText(myformat.format(totalMoney));
								 				
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				} else {
					Toast.makeText(getActivity(), "网络连接错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// 验证Cookie
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		// The call returns at once; the callback runs later and uses getActivity() for its toasts.
		aq.ajax(url, params, JSONObject.class, cb);
	}
    
    /** 刷新用户信息.*/
	public void refresh() {
		// Sends the same request as refreshUser behind a progress dialog. On success it stores
		// only the cookie, the user object, userMd5, login time and token, leaving id, istg,
		// userTiXianRate and every view unchanged.
		Map<String, Object> params = new HashMap<String, Object>();
		String url = getString(R.string.root_http)
				+ getString(R.string.url_refresh_data);
		params.put("userMd5", SPUtil.getSPValue("userMd5"));
		params.put("time", SPUtil.getSPValue("login_time"));
		params.put("token", SPUtil.getSPValue("tokenKey"));
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				status.invalidate();
				super.callback(url, object, status);
				if (status.getCode() == 200) {
					if (object.toString().equals("[]") || object.toString().equals("")) {
						Toast.makeText(getActivity(), "服务器异常", Toast.LENGTH_SHORT).show();
					}else{
						try {
							String code = object.getString("code");
							if ("0".equals(code)) {
								JSONObject user = object.optJSONObject("user");
								String JSESSIONID = object.getString("JSESSIONID");
								String cookie = "JSESSIONID=" + JSESSIONID;
								SPUtil.putSPValue("sisson", cookie);
								SPUtil.putJsonObj("userKey", user);
								
								SPUtil.putSPValue("userMd5", user.optString("userMd5"));
								String time = String.valueOf(new Date().getTime());
								SPUtil.putSPValue("login_time", time);
								
								SPUtil.putSPValue("tokenKey", Token.getToken(user.optString("userMd5"), time));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}else{
					Toast.makeText(getActivity(), "网络连接错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		//验证Cookie
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		// The progress dialog is tied to this one request through the AQuery chain.
		aq.progress(DaiProgressDialog.getDaiProgressDialog(getActivity())).ajax(url, params, JSONObject.class, cb);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Acts only when the returned extras carry refreshUser as true, and requires the host to
		// be a DaiActivity, whose own refreshUser it calls.
		super.onActivityResult(requestCode, resultCode, data);
		getActivity().getIntent();
		boolean refresh= data.getExtras().getBoolean("refreshUser");
		if(refresh){
			((DaiActivity) getActivity()).refreshUser();
			try {
				//显示账户余额
				String balanceMoney = user.getString("balanceMoney");
				myformat = new DecimalFormat();
				aq.id(R.id.main_account_info_balance_money).text(myformat.format(new BigDecimal(balanceMoney)));
	
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}		
	}
	 
	
	@Override
	public void onClick(View v) {
		// One intent serves every case; each case sets its class or action before starting it.
		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.btn_charge:
			try {
				// Opening requires a stored payPassword or an isPayPwd flag. getString throws when
				// payPassword is absent, before isPayPwd is checked, so in that case the catch
				// runs and nothing opens.
				if (
					StringUtil.isNotEmpty(SPUtil.getJsonObj("userKey")
							.getString("payPassword")) || StringUtil.isNotEmpty(SPUtil.getSPValue("isPayPwd"))) {
							
					// istg "1" goes to ZiJinManageExtractActivity; any other value goes to
					// TuoguanActivity.
					if(SPUtil.getSPValue("istg").equals("1")){
						intent.setClass(getActivity(),ZiJinManageExtractActivity.class);
						getActivity().startActivity(intent);
					}else{
						intent.setClass(getActivity(),	TuoguanActivity.class);
						getActivity().startActivity(intent);
					}
				} else {
					// With no pay password set, the user is sent to set one first; the extra marks
					// that request as the pay-password case.
					Intent payPwdIntent = new Intent(getActivity(), 	SetLoginPasswordActivity.class);
					payPwdIntent.putExtra("isPayPwd", true);
					startActivity(payPwdIntent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.user_financing_product:
			gotoHuiZhangSelect();
			break;
		case R.id.back_account:
			gotoZiJinManage();
			break;
		case R.id.fund_account:
			gotoBankCard();
			break;
		case R.id.user_coupon:
			gotoAccountSafe();
			break;
		case R.id.coupon_view:
			gotoCoupon();
			break;
		case R.id.main_account_income_money:
			gotoLeiJiEarnings();
			break;
		case R.id.jingzhibiao:
			gotoJingZhiBiao();
			break;
		case R.id.service_tel:
			intent.setAction(Intent.ACTION_CALL);
			// Dials whatever text service_tel shows, so "123" becomes "tel:123"; ACTION_CALL
			// places the call directly instead of opening the dialer.
			intent.setData(Uri.parse("tel:"+service_tel.getText()));
			startActivity(intent);
			break;
		case R.id.user_info_layout:
			intent.setClass(getActivity(), UserInfoActivity.class);
			getActivity().startActivity(intent);
			break;
		case R.id.point_log:
			gotoJiaoYiRecord();
			break;
		case R.id.pup_btn:
			// With no break, this case falls through to pup_close, so the popup is dismissed after
			// TuoguanActivity starts.
			intent.setClass(getActivity(),	TuoguanActivity.class);
			getActivity().startActivity(intent);
		case R.id.pup_close:
			popupWindow.dismiss();
		break;
		
		case R.id.btn_zhuanzhuang:
			try {
				if (
					StringUtil.isNotEmpty(SPUtil.getJsonObj("userKey")
							.getString("payPassword")) || 
							StringUtil.isNotEmpty(SPUtil.getSPValue("isPayPwd"))) {
					// Same pay-password gate as btn_charge, but istg "1" leads to
					// Recharge_Activity instead.
					if(SPUtil.getSPValue("istg").equals("1")){
						intent.setClass(getActivity(),Recharge_Activity.class);
						getActivity().startActivity(intent);
					}else{
						intent.setClass(getActivity(),	TuoguanActivity.class);
						getActivity().startActivity(intent);
					}
				} else {
					Intent payPwdIntent = new Intent(getActivity(), 	SetLoginPasswordActivity.class);
					payPwdIntent.putExtra("isPayPwd", true);
					startActivity(payPwdIntent);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		case R.id.user_tuoguan:
			// Opens only when a tokenKey is stored; otherwise the tap does nothing.
			if (!TextUtils.isEmpty(SPUtil.getSPValue("tokenKey"))) {
				intent.setClass(getActivity(), TuoguanActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.aboutmore:
			intent.setClass(getActivity(), AboutMoreActivity.class);
			getActivity().startActivity(intent);
			
			break;
		}
	}
	
	/** 从用户信息中取指定字段，取不到或为"null"时返回空串
	 * 
	 * @param field
	 * @return
	 */

	private String getUserField(String field) {
		String value="";
		try {
			// For a JSON null, getString returns the text "null". The check below is an exact,
			// case-sensitive match, so it catches that case and "NULL" passes through unchanged.
			value=user.getString(field);
			if(value.compareTo("null")==0){
				value="";
			}
		} catch (JSONException e) {
		}
		return value;
		
	}

	@Override
	public void onRefresh() {
		
	}
	
}

/*
 * Withdrawal form. It shows the balance and fee-free quota from the cached "userKey" JSON,
 * recomputes the fee and total charge as the amount is typed, and posts the request through aq
 * using session values from SPUtil. initView loads yue, mianf and rate once, and the text watcher
 * reads them. The bank picked in BankCardActivity comes back through onActivityResult into bankId
 * and bank_code, which recharge requires. recharge then checks the amount format, the 100–50000
 * range, the total against the balance, and the pay password as transformed by Token.getPwd, in
 * that order, before sending.
 */
package com.fenlato.dai.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.main.MainAccount;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.StringUtil;
import com.fenlato.dai.utils.Token;
import com.fenlato.qingxietouzi.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金管理提现
 */
public class ZiJinManageExtractActivity extends DaiActivity implements OnClickListener {
	
	private static final String TAG = "ZiJinManageExtractActivity";
	/**
	 * Used both as the request code for BankCardActivity and as the result code that
	 * onActivityResult matches. It hides Activity.RESULT_OK, whose value is -1.
	 */
	private static final int RESULT_OK = 1;
	private LinearLayout linear_left;
	private TextView text_content, recharge_all_money, recharge_free_money;
	private ImageView text_right;
	private EditText recharge_much,recharge_paypwd;
	private TextView recharge_btn, bank_code;
	private RelativeLayout bank;
	/**
	 * yue holds the balance, mianf the fee-free quota and rate the fee fraction, all set in
	 * initView. tixianE and zhifuE hold the latest fee and total charge computed by the watcher.
	 */
	private double yue, mianf, max, rate, tixianE, zhifuE;
	private TextView zijin_tixian_feiyong_1, zijin_tixian_zhifu_1;
	private DecimalFormat df;	//保留两位小数
	/**
	 * Counts delete-key events for both input fields together. Odd counts delete a character; even
	 * ones are ignored.
	 */
	private int num = 0;
	private MainAccount mainAccount;
	private String bankId, bankCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化ZiJinManageExtractActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_zijin_manage_extract);
		
		initView();
	}
	
	private void initView() {
		linear_left = (LinearLayout) findViewById(R.id.account_title_left_bar);
		text_content = (TextView) findViewById(R.id.home_all_money);
		text_right=(ImageView) findViewById(R.id.account_title_right_bar);
		text_right.setBackgroundResource(R.drawable.top_wenhao);
		text_right.setVisibility(View.VISIBLE);
		text_right.setOnClickListener(this);
		recharge_all_money = (TextView) findViewById(R.id.recharge_all_money);
		recharge_free_money = (TextView) findViewById(R.id.recharge_free_money);
    	recharge_much = (EditText) findViewById(R.id.recharge_much);
    	recharge_paypwd = (EditText) findViewById(R.id.recharge_paypwd);
    	recharge_much.setInputType(InputType.TYPE_CLASS_PHONE); 
    	recharge_btn = (TextView) findViewById(R.id.recharge_btn);
    	bank_code = (TextView) findViewById(R.id.bank_code);
    	
		text_content.setText(R.string.main_extract);
		linear_left.setOnClickListener(this);
		recharge_btn.setOnClickListener(this);
		zijin_tixian_feiyong_1 = (TextView) findViewById(R.id.zijin_tixian_feiyong_1);
		zijin_tixian_zhifu_1 = (TextView) findViewById(R.id.zijin_tixian_zhifu_1);
		
		//获取提现费率
		double Rate = Double.parseDouble(SPUtil.getSPValue("userTiXianRate"));
		// The stored rate is used as a fraction in the fee calculation, so 0.005 appears as 0.5 in
		// the hint.
		Rate =  Rate*100;
		//设置费率提示
		recharge_much.setHint("超出免费额度将收取" + Rate + "%手续费");
		recharge_much.setHintTextColor(getResources().getColor(R.color.gary_88));
		
		//EditText监听
		recharge_much.addTextChangedListener(textWatcher);
		
		//金额输入框退格键
		recharge_much.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
	            //按下退格键时，每两次按键事件删除一个字符
	            if(keyCode == KeyEvent.KEYCODE_DEL){
	            	// A key press normally delivers both ACTION_DOWN and ACTION_UP here. The
	            	// counter lets only the odd-numbered event delete. Returning true suppresses
	            	// the default deletion for both events.
	            	num++;
	            	if(num%2!=0){
			            String s = recharge_much.getText().toString();
			            if(!TextUtils.isEmpty(s)){
			            	// Drops the last character and puts the cursor back at the end,
			            	// because setText would otherwise move it.
			            	recharge_much.setText(s.substring(0, s.length()-1)+"");
			            	recharge_much.setSelection(recharge_much.getText().length());
			            }
	            	}
	            	return true;
	            }
	            return false;
			}
		});
		
		//交易密码退格键
		recharge_paypwd.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
	            //按下退格键时，每两次按键事件删除一个字符
	            if(keyCode == KeyEvent.KEYCODE_DEL){
	            	// Same handling as the amount field. Because num is shared with that field's
	            	// listener, the odd/even alternation carries across both fields.
	            	num++;
	            	if(num%2!=0){
			            String s = recharge_paypwd.getText().toString();
			            if(!TextUtils.isEmpty(s)){
			            	recharge_paypwd.setText(s.substring(0, s.length()-1)+"");
			            	recharge_paypwd.setSelection(recharge_paypwd.getText().length());
			            }
	            	}
	            	return true;
	            }
	            return false;
			}
		});
		bank = (RelativeLayout) findViewById(R.id.bank);
		bank.setOnClickListener(this);
		
		try {
			// df keeps two decimals with DecimalFormat's default half-even rounding and no
			// grouping. It formats the fee, the total and the amount sent. myformat instead
			// truncates and groups, for display only.
			df = new DecimalFormat("######0.00");
			//显示小数点后两位数
			DecimalFormat myformat = new DecimalFormat();
			myformat.setRoundingMode(RoundingMode.DOWN);
			myformat.applyPattern("##,##0.00");
			recharge_all_money.setText(myformat.format(Double.parseDouble(SPUtil.getJsonObj("userKey").getString("balanceMoney"))));
			// moneyJsonInfo is parsed as a number and used as the fee-free quota.
			recharge_free_money.setText( StringUtil.setTwoSign(Double.parseDouble(SPUtil.getJsonObj("userKey").getString("moneyJsonInfo"))));
			//获取余额
			yue = Double.parseDouble(SPUtil.getJsonObj("userKey").getString("balanceMoney"));
			//获取免费额度
			mianf = Double.parseDouble(SPUtil.getJsonObj("userKey").getString("moneyJsonInfo"));
			//获取提现费率
			rate = Double.parseDouble(SPUtil.getSPValue("userTiXianRate"));
			System.out.println();
		} catch (Exception e) {
			// A failure on any line leaves the fields assigned after it at their default 0. For
			// example, mianf = 0 makes the whole amount chargeable.
			e.printStackTrace();
		}
		
	}
	
	//提现数据监听
	private TextWatcher textWatcher = new TextWatcher() {  
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {  
        }  
        public void onTextChanged(CharSequence s, int start, int before, int count) {  
        	//电话键盘可输入符号，只有数字才计算
        	if(recharge_much.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")){
	        	double textmoney = Double.parseDouble(recharge_much.getText().toString());
		        // The fee applies only to the part above the quota. With quota 1000, rate 0.005
		        // and amount 1500: fee = 500 × 0.005 = 2.5, and total = 1500 + 2.5, shown as
		        // 1502.50.
		        tixianE = (textmoney  - mianf)*rate;
	        	zhifuE = (textmoney  - mianf)*rate + textmoney;
	        	
	        	//判断是否超出免费额度
	        	if(mianf>textmoney){
	        		zijin_tixian_feiyong_1.setText("0.00");
	        		zijin_tixian_zhifu_1.setText(textmoney + "");
	        	}else{
	        		zijin_tixian_feiyong_1.setText(df.format(tixianE));
	        		zijin_tixian_zhifu_1.setText(df.format(zhifuE));
	        	}
        	}else{
        		zijin_tixian_feiyong_1.setText("0.00");
        		zijin_tixian_zhifu_1.setText("0.00");
        	}
        }  
        public void afterTextChanged(Editable s) {
        	
        }  
    };
    
    /**
     * 提现
     */
    private void recharge(){
    	// A bank must be chosen first. bank_code gets text only from onActivityResult.
    	if(!StringUtil.isNotEmpty(bank_code.getText().toString())){
    		Toast.makeText(ZiJinManageExtractActivity.this, "必须选择一张银行卡", Toast.LENGTH_SHORT).show();
    	}else
		//输入金额不能为空，且须为数字
		if (recharge_much.getText().toString().matches("\\d+\\.?\\d*|\\.\\d+")) {
			//判断金额是否小于100
			if (Double.valueOf(recharge_much.getText().toString()) < 100) {
				Toast.makeText(ZiJinManageExtractActivity.this, "单笔金额不能少于100元", Toast.LENGTH_SHORT).show();
			//判断大于50000
			} else if (Double.valueOf(recharge_much.getText().toString()) > 50000){
				Toast.makeText(ZiJinManageExtractActivity.this, "单笔金额不能大于50000元", Toast.LENGTH_SHORT).show();
			} else {
				// The watcher's total charge is compared with the balance as formatted by
				// StringUtil.setTwoSign. Any exception here is logged, and checking continues with
				// the password.
				try {
					//判断支付总额是否超出余额
					if (Double.valueOf(zijin_tixian_zhifu_1.getText().toString()) > Double.valueOf(StringUtil.setTwoSign( Double.parseDouble(SPUtil.getJsonObj("userKey").getString("balanceMoney"))))) {
						Toast.makeText(ZiJinManageExtractActivity.this, "提现金额超出余额", Toast.LENGTH_SHORT).show();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(!StringUtil.isNotEmpty(recharge_paypwd.getText().toString())){
					Toast.makeText(ZiJinManageExtractActivity.this, "支付密码不能为空", Toast.LENGTH_SHORT).show();
				}else{
					//支付密码判断
					try {
						// The entered password passes through Token.getPwd and is compared with
						// the cached payPassword. A mismatch clears the field. A JSONException is
						// logged, and the request is still built.
						if(!Token.getPwd(recharge_paypwd.getText().toString()).equals(SPUtil.getJsonObj("userKey").getString("payPassword"))){
							Toast.makeText(ZiJinManageExtractActivity.this, "支付密码错误", Toast.LENGTH_SHORT).show();
							recharge_paypwd.setText("");
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The endpoint is the root address resource followed by the cash-operation
					// path resource.
					final String url = getString(R.string.root_http) + getString(R.string.url_cash_operation);
					Map<String, Object> params = new HashMap<String, Object>();
					// Session values from SPUtil go with each request. The amount is sent as
					// df-formatted text, so "150" becomes "150.00".
					params.put("userMd5", SPUtil.getSPValue("userMd5"));
					params.put("time", SPUtil.getSPValue("login_time"));
					params.put("token", SPUtil.getSPValue("tokenKey"));
					params.put("bankId", bankId);
					params.put("getprice", df.format(Double.parseDouble(recharge_much.getText().toString())));
					params.put("payPassword", Token.getPwd(recharge_paypwd.getText().toString()));
					AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
						public void callback(String url, JSONObject json, AjaxStatus status) {
							// invalidate keeps AQuery from caching this response, so every attempt
							// reaches the server.
							status.invalidate();
							super.callback(url, json, status);
							if (status.getCode() == 200) {
								// An empty or "[]" body counts as a server error. Code "0" means
								// the request was accepted: user data is refreshed and the page
								// closes. Any other code shows the server's msg.
								if (!json.toString().equals("[]") && !json.toString().equals("")) {
									try {
										String code = json.getString("code");
										String msg = json.getString("msg");
										if (code.equals("0")) {
											Toast.makeText(ZiJinManageExtractActivity.this, "提现申请成功，需审核请等待", Toast.LENGTH_SHORT).show();
											refreshUser();
											finish();
										} else {
											Toast.makeText(ZiJinManageExtractActivity.this, msg, Toast.LENGTH_SHORT).show();
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								} else {
									Toast.makeText(ZiJinManageExtractActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
								}
							} else {
								Toast.makeText(ZiJinManageExtractActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
							}
						}
					};
					// The Cookie header comes from the stored "sisson" value. aq shows a progress
					// dialog while the request is pending.
					cb.header("Cookie", SPUtil.getSPValue("sisson"));
					aq.progress(DaiProgressDialog.getDaiProgressDialog(ZiJinManageExtractActivity.this)).ajax(url, params, JSONObject.class, cb);
				}
			}
		//输入金额为空或不是数字
		} else {
			Toast.makeText(ZiJinManageExtractActivity.this, "单笔金额不能为空", Toast.LENGTH_SHORT).show();
		}
    }
	
    /**
     * 返回键关闭本页面
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
			case R.id.account_title_left_bar://返回按钮
				finish();
				break;
			case R.id.recharge_btn: //提现
				recharge();
				break;
			case R.id.account_title_right_bar: //手续费提示
				intent = new Intent(ZiJinManageExtractActivity.this, TiXianZiXunActivity.class);
				startActivity(intent);
				break;
			case R.id.bank: //银行卡
				intent = new Intent(ZiJinManageExtractActivity.this, BankCardActivity.class);
				intent.putExtra("click",true);
				// The click extra opens the bank list in picking mode, and its result returns to
				// onActivityResult.
				startActivityForResult(intent, RESULT_OK);
				break;
		}
	}
	
	/**
	 * 此处为回调方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only positive result codes are handled here, and code 1 carries the bankId and bankCode
		// extras. Activity.RESULT_OK (-1) and RESULT_CANCELED (0) go to the superclass.
		if (resultCode > 0) {
			switch (resultCode) {
			case RESULT_OK:
				bankId = data.getStringExtra("bankId");
				bankCode = data.getStringExtra("bankCode");
				bank_code.setText(bankCode);
				break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}

/*
 * Shows the recharge screen. The current balance is read from the saved "userKey" JSON into a
 * field that accepts no edits, and the entered amount is checked before WebViewActivity is started
 * with it. onCreate inflates the layout and then calls initView, which wires the views and
 * listeners; onClick handles the back bar and the recharge button.
 */
package com.fenlato.dai.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.StringUtil;
import com.fenlato.qingxietouzi.R;

/**
 * 充值
 * 
 *
 */
public class ZiJinManageRechargeActivity extends Activity implements View.OnClickListener{
	private final static String TAG="ZiJinManageRechargeActivity";
	private TextView account_zijin_recharge;
	private TextView text_left; // 返回
	private TextView text_content; // 内容
	private EditText balanceMoney;
	private EditText orderMoney; //充值金额
	/**
	 * Formatted balance. It stays "" when the stored value is missing or not a number, so the
	 * balance field then shows nothing.
	 */
	private String money = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG,"初始化"+TAG);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_zijin_manage_recharge);
		initView();
	}
	private void initView(){
		text_left=(TextView)findViewById(R.id.account_title_left_bar);
		text_content=(TextView)findViewById(R.id.account_title_content_bar);
		
		balanceMoney=(EditText)findViewById(R.id.account_zijin_manage_recharge_content1);
		orderMoney=(EditText)findViewById(R.id.account_zijin_manage_recharge_content2);
		
		text_left.setText(R.string.account_zijin_manage);
		text_content.setText(R.string.main_recharge);
		text_left.setOnClickListener(this);
		
		account_zijin_recharge=(TextView)findViewById(R.id.account_zijin_recharge);
		account_zijin_recharge.setOnClickListener(this);
		
		// Any failure here is caught and leaves money at "": no "userKey" object, no
		// "balanceMoney" key, or non-numeric text.
		try {
			money=StringUtil.setTwoSign(Double.parseDouble(SPUtil.getJsonObj("userKey").getString("balanceMoney")));
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// setText runs before setFilters because TextView filters also apply to setText. In the
		// other order the filter below would replace the balance with an empty string.
		balanceMoney.setText(money);
		// Puts the cursor after the last character, e.g. at index 6 for a six-character balance.
		balanceMoney.setSelection(money.length());
		// 余额只读：拒绝任何输入，删除时保留原有内容
		balanceMoney.setFilters(new InputFilter[]{
				new InputFilter(){
					@Override
					public CharSequence filter(CharSequence source, int start,
							int end, Spanned dest, int dstart, int dend) {
						// A deletion arrives as an empty source, so returning the replaced span
						// keeps the text. Any typed or pasted text returns "" and is dropped.
						return source.length()<1?dest.subSequence(dstart, dend):"";
					}
					
				}
		});
		
	}
	@Override
	public void onClick(View v) {
		// Only the back bar and the recharge button register this listener; any other id falls
		// through the switch.
		switch(v.getId()){
			case R.id.account_title_left_bar:
				finish();
				break;
			case R.id.account_zijin_recharge:
				// This local money shadows the balance field of the same name.
				String money=orderMoney.getText().toString().trim();
				// The number check runs first so Double.valueOf never sees an empty string or a lone
				// point; the trimmed text, not a reformatted number, is passed on.
				if(money.matches("\\d+\\.?\\d*|\\.\\d+")&&Double.valueOf(money)>0){
					// Reached for inputs such as "12.", ".5" or "1.50". ".", "-3" and "1e2" fail
					// the pattern, and "0.0" fails the > 0 test; all of them show the toast
					// instead.
					Intent intent=new Intent(ZiJinManageRechargeActivity.this,WebViewActivity.class);
					intent.putExtra("orderMoney", money);
					startActivity(intent);
				}else{
					Toast.makeText(ZiJinManageRechargeActivity.this, "充值金额不能为空且必须大于0", Toast.LENGTH_SHORT).show();
				}
				break;
		
		}
	}
}

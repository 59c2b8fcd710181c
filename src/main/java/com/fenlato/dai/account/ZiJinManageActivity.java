/*
 * Shows the user's fund summary from the cached "userKey" JSON read through SPUtil, and sends taps
 * to the profile, back and withdrawal screens. onCreate fills the amounts once in initView and
 * then calls refreshUser, which also runs on every onRestart. The amounts are written only in
 * initView. Withdrawal is gated: certification must equal "2". A user with neither a cached
 * payPassword nor an "isPayPwd" flag is sent to SetLoginPasswordActivity in pay-password mode
 * instead.
 */
package com.fenlato.dai.account;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.StringUtil;
import com.fenlato.qingxietouzi.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import org.json.JSONException;

public class ZiJinManageActivity extends DaiActivity implements OnClickListener{
	
	private static final String TAG = "ZiJinManageActivity";
	private LinearLayout Linear_left;
	private TextView text_content;
    private TextView bottom_zijin_manage_recharge, bottom_zijin_manage_extract;
    
    protected void onCreate(Bundle savedInstanceState) {
    	Log.d(TAG, "初始化ZiJinManageActivity");
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.account_zijin_list_1);
    	
    	initView();
        // This runs after initView, so the figures on screen come from whatever userKey held when
        // the page was created.
        refreshUser();
    }
    
    @Override
	protected void onRestart() {
    	// Runs before the superclass call each time the activity comes back from being stopped.
    	// initView is not rerun, so the displayed amounts stay as first drawn.
    	refreshUser();
		super.onRestart();
	}

	private void initView(){
		Linear_left=(LinearLayout) findViewById(R.id.account_title_left_bar);
		text_content=(TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.account_zijin_manage);
		Linear_left.setOnClickListener(this);
		try {
			//显示小数点后两位数
			DecimalFormat myformat = new DecimalFormat();
			// DOWN truncates instead of rounding, so 1234.567 shows as 1,234.56. The pattern
			// groups by three digits, taken from the digits after the last comma.
			myformat.setRoundingMode(RoundingMode.DOWN);
			myformat.applyPattern("##,##0.00");
			//计算总资产设置
			Double balanceMoney = Double.parseDouble(SPUtil.getJsonObj("userKey").getString("balanceMoney"));
			Double freezeMoney = Double.parseDouble(SPUtil.getJsonObj("userKey").getString("freezeMoney"));
			Double dueIncomeMoney = Double.parseDouble(SPUtil.getJsonObj("userKey").getString("dueIncomeMoney"));
			Double dueGiveMoney = Double.parseDouble(SPUtil.getJsonObj("userKey").getString("dueGiveMoney"));
			// Total assets = balance + frozen + income due − amount due to give. For example, 1000
			// + 200 + 50 − 30 = 1220 shows as 1,220.00.
			aq.id(R.id.ziji_manage_main_content3).text(myformat.format(balanceMoney+freezeMoney+dueIncomeMoney-dueGiveMoney));
			aq.id(R.id.ziji_manage_main_phone).text(SPUtil.getJsonObj("userKey").getString("phone"));
			aq.id(R.id.ziji_manage_main_point).text(StringUtil.setTwoSign(Double.parseDouble(SPUtil.getJsonObj("userKey").getString("score"))));
			// The balance is parsed again here instead of reusing balanceMoney. The other amounts
			// go through StringUtil.setTwoSign rather than the truncating format.
			aq.id(R.id.ziji_manage_balanceMoney).text(myformat.format(Double.parseDouble(SPUtil.getJsonObj("userKey").getString("balanceMoney"))));
			aq.id(R.id.ziji_manage_freezeMoney).text(StringUtil.setTwoSign(freezeMoney));
			aq.id(R.id.ziji_manage_dueIncomeMoney).text(StringUtil.setTwoSign(dueIncomeMoney));
			aq.id(R.id.ziji_manage_dueGiveMoney).text(StringUtil.setTwoSign(dueGiveMoney));
			aq.id(R.id.ziji_manage_incomeMoney).text(StringUtil.setTwoSign(Double.parseDouble(SPUtil.getJsonObj("userKey").getString("incomeMoney"))));
			aq.id(R.id.ziji_manage_experienceMoney).text(StringUtil.setTwoSign(Double.parseDouble(SPUtil.getJsonObj("userKey").getString("experienceMoney"))));
			aq.id(R.id.ziji_manage_redpacket).text(StringUtil.setTwoSign(Double.parseDouble(SPUtil.getJsonObj("userKey").getString("redpacket"))));
		} catch (JSONException e) {
			// A missing key or a non-numeric string stops filling at that field. Fields set before
			// it keep their text, and later ones keep the layout's defaults.
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

    /**
     * 返回键关闭本页面
     * */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the page, and the event is still passed on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
		
  		case R.id.user_avatar: //点击头像按钮
  			intent = new Intent(this, UserInfoActivity.class);
  			startActivity(intent);
  			break;
  			
  		case R.id.account_title_left_bar://返回按钮
  			finish();
  			break;
  			
  		case R.id.bottom_zijin_manage_extract://提现
  			try {
				// Only certification "2" passes. A JSONException in this block is logged, and
				// control falls through to open the withdrawal screen.
				if (!"2".equals(SPUtil.getJsonObj("userKey").getString("certification"))) {
					Toast.makeText(ZiJinManageActivity.this, "提现必须实名认证通过!", Toast.LENGTH_SHORT).show();
					return;
				} else if (!StringUtil.isNotEmpty(SPUtil.getJsonObj("userKey").getString("payPassword")) 
						&& !StringUtil.isNotEmpty((SPUtil.getSPValue("isPayPwd")))) {
					// Both the cached payPassword and the isPayPwd flag must be empty to land
					// here. The break skips opening the withdrawal screen.
					intent = new Intent(ZiJinManageActivity.this, SetLoginPasswordActivity.class);
					intent.putExtra("isPayPwd", true);
					startActivity(intent);
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
  			// Reached when certification is "2" and a pay password is known, or after a
  			// JSONException above.
  			intent=new Intent(this,ZiJinManageExtractActivity.class);
  			startActivity(intent);
  			break;
		}
	}
}

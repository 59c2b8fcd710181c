/*
 * Shows a titled page whose back bar closes it and whose invite button opens a dialog with the
 * user's invite code. Each tap reads SPUtil again. The stored "id" value becomes the code. An
 * empty id, or a login flag that is empty or "0", replaces the code with a prompt to register and
 * log in.
 */
package com.fenlato.dai.account;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.StringUtil;
import com.fenlato.qingxietouzi.R;

public class YaoqingActivity extends DaiActivity implements OnClickListener{

	private TextView text_content;
	private LinearLayout linear_left;
	private LinearLayout yaoqing_btn;
	private TextView yaoqing_show,yaoqingma;
    @Override 
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.activity_yaoqing);
    	initview();
    }
  
    public void initview(){
    	linear_left=(LinearLayout) findViewById(R.id.account_title_left_bar);
    	text_content=(TextView) findViewById(R.id.home_all_money);
    	// The title bar's text view is looked up by R.id.home_all_money and reused here as the
    	// page title.
    	text_content.setText(R.string.account_haoyou_add);
    	yaoqing_btn=(LinearLayout) findViewById(R.id.yaoqing_btn);
    	yaoqing_btn.setOnClickListener(this);
    	linear_left.setOnClickListener(this);
    }

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		  	case R.id.account_title_left_bar:
		  		finish();
		  		break;
		  	case R.id.yaoqing_btn:
		  		// Showing the dialog first lets the AlertDialog set up its window, and
		  		// setContentView then replaces that content with the custom layout. Views must be
		  		// found through the window only after this.
		  		final  Dialog dialog = new  AlertDialog.Builder(this).create();
	            dialog.show();

	            Window window = dialog.getWindow();
	            window.setContentView(R.layout.account_yaoqing_dialog);
	            yaoqingma = (TextView) window.findViewById(R.id.tv_yaoqingma);
	            String num =  SPUtil.getSPValue("id");
	            if(num==null || num.length()==0){
	            	yaoqingma.setText("快去注册登录获取邀请码吧");
	            }else{
	            	yaoqingma.setText("您的邀请码:" + num);
	            }
	          //本地登陆判断
	            if((!StringUtil.isNotEmpty(SPUtil.getSPValue("isLogin"))||"0".equals(SPUtil.getSPValue("isLogin")))){
					yaoqingma.setText("快去注册登录获取邀请码吧");
				}
	            LinearLayout close = (LinearLayout) window.findViewById(R.id.ll_close);
	            // Each tap on the invite button builds a new dialog, and this close area dismisses
	            // only that instance.
	            close.setOnClickListener(new OnClickListener() {
	                public void onClick(View v) {
	                    dialog.dismiss();
	                }
	            });
		  		break;
		}
	}
	
}

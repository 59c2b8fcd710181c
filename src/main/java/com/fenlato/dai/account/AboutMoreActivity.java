/*
 * Shows a settings screen with the app version, a version check and a group-join shortcut, and
 * also holds handlers for feedback and phone rows. onCreate calls initView, which attaches this
 * activity as the click listener, and one onClick dispatches by view id. The version check is
 * asynchronous. checkVersion posts session values read from SPUtil, with a cookie header. Its
 * callback reads code and msg and, on code "0", calls updateVersion. updateVersion compares the
 * number with the installed versionCode and either offers a dialog that starts UpdateService or
 * shows a toast. Login state comes from the stored "isLogin" value.
 */
package com.fenlato.dai.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.base.DaiActivity;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.main.LoginActivity;
import com.fenlato.dai.service.UpdateService;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.StringUtil;
import com.umeng.fb.FeedbackAgent;

import java.util.HashMap;
import java.util.Map;

import com.fenlato.qingxietouzi.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutMoreActivity extends DaiActivity implements View.OnClickListener {
	private static final String TAG = "AboutMoreActivity";
	private TextView t;
	private RelativeLayout main_more_list1;
	private RelativeLayout main_more_list2;
	private RelativeLayout main_more_list6;
	private RelativeLayout main_more_list5;
	private Button btn_out;
	private TextView main_title_more_bar;
	private JSONObject user;
	private TextView more_version,more_phone;
	private LinearLayout text_left;
	private TextView text_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "初始化AboutMoreActivity");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutmore);
		initView();
	}

	private void initView() {
		text_left=(LinearLayout) findViewById(R.id.account_title_left_bar);
		text_left.setOnClickListener(this);
		text_content=(TextView) findViewById(R.id.home_all_money);
		text_content.setText(R.string.personInfo);
		more_phone=(TextView) findViewById(R.id.more_phone);
		main_more_list1 = (RelativeLayout) findViewById(R.id.main_more_list1);
		main_more_list6 = (RelativeLayout) findViewById(R.id.main_more_list6);
		main_more_list1.setOnClickListener(this);
		main_more_list6.setOnClickListener(this);
		more_version = (TextView) findViewById(R.id.more_version);
		// If the package lookup fails, getVersion returns null and string concatenation makes the
		// label read "vnull".
		more_version.setText("v"+getVersion(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only Back closes the screen; every key then gets the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Every registered view sends its clicks here; the case is chosen only by the view id.
		switch (v.getId()) {
		case R.id.account_title_left_bar:
			finish();
			break;
		case R.id.main_more_list1:
			checkVersion();
			break;
		case R.id.main_more_list2:
			// Feedback opens when isLogin is non-empty and not "0", so any other stored value,
			// such as "1" or "2", counts as logged in. Otherwise the login screen is opened.
			if (StringUtil.isNotEmpty(SPUtil.getSPValue("isLogin")) && !"0".equals(SPUtil.getSPValue("isLogin"))) {
				FeedbackAgent agent = new FeedbackAgent(this);
				agent.startFeedbackActivity(); 
			}else{
				gotoLogin();
			}
			break;
		case R.id.main_more_list5:
			// ACTION_CALL places the call without a dialer confirmation, using the trimmed text of
			// more_phone as the number. On Android this needs the CALL_PHONE permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+more_phone.getText().toString().trim()));
			startActivity(intent);
			break;
		case R.id.main_more_list6:
			 // A false result means no installed app accepted the group-join intent, so only a
			 // toast is shown.
			 boolean flag = joinQQGroup("YOUR_QQ_GROUP_KEY");
			 if(!flag){
				Toast.makeText(this, "您未安装手机QQ或者版本不支持", Toast.LENGTH_SHORT).show();
				 }
			break;
		}
		}
	
	
	
	/****************
	 *
	 * 发起添加群流程，调用 joinQQGroup(key) 即可发起手Q客户端申请加群
	 *
	 * @param key 由官网生成的key
	 * @return 返回true表示呼起手Q成功，返回false表示呼起失败
	 ******************/
	 
	public boolean joinQQGroup(String key) {
	    // The intent carries only a data URI and no action. When no activity matches it,
	    // startActivity throws ActivityNotFoundException, which the catch turns into false. The
	    // key is appended unencoded after the already percent-encoded query.
	    Intent intent = new Intent();
	    intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
	    try {
	        startActivity(intent);
	        return true;
	    } catch (Exception e) {
	        // 未安装手Q或安装的版本不支持
	        return false;
	    }
	}
	
	public void gotoLogin() {
		Intent i = new Intent(this, LoginActivity.class);
		// Request code 1 marks the login result when it comes back to this activity.
		startActivityForResult(i, 1);
	}
	
	public void showLoginOut() {
		// This check accepts only the exact value "1", which is stricter than the feedback check
		// in onClick.
		if ("1".equals(SPUtil.getSPValue("isLogin"))) {
			btn_out.setVisibility(View.VISIBLE);
			btn_out.setOnClickListener(this);
		}
	}


	/**
	 * Returns versionName, or null after printing the stack trace if this package cannot be found.
	 */
	public static String getVersion(Context context) {// 获取版本号
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
	public int getlocalVersion() {
		int localversion = 0;
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			// Stays 0 if the lookup fails, so any positive number from the server then counts as
			// newer.
			localversion = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return localversion;
	}
	
	public void updateVersion(final int code) {
		// For example, server msg "3.1" gives 3. With an installed versionCode of 2 the dialog
		// appears; with 3 or more the already-latest toast is shown.
		if(code>getlocalVersion()){
				AlertDialog.Builder builder = new AlertDialog.Builder(AboutMoreActivity.this);
				builder.setTitle("检查到新版本");
				builder.setMessage("是否更新");
				// 取消
				builder.setNegativeButton("取消",
				    new DialogInterface.OnClickListener() {
				      // The listener is empty; AlertDialog dismisses itself when a button is
				      // pressed.
				      public void onClick(DialogInterface dialog, int which) {
				    	  
				      }
				    });
				builder.setPositiveButton("确定",
				    new DialogInterface.OnClickListener() {
				      public void onClick(DialogInterface dialog, int which) {
				        Intent intent=new Intent(AboutMoreActivity.this,UpdateService.class);
				        startService(intent);
				      }
				    });
				builder.create().show();
			}else{
				Toast.makeText(getApplicationContext(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
			}
	}
	
	private void checkVersion(){
		// Session values are read from SPUtil on each call, so a logged-out user sends whatever
		// those keys hold.
		Map<String,Object> params=new HashMap<String,Object>();
		params.put("time",SPUtil.getSPValue("login_time"));
		params.put("token",SPUtil.getSPValue("tokenKey"));
		params.put("userMd5",SPUtil.getSPValue("userMd5"));
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>(){
			@Override
		    public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				if(status.getCode()==200){
					// A body whose text is "[]" or empty counts as a connection error. The
					// non-short-circuit | evaluates both comparisons.
					if(object.toString().equals("[]")|object.toString().equals("")){
						Toast.makeText(AboutMoreActivity.this,"网络连接错误",Toast.LENGTH_SHORT).show();
					} else{
						try {
							String code=object.getString("code");
							// On code "0", updateVersion compares the major number of the
							// server's version (msg, e.g. "2.0") against the installed versionCode.
							if(code.equals("0")){
							String data=object.getString("msg");
							updateVersion(Integer.parseInt(data.split("\\.")[0]));
							}else{
							// Only the first character of msg is parsed. An empty msg or a
							// non-digit first character is caught below with the JSON errors.
							String data=object.getString("msg").substring(0, 1);
							// For any code other than "0", the parsed number is only logged, and
							// the user sees nothing.
							int number=Integer.parseInt(data);
								Log.d(TAG, "-----------"+code);
								Log.d(TAG, "-----------"+number);
								}
							
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (NumberFormatException | StringIndexOutOfBoundsException e) {
							e.printStackTrace();
						}	
					}
				}
				else{
					Toast.makeText(AboutMoreActivity.this,"网络连接错误",Toast.LENGTH_SHORT).show();
				}
		}};
		// The stored "sisson" value is sent as the Cookie header of this request.
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		// A progress dialog is attached to the request. The URL is root_http followed directly by
		// url_AppVerr.
		aq.progress(DaiProgressDialog.getDaiProgressDialog(AboutMoreActivity.this)).ajax(getString(R.string.root_http)+getString(R.string.url_AppVerr),params,JSONObject.class,cb);
		
	}
}

/*
 * Base Activity that makes the status bar translucent, creates an AQuery bound to itself and keeps
 * the DaiApp application. refreshUser posts the stored user hash, login time and token to the
 * refresh URL, sending the saved session cookie. On a response with code "0" it stores the new
 * session id and user object through SPUtil. It then reads the fields back from that stored object
 * into the account views by id. aq is set only in onCreate, so refreshUser must run after it.
 */
package com.fenlato.dai.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.app.DaiApp;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.StringUtil;
import com.fenlato.qingxietouzi.R;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: DaiActivity
 * @Description: 封装配置
 */
public class DaiActivity extends Activity {
	/**
	 * Null until onCreate runs.
	 */
	public AQuery aq = null;
	public DaiApp daiApp = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		aq = new AQuery(this);
		// This cast fails if the application class is not DaiApp.
		daiApp = (DaiApp) getApplication();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 请求后台数据刷新界面
	 */
	public void refreshUser() {
		Map<String, Object> params = new HashMap<String, Object>();
		// The endpoint is the root URL resource followed by the refresh path resource.
		String url = getString(R.string.root_http)
				+getString(R.string.url_refresh_data);
		params.put("userMd5", SPUtil.getSPValue("userMd5"));
		params.put("time", SPUtil.getSPValue("login_time"));
		params.put("token", SPUtil.getSPValue("tokenKey"));
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject json, AjaxStatus status) {
				// Marks the response so AQuery does not cache it.
				status.invalidate();
				super.callback(url, json, status);
				System.out.println(status.getCode() + "实时刷新数据");
				// Only HTTP 200 is parsed. Any other status shows the network error toast.
				if (status.getCode() == 200) {
					if (json.toString().equals("[]") || json.toString().equals("")) {
						Toast.makeText(DaiActivity.this, "服务器异常", Toast.LENGTH_SHORT).show();
					} else {
						try {
							String code = json.getString("code");
							// Codes other than "0" are ignored with no message.
							if ("0".equals(code)) {
								JSONObject user_json = json.optJSONObject("user");// 获取user数据
								String JSESSIONID = json.getString("JSESSIONID");
								// Stored as a full cookie string, "JSESSIONID=" plus the id, which
								// is sent as the Cookie header on the next refresh.
								String stringJs = "JSESSIONID=" + JSESSIONID;
								SPUtil.putSPValue("sisson", stringJs);
								SPUtil.putJsonObj("userKey", user_json);
								SPUtil.putSPValue("id", user_json.optString("id"));
								SPUtil.putSPValue("istg", user_json.optString("istg"));

								SPUtil.putSPValue("userTiXianRate",
										user_json.optString("userTiXianRate"));

								System.out.println(SPUtil.getSPValue("isLogin")
										+ "*******"
										+ SPUtil.getSPValue("login_time")
										+ "刷新页面");
								try {
									// Rounding DOWN truncates, so 1234.567 becomes "1,234.56".
									// Only the balance uses this format. The other amounts go
									// through setTwoSign.
									DecimalFormat df = new DecimalFormat();
									df.setRoundingMode(RoundingMode.DOWN);
									df.applyPattern("##,##0.00");
									aq.id(R.id.ziji_manage_main_phone).text(
											SPUtil.getJsonObj("userKey").getString(
													"phone"));
									aq.id(R.id.ziji_manage_main_point)
											.text(StringUtil.setTwoSign(Double
													.parseDouble(SPUtil.getJsonObj(
															"userKey").getString(
															"score"))));
									aq.id(R.id.ziji_manage_balanceMoney).text(
											df.format(Double.valueOf(SPUtil
													.getJsonObj("userKey")
													.getString("balanceMoney"))));
									aq.id(R.id.ziji_manage_freezeMoney).text(
											(StringUtil.setTwoSign(Double.parseDouble(SPUtil
													.getJsonObj("userKey").getString(
															"freezeMoney")))));
									aq.id(R.id.ziji_manage_dueIncomeMoney)
											.text(StringUtil.setTwoSign(Double
													.parseDouble(SPUtil.getJsonObj(
															"userKey").getString(
															"dueIncomeMoney"))));
									aq.id(R.id.ziji_manage_dueGiveMoney).text(
											(StringUtil.setTwoSign(Double.parseDouble(SPUtil
													.getJsonObj("userKey").getString(
															"dueGiveMoney")))));
									aq.id(R.id.ziji_manage_incomeMoney).text(
											(StringUtil.setTwoSign(Double.parseDouble(SPUtil
													.getJsonObj("userKey").getString(
															"incomeMoney")))));
									aq.id(R.id.ziji_manage_experienceMoney)
											.text(StringUtil.setTwoSign(Double
													.parseDouble(SPUtil.getJsonObj(
															"userKey").getString(
															"experienceMoney"))));
									aq.id(R.id.ziji_manage_redpacket).text(
											(StringUtil.setTwoSign(Double.parseDouble(SPUtil
													.getJsonObj("userKey").getString(
															"redpacket")))));
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else {
					Toast.makeText(DaiActivity.this, "网络连接错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// Sends the session saved by an earlier refresh.
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		// Shows the app's progress dialog while the request runs.
		aq.progress(DaiProgressDialog.getDaiProgressDialog(this)).ajax(url, params,
				JSONObject.class, cb);
	}

}

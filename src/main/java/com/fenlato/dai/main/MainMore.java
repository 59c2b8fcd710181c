/*
 * Fragment for the More tab. onCreateView inflates the layout, sends clicks from every id in ROWS
 * to onClick, and shows the app version, while onResume shows or hides the logout button from the
 * stored isLogin flag. onClick does one of several things: opens an activity, dials the number
 * shown on screen, opens a group-join URI, logs out, or runs the version check. The version check
 * sends session values from SPUtil through AQuery. On a successful reply, updateVersion compares
 * the server's major version with the installed versionCode and may start UpdateService. Login
 * state is shared only through the isLogin preference, so logout and the button's visibility stay
 * in step by re-reading it.
 */
package com.fenlato.dai.main;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.fenlato.dai.account.AboutActivity;
import com.fenlato.dai.account.AboutMoreActivity;
import com.fenlato.dai.account.GuaranteeActivity;
import com.fenlato.dai.account.HelpCenterActivity;
import com.fenlato.dai.account.ProblemActivity;
import com.fenlato.dai.account.RiskActivity;
import com.fenlato.dai.custom.DaiProgressDialog;
import com.fenlato.dai.service.UpdateService;
import com.fenlato.dai.service.UserManager;
import com.fenlato.dai.utils.SPUtil;
import com.fenlato.dai.utils.StringUtil;
import com.fenlato.qingxietouzi.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 更多界面: 帮助与介绍页面、检查更新、意见反馈、客服电话、QQ群、退出登录
 */
@SuppressLint("NewApi")
public class MainMore extends Fragment implements View.OnClickListener {
	private static final String TAG = "MainMoreFragment";
	/**
	 * Every view id here gets this fragment as its click listener in onCreateView. A new row
	 * handled in onClick must also be listed here, or its clicks never arrive.
	 */
	private static final int[] ROWS = { R.id.main_more_problem, R.id.main_more_about, R.id.main_more_guarantee,
			R.id.main_more_risk, R.id.main_more_list1, R.id.main_more_list2, R.id.main_more_list3,
			R.id.main_more_list5, R.id.main_more_list6, R.id.btn_out };
	/**
	 * Created in onCreateView from the hosting activity. checkVersion uses it, so a version check
	 * only works after the view exists.
	 */
	private AQuery aq;
	private TextView more_version, more_phone;
	private Button btn_out;

	public MainMore() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Log.d(TAG, "初始化Main More");
		View view = inflater.inflate(R.layout.main_more, container, false);
		aq = new AQuery(getActivity());
		((TextView) view.findViewById(R.id.main_title_more_bar)).setText(R.string.main_more);
		for (int id : ROWS) {
			view.findViewById(id).setOnClickListener(this);
		}
		more_version = (TextView) view.findViewById(R.id.more_version);
		// The version string from AboutMoreActivity.getVersion is shown with a leading v, so 2.1
		// becomes v2.1.
		more_version.setText("v" + AboutMoreActivity.getVersion(getActivity()));
		more_phone = (TextView) view.findViewById(R.id.more_phone);
		// Kept so showLoginOut can toggle it. onResume runs after onCreateView, so it is set
		// before first use.
		btn_out = (Button) view.findViewById(R.id.btn_out);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume so the button reflects a login made in another screen, such as
		// the LoginActivity opened from the feedback row.
		showLoginOut();
	}

	/**
	 * 已登录时显示退出按钮
	 */
	private void showLoginOut() {
		// Only the exact value "1" shows the button, unlike the feedback row, which accepts any
		// non-empty value other than "0". A missing value or "0" hides it with GONE, so the row
		// takes no space.
		btn_out.setVisibility("1".equals(SPUtil.getSPValue("isLogin")) ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// One Intent is reused by the activity cases; the dial case replaces it with its own.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.main_more_problem:
			intent.setClass(getActivity(), ProblemActivity.class);
			startActivity(intent);
			break;
		case R.id.main_more_about:
			intent.setClass(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;
		case R.id.main_more_guarantee:
			intent.setClass(getActivity(), GuaranteeActivity.class);
			startActivity(intent);
			break;
		case R.id.main_more_risk:
			intent.setClass(getActivity(), RiskActivity.class);
			startActivity(intent);
			break;
		case R.id.main_more_list3:
			intent.setClass(getActivity(), HelpCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.main_more_list1:
			checkVersion();
			break;
		// Counts as logged in when isLogin is non-empty and not "0". Otherwise LoginActivity is
		// started with request code 1.
		case R.id.main_more_list2:
			// 意见反馈需要登录
			if (StringUtil.isNotEmpty(SPUtil.getSPValue("isLogin")) && !"0".equals(SPUtil.getSPValue("isLogin"))) {
				intent.setClass(getActivity(), FeedbackActivity.class);
				startActivity(intent);
			} else {
				intent.setClass(getActivity(), LoginActivity.class);
				startActivityForResult(intent, 1);
			}
			break;
		case R.id.main_more_list5:
			// ACTION_CALL places the call directly to the number shown in more_phone, trimmed of
			// surrounding spaces. That text comes from the layout, since this class never sets it.
			intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + more_phone.getText().toString().trim()));
			startActivity(intent);
			break;
		case R.id.main_more_list6:
			// The intent carries only this URI and no action. If no installed app handles it,
			// startActivity throws, and the catch shows a toast instead of crashing.
			intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + "YOUR_QQ_GROUP_KEY"));
			try {
				startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(getActivity(), "您未安装手机QQ或者版本不支持", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_out:
			// 与修改登录密码后的退出相同: 清除登录标记和保存的用户
			SPUtil.putSPValue("isLogin", "0");
			UserManager.destroy();
			// Refreshes at once so the logout button disappears without waiting for the next
			// resume.
			showLoginOut();
			Toast.makeText(getActivity(), "已退出登录", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查更新: 服务器返回的版本号(msg, 如"2.0")的主版本大于本地 versionCode 时提示更新
	 */
	private void checkVersion() {
		// The request carries the saved login_time, tokenKey and userMd5 values exactly as SPUtil
		// returns them.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("time", SPUtil.getSPValue("login_time"));
		params.put("token", SPUtil.getSPValue("tokenKey"));
		params.put("userMd5", SPUtil.getSPValue("userMd5"));
		AjaxCallback<JSONObject> cb = new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				super.callback(url, object, status);
				// Only HTTP 200 is inspected. Any other status, including a failed connection,
				// shows the network-error toast.
				if (status.getCode() == 200) {
					try {
						if (object.getString("code").equals("0")) {
							// msg is split on a literal dot, escaped because split takes a regex,
							// and only the first part is parsed. For example, "3.5" gives 3 for
							// updateVersion.
							updateVersion(Integer.parseInt(object.getString("msg").split("\\.")[0]));
						}
					} catch (JSONException e) {
						// A reply missing code or msg lands here and is only logged; the user sees
						// no message.
						e.printStackTrace();
					}
				} else {
					Toast.makeText(getActivity(), "网络连接错误", Toast.LENGTH_SHORT).show();
				}
			}
		};
		// The stored session value is sent as the raw Cookie header alongside the form parameters.
		cb.header("Cookie", SPUtil.getSPValue("sisson"));
		// AQuery shows the progress dialog while the request runs and calls cb when it finishes.
		// The URL is root_http followed by url_AppVerr.
		aq.progress(DaiProgressDialog.getDaiProgressDialog(getActivity()))
				.ajax(getString(R.string.root_http) + getString(R.string.url_AppVerr), params, JSONObject.class, cb);
	}

	private void updateVersion(int code) {
		// local stays 0 if the package lookup fails, so any positive server version then prompts.
		// Example: server 2 with installed versionCode 1 shows the dialog, while server 1 with
		// installed 1 shows the up-to-date toast.
		int local = 0;
		try {
			local = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (code > local) {
			new AlertDialog.Builder(getActivity()).setTitle("检查到新版本").setMessage("是否更新")
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Confirming starts UpdateService to download in the background;
							// cancel only closes the dialog.
							getActivity().startService(new Intent(getActivity(), UpdateService.class));
						}
					}).create().show();
		} else {
			Toast.makeText(getActivity(), "当前已是最新版本", Toast.LENGTH_SHORT).show();
		}
	}
}

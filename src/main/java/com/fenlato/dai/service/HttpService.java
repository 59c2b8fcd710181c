/*
 * Posts the hosted-account registration form synchronously with HttpURLConnection and returns the
 * server's reply text. save URL-encodes its ten arguments into one form body and posts it to
 * root_http plus SAVE_PATH. It then reads back either the normal or the error stream, and returns
 * null on any I/O failure. The call blocks its thread for up to the connect and read timeouts, 30
 * seconds each.
 */
package com.fenlato.dai.service;

import android.util.Log;

import com.fenlato.dai.app.DaiApp;
import com.fenlato.qingxietouzi.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 同步HTTP请求(须在子线程调用): 托管开户登记表单
 */
public class HttpService {

	private static final String TAG = "HttpService";
	/** 托管开户登记的地址, 在root_http下 */
	private static final String SAVE_PATH = "tuoguan_register";

	/**
	 * 以表单方式提交托管开户登记, 返回服务器应答, 失败时返回null
	 */
	public static String save(String accountNumber, String accountType, String mobile,
			String realName, String identificationNo, String loanPlatformAccount,
			String notifyURL, String returnURL, String remark, String signInfo) {
		// The order of pairs here is their order in the body. Names are sent as-is; only values
		// are encoded.
		String[][] fields = { { "accountNumber", accountNumber }, { "accountType", accountType },
				{ "mobile", mobile }, { "realName", realName },
				{ "identificationNo", identificationNo },
				{ "loanPlatformAccount", loanPlatformAccount }, { "notifyURL", notifyURL },
				{ "returnURL", returnURL }, { "remark", remark }, { "signInfo", signInfo } };
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (String[] field : fields) {
				if (body.length() > 0) {
					body.append('&');
				}
				// A null value is sent as an empty field, so a null remark gives remark= in the
				// body.
				body.append(field[0]).append('=')
						.append(URLEncoder.encode(field[1] == null ? "" : field[1], "UTF-8"));
			}
			byte[] bytes = body.toString().getBytes("UTF-8");
			String url = DaiApp.appContext.getString(R.string.root_http) + SAVE_PATH;
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(bytes);
			out.close();
			// A non-200 reply still returns its body from the error stream, so HTTP errors come
			// back as server text. Null means an exception was thrown.
			InputStream in = conn.getResponseCode() == 200 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			// in can be null when an error reply has no body, and the answer is then an empty
			// string.
			for (int n; in != null && (n = in.read(buf)) > 0;) {
				result.write(buf, 0, n);
			}
			if (in != null) {
				in.close();
			}
			String answer = result.toString("UTF-8");
			Log.d(TAG, conn.getResponseCode() + "------" + answer);
			return answer;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// disconnect runs on both success and failure.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}

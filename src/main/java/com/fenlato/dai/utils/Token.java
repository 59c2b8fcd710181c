/*
 * Builds MD5 digests through HashEncrypt: a token from sixKey, ti and userMd5, and a digest of a
 * password. TokenKey stays null until init reads it through DaiApp.appContext.
 */
package com.fenlato.dai.utils;

import com.fenlato.dai.app.DaiApp;
import com.fenlato.qingxietouzi.R;

public class Token {
	public static final String token = "";
	public static final String sixKey = "YOUR_SIX_KEY";

	public static final String Token_Key = "token";

	public static String getToken(String userMd5, String ti) {
		// The order is sixKey, then ti, then userMd5; changing it changes every token.
		String temp = sixKey + ti + userMd5;
		return HashEncrypt.encode(HashEncrypt.CryptType.MD5, temp);
	}
	
	public static String getPwd(String pwd){
		return HashEncrypt.encode(HashEncrypt.CryptType.MD5, pwd);
	}

	public static String TokenKey = null;

	public static void init() {
		TokenKey = DaiApp.appContext.getString(R.dimen.account_item_height);
	}

}

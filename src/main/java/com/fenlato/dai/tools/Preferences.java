/*
 * Saves and reads three pairs of strings in the private "jqb" SharedPreferences file: "url" and
 * "link", "url1" and "link1", and "text1" and "text2". Each save method writes its pair in a
 * single commit. Each getter returns a new HashMap holding only its own pair, with "" for any key
 * never saved.
 */
package com.fenlato.dai.tools;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class Preferences {

	/**
	 * Kept for the object's lifetime and used only to open "jqb" on each call.
	 */
	private Context context;

	public Preferences(Context context) {
		this.context = context;
	}

	public void save(String url, String link) {
		SharedPreferences preferences = context.getSharedPreferences("jqb",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("url", url);
		editor.putString("link", link);
		// commit writes before it returns, but its boolean result is ignored, so a failed write
		// goes unnoticed here.
		editor.commit();
	}

	public Map<String, String> getPreferences() {
		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences preferences = context.getSharedPreferences("jqb",
				Context.MODE_PRIVATE);
		// A key that was never saved comes back as "", so an unset pair gives {"url": "", "link":
		// ""}.
		params.put("url", preferences.getString("url", ""));
		params.put("link", preferences.getString("link", ""));
		return params;
	}

	public void save_bn(String url1, String link1) {
		SharedPreferences preferences = context.getSharedPreferences("jqb",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// These keys are separate from "url" and "link", so this pair and the save pair do not
		// overwrite each other.
		editor.putString("url1", url1);
		editor.putString("link1", link1);
		editor.commit();
	}

	public Map<String, String> getPreferences_bn() {
		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences preferences = context.getSharedPreferences("jqb",
				Context.MODE_PRIVATE);
		params.put("url1", preferences.getString("url1", ""));
		params.put("link1", preferences.getString("link1", ""));
		return params;
	}

	public void save_tv(String text1, String text2) {
		SharedPreferences preferences = context.getSharedPreferences("jqb",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		// These keys share the "jqb" file with the other two pairs, but none of their names
		// overlap.
		editor.putString("text1", text1);
		editor.putString("text2", text2);
		editor.commit();
	}

	public Map<String, String> getSave_tv() {
		Map<String, String> params = new HashMap<String, String>();
		SharedPreferences preferences = context.getSharedPreferences("jqb",
				Context.MODE_PRIVATE);
		params.put("text1", preferences.getString("text1", ""));
		params.put("text2", preferences.getString("text2", ""));
		return params;
	}
}

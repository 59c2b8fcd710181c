/*
 * Builds a new dialog with the custom progress style and the shared progress layout, returning it
 * unshown for the caller to display.
 */
package com.fenlato.dai.custom;

import android.app.Dialog;
import android.content.Context;

import com.fenlato.qingxietouzi.R;

public class DaiProgressDialog {

	public static Dialog getDaiProgressDialog(Context context) {
		Dialog diglog = new Dialog(context, R.style.CustomProgressDialog);
		diglog.setContentView(R.layout.common_progress);
		return diglog;
	}

}

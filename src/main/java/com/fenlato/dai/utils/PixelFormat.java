/*
 * Converts dip to pixels using screen density and rounds to the nearest pixel: 3 dip at density
 * 1.5 gives 4.5 plus 0.5, truncated to 5 px.
 */
package com.fenlato.dai.utils;

import android.content.Context;

/**
 * @ClassName: PixelFormat
 * @Description: dip与像素换算
 */
public class PixelFormat {
	public static int formatDipToPx(Context context, int dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dip * density + 0.5f);
	}
}

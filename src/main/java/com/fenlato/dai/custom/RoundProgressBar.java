/*
 * Plain View subclass with only the XML-inflation constructor and no drawing of its own.
 */
package com.fenlato.dai.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条 (列表项中只作为类型保留)
 */
public class RoundProgressBar extends View {

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Horizontal ProgressBar that draws its percentage as text centred over the bar. The text is
 * recomputed on every setProgress and drawn in onDraw after the bar itself.
 */
package com.fenlato.dai.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 横向进度条，在进度条上显示百分比文字
 */
public class MyProgress extends ProgressBar {
	private String text;
	private Paint mPaint;

	public MyProgress(Context context) {
		super(context);
		initText();
	}

	public MyProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		initText();
	}

	public MyProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initText();
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		setText(progress);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// 文字画在进度条中间
		Rect rect = new Rect();
		mPaint.getTextBounds(text, 0, text.length(), rect);
		// Subtracting the bounds' centre moves the text's centre onto the view's centre; for
		// example, width 300 and bounds centre 20 give x = 130. centerY is negative because glyphs
		// sit above the baseline, so y drops the baseline below the middle.
		int x = (getWidth() / 2) - rect.centerX();
		int y = (getHeight() / 2) - rect.centerY();
		canvas.drawText(text, x, y, mPaint);
	}

	private void initText() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setColor(Color.DKGRAY);
		mPaint.setTextSize(getResources().getDisplayMetrics().density * 10);
		setText(getProgress());
	}

	private void setText(int progress) {
		// A non-positive max falls back to 100 to avoid dividing by zero. Integer division
		// truncates: progress 37 of max 200 shows "18%".
		int max = getMax() > 0 ? getMax() : 100;
		this.text = String.valueOf(progress * 100 / max) + "%";
	}
}

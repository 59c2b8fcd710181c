/*
 * Draws a 270-degree gauge made of a background arc, a filled arc for the current percentage, and
 * the percentage text centred inside. setAngel clamps and stores the value, and invalidate
 * triggers onDraw, which rebuilds the geometry from the current size on every draw.
 */
package com.fenlato.dai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenlato.qingxietouzi.R;

/**
 * 圆弧进度（投标进度），setAngel传入0到100的百分比
 */
public class ArcProgressbar extends View {
	/**
	 * Canvas angles run clockwise from 3 o'clock, so starting at 135 and sweeping 270 leaves the
	 * gap at the bottom.
	 */
	private static final int START_ANGLE = 135;// 起始角度
	private static final int SWEEP_ANGLE = 270;// 整个圆弧的角度
	private Paint bgPaint;
	private Paint arcPaint;
	private Paint textPaint;
	private int progress;

	public ArcProgressbar(Context context) {
		this(context, null);
	}

	public ArcProgressbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		bgPaint.setStyle(Paint.Style.STROKE);
		bgPaint.setStrokeWidth(6 * density);
		bgPaint.setColor(context.getResources().getColor(R.color.circlebgcolor));
		// Copies the background paint's stroke style and width so both arcs line up; only the
		// colour differs.
		arcPaint = new Paint(bgPaint);
		arcPaint.setColor(context.getResources().getColor(R.color.hqcolor));
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(context.getResources().getColor(R.color.hqcolor));
		textPaint.setTextSize(context.getResources().getDimension(R.dimen.hqs_cicle_num));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/**
	 * 设置进度
	 * @param progress 0到100
	 */
	public void setAngel(int progress) {
		// Values are clamped, so 150 becomes 100 and -5 becomes 0.
		this.progress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float stroke = bgPaint.getStrokeWidth();
		float size = Math.min(getWidth(), getHeight());
		// The oval sits in the top-left square of the shorter side, inset by the stroke width so
		// the stroke is not clipped.
		RectF oval = new RectF(stroke, stroke, size - stroke, size - stroke);
		canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, bgPaint);
		// The sweep is proportional, so 40% draws 108 degrees.
		canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * progress / 100f, false, arcPaint);
		// ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// and centres the text vertically.
		float y = size / 2 - (textPaint.descent() + textPaint.ascent()) / 2;
		canvas.drawText(progress + "%", size / 2, y, textPaint);
	}
}

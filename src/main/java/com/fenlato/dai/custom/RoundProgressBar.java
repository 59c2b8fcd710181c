package com.fenlato.dai.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.fenlato.qingxietouzi.R;

/**
 * 圆形进度条：圆环（STROKE）或扇形（FILL），中间可显示百分比
 */
public class RoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint;
	private int roundColor;// 圆环的颜色
	private int roundProgressColor;// 进度的颜色
	private int textColor;// 百分比文字的颜色
	private float textSize;// 百分比文字的大小
	private float roundWidth;// 圆环的宽度
	private int max;// 最大进度
	private int progress;// 当前进度
	private boolean textIsDisplayable;// 是否显示百分比
	private int style;// 实心或空心

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.RED);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.RED);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 12 * density);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 3 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int centre = getWidth() / 2;
		int radius = (int) (centre - roundWidth / 2);
		// 底圆环
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		paint.setAntiAlias(true);
		canvas.drawCircle(centre, centre, radius, paint);
		// 百分比
		int percent = max > 0 ? (int) (((float) progress / (float) max) * 100) : 0;
		if (textIsDisplayable && style == STROKE) {
			paint.setStrokeWidth(0);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setStyle(Paint.Style.FILL);
			String text = percent + "%";
			float textWidth = paint.measureText(text);
			canvas.drawText(text, centre - textWidth / 2, centre + textSize / 2, paint);
		}
		// 进度
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
		int sweep = max > 0 ? 360 * progress / max : 0;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (progress != 0) {
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			paint.setStyle(Paint.Style.STROKE);
			canvas.drawArc(oval, -90, sweep, false, paint);
		}
	}

	public synchronized int getMax() {
		return max;
	}

	public synchronized void setMax(int max) {
		if (max < 0) {
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}

	public synchronized int getProgress() {
		return progress;
	}

	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		this.progress = Math.min(progress, max);
		postInvalidate();
	}
}

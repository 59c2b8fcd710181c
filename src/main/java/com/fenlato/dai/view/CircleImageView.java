/*
 * ImageView that draws its image as a centre-cropped circle with an optional ring border. Each of
 * the three image setters turns the new image into a Bitmap stored in mBitmap. onDraw paints only
 * from mBitmap through a BitmapShader and does not call the superclass, so it replaces ImageView's
 * own drawing. Border width and colour come from the border_width and border_color attributes; the
 * defaults are no border and white.
 */
package com.fenlato.dai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.fenlato.qingxietouzi.R;

/**
 * 圆形头像: 图片裁成圆形居中显示, 外圈可画边框(border_width / border_color)
 */
public class CircleImageView extends ImageView {

	private static final int DEFAULT_BORDER_WIDTH = 0;
	private static final int DEFAULT_BORDER_COLOR = Color.WHITE;

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	private int mBorderWidth = DEFAULT_BORDER_WIDTH;
	private int mBorderColor = DEFAULT_BORDER_COLOR;
	/**
	 * Source for onDraw; when null, nothing is drawn.
	 */
	private Bitmap mBitmap;

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		// The width is converted to whole pixels. Without the attribute it is 0, and no ring is
		// drawn.
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, DEFAULT_BORDER_WIDTH);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, DEFAULT_BORDER_COLOR);
		// Releases the TypedArray once the values are copied out.
		a.recycle();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		super.setImageBitmap(bm);
		mBitmap = bm;
		invalidate();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		mBitmap = toBitmap(drawable);
		invalidate();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		// Reads back the drawable the superclass resolved from resId, so mBitmap also follows
		// resource images.
		mBitmap = toBitmap(getDrawable());
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Padding is removed first so the circle fits inside the content area.
		int w = getWidth() - getPaddingLeft() - getPaddingRight();
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		if (mBitmap == null || w <= 0 || h <= 0) {
			return;
		}
		float cx = getPaddingLeft() + w / 2f;
		float cy = getPaddingTop() + h / 2f;
		float outer = Math.min(w, h) / 2f;
		// The image circle shrinks by the border width so the ring fits within the same outer
		// radius.
		float radius = outer - mBorderWidth;

		// 按短边缩放图片, 居中裁成圆形
		BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		// Taking the larger scale makes the bitmap cover the whole diameter and crop the longer
		// side. For radius 50 and a 200x100 bitmap, scale is max(0.5, 1) = 1, so the bitmap stays
		// 200x100 and its left and right are cut off.
		float scale = Math.max(2 * radius / mBitmap.getWidth(), 2 * radius / mBitmap.getHeight());
		mShaderMatrix.reset();
		mShaderMatrix.setScale(scale, scale);
		// Shifts the scaled bitmap so its centre lands on the circle's centre.
		mShaderMatrix.postTranslate(cx - mBitmap.getWidth() * scale / 2f, cy - mBitmap.getHeight() * scale / 2f);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(cx, cy, radius, mBitmapPaint);

		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setColor(mBorderColor);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			// A stroke is centred on its path, so drawing at outer minus half the width makes the
			// ring span exactly from radius to outer.
			canvas.drawCircle(cx, cy, outer - mBorderWidth / 2f, mBorderPaint);
		}
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// A ColorDrawable is rendered into a 1x1 bitmap, which the scale step then enlarges to
		// fill the circle.
		int w = drawable instanceof ColorDrawable ? 1 : drawable.getIntrinsicWidth();
		int h = drawable instanceof ColorDrawable ? 1 : drawable.getIntrinsicHeight();
		// Any other drawable without an intrinsic size gives null, so the view draws nothing for
		// it.
		if (w <= 0 || h <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}

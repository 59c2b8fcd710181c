/*
 * Vertical wheel picker drawn directly on a Canvas. selected is the index shown in the centre, and
 * offset is the drag distance not yet turned into whole steps. A move event shifts offset and
 * converts each full unit height into a change of selected. Release snaps to the nearest item and
 * notifies the listener only if the index changed since the press. onDraw places each item
 * relative to the centre using selected and offset, then draws the divider lines and the top and
 * bottom masks.
 */
package com.fenlato.dai.custom.city;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenlato.qingxietouzi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动选择一项，松手后停在最近的一项，选中项居中显示。
 * 属性见 R.styleable.NumberPicker。
 */
public class WheelView extends View {

	public interface OnSelectListener {
		void endSelect(int id, String text);
	}

	private List<String> data = new ArrayList<String>();
	private int selected;
	/** 拖动中的偏移（像素），向下为正 */
	private float offset;
	private float lastY;
	/**
	 * Index at ACTION_DOWN, compared on release to decide whether the listener fires.
	 */
	private int downSelected;
	private int normalTextColor, selecredTextColor, lineColor, itemNumber;
	private float normalTextSize, selecredTextSize, unitHight, maskHight;
	private boolean isEnable;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private OnSelectListener onSelectListener;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NumberPicker);
		normalTextColor = a.getColor(R.styleable.NumberPicker_normalTextColor, 0xFF888888);
		normalTextSize = a.getDimension(R.styleable.NumberPicker_normalTextSize, 14 * density);
		selecredTextColor = a.getColor(R.styleable.NumberPicker_selecredTextColor, 0xFF333333);
		selecredTextSize = a.getDimension(R.styleable.NumberPicker_selecredTextSize, 18 * density);
		// Height of one row; all drag arithmetic and positions are measured in this unit.
		unitHight = a.getDimension(R.styleable.NumberPicker_unitHight, 40 * density);
		itemNumber = a.getInt(R.styleable.NumberPicker_itemNumber, 5);
		lineColor = a.getColor(R.styleable.NumberPicker_lineColor, 0xFFCCCCCC);
		// The mask height defaults to one row height.
		maskHight = a.getDimension(R.styleable.NumberPicker_maskHight, unitHight);
		isEnable = a.getBoolean(R.styleable.NumberPicker_isEnable, true);
		a.recycle();
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		this.onSelectListener = onSelectListener;
	}

	public void setData(List<String> data) {
		this.data = data;
		setDefault(0);
	}

	public void setDefault(int index) {
		// Clamps into range. With empty data, min gives -1 and max raises it to 0, so
		// getSelectedText still returns "".
		selected = Math.max(0, Math.min(index, data.size() - 1));
		offset = 0;
		invalidate();
	}

	public int getSelected() {
		return selected;
	}

	public String getSelectedText() {
		return data.isEmpty() ? "" : data.get(selected);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height is fixed at itemNumber rows: with the defaults, 5 × 40dp = 200dp whatever the
		// parent offers.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				(int) (itemNumber * unitHight));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnable || data.isEmpty()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops an enclosing scrolling parent from taking over the vertical drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			lastY = event.getY();
			downSelected = selected;
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// 每拖过一项的高度就换到相邻一项，到头不再移动
			while (offset >= unitHight && selected > 0) {
				selected--;
				offset -= unitHight;
			}
			while (offset <= -unitHight && selected < data.size() - 1) {
				selected++;
				offset += unitHight;
			}
			// At either end the list cannot be pulled further, so any leftover drag past the edge
			// is dropped.
			if ((selected == 0 && offset > 0) || (selected == data.size() - 1 && offset < 0)) {
				offset = 0;
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps on release if more than half a row is left: offset 25 with a 40 px row moves
			// up one more item. The end clamp above keeps this step in range.
			if (offset > unitHight / 2) {
				selected--;
			} else if (offset < -unitHight / 2) {
				selected++;
			}
			offset = 0;
			invalidate();
			// Fires only for a real change, so a tap or a drag that returns to the same item does
			// not call the listener.
			if (selected != downSelected && onSelectListener != null) {
				onSelectListener.endSelect(selected, data.get(selected));
			}
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float center = getHeight() / 2f;
		for (int i = 0; i < data.size(); i++) {
			// Item i is drawn (i - selected) rows from the centre, moved by the current drag.
			float y = center + (i - selected) * unitHight + offset;
			// Items more than one row outside the view are skipped.
			if (y < -unitHight || y > getHeight() + unitHight) {
				continue;
			}
			// The item within half a row of the centre gets the selected colour and size, so the
			// highlight moves across during a drag.
			boolean current = Math.abs(y - center) < unitHight / 2;
			paint.setColor(current ? selecredTextColor : normalTextColor);
			paint.setTextSize(current ? selecredTextSize : normalTextSize);
			// Shifting the baseline by half of ascent plus descent centres the glyphs vertically
			// on y.
			canvas.drawText(data.get(i), getWidth() / 2f, y - (paint.ascent() + paint.descent()) / 2, paint);
		}
		paint.setColor(lineColor);
		// The two lines mark the band of the centre row.
		canvas.drawLine(0, center - unitHight / 2, getWidth(), center - unitHight / 2, paint);
		canvas.drawLine(0, center + unitHight / 2, getWidth(), center + unitHight / 2, paint);
		// 上下两端半透明遮罩，突出中间的选中项
		paint.setColor(0x99FFFFFF);
		canvas.drawRect(0, 0, getWidth(), maskHight, paint);
		canvas.drawRect(0, getHeight() - maskHight, getWidth(), getHeight(), paint);
	}
}

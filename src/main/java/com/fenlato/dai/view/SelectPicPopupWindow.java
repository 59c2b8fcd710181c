/*
 * Popup that offers take-photo, pick-from-album and cancel buttons. The constructor inflates the
 * menu and wires cancel to dismiss. It hands the other two buttons the caller's listener, so the
 * caller tells them apart by view id. It also sets the size, the animation and a translucent dark
 * background. A touch released above the pop_layout panel dismisses the popup too.
 */
package com.fenlato.dai.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.fenlato.qingxietouzi.R;

/**
 * 选择图片弹出框: 拍照 / 从相册选择 / 取消
 */
public class SelectPicPopupWindow extends PopupWindow {

	private Button btn_take_photo, btn_pick_photo, btn_cancel;
	private View mMenuView;

	public SelectPicPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.alert_dialog, null);
		btn_take_photo = (Button) mMenuView.findViewById(R.id.btn_take_photo);
		btn_pick_photo = (Button) mMenuView.findViewById(R.id.btn_pick_photo);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		//取消按钮
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		//拍照和相册按钮由调用者处理
		btn_take_photo.setOnClickListener(itemsOnClick);
		btn_pick_photo.setOnClickListener(itemsOnClick);
		setContentView(mMenuView);
		// Full width, and only as tall as the inflated menu.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable so the popup receives input while it is shown.
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		// Translucent black drawn behind the panel.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		//点击弹出框以外的区域时关闭
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// The panel's top, in mMenuView coordinates, splits the view, and event.getY uses
				// the same coordinates. A release above that line counts as outside.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Every touch reaching this listener is consumed, whether or not it dismisses the
				// popup.
				return true;
			}
		});
	}
}

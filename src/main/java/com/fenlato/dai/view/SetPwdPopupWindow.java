/*
 * Bottom popup with two caller-handled password actions and a cancel button, over a translucent
 * backdrop. The constructor inflates the layout and chooses labels by isPayPwd. It wires the
 * buttons and sets size, focus and animation. It also installs a touch rule for dismissing.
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

public class SetPwdPopupWindow extends PopupWindow {
	
	private Button btn_top, btn_buttom, btn_cancel;
	private View mMenuView;
	
	public SetPwdPopupWindow(Activity context, View.OnClickListener itemsOnClick, boolean isPayPwd) {
		super(context);
		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = mInflater.inflate(R.layout.alert_dialog_set_pwd, null);
		btn_top = (Button) mMenuView.findViewById(R.id.btn_top);
		btn_buttom = (Button) mMenuView.findViewById(R.id.btn_buttom);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);	
		// The buttons' ids stay the same in both modes, so only their text tells pay-password from
		// login-password actions.
		if(isPayPwd){
			btn_top.setText("修改支付密码");
			btn_buttom.setText("找回支付密码");
		}
		else {
			btn_top.setText("修改登录密码");
			btn_buttom.setText("找回登录密码");
		}
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Both action buttons share one listener, which must tell them apart by view id; neither
		// closes the popup here.
		btn_top.setOnClickListener(itemsOnClick);
		btn_buttom.setOnClickListener(itemsOnClick);
		setContentView(mMenuView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.PopupAnimation);
		// ARGB colour with partial alpha, so the screen behind shows through dimmed.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		// Dismiss when the touch is released above the popup's content area
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Top edge of pop_layout; a touch whose y is smaller lies above the visible panel.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				// Consuming every event, including ACTION_DOWN, keeps the later ACTION_UP coming
				// to this listener.
				return true;
			}
		});

	}
}

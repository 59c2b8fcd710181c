/*
 * Dialog built from a given layout resource and theme. Only the four-argument constructor sets the
 * content view and looks up the confirm and cancel buttons. The other constructors just store the
 * context and layout id and set no content.
 */
package com.fenlato.dai.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.fenlato.qingxietouzi.R;

public class VipDialog extends Dialog {

    private Button confirmBtn, cancelBtn;
    public final static int TOAST_TIME = 1000;
    Context context;
    int layoutRes;

    public VipDialog(Context context) {
        super(context);
        this.context = context;
    }

    public VipDialog(Context context, int resLayout) {
        super(context);
        this.context = context;
        this.layoutRes = resLayout;
    }

    public VipDialog(Context context, int theme, int resLayout) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
    }

    /**
     * findViewById throws a NullPointerException on the next lines if the layout lacks confirm_btn
     * or cancel_btn.
     */
    public VipDialog(Context context, int theme, int resLayout, View.OnClickListener vipDialogOnClick) {
        super(context, theme);
        this.context = context;
        this.layoutRes = resLayout;
        setContentView(layoutRes);
        confirmBtn = (Button) this.findViewById(R.id.confirm_btn);
        cancelBtn = (Button) this.findViewById(R.id.cancel_btn);
        // Fixed opaque text colour set in code, replacing whatever the layout gives.
        confirmBtn.setTextColor(0xFF1E90FF);
        cancelBtn.setTextColor(0xFF1E90FF);
        // One listener serves both buttons, so it must switch on the clicked view's id.
        confirmBtn.setOnClickListener(vipDialogOnClick);
        cancelBtn.setOnClickListener(vipDialogOnClick);
    }

}

/*
 * A dialog with a message text whose content view is built only when initLoading is called.
 */
package com.belrero.lib.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.belrero.lib.R;

/**
 * 类功能简述：加载中弹框
 * -------------------------------
 */
public class LoadingDialog extends Dialog {
    private TextView tvMsg;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    public void initLoading() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
        tvMsg = (TextView) view.findViewById(R.id.tvMsg);
        setContentView(view);
    }

    /**
     * tvMsg is assigned only in initLoading, so initLoading must run before this.
     */
    public void setMsg(String msg) {
        tvMsg.setText(msg);
    }
}

/*
 * A countdown for a resend button: each tick disables the button and shows the whole seconds left,
 * and on finish the button is enabled again with the label it had when constructed.
 */
package com.belrero.lib.widget;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * 类功能简述：验证码倒计时，计时中按钮不可点
 * -------------------------------
 */
public class TimeCount extends CountDownTimer {
    private final Button button;
    private final CharSequence text;

    public TimeCount(long millisInFuture, long countDownInterval, Button button) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.text = button.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        // Integer division floors, so 59,600 ms left shows as 59.
        button.setText(millisUntilFinished / 1000 + "秒后重发");
    }

    @Override
    public void onFinish() {
        button.setEnabled(true);
        button.setText(text);
    }
}

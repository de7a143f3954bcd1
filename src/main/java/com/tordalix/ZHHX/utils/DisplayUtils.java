/*
 * Hides the soft keyboard when a touch begins outside both the focused EditText and a caller-given
 * list of views; the caller passes in each MotionEvent and nothing is kept between calls.
 */
package com.tordalix.ZHHX.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.List;

public class DisplayUtils {
    /**
     * 点击输入框和excludeViews以外的区域时收起软键盘
     */
    public static void hideInputWhenTouchOtherView(Activity activity, MotionEvent ev, List<View> excludeViews) {
        // Only the down event of a gesture is checked, so moves and lifts never hide the keyboard.
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return;
        }
        // A touch inside any listed view leaves the keyboard open; a null list just skips this
        // check.
        if (excludeViews != null) {
            for (View view : excludeViews) {
                if (isTouchInView(view, ev)) {
                    return;
                }
            }
        }
        View focus = activity.getCurrentFocus();
        // Nothing happens when focus is not on an EditText, or when the touch lands on the focused
        // field itself.
        if (focus instanceof EditText && !isTouchInView(focus, ev)) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    private static boolean isTouchInView(View view, MotionEvent ev) {
        // A null view counts as not touched, so null entries in the exclude list are ignored.
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Both sides use screen coordinates; Rect.contains excludes the right and bottom edges, so
        // a view at (100,200) sized 50x40 misses a touch at x=150.
        Rect rect = new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains((int) ev.getRawX(), (int) ev.getRawY());
    }
}

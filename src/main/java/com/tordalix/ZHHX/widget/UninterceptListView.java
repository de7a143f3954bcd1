/*
 * A ListView that keeps its parent from intercepting touches while a gesture is mostly vertical,
 * and lets the parent take the gesture once it turns horizontal. The down point is stored and each
 * move is measured against it. Every event still goes through the normal ListView dispatch.
 */
package com.tordalix.ZHHX.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 支持  横竖向滑动 的 ListView
 */
public class UninterceptListView extends ListView {

    /**
     * Point of the last ACTION_DOWN; moves are measured from here, not from the previous move.
     */
    private float mDownX;
    private float mDownY;

    public UninterceptListView(Context context) {
        super(context);
    }

    public UninterceptListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UninterceptListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean dispatchTouchEvent(android.view.MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 不允许父容器拦截
                getParent().requestDisallowInterceptTouchEvent(true);
                mDownX = event.getX();
                mDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 列表横向滑动 允许父容器拦截

                float moveX = event.getX();
                float moveY = event.getY();

                // Sideways travel is weighted by 1.5. With dx 20 and dy 25 the weighted value is
                // 30 > 25, so the parent may intercept. Ties stay with the list.
                double xDistance = Math.abs(moveX - mDownX)*1.5;
                float yDistance = Math.abs(moveY - mDownY);
                if (xDistance > yDistance) {// 左右滑动
                    getParent().requestDisallowInterceptTouchEvent(false);
                }else {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
                break;
            case MotionEvent.ACTION_CANCEL:
                break;

        }
        return super.dispatchTouchEvent(event);
    }
}

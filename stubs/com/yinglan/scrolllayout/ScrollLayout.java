// Stand-in for the scroll-layout library (com.yinglan.scrolllayout), which Maven Central does not
// serve: a bottom panel over a map that is open (its top at minOffset), closed (at maxOffset) or
// exited (only exitOffset of it showing at the bottom); dragged by touch, it settles on the
// nearest state. Only the members the app calls, written from its callers.
package com.yinglan.scrolllayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.yinglan.scrolllayout.content.ContentListView;
import com.yinglan.scrolllayout.content.ContentScrollView;

public class ScrollLayout extends FrameLayout {
    public enum Status {
        EXIT, OPENED, CLOSED
    }

    public interface OnScrollChangedListener {
        /** 0 when open, 1 when closed, above 1 on the way to exit. */
        void onScrollProgressChanged(float currentProgress);

        void onScrollFinished(Status currentStatus);

        void onChildScroll(int top);
    }

    private int minOffset;
    private int maxOffset;
    private int exitOffset;
    private boolean supportExit;
    private boolean allowHorizontalScroll = true;
    private Status status = Status.CLOSED;
    private OnScrollChangedListener listener;
    private ValueAnimator animator;
    private final int touchSlop;
    private float downX, downY, lastY;
    private boolean dragging;

    public ScrollLayout(Context context) {
        this(context, null);
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the touch slop is read here. The attrs go to FrameLayout alone, so the offsets and
        // the exit and horizontal-scroll flags come only from the setters and start at 0, false
        // and true, unlike the library, which also takes them from XML attributes.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMinOffset(int minOffset) {
        this.minOffset = minOffset;
    }

    public void setMaxOffset(int maxOffset) {
        this.maxOffset = maxOffset;
    }

    public void setExitOffset(int exitOffset) {
        this.exitOffset = exitOffset;
    }

    public void setIsSupportExit(boolean supportExit) {
        this.supportExit = supportExit;
    }

    public void setAllowHorizontalScroll(boolean allowHorizontalScroll) {
        this.allowHorizontalScroll = allowHorizontalScroll;
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

    public Status getCurrentStatus() {
        return status;
    }

    public void setToOpen() {
        moveTo(Status.OPENED, false);
    }

    public void setToExit() {
        moveTo(Status.EXIT, false);
    }

    public void scrollToOpen() {
        moveTo(Status.OPENED, true);
    }

    public void scrollToExit() {
        moveTo(Status.EXIT, true);
    }

    /** The panel's top, in pixels from the layout's top, in a state. */
    private int topOf(Status s) {
        if (s == Status.OPENED) {
            return minOffset;
        }
        return s == Status.CLOSED ? maxOffset : getHeight() - exitOffset;
    }

    private int currentTop() {
        return -getScrollY();
    }

    private void applyTop(int top) {
        scrollTo(0, -top);
        if (listener != null && maxOffset != minOffset) {
            listener.onScrollProgressChanged((float) (top - minOffset) / (maxOffset - minOffset));
        }
    }

    private void moveTo(final Status target, boolean animate) {
        if (animator != null) {
            animator.cancel();
        }
        status = target;
        if (!animate || getHeight() == 0) {
            applyTop(topOf(target));
            finished();
            return;
        }
        animator = ValueAnimator.ofInt(currentTop(), topOf(target)).setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyTop((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                finished();
            }
        });
        animator.start();
    }

    private void finished() {
        if (listener != null) {
            listener.onScrollFinished(status);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!dragging && (animator == null || !animator.isRunning())) {
            applyTop(topOf(status));
        }
    }

    /** Touches above the panel go to the views beneath it (the map). */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && ev.getY() < currentTop()) {
            return false;
        }
        return super.dispatchTouchEvent(ev);
    }

    /** A vertical drag moves the panel, unless its content can still scroll down to its start. */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = lastY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !dragging) {
            float dy = ev.getY() - downY;
            float dx = ev.getX() - downX;
            dragging = Math.abs(dy) > touchSlop && (Math.abs(dy) > Math.abs(dx) || !allowHorizontalScroll)
                    && (dy < 0 ? status != Status.OPENED : !contentScrolled(this));
            lastY = ev.getY();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int bottom = supportExit ? getHeight() - exitOffset : maxOffset;
                int top = Math.max(minOffset, Math.min(bottom, currentTop() + (int) (ev.getY() - lastY)));
                lastY = ev.getY();
                dragging = true;
                applyTop(top);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    Status nearest = Status.OPENED;
                    for (Status s : Status.values()) {
                        if ((s != Status.EXIT || supportExit)
                                && Math.abs(topOf(s) - currentTop()) < Math.abs(topOf(nearest) - currentTop())) {
                            nearest = s;
                        }
                    }
                    moveTo(nearest, true);
                }
                break;
        }
        return true;
    }

    private static boolean contentScrolled(View view) {
        if (view instanceof ContentListView || view instanceof ContentScrollView) {
            return view.isShown() && view.canScrollVertically(-1);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contentScrolled(((ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}

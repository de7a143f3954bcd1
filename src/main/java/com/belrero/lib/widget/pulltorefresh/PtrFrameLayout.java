/*
 * A pass-through subclass of the ultra-ptr PtrFrameLayout that forwards all three constructors
 * unchanged, giving this package its own frame type to extend.
 */
package com.belrero.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 下拉刷新容器：交给 ultra-ptr 的 PtrFrameLayout（含其 LayoutParams）
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {
    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

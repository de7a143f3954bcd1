/*
 * A pull-to-refresh frame whose constructors all install a Material-style header through init.
 */
package com.belrero.lib.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.belrero.lib.util.sys.SystemUtil;

import in.srain.cube.views.ptr.header.MaterialHeader;

/**
 * Material 风格的下拉刷新布局（圆形进度头部，内容不随下拉移动）
 */
public class MaterialPullToRefreshLayout extends PtrFrameLayout {
    public MaterialPullToRefreshLayout(Context context) {
        super(context);
        init();
    }

    public MaterialPullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MaterialPullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        MaterialHeader header = new MaterialHeader(getContext());
        header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.setPadding(0, SystemUtil.dip2px(getContext(), 15), 0, SystemUtil.dip2px(getContext(), 10));
        // The header is linked to this frame and also registered as a UI handler, so it receives
        // the pull and refresh state changes it draws.
        header.setPtrFrameLayout(this);
        setHeaderView(header);
        addPtrUIHandler(header);
        // Pinned content stays still while only the header moves during a pull.
        setPinContent(true);
    }
}

/*
 * Lets subclasses implement only onRefresh, which runs when the frame begins refreshing; when a
 * pull may start is left to PtrDefaultHandler.
 */
package com.belrero.lib.widget.pulltorefresh;

import in.srain.cube.views.ptr.PtrDefaultHandler;

/**
 * 默认下拉刷新回调：内容滚到顶部才可下拉，开始刷新时调用 onRefresh
 */
public abstract class DefultPtrHandler extends PtrDefaultHandler implements PtrHandler {
    @Override
    public void onRefreshBegin(in.srain.cube.views.ptr.PtrFrameLayout frame) {
        onRefresh();
    }

    public abstract void onRefresh();
}

package com.belrero.lib.widget.pulltorefresh;

/**
 * 下拉刷新回调（ultra-ptr 的 PtrHandler）
 */
public interface PtrHandler extends in.srain.cube.views.ptr.PtrHandler {
}

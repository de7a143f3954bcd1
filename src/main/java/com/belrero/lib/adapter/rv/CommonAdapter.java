/*
 * Specialises the multi-type adapter to one layout: getLayoutId ignores the view type and always
 * returns the constructor's id, so subclasses only write convert.
 */
package com.belrero.lib.adapter.rv;

import android.content.Context;

import java.util.List;

/**
 * 类功能简述：单一布局的RecyclerView通用适配器，子类只需实现convert
 * -------------------------------
 */
public abstract class CommonAdapter<T> extends MultiItemTypeAdapter<T> {
    protected int mLayoutId;

    public CommonAdapter(Context context, int layoutId, List<T> datas) {
        super(context, datas);
        mLayoutId = layoutId;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return mLayoutId;
    }
}

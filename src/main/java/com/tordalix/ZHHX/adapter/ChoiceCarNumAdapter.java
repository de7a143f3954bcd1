/*
 * Single-choice list that reuses the province adapter's logic and uses the city item layout by
 * default.
 */
package com.tordalix.ZHHX.adapter;

import android.content.Context;

import com.tordalix.ZHHX.R;

import java.util.List;

/**
 * 我要包车：车辆数列表
 */
public class ChoiceCarNumAdapter extends ChoiceProvinceAdapter {

    public ChoiceCarNumAdapter(Context context) {
        this(context, R.layout.item_choice_city);
    }

    protected ChoiceCarNumAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    /**
     * Converts the list to an array for the parent's setData, which also refreshes the list.
     */
    public void setData(List<String> data, String choice) {
        setData(data.toArray(new String[0]), choice);
    }
}

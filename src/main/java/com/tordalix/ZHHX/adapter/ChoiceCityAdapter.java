/*
 * Province-adapter single-choice list drawn with the city item layout.
 */
package com.tordalix.ZHHX.adapter;

import android.content.Context;

import com.tordalix.ZHHX.R;

/**
 * 包车大厅筛选的城市列表
 */
public class ChoiceCityAdapter extends ChoiceProvinceAdapter {

    public ChoiceCityAdapter(Context context) {
        super(context, R.layout.item_choice_city);
    }
}

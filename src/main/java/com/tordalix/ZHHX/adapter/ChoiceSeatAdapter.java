/*
 * Car-number adapter drawn with the seat item layout; data and selection handling are inherited.
 */
package com.tordalix.ZHHX.adapter;

import android.content.Context;

import com.tordalix.ZHHX.R;

/**
 * 我要包车：座位数宫格
 */
public class ChoiceSeatAdapter extends ChoiceCarNumAdapter {

    public ChoiceSeatAdapter(Context context) {
        super(context, R.layout.item_choice_seat);
    }
}

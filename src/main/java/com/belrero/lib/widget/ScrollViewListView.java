/*
 * A pass-through subclass that forwards both constructors to ListViewForScrollview, so it can be
 * created from code and from XML layouts.
 */
package com.belrero.lib.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.tordalix.ZHHX.widget.ListViewForScrollview;

/**
 * 放在ScrollView中、按内容全部展开的ListView
 */
public class ScrollViewListView extends ListViewForScrollview {
    public ScrollViewListView(Context context) {
        super(context);
    }

    public ScrollViewListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

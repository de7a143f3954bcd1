// Stand-in for the dingrui marquee view library (not served): one line of text that scrolls
// sideways; setTextColor takes a colour resource id.
package com.marquee.dingrui.marqueeviewlib;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MarqueeView extends FrameLayout {
    private final TextView text;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        text.setMarqueeRepeatLimit(-1);
        text.setSelected(true);
        addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setContent(String content) {
        text.setText(content);
    }

    public void setTextColor(int colorRes) {
        text.setTextColor(ContextCompat.getColor(getContext(), colorRes));
    }
}

// Stand-in for the scroll-layout library (com.yinglan.scrolllayout): a scroll view inside the
// panel; the panel lets it scroll before it moves itself.
package com.yinglan.scrolllayout.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ContentScrollView extends ScrollView {
    public ContentScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

// Stand-in for the scroll-layout library (com.yinglan.scrolllayout): a list inside the panel; the
// panel lets it scroll before it moves itself.
package com.yinglan.scrolllayout.content;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ContentListView extends ListView {
    public ContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

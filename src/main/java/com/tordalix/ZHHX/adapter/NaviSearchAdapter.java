/*
 * Binds place results to item_address rows. The keyword inside each name is tinted with the
 * primary colour, and the address gets a kilometre-distance prefix when a distance is present.
 */
package com.tordalix.ZHHX.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.model.PoiInfoMDL;

import java.util.List;

/**
 * 搜索联想列表：地点名（关键字高亮）、与我的距离（公里，有则显示）和地址
 */
public class NaviSearchAdapter extends CommonAdapter<PoiInfoMDL> {
    private String keyWord;

    public NaviSearchAdapter(Context context, List<PoiInfoMDL> datas) {
        super(context, R.layout.item_address, datas);
    }

    /**
     * Does not refresh the list itself; the new keyword shows on the next redraw.
     */
    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    @Override
    protected void convert(ViewHolder viewHolder, PoiInfoMDL item, int position) {
        SpannableString name = new SpannableString(item.getName());
        // Only the first, case-sensitive occurrence is tinted: for the name 火车站 and keyword 车,
        // start is 1 and the span covers [1, 2). An empty or null keyword gives -1, so no span is
        // added.
        int start = TextUtils.isEmpty(keyWord) ? -1 : item.getName().indexOf(keyWord);
        if (start >= 0) {
            name.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.colorPrimary)),
                    start, start + keyWord.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        ((TextView) viewHolder.getView(R.id.tv_address)).setText(name);
        viewHolder.setText(R.id.tv_describe, (TextUtils.isEmpty(item.getDistance()) ? "" : item.getDistance() + "公里  ")
                + item.getAddress());
    }
}

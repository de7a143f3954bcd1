/*
 * Shows an array of strings as a single-choice list. setData swaps in the array and the chosen
 * value and refreshes the list, and getView marks the item equal to the choice as selected.
 */
package com.tordalix.ZHHX.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordalix.ZHHX.R;

/**
 * 包车大厅筛选的省份列表；与当前选择相同的一项显示为选中
 */
public class ChoiceProvinceAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutId;
    /**
     * Starts empty, so getCount returns 0 until setData is called.
     */
    private String[] data = new String[0];
    private String choice;

    public ChoiceProvinceAdapter(Context context) {
        this(context, R.layout.item_choice_province);
    }

    protected ChoiceProvinceAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void setData(String[] data, String choice) {
        this.data = data;
        this.choice = choice;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Both recycled and freshly inflated views are cast to TextView, so the item layout's root
        // must be a TextView.
        TextView tv = (TextView) (convertView != null ? convertView : LayoutInflater.from(context).inflate(layoutId, parent, false));
        tv.setText(data[position]);
        // Uses an exact string match, so a null choice leaves every item unselected.
        tv.setSelected(data[position].equals(choice));
        return tv;
    }
}

/*
 * Lists groups of news entries, each MainimgdataMDL carrying a data list, in rows that all use the
 * item_comfirm_inder layout. getItemViewType picks the row form from the size of that list: one
 * entry gives an article row with date, title and picture that opens WebViewActivity on tap, more
 * than one gives a nested list shown through a SecondAdapter, and none gives type 0. getView turns
 * the ll_type_1 and ll_type_2 sections on or off for types 1 and 2, while type 0 matches no case
 * and only has its click listener cleared.
 */
package com.tordalix.ZHHX.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.activity.WebViewActivity;
import com.tordalix.ZHHX.model.MainimgdataMDL;
import com.tordalix.ZHHX.widget.ListViewForScrollview;
import com.belrero.lib.imageloader.ImageLoaderHelper;

import java.util.List;

public class ConsultListAdapter extends BaseAdapter {

    private Context context;
    private List<MainimgdataMDL> list;
    /**
     * Replaced on each bind of a multi-entry row, so it only refers to the nested adapter built
     * most recently.
     */
    private SecondAdapter adapter;

    public ConsultListAdapter(Context context, List<MainimgdataMDL> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // Returns the list size, or 0 when the list is empty.
        return list.size() > 0 ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The type is worked out before inflating because every type shares one layout and differs
        // only in which section is visible.
        int type = getItemViewType(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_comfirm_inder, null);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
            viewHolder.iv_mes_pic = (ImageView) convertView.findViewById(R.id.iv_mes_pic);
            viewHolder.lv_adaapter = (ListViewForScrollview) convertView.findViewById(R.id.lv_adaapter);
            viewHolder.ll_type_1 = (LinearLayout) convertView.findViewById(R.id.ll_type_1);
            viewHolder.ll_type_2 = (LinearLayout) convertView.findViewById(R.id.ll_type_2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        convertView.setOnClickListener(null);
        switch (type) {
            case 1:

                viewHolder.ll_type_1.setVisibility(View.GONE);
                viewHolder.ll_type_2.setVisibility(View.VISIBLE);
                try {
                    // Keeps the text before the first space of the created value, so "D T" shows
                    // as "D"; any exception here is caught, and the date view then keeps whatever
                    // text it already had.
                    String created =list.get(position).getData().get(0).getCreated();
                    String[] time = created.split(" ");
                    viewHolder.tv_time.setText(time[0]);
                    viewHolder.tv_time.setGravity(Gravity.CENTER);
                } catch (Exception e) {
                }
                // Title and picture URL are read from the only entry in the row's data list.
                viewHolder.tv_title.setText(list.get(position).getData().get(0).getName());
                ImageLoaderHelper.getInstance().loadImage(context, list.get(position).getData().get(0).getPicurl(), viewHolder.iv_mes_pic);


                // The listener is cleared on every bind and set again here, so a recycled row
                // always opens the entry for its current position, and other types open nothing.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // position is final and captured, so the title and URL are read from the
                        // list when the row is tapped, not when it was bound.
                        bundle.putString("title", list.get(position).getData().get(0).getName());
                        bundle.putString("url",list.get(position).getData().get(0).getUrl());
                        Intent intent = new Intent(context, WebViewActivity.class);
                        intent.putExtras(bundle);
                        context.startActivity(intent);
                    }
                });

                break;

            case 2:
                viewHolder.ll_type_1.setVisibility(View.VISIBLE);
                viewHolder.ll_type_2.setVisibility(View.GONE);
                // A new SecondAdapter is built on every bind, so a recycled row shows the entries
                // for its current position.
                adapter = new SecondAdapter(context, list.get(position).getData());
                viewHolder.lv_adaapter.setAdapter(adapter);
                break;
        }


        return convertView;
    }

    @Override
    public int getItemViewType(int position) {

        int type = 0;
        // Sizes map to types as 1 to 1, 2 or more to 2, and 0 to 0.
        if (list.get(position).getData().size() == 1) {
            type = 1;
        } else if (list.get(position).getData().size() > 1) {
            type = 2;
        } else if (list.get(position).getData().size() == 0) {
            type = 0;
        }
        return type;
    }

    /**
     * Holds the views of one inflated row so that both row forms can be bound without looking them
     * up again.
     */
    private class ViewHolder {
        TextView tv_time, tv_title;
        ImageView iv_mes_pic;
        ListViewForScrollview lv_adaapter;
        LinearLayout ll_type_1, ll_type_2;
    }
}

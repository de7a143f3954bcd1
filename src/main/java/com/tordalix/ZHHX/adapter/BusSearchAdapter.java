/*
 * Adapts the paths of one AMap bus route result to list rows built from item_route_bus. Each row
 * shows the path title, travel time, total distance and walking distance, all formatted by
 * AMapUtil and DateTimeUtil. The path list is taken from the result in the constructor, and the
 * count, items and rows all index that one list.
 */
package com.tordalix.ZHHX.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.utils.AMapUtil;
import com.belrero.lib.util.data.DateTimeUtil;

import java.util.ArrayList;
import java.util.List;

public class BusSearchAdapter extends BaseAdapter {
    List<BusPath> Paths = new ArrayList<>();
    Context context;
    BusRouteResult mResult;

    public BusSearchAdapter(Context context, BusRouteResult result) {
        this.context = context;
        mResult = result;
        Paths = result.getPaths();

    }

    @Override
    public int getCount() {
        return Paths.size();
    }

    @Override
    public Object getItem(int position) {
        return Paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id; paths have no id of their own here.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Views are looked up once per inflated row and kept in its tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.item_route_bus, null);

            viewHolder.tv_line_bus = (TextView) convertView.findViewById(R.id.tv_line_bus);
            viewHolder.tv_distance_plan = (TextView) convertView.findViewById(R.id.tv_distance_plan);
            viewHolder.tv_time_plan = (TextView) convertView.findViewById(R.id.tv_time_plan);
            viewHolder.tv_travel_distance_plan = (TextView) convertView.findViewById(R.id.tv_travel_distance_plan);
            viewHolder.tv_end_state = (TextView) convertView.findViewById(R.id.tv_end_state);


            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        BusPath bp=Paths.get(position);
        viewHolder.tv_line_bus.setText(AMapUtil.getBusPathTitle(bp));
        // The duration is multiplied by 1000L before formatting, so 1500 becomes 1500000 in long
        // arithmetic.
        viewHolder.tv_time_plan.setText(DateTimeUtil.strToTime(bp.getDuration()*1000L));
        // The distance is truncated to an int before formatting, so 1234.9 is passed as 1234.
        viewHolder.tv_distance_plan.setText(AMapUtil.getFriendlyLength((int)bp.getDistance()));
        // The walking distance gets the "步行 " prefix in front of the formatted length.
        viewHolder.tv_travel_distance_plan.setText("步行 "+AMapUtil.getFriendlyLength((int)bp.getWalkDistance()));
        // The first step may have no bus line (a walk or rail segment); this view is hidden right after.
        viewHolder.tv_end_state.setText(bp.getSteps().get(0).getBusLine() == null ? "" : bp.getSteps().get(0).getBusLine().getBusLineName());
        viewHolder.tv_end_state.setVisibility(View.GONE);
        return convertView;
    }

    private class ViewHolder {

        TextView tv_line_bus, tv_distance_plan, tv_time_plan, tv_travel_distance_plan, tv_end_state;

    }
}

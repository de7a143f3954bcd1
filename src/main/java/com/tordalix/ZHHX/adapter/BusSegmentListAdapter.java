/*
 * Turns an AMap bus scheme into list rows and draws them. The constructor flattens the steps into
 * a start row, then for each step a walk or ride row (if it has a walk) and a bus row (if it has a
 * bus line), then an end row. getView picks the icon and text by row type. A bus row keeps its
 * expanded flag in its SchemeBusStep, so tapping the detail text flips the flag and
 * notifyDataSetChanged redraws the row with or without its pass-through stations.
 */
package com.tordalix.ZHHX.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteBusLineItem;
import com.amap.api.services.route.RouteBusWalkItem;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.route.SchemeBusStep;
import com.tordalix.ZHHX.utils.AMapUtil;
import com.tordalix.ZHHX.utils.TimeDataUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 公交方案明细：起点、每段的步行和乘车（点击乘车行展开途经站）、终点
 */
public class BusSegmentListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Filled once in the constructor and not changed afterwards, and list positions index straight
     * into it; steps [walk+bus, walk only] give START, WALK, BUS, WALK, END.
     */
    private final List<SchemeBusStep> rows = new ArrayList<>();

    public BusSegmentListAdapter(Context context, List<BusStep> steps) {
        this(context, steps, null, null);
    }

    /** 有骑行结果（起点与某段步行的起点相同）的步行段显示为骑行 */
    BusSegmentListAdapter(Context context, List<BusStep> steps, List<RidePath> ridePaths, List<RideRouteResult> rideResults) {
        this.context = context;
        rows.add(new SchemeBusStep(SchemeBusStep.START, null, null));
        for (BusStep step : steps) {
            RouteBusWalkItem walk = step.getWalk();
            if (walk != null) {
                RidePath ride = null;
                // A walk becomes a ride row when a ride result starts at exactly the walk's
                // origin, using exact double equality on both coordinates. There is no break, so
                // the last matching index wins. When ridePaths is null the loop does not run, and
                // the scan stops at the shorter of the two lists.
                for (int i = 0; ridePaths != null && i < ridePaths.size() && i < rideResults.size(); i++) {
                    if (rideResults.get(i).getStartPos().getLatitude() == walk.getOrigin().getLatitude()
                            && rideResults.get(i).getStartPos().getLongitude() == walk.getOrigin().getLongitude()) {
                        ride = ridePaths.get(i);
                    }
                }
                rows.add(new SchemeBusStep(ride == null ? SchemeBusStep.WALK : SchemeBusStep.RIDE, step, ride));
            }
            if (step.getBusLine() != null) {
                rows.add(new SchemeBusStep(SchemeBusStep.BUS, step, null));
            }
        }
        rows.add(new SchemeBusStep(SchemeBusStep.END, null, null));
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_bus_segment, null);
        }
        ImageView icon = (ImageView) convertView.findViewById(R.id.iv_segment_icon);
        TextView title = (TextView) convertView.findViewById(R.id.tv_segment_title);
        TextView detail = (TextView) convertView.findViewById(R.id.tv_segment_detail);
        LinearLayout stations = (LinearLayout) convertView.findViewById(R.id.ll_segment_stations);
        // A recycled view may still carry the previous row's station list and click listener, so
        // both are cleared before the row is filled.
        stations.removeAllViews();
        detail.setOnClickListener(null);
        final SchemeBusStep row = rows.get(position);
        BusStep step = row.getBusStep();
        // Target for walk and ride rows: the boarding station of this step's bus line, or 到达终点
        // when there is none, as on a final walk. START and END rows have a null step, so it is
        // tested first.
        String to = step != null && step.getBusLine() != null
                ? "到 " + step.getBusLine().getDepartureBusStation().getBusStationName() : "到达终点";
        switch (row.getType()) {
            case SchemeBusStep.START:
                icon.setImageResource(R.mipmap.dir_start);
                title.setText("起点");
                detail.setText("");
                break;
            case SchemeBusStep.END:
                icon.setImageResource(R.mipmap.dir_end);
                title.setText("终点");
                detail.setText("");
                break;
            case SchemeBusStep.WALK:
                icon.setImageResource(R.mipmap.ic_walk_route);
                // The float distance is cast to int, dropping any fraction, before
                // getFriendlyLength formats it.
                title.setText("步行" + AMapUtil.getFriendlyLength((int) step.getWalk().getDistance()) + " " + to);
                detail.setText("约" + TimeDataUtil.strToTime(step.getWalk().getDuration()));
                break;
            case SchemeBusStep.RIDE:
                icon.setImageResource(R.mipmap.ic_ride_route);
                title.setText("骑行" + AMapUtil.getFriendlyLength((int) row.getRidePath().getDistance()) + " " + to);
                detail.setText("约" + TimeDataUtil.strToTime(row.getRidePath().getDuration()));
                break;
            // Reached by BUS rows and by any type other than START, END, WALK and RIDE; it assumes
            // the step has a bus line.
            default:
                RouteBusLineItem line = step.getBusLine();
                icon.setImageResource(R.mipmap.ic_route_bus);
                title.setText(line.getBusLineName() + "：" + line.getDepartureBusStation().getBusStationName()
                        + " 上车，" + line.getArrivalBusStation().getBusStationName() + " 下车");
                // Adds one to getPassStationNum, so 3 pass stations show as 乘坐4站. The arrow is ▲
                // when the row is expanded and ▼ when it is collapsed.
                detail.setText("乘坐" + (line.getPassStationNum() + 1) + "站，约" + TimeDataUtil.strToTime(line.getDuration())
                        + (row.isArrowExpend() ? " ▲" : " ▼"));
                if (row.isArrowExpend()) {
                    for (BusStationItem station : line.getPassStations()) {
                        TextView tv = new TextView(context);
                        tv.setText(station.getBusStationName());
                        stations.addView(tv);
                    }
                }
                // The listener captures this row, so the toggle survives view recycling;
                // notifyDataSetChanged makes getView rebuild the station list from the new flag.
                detail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        row.setArrowExpend(!row.isArrowExpend());
                        notifyDataSetChanged();
                    }
                });
        }
        return convertView;
    }
}

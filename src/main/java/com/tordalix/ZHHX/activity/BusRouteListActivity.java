/*
 * Shows the details of one bus path: its total distance, its duration and a list of its steps. The
 * path and the whole route result arrive as the parcelable extras "bus_path" and "bus_result". The
 * title bar's right button passes both extras on to BusRouteMapActivity, which draws the route.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.adapter.BusSegmentListAdapter;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.utils.TimeDataUtil;

/**
 * @Description :   公交路线列表页面
 */

public class BusRouteListActivity extends BaseActivity {
    Context context = this;
    BusPath mBusPath;
    BusRouteResult mResult;
    BusSegmentListAdapter adapter;
    TextView tv_time_plan,tv_post_car,tv_right;
    ListView lv_line;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_bus_route_list);
        setTitle("规划详情");
        setRightText("",R.mipmap.ic_map_line);
        initView();
        initData();


    }
    private void initView() {
        tv_time_plan = (TextView) findViewById(R.id.tv_time_plan);
        tv_post_car = (TextView) findViewById(R.id.tv_post_car);
        lv_line = (ListView) findViewById(R.id.lv_line);
        tv_right = getRight();
        // The handler reads mBusPath and mResult at tap time, after initData has filled them.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,BusRouteMapActivity.class);
                intent.putExtra("bus_path", mBusPath);
                intent.putExtra("bus_result", mResult);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        mBusPath = getIntent().getParcelableExtra("bus_path");
        mResult =  getIntent().getParcelableExtra("bus_result");
        // Metres are divided by 1000 and rounded up: 12345 m gives 12.345 and then 13.0, shown
        // with ".0" because Math.ceil returns a double.
        tv_time_plan.setText("预计距离： " + Math.ceil(mBusPath.getDistance()/1000) + "公里");
        tv_post_car.setText("预计用时： " + TimeDataUtil.strToTime(mBusPath.getDuration()));
        // One list row per step of the path, in the order getSteps returns them.
        adapter = new BusSegmentListAdapter(context,mBusPath.getSteps());

        lv_line.setAdapter(adapter);
    }
}

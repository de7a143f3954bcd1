/*
 * Lists the turn-by-turn steps of a driving route handed over by the previous screen, with its
 * estimated time and distance shown above. initData reads the "distance" and "time" strings and a
 * parcelable DrivePath from the Intent and gives the path's steps to RouteDetailAdapter.
 */
package com.tordalix.ZHHX.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.DrivePath;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.adapter.RouteDetailAdapter;
import com.tordalix.ZHHX.common.BaseActivity;

public class CarRouteDetailActivity extends BaseActivity {

    RouteDetailAdapter adapter;
    ListView lv_detail;
    //--显示传过来的规划数据
    TextView tv_need_time;
    TextView tv_need_distance;
    String mNeedtime, mNeedDistance;
    DrivePath mDrivePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_car_route_detail);
        setTitle("规划详情");
        initView();
        initData();
    }

    private void initView() {
        lv_detail = (ListView) findViewById(R.id.lv_detail);
        tv_need_time = (TextView) findViewById(R.id.tv_need_time);
        tv_need_distance = (TextView) findViewById(R.id.tv_need_distance);

    }

    private void initData() {
        // The caller must send extras, including a DrivePath under "drivePath". Its steps are read
        // below without a null check.
        mNeedDistance = getIntent().getExtras().getString("distance");
        mNeedtime = getIntent().getExtras().getString("time");
        mDrivePath = getIntent().getParcelableExtra("drivePath");
        // Time and distance are shown as received, behind fixed labels, with no formatting here.
        tv_need_time.setText("预计用时：" + mNeedtime);
        tv_need_distance.setText("距离大概：" + mNeedDistance);

        adapter = new RouteDetailAdapter(this, mDrivePath.getSteps());
        lv_detail.setAdapter(adapter);


    }
}

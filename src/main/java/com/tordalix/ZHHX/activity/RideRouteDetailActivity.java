/*
 * Shows the details of a planned ride route. It reads the distance and time strings and a RidePath
 * parcel from the starting Intent, writes the two summaries into text views, and lists the path's
 * steps through RideRouteDetailAdapter.
 */
package com.tordalix.ZHHX.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.RidePath;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.adapter.RideRouteDetailAdapter;

public class RideRouteDetailActivity extends AppCompatActivity {

    TextView tv_need_time,tv_need_distance;
    ListView lv_detail;

    RideRouteDetailAdapter adapter;
    String mNeedDistance,mNeedtime;
    RidePath mRidePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_travel_route_detail);
        setTitle("规划详情");

        // initView must run first, because initData writes into the views that initView looks up.
        initView();
        initData();
    }

    private void initView(){
        lv_detail=(ListView)findViewById(R.id.lv_detail);
        tv_need_time=(TextView)findViewById(R.id.tv_need_time);
        tv_need_distance=(TextView)findViewById(R.id.tv_need_distance);
    }

    private void initData(){
        // The caller must supply the extras "distance", "time" and "ridePath", because getSteps is
        // called on the parcel without a null check.
        mNeedDistance=getIntent().getExtras().getString("distance");
        mNeedtime=getIntent().getExtras().getString("time");
        mRidePath= getIntent().getParcelableExtra("ridePath");

        tv_need_time.setText("预计用时："+mNeedtime);
        tv_need_distance.setText("距离大概："+mNeedDistance);

        adapter=new RideRouteDetailAdapter(RideRouteDetailActivity.this,mRidePath.getSteps());
        lv_detail.setAdapter(adapter);
    }
}

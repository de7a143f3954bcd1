/*
 * Shows a walking route's estimated time, its distance and a list of its steps. The caller must
 * put "distance" and "time" strings and a parcelable "walkPath" in the intent, and the adapter
 * renders the path's steps.
 */
package com.tordalix.ZHHX.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.route.WalkPath;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.adapter.TravelRouteDetailAdapter;
import com.tordalix.ZHHX.common.BaseActivity;

/**
 * 导航的文字详情
 */
public class TravelRouteDetailActivity extends BaseActivity {
	ListView lv_detail;
	TextView tv_need_time,tv_need_distance;
	String mNeedDistance, mNeedtime;
	WalkPath mWalkPath;
	TravelRouteDetailAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_travel_route_detail);
		setTitle("规划详情");
		initView();
		initData();
	}
	private void initView() {
		lv_detail=(ListView)findViewById(R.id.lv_detail);
		tv_need_time=(TextView)findViewById(R.id.tv_need_time);
		tv_need_distance=(TextView)findViewById(R.id.tv_need_distance);
	}

	private void initData() {
		mNeedDistance = getIntent().getExtras().getString("distance"); //接收距离信息
		mNeedtime = getIntent().getExtras().getString("time"); //接收用时信息
		// A missing walkPath extra leaves this null, and getSteps below then throws.
		mWalkPath = getIntent().getParcelableExtra("walkPath");//步行路线
		tv_need_time.setText("预计用时："+mNeedtime);
		tv_need_distance.setText("距离大概："+mNeedDistance);
		adapter=new TravelRouteDetailAdapter(this, mWalkPath.getSteps());
		lv_detail.setAdapter(adapter);
	}

}

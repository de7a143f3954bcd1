/*
 * Draws one bus path on an AMap map view. initView takes the map and reads the "bus_path" and
 * "bus_result" extras. initData clears the map, adds a BusRouteOverlay built from the path and the
 * result's start and target points, and centres the camera on the start. The MapView receives each
 * lifecycle event the activity gets, from create to destroy, as the map library expects.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.WalkStep;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.route.BusRouteOverlay;
import com.tordalix.ZHHX.route.SchemeBusStep;

import java.util.ArrayList;
import java.util.List;

public class BusRouteMapActivity extends BaseActivity {
    Context context = this;
    MapView mp_route;
    View view;
    AMap aMap;
    BusPath mBusPath;
    BusRouteResult mBusRouteResult;
    List<BusStep> mBusSteps,busSteps;
    private List<SchemeBusStep> mBusStepList;
    List<WalkStep> walkSteps;
    BusRouteOverlay mBusrouteOverlay;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_bus_route_map);
        setTitle("规划详情");

        initView();
        initData();
        mp_route.onCreate(savedInstanceState);

    }
    private void initView() {
        mp_route =  (MapView) findViewById(R.id.mp_route);
        // The map object is fetched once and kept in aMap for the overlay and camera calls.
        if (aMap == null) {
            aMap = mp_route.getMap();
        }
        mBusSteps = new ArrayList<>();
        mBusPath = getIntent().getParcelableExtra("bus_path");
        mBusRouteResult = getIntent().getParcelableExtra("bus_result");
        // Copies the path's steps into a list owned by this screen.
        mBusSteps.addAll(mBusPath.getSteps());
        mBusStepList = new ArrayList<SchemeBusStep>();

        walkSteps = new ArrayList<>();
        busSteps =  new ArrayList<>();

    }

    private void initData() {
        // Clearing first leaves only this route's overlay on the map.
        aMap.clear();// 清理地图上的所有覆盖物
        mBusrouteOverlay = new BusRouteOverlay(this, aMap,mBusPath, mBusRouteResult.getStartPos(),
                mBusRouteResult.getTargetPos());
        mBusrouteOverlay.addToMap();
        // The camera jumps without animation to the start position at zoom level 14.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mBusRouteResult.getStartPos().getLatitude(),mBusRouteResult.getStartPos().getLongitude()), 14));

    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        mp_route.onResume();
    }
    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mp_route.onPause();
    }
    /**
     * 方法必须重写
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView write its own state into the same bundle that onCreate later passes
        // back to it.
        mp_route.onSaveInstanceState(outState);
    }
    /**
     * 方法必须重写
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mp_route.onDestroy();
    }
}

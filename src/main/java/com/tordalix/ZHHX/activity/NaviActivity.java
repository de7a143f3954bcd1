/*
 * A route screen: onCreate reads two endpoints and a mode from the extras, then starts one
 * asynchronous AMap route search and location updates. The matching search callback checks the
 * result through found and hands an overlay, total distance and time, and a step adapter to show.
 * Each later location fix moves a marker, recenters the map and updates the straight-line distance
 * to the end point, while the MapView is kept in step with the activity lifecycle.
 */
package com.tordalix.ZHHX.activity;

import android.os.Bundle;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkPath;
import com.amap.api.services.route.WalkRouteResult;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.adapter.NewRouteDetailAdapter;
import com.tordalix.ZHHX.adapter.RideRouteDetailAdapter;
import com.tordalix.ZHHX.adapter.TravelRouteDetailAdapter;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.model.LocationMDL;
import com.tordalix.ZHHX.model.SuggestNearParkingMDL;
import com.tordalix.ZHHX.route.DrivingRouteOverlay;
import com.tordalix.ZHHX.route.RideRouteOverlay;
import com.tordalix.ZHHX.route.RouteOverlay;
import com.tordalix.ZHHX.route.WalkRouteOverlay;
import com.tordalix.ZHHX.utils.AMapUtil;
import com.tordalix.ZHHX.utils.LocationHelper;
import com.tordalix.ZHHX.utils.TimeDataUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 导航：按"type"（1驾车、2步行、3骑行）规划"strLat/strLon"到"endLat/endLon"的路线，画在地图上并列出全程、
 * 用时和每一步；定位后跟随当前位置，显示离终点的距离
 */
public class NaviActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {
    /** "stratgy"按RouteResultActivity的编码：4时间最短、2距离最短、1费用最低，0为其他方案 */
    private static final List<String> STRATEGIES = Arrays.asList("", "费用最低", "距离最短", "", "时间最短");

    MapView mp_navi;
    AMap aMap;
    TextView tv_navi_summary, tv_navi_remain;
    ListView lv_navi_steps;
    LatLonPoint startPoint, endPoint;
    /**
     * Drive strategy from the extras, used both as the query mode and to choose among the returned
     * paths.
     */
    int strategy;
    /**
     * Created on the first location fix and moved on later ones.
     */
    Marker locationMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_navi);
        Bundle bundle = getIntent().getExtras();
        int type = bundle.getInt("type");
        // Any type other than 1 or 2, including a missing one read as 0, is treated as riding.
        setTitle(type == 1 ? "驾车导航" : type == 2 ? "步行导航" : "骑行导航");
        startPoint = new LatLonPoint(bundle.getDouble("strLat"), bundle.getDouble("strLon"));
        endPoint = new LatLonPoint(bundle.getDouble("endLat"), bundle.getDouble("endLon"));
        strategy = bundle.getInt("stratgy");
        tv_navi_summary = (TextView) findViewById(R.id.tv_navi_summary);
        tv_navi_remain = (TextView) findViewById(R.id.tv_navi_remain);
        lv_navi_steps = (ListView) findViewById(R.id.lv_navi_steps);
        mp_navi = (MapView) findViewById(R.id.mp_navi);
        // The MapView gets onCreate with the saved state before getMap is used.
        mp_navi.onCreate(savedInstanceState);
        aMap = mp_navi.getMap();

        RouteSearch routeSearch = new RouteSearch(this);
        routeSearch.setRouteSearchListener(this);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        if (type == 1) {
            routeSearch.calculateDriveRouteAsyn(new RouteSearch.DriveRouteQuery(fromAndTo, strategy, null, null, ""));
        } else if (type == 2) {
            routeSearch.calculateWalkRouteAsyn(new RouteSearch.WalkRouteQuery(fromAndTo, 0));
        } else {
            routeSearch.calculateRideRouteAsyn(new RouteSearch.RideRouteQuery(fromAndTo, 0));
        }
        // Closed by found when any of the three route callbacks arrives, whether it succeeds or
        // not.
        DialogHelper.showLoading(this, "");
        openLocation(null);
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
        // A null result reaches found as null paths, so it is handled like an empty route list.
        if (found(result == null ? null : result.getPaths(), errorCode)) {
            // Falls back to the first path when none matches the requested strategy.
            DrivePath path = result.getPaths().get(0);
            for (DrivePath p : result.getPaths()) {
                // Maps a path's strategy name to its position in STRATEGIES: "距离最短" gives 2 and
                // matches strategy 2; an unknown name gives -1, raised to 0, and "" also gives 0,
                // so strategy 0 takes the first such path.
                if (Math.max(STRATEGIES.indexOf(p.getStrategy()), 0) == strategy) {
                    path = p;
                    break;
                }
            }
            show(new DrivingRouteOverlay(this, aMap, path, result.getStartPos(), result.getTargetPos(), null),
                    path.getDistance(), path.getDuration(),
                    new NewRouteDetailAdapter(this, path.getSteps(), new ArrayList<SuggestNearParkingMDL>()));
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {
        if (found(result == null ? null : result.getPaths(), errorCode)) {
            WalkPath path = result.getPaths().get(0);
            show(new WalkRouteOverlay(this, aMap, path, result.getStartPos(), result.getTargetPos()),
                    path.getDistance(), path.getDuration(), new TravelRouteDetailAdapter(this, path.getSteps()));
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {
        if (found(result == null ? null : result.getPaths(), errorCode)) {
            RidePath path = result.getPaths().get(0);
            show(new RideRouteOverlay(this, aMap, path, result.getStartPos(), result.getTargetPos()),
                    path.getDistance(), path.getDuration(), new RideRouteDetailAdapter(this, path.getSteps()));
        }
    }

    /**
     * Bus searches are never started here, so this callback has nothing to do.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {
    }

    private boolean found(List<?> paths, int errorCode) {
        // Runs before the checks so the dialog also closes on failure.
        DialogHelper.endLoading();
        // A non-success code, null paths or an empty list all show the no-route message and skip
        // drawing.
        if (errorCode != AMapException.CODE_AMAP_SUCCESS || paths == null || paths.isEmpty()) {
            tv_navi_summary.setText("没有合适的路线");
            return false;
        }
        return true;
    }

    private void show(RouteOverlay overlay, float distance, long duration, ListAdapter steps) {
        overlay.addToMap();
        // Bounds cover every point of the drawn route, so the camera fits the whole route with 30
        // px of padding.
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng latLng : overlay.getAllLatLng()) {
            builder.include(latLng);
        }
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 30));
        // The cast drops the fraction, so a distance of 1234.9 is formatted as 1234.
        tv_navi_summary.setText("全程" + AMapUtil.getFriendlyLength((int) distance) + "，约" + TimeDataUtil.strToTime(duration));
        lv_navi_steps.setAdapter(steps);
    }

    /** 每次定位：移动我的位置标记，地图跟随，更新离终点的直线距离 */
    @Override
    public void afterLocation(LocationMDL location) {
        super.afterLocation(location);
        // A null fix leaves the marker, camera and distance text unchanged.
        if (location == null) {
            return;
        }
        LatLng here = new LatLng(location.getLatitude(), location.getLongitude());
        if (locationMarker == null) {
            locationMarker = aMap.addMarker(new MarkerOptions().position(here).title("我的位置")
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker)));
        } else {
            locationMarker.setPosition(here);
        }
        // Recenters on every fix, so the route-wide view set by show is replaced once locations
        // arrive.
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(here));
        // Straight-line distance from here to the end point, not the remaining route length;
        // getDistance takes longitude before latitude.
        double left = LocationHelper.getDistance(location.getLongitude(), location.getLatitude(),
                endPoint.getLongitude(), endPoint.getLatitude());
        tv_navi_remain.setText("距终点约" + AMapUtil.getFriendlyLength((int) left));
    }

    @Override
    public void afterLocationFail() {
        super.afterLocationFail();
        // Replaces the distance text; the marker stays where the last fix put it.
        tv_navi_remain.setText("定位失败，无法跟随当前位置");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forwarding these lifecycle calls pauses and resumes the MapView together with the
        // screen.
        mp_navi.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mp_navi.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the map's own state so onCreate can restore it from savedInstanceState.
        mp_navi.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        closeLocation();
        mp_navi.onDestroy();
    }
}

/*
 * Shows up to three driving routes between two places on an AMap map and lets the user pick one of
 * them. setStartAndEnd stores both places in the fragment arguments, and onCreateView builds the
 * views and starts an asynchronous drive search. onDriveRouteSearched then fills the route rows,
 * selects the first route, draws it and fits the camera to it. Tapping a row redraws that route
 * through setBtnContent, which keeps the chosen path in drivePath, and tapping the description
 * opens a detail screen for that path. newInstance hands out one shared instance, which onDestroy
 * releases, and the fragment forwards its lifecycle calls to the map view.
 */
package com.tordalix.ZHHX.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapFragment;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.activity.CarRouteDetailActivity;
import com.tordalix.ZHHX.model.PoiInfoMDL;
import com.tordalix.ZHHX.route.DrivingRouteOverlay;
import com.belrero.lib.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class CarRouteFragment extends BaseFragment implements RouteSearch.OnRouteSearchListener, View.OnClickListener {

    /**
     * Row widgets for routes 1 to 3: each route has a time, a distance and a scheme label, and the
     * number in each name is the route's position in drivePaths.
     */
    TextView tv_describe_route, tv_route_time_1, tv_route_time_2, tv_route_time_3, tv_route_distance_1, tv_route_distance_2,
            tv_route_distance_3, tv_scheme_1, tv_scheme_2, tv_scheme_3;
    LinearLayout ll_item_1, ll_item_2, ll_item_3;
    /**
     * v_no_1 is shown together with the second row and v_no_2 together with the third.
     */
    View v_no_1, v_no_2;

    View view;
    MapView mp_route;

    AMap aMap;
    DrivingRouteOverlay mDrivingRouteOverlay;
    RouteSearch routeSearch;
    LatLonPoint start, end;
    /**
     * Holds at most the first three paths of the latest result, in the order the search returned
     * them.
     */
    List<DrivePath> drivePaths;
    /**
     * The path that is currently selected and drawn; it stays null until setBtnContent first runs.
     */
    DrivePath drivePath;
    PoiInfoMDL startPoi, endPoi;
    /**
     * The latest successful result; setBtnContent reads the selected path and the start and target
     * positions from it, so it must be set before that call.
     */
    DriveRouteResult mDriveRouteResult;

    /**
     * Calls initView and initData before the map's onCreate; initData starts the route search, so
     * setStartAndEnd must already have been called or reading startPoi and endPoi fails. The search
     * reads both points back from the arguments, which the system keeps when it recreates the
     * fragment.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_car_route, container, false);
        initView();
        initData();
        mp_route.onCreate(savedInstanceState);
        return view;
    }

    private void initView() {
        mp_route = (MapView) view.findViewById(R.id.mp_route);
        tv_describe_route = (TextView) view.findViewById(R.id.tv_describe_route);
        tv_route_time_1 = (TextView) view.findViewById(R.id.tv_route_time_1);
        tv_route_time_2 = (TextView) view.findViewById(R.id.tv_route_time_2);
        tv_route_time_3 = (TextView) view.findViewById(R.id.tv_route_time_3);
        tv_route_distance_1 = (TextView) view.findViewById(R.id.tv_route_distance_1);
        tv_route_distance_2 = (TextView) view.findViewById(R.id.tv_route_distance_2);
        tv_route_distance_3 = (TextView) view.findViewById(R.id.tv_route_distance_3);
        tv_scheme_1 = (TextView) view.findViewById(R.id.tv_scheme_1);
        tv_scheme_2 = (TextView) view.findViewById(R.id.tv_scheme_2);
        tv_scheme_3 = (TextView) view.findViewById(R.id.tv_scheme_3);
        ll_item_1 = (LinearLayout) view.findViewById(R.id.ll_item_1);
        ll_item_2 = (LinearLayout) view.findViewById(R.id.ll_item_2);
        ll_item_3 = (LinearLayout) view.findViewById(R.id.ll_item_3);
        v_no_1 = view.findViewById(R.id.v_no_1);
        v_no_2 = view.findViewById(R.id.v_no_2);

        // Every row starts hidden, and setShowView reveals only as many rows as the search
        // returns.
        ll_item_1.setVisibility(View.GONE);
        ll_item_2.setVisibility(View.GONE);
        ll_item_3.setVisibility(View.GONE);
        tv_scheme_1.setVisibility(View.GONE);
        tv_scheme_2.setVisibility(View.GONE);
        tv_scheme_3.setVisibility(View.GONE);
        v_no_1.setVisibility(View.GONE);
        v_no_2.setVisibility(View.GONE);

        ll_item_1.setOnClickListener(this);
        ll_item_2.setOnClickListener(this);
        ll_item_3.setOnClickListener(this);
        tv_describe_route.setOnClickListener(this);

        // The search reports back through the callbacks this fragment implements; only the drive
        // callback does any work.
        routeSearch = new RouteSearch(getContext());
        routeSearch.setRouteSearchListener(this);

        drivePaths = new ArrayList<>();
    }

    /**
     * The map object is fetched from each new map view, and the zoom, locate and tilt controls are
     * turned off before the first search.
     */
    private void initData() {
        aMap = mp_route.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);//设置默认定位按钮是否显示
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        searchPlan();
    }

    private void searchPlan() {
        // The points are read from the arguments rather than from the fields, so a recreated
        // fragment still has them; a missing argument makes the cast give null, and the next line
        // then throws.
        startPoi = (PoiInfoMDL) getArguments().getSerializable("startPoi");
        endPoi = (PoiInfoMDL) getArguments().getSerializable("endPoi");
        start = new LatLonPoint(startPoi.getLatitude(), startPoi.getLongitude());
        end = new LatLonPoint(endPoi.getLatitude(), endPoi.getLongitude());
        // Removes everything drawn for an earlier search before the new result arrives.
        aMap.clear();

        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        // The query asks for a route from start to end with no waypoints and no areas to avoid.
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo,
                5, null,
                null, "");
        routeSearch.calculateDriveRouteAsyn(query);//驾车
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view has no lifecycle of its own, so each of these overrides passes the
        // fragment's lifecycle event on to it.
        mp_route.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mp_route.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mp_route.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mp_route.onDestroy();
        // Releases the shared instance, so the next newInstance call builds a new fragment.
        fragment = null;
    }

    public void setStartAndEnd(PoiInfoMDL startPoi, PoiInfoMDL endPoi) {
        this.startPoi = startPoi;
        this.endPoi = endPoi;
        // A fragment built by newInstance has no arguments yet, so a bundle is created before the
        // points are stored in it.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putSerializable("startPoi", startPoi);
        getArguments().putSerializable("endPoi", endPoi);
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }


    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            try {
                // A null path list leaves the screen as it was and shows no toast.
                if (result.getPaths() != null) {
                    drivePaths.clear();
                    // Keeps at most three paths: five paths returned gives three rows, and two
                    // paths gives two rows.
                    if (result.getPaths().size() >= 3) {
                        for (int j = 0; j < 3; j++) {
                            drivePaths.add(result.getPaths().get(j));
                        }
                    } else {
                        for (int j = 0; j < result.getPaths().size(); j++) {
                            drivePaths.add(result.getPaths().get(j));
                        }
                    }
                    // An empty path list makes setShowView's get(0) throw, and the catch below
                    // turns that into the failure toast.
                    setShowView();
                    mDriveRouteResult = result;
                    // Selects route 1; setBtnContent sets drivePath, so the setScreen call that
                    // follows already has a path to work with.
                    setBtnContent(1);
                    setScreen(drivePath);
                }
            } catch (Exception e) {
                showShortToast("查询失败，请稍后再试！");
            }

        } else {
            showShortToast("查询失败，请稍后再试！");
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }

    /**
     * Does nothing for a null path; otherwise it fits the camera to every polyline point of every
     * step, with 30 pixels of padding around the bounds.
     */
    private void setScreen(DrivePath path) {
        if (path != null) {
            LatLngBounds.Builder llb = new LatLngBounds.Builder();
            for (int j = 0; j < path.getSteps().size(); j++) {
                for (int k = 0; k < path.getSteps().get(j).getPolyline().size(); k++) {
                    LatLng latLng = new LatLng(path.getSteps().get(j).getPolyline().get(k).getLatitude(),
                            path.getSteps().get(j).getPolyline().get(k).getLongitude());
                    llb.include(latLng);
                }
            }
            LatLngBounds latLngBounds = llb.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 30));
        }
    }

    private void setShowView() {
        // Only the third row checks for an exact count, because drivePaths never holds more than
        // three paths.
        if (drivePaths.size() == 3) {
            tv_scheme_3.setVisibility(View.VISIBLE);
            ll_item_3.setVisibility(View.VISIBLE);
            v_no_2.setVisibility(View.VISIBLE);
            tv_route_time_3.setText(strToTime(drivePaths.get(2).getDuration()));
            // The distance is given in metres and rounded up to whole kilometres: 12345 becomes
            // 12.345, ceil gives 13.0, and the row shows "13.0公里".
            tv_route_distance_3.setText(Math.ceil(drivePaths.get(2).getDistance() / 1000) + "公里");
        }
        if (drivePaths.size() > 1) {
            tv_scheme_2.setVisibility(View.VISIBLE);
            ll_item_2.setVisibility(View.VISIBLE);
            v_no_1.setVisibility(View.VISIBLE);
            tv_route_distance_2.setText(Math.ceil(drivePaths.get(1).getDistance() / 1000) + "公里");
            tv_route_time_2.setText(strToTime(drivePaths.get(1).getDuration()));
        }
        // Route 1 is always filled; callers reach this only when drivePaths is not empty, or
        // get(0) throws.
        tv_scheme_1.setVisibility(View.VISIBLE);
        ll_item_1.setVisibility(View.VISIBLE);
        tv_route_distance_1.setText(Math.ceil(drivePaths.get(0).getDistance() / 1000) + "公里");
        tv_route_time_1.setText(strToTime(drivePaths.get(0).getDuration()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_item_1:
                setBtnContent(1);
                setScreen(drivePath);
                break;
            case R.id.ll_item_2:
                setBtnContent(2);
                setScreen(drivePath);
                break;
            case R.id.ll_item_3:
                setBtnContent(3);
                setScreen(drivePath);
                break;
            case R.id.tv_describe_route:
                if (drivePath != null) {
                    // drivePath was taken from the full result list, and drivePaths holds the same
                    // path objects, so indexOf finds the selected path among the three rows.
                    int index = drivePaths.indexOf(drivePath);
                    Intent i = new Intent(getContext(), CarRouteDetailActivity.class);
                    Bundle b = new Bundle();
                    b.putString("distance", Math.ceil(drivePaths.get(index).getDistance() / 1000) + "公里");
                    b.putString("time", strToTime(drivePaths.get(index).getDuration()));
                    // The detail screen gets the path itself, and its distance and time text is
                    // formatted the same way as the rows.
                    i.putExtra("drivePath", drivePath);
                    i.putExtras(b);
                    startActivity(i);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Takes a route number from 1 to 3. It resets all three rows to the default look and
     * highlights the chosen one.
     */
    private void setBtnContent(int path) {
        ll_item_1.setBackground(getResources().getDrawable(R.drawable.img_round_retance_shape));
        ll_item_2.setBackground(getResources().getDrawable(R.drawable.img_round_retance_shape));
        ll_item_3.setBackground(getResources().getDrawable(R.drawable.img_round_retance_shape));
        tv_route_time_1.setTextColor(getResources().getColor(R.color.text_deep_default));
        tv_route_time_2.setTextColor(getResources().getColor(R.color.text_deep_default));
        tv_route_time_3.setTextColor(getResources().getColor(R.color.text_deep_default));
        tv_route_distance_1.setTextColor(getResources().getColor(R.color.text_default));
        tv_route_distance_2.setTextColor(getResources().getColor(R.color.text_default));
        tv_route_distance_3.setTextColor(getResources().getColor(R.color.text_default));
        tv_scheme_1.setTextColor(getResources().getColor(R.color.text_default));
        tv_scheme_2.setTextColor(getResources().getColor(R.color.text_default));
        tv_scheme_3.setTextColor(getResources().getColor(R.color.text_default));
        switch (path) {
            case 1:
                tv_scheme_1.setTextColor(getResources().getColor(R.color.white));
                tv_route_time_1.setTextColor(getResources().getColor(R.color.white));
                tv_route_distance_1.setTextColor(getResources().getColor(R.color.white));
                ll_item_1.setBackground(getResources().getDrawable(R.drawable.btn_round_retance_blue_shape));
                break;
            case 2:
                tv_scheme_2.setTextColor(getResources().getColor(R.color.white));
                tv_route_time_2.setTextColor(getResources().getColor(R.color.white));
                tv_route_distance_2.setTextColor(getResources().getColor(R.color.white));
                ll_item_2.setBackground(getResources().getDrawable(R.drawable.btn_round_retance_blue_shape));
                break;
            case 3:
                tv_scheme_3.setTextColor(getResources().getColor(R.color.white));
                tv_route_time_3.setTextColor(getResources().getColor(R.color.white));
                tv_route_distance_3.setTextColor(getResources().getColor(R.color.white));
                ll_item_3.setBackground(getResources().getDrawable(R.drawable.btn_round_retance_blue_shape));
                break;
            default:
                break;
        }
        // A route number maps to list index number minus one, so 1 gives index 0. Indexing the
        // full result lines up with drivePaths, because drivePaths holds that list's first three
        // paths in order.
        drivePath = mDriveRouteResult.getPaths().get(path - 1);
        // Only one route overlay is shown at a time: the previous one is removed before the new
        // path is drawn.
        if (mDrivingRouteOverlay != null) {
            mDrivingRouteOverlay.removeFromMap();
        }
        mDrivingRouteOverlay = new DrivingRouteOverlay(getContext(), aMap, drivePath,
                mDriveRouteResult.getStartPos(),
                mDriveRouteResult.getTargetPos(), null);
        mDrivingRouteOverlay.addToMap();
        setScreen(drivePath);
    }

    /**
     * Turns seconds into hours and minutes and drops the seconds. For example, 3725 gives 1 hour,
     * then a remainder of 125 gives 2 minutes, so the result is "1小时2分钟"; any value under 60 gives
     * an empty string.
     */
    public static String strToTime(long time) {
        String timeAll = "";
        int hour = (int) (time / 3600);
        time %= 3600;
        int minute = (int) (time / 60);
        time %= 60;
        long second = time;
        if (hour > 0) {
            timeAll = timeAll + hour + "小时";
        }
        if (minute > 0) {
            timeAll = timeAll + minute + "分钟";
        }

        return timeAll;
    }


    /**
     * Holds one shared instance until it is destroyed; each newInstance call returns it until then,
     * so setStartAndEnd changes the start and end for every caller.
     */
    private static CarRouteFragment fragment = null;

    /**
     * The check is done twice, once outside and once inside the lock, so that only one thread
     * creates the instance when two callers race.
     */
    public static CarRouteFragment newInstance() {
        if (fragment == null) {
            synchronized (MapFragment.class) {
                if (fragment == null) {
                    fragment = new CarRouteFragment();
                }
            }
        }
        return fragment;
    }
}

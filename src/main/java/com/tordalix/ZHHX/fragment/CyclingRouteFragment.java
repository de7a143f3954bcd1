/*
 * Shows cycling routes between two points of interest on an AMap map, lists up to three
 * alternative paths with their time and distance, draws the selected one and opens a detail screen
 * for it. The points go in through setStartAndEnd, and onCreateView then reaches searchPlan
 * through initView and initData, which sends an asynchronous ride query. onRideRouteSearched keeps
 * the first three paths in ridePaths, reveals one row per path in setShowView and selects the
 * first through setBtnContent. setBtnContent sets the shared ridePath field, redraws the overlay
 * and fits the camera, and onClick either switches the selection or launches
 * RideRouteDetailActivity with ridePath. A single instance is handed out by newInstance and
 * dropped in onDestroy.
 */
package com.tordalix.ZHHX.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RideStep;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.RouteSearch.OnRouteSearchListener;
import com.amap.api.services.route.WalkRouteResult;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.activity.RideRouteDetailActivity;
import com.tordalix.ZHHX.model.PoiInfoMDL;
import com.tordalix.ZHHX.route.RideRouteOverlay;
import com.belrero.lib.fragment.BaseFragment;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class CyclingRouteFragment extends BaseFragment implements OnClickListener, OnRouteSearchListener {

    /**
     * One instance is shared by every caller of newInstance until it is destroyed, so points set
     * through setStartAndEnd replace those of any earlier caller.
     */
    private static CyclingRouteFragment fragment = null;
    View view;
    AMap aMap;
    MapView mp_route;
    TextView tv_describe_route;
    TextView tv_route_time_1,tv_route_time_2,tv_route_time_3,tv_route_distance_1,tv_route_distance_2,
            tv_route_distance_3,tv_scheme_1,tv_scheme_2,tv_scheme_3;
    LinearLayout ll_item_1,ll_item_2,ll_item_3;
    View v_no_1,v_no_2;

    RouteSearch routeSearch;

    /**
     * The path currently selected and drawn; it stays null until the first successful search, and
     * the detail button does nothing while it is null.
     */
    RidePath ridePath;
    /**
     * At most three paths, in the order the search returned them, so position n here matches row n
     * + 1 of the list.
     */
    List<RidePath> ridePaths;
    /**
     * Kept for setBtnContent, which reads the chosen path and the start and target positions from
     * it.
     */
    RideRouteResult mRideRouteResult;

    PoiInfoMDL startPoi;
    PoiInfoMDL endPoi;

    LatLonPoint start,end;

    /**
     * The one route overlay on the map, replaced on every selection.
     */
    RideRouteOverlay mRideRouteOverlay;

    public CyclingRouteFragment() {

    }

    /**
     * Returns the shared fragment, creating it when none is held under a lock on MapFragment.class
     * with a check before and after taking the lock.
     */
    public static CyclingRouteFragment newInstance() {

        if (fragment == null) {
            synchronized (MapFragment.class) {
                if (fragment == null) {
                    fragment = new CyclingRouteFragment();
                }
            }
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_cycling_route, container,
                false);
        initView();
        initData();
        // The MapView must get the fragment's lifecycle calls, starting here, for the map to
        // create, draw and release itself; the overrides below forward the rest.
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

        // All rows, labels and dividers stay hidden until a search succeeds, so an empty or failed
        // search leaves no row showing.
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

        // The search reports back to this fragment, so only onRideRouteSearched does any work when
        // a result arrives.
        routeSearch = new RouteSearch(getContext());
        routeSearch.setRouteSearchListener(this);
        ridePaths = new ArrayList<>();
    }

    private void initData() {
        aMap = mp_route.getMap();
        // Zoom buttons, the location button and tilt gestures are turned off, leaving pan and
        // pinch zoom.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);

        searchPlan();
    }

    /**
     * 规划路线
     */
    private void searchPlan(){
        // setStartAndEnd must have been called before the view is created, because onCreateView
        // reaches this method through initData and reads both points back from the arguments,
        // which the system keeps when it recreates the fragment.
        startPoi = (PoiInfoMDL) getArguments().getSerializable("startPoi");
        endPoi = (PoiInfoMDL) getArguments().getSerializable("endPoi");
        // Throws if either point is missing from the arguments, since nothing checks for null.
        start = new LatLonPoint(startPoi.getLatitude(), startPoi.getLongitude());
        end = new LatLonPoint(endPoi.getLatitude(), endPoi.getLongitude());
        // Removes every overlay and marker from a previous search before the new query runs.
        aMap.clear();
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(start, end);
        RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo,0);
        // Returns at once; the result comes later in onRideRouteSearched, which closes the loading
        // dialog shown next.
        routeSearch.calculateRideRouteAsyn(rideRouteQuery);
        DialogHelper.showLoading(getContext(), "");
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // Clears the shared instance so the next newInstance call builds a new fragment instead of
        // handing back a destroyed one.
        fragment = null;
    }

    /**
     * Writes to the fields and also to the arguments bundle, creating the bundle if there is none,
     * because searchPlan takes both points from the arguments.
     */
    public void setStartAndEnd(PoiInfoMDL startPoi,PoiInfoMDL endPoi) {
        this.startPoi = startPoi;
        this.endPoi = endPoi;
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putSerializable("startPoi", startPoi);
        getArguments().putSerializable("endPoi", endPoi);
    }

    /**
     * Only ride queries are sent, so the bus, drive and walk callbacks have nothing to do.
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {
        
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {
        // Closes the dialog before the result is checked, so it goes away on failure as well.
        DialogHelper.endLoading();
        if (rCode == AMapException.CODE_AMAP_SUCCESS){
            try{
                if (rideRouteResult.getPaths() != null){
                    ridePaths.clear();
                    // Keeps no more than three paths, one for each row in the layout; with five
                    // results only the first three are kept.
                    if (rideRouteResult.getPaths().size() >= 3) {
                        for (int j = 0; j < 3; j++) {
                            ridePaths.add(rideRouteResult.getPaths().get(j));
                        }
                    } else {
                        for (int j = 0; j < rideRouteResult.getPaths().size(); j++) {
                            ridePaths.add(rideRouteResult.getPaths().get(j));
                        }
                    }
                    // An empty path list makes setShowView throw on its first element, and the
                    // catch below turns that into the failure toast.
                    setShowView();
                    mRideRouteResult = rideRouteResult;
                    // Must follow the assignment above, since setBtnContent reads its path and
                    // endpoints from mRideRouteResult.
                    setBtnContent(1);
                    setScreen(ridePath);
                }
            }catch (Exception e){
                showShortToast("查询失败，请稍后再试！");
            }

        }else {
            showShortToast("查询失败，请稍后再试！");
        }
    }

    /**
     * 地图路线/标记聚焦
     */
    private void setScreen(RidePath path){
        // Does nothing for a null path, as before any path is selected.
        if (path != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Every polyline point of every step goes into the bounds, so the camera frames the
            // whole route.
            for (int i = 0; i < path.getSteps().size(); i++) {
                for (int j = 0; j < path.getSteps().get(i)
                        .getPolyline().size(); j++) {
                    LatLng latLng = new LatLng(path.getSteps().get(i)
                            .getPolyline().get(j).getLatitude(), path
                            .getSteps().get(i).getPolyline().get(j).getLongitude());
                    builder.include(latLng);
                }
            }
            LatLngBounds bounds = builder.build();
            // The 30 is a pixel margin kept between the route and the edge of the map.
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 30));
        }
    }

    /**
     * 设置显示布局
     */
    private void setShowView(){
        // Rows build up by count: three paths show every row and both dividers, two show rows one
        // and two with only v_no_1, and one shows just row one.
        if (ridePaths.size() == 3){
            tv_scheme_3.setVisibility(View.VISIBLE);
            ll_item_3.setVisibility(View.VISIBLE);
            v_no_2.setVisibility(View.VISIBLE);
            tv_route_time_3.setText(strToTime(ridePaths.get(2).getDuration()));
            // Distance is metres divided by 1000 and rounded up; 2300 gives 2.3, then 3.0, so the
            // text reads 3.0公里 because Math.ceil returns a double.
            tv_route_distance_3.setText(Math.ceil(ridePaths.get(2).getDistance()/1000f) + "公里");
        }
        if (ridePaths.size() > 1){
            tv_scheme_2.setVisibility(View.VISIBLE);
            ll_item_2.setVisibility(View.VISIBLE);
            v_no_1.setVisibility(View.VISIBLE);
            tv_route_distance_2.setText(Math.ceil(ridePaths.get(1).getDistance()/1000f) + "公里");
            tv_route_time_2.setText(strToTime(ridePaths.get(1).getDuration()));
        }
        tv_scheme_1.setVisibility(View.VISIBLE);
        ll_item_1.setVisibility(View.VISIBLE);
        tv_route_distance_1.setText(Math.ceil(ridePaths.get(0).getDistance()/1000f) + "公里");
        tv_route_time_1.setText(strToTime(ridePaths.get(0).getDuration()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_item_1:
                // A row can be tapped only while visible, so the index passed always has a
                // matching path.
                setBtnContent(1);
                setScreen(ridePath);
                break;
            case R.id.ll_item_2:
                setBtnContent(2);
                setScreen(ridePath);
                break;
            case R.id.ll_item_3:
                setBtnContent(3);
                setScreen(ridePath);
                break;
            case R.id.tv_describe_route:
                if (ridePath != null){
                    // Finds the selected path's position in ridePaths so the detail screen gets
                    // the same distance and time text as its row.
                    int index = ridePaths.indexOf(ridePath);
                    Intent intent = new Intent(getContext(), RideRouteDetailActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("distance", Math.ceil(ridePaths.get(index).getDistance()/1000f)
                            + "公里");
                    bundle.putString("time",strToTime(ridePaths.get(index).getDuration()));
                    // The path object itself goes into the intent as an extra, with the formatted
                    // texts added from the bundle.
                    intent.putExtra("ridePath", ridePath);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                break;
            default:
                break;
        }
    }

    /**
     * 设置按钮样式和路线
     */
    private void setBtnContent(int i){
        // Every row is reset to the plain style first, so only the chosen row stays highlighted
        // after the switch.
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
        // Callers pass 1 to 3, the row number; it is also used below as the one-based index into
        // the result's paths.
        switch (i){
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
        // Indexes the full result list, whose first three entries are the ones copied into
        // ridePaths, so row 2 selects the same path as ridePaths.get(1).
        ridePath = mRideRouteResult.getPaths().get(i - 1);
        if (mRideRouteOverlay != null) {
            // The previous route is removed before the new overlay is added, so only one route is
            // drawn at a time.
            mRideRouteOverlay.removeFromMap();
        }
        mRideRouteOverlay = new RideRouteOverlay(getContext(), aMap,
                ridePath, mRideRouteResult.getStartPos(),
                mRideRouteResult.getTargetPos());
        mRideRouteOverlay.addToMap();
        setScreen(ridePath);
    }

    /**
     * 时间转换
     */
    public static String strToTime(long second){
        String hourStr ="";
        String minuteStr= "";
        String secondStr="";
        // Splits seconds into whole hours and minutes; 3725 gives 1 hour, 125 left, then 2
        // minutes, 5 left, so the result is 1小时2分钟.
        int hour =(int)(second/ 3600);
        second=second-hour* 3600;
        // After the hours are taken off, second is below 3600, so the int cast before dividing
        // loses nothing.
        int minute =(int) second/ 60;
        second=second-minute* 60;
        if (hour > 0){
            hourStr =hour+"小时";
        }
        if(minute>0){
            minuteStr=minute+"分钟";
        }
        // Leftover seconds are dropped, and a duration under 60 seconds gives an empty string.
        return hourStr+minuteStr;
    }
}

/*
 * Shows route plans between a start and an end point in four modes (bus, drive, walk and ride)
 * using asynchronous AMap RouteSearch queries. The endpoints come from the launch intent.
 * changOperte either starts the current mode's search or redraws a cached result, and the matching
 * callback keeps up to three paths, fills the plan buttons and draws plan 1 through setBtnContent
 * and choiceMap. The mode in showFragment, the cached results, the trimmed path lists and
 * onClickButton are shared by the tab handlers, the search callbacks and the navigation buttons,
 * so a result field must be set before choiceMap reads it. Bus results go to their own list, whose
 * rows open a detail screen; the other modes use a bottom sheet of step details. Drive mode also
 * asks a web service for parking near the destination and shows each lot as a marker with its own
 * info window.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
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
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.adapter.BusSearchAdapter;
import com.tordalix.ZHHX.adapter.NewRouteDetailAdapter;
import com.tordalix.ZHHX.adapter.RideRouteDetailAdapter;
import com.tordalix.ZHHX.adapter.TravelRouteDetailAdapter;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.model.HistoryBean;
import com.tordalix.ZHHX.model.MarkerMDL;
import com.tordalix.ZHHX.model.PoiInfoMDL;
import com.tordalix.ZHHX.model.SuggestNearParkingMDL;
import com.tordalix.ZHHX.route.DrivingRouteOverlay;
import com.tordalix.ZHHX.route.RideRouteOverlay;
import com.tordalix.ZHHX.route.WalkRouteOverlay;
import com.tordalix.ZHHX.webService.NearPoiWS;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.sys.SystemUtil;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.yinglan.scrolllayout.ScrollLayout;
import com.yinglan.scrolllayout.content.ContentListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as both the click listener for every tappable view and the listener for all four
 * route-search callbacks, so each query result comes back into this one object. State such as the
 * selected mode, the cached results and the trimmed path lists lives in fields that these
 * callbacks and the click handlers all read and write.
 */
public class RouteResultActivity extends BaseActivity implements View.OnClickListener, RouteSearch.OnRouteSearchListener {

    /**
     * Activity reference handed to RouteSearch, the adapters, the loading dialog and the layout
     * inflater used for parking info windows.
     */
    Context context = RouteResultActivity.this;

    TextView tv_bus, tv_car, tv_travel, tv_bic;
    RelativeLayout rl_lv, rl_view, rl_no_date, rl_only_text, rl_content;
    View v_no_1, v_no_2, v_no_3, v_no_4, v_no_5, v_no_6;
    ListView lv_item_bus;
    ContentListView list_view;
    MapView mp_route;
    AMap aMap;
    ImageView iv_top_type, iv_location, iv_add_nearby, iv_re_nearby;
    LinearLayout ll_button_list, ll_item_1, ll_item_2, ll_item_3;
    TextView tv_route_time_1, tv_route_time_2, tv_route_time_3, tv_describe_route;
    TextView tv_route_distance_1, tv_route_distance_2, tv_route_distance_3, tv_describe_route_1, tv_only_one_text;
    ScrollLayout scroll_down_layout;

    /**
     * startPoi is the start and endPoi is the destination, read from the "startePoi" and
     * "endPoi" extras.
     */
    PoiInfoMDL startPoi, endPoi;

    RouteSearch routeSearch;
    /**
     * Cached search results per mode. changOperte starts a new search only while the mode's field
     * is null. Each callback stores a result only when it has at least one path, so an empty or
     * failed search is tried again the next time that tab is opened.
     */
    BusRouteResult mBusRouteResult;
    DriveRouteResult mDriveRouteResult;
    WalkRouteResult mWalkRouteResult;
    RideRouteResult mRideRouteResult;

    /**
     * The first three paths at most of the latest successful result for each mode. setShowView
     * reads times and distances from these lists, and the navigation branch proceeds only when the
     * matching list is not empty.
     */
    List<DrivePath> drivePaths;
    List<WalkPath> walkPaths;
    List<RidePath> ridePaths;
    /**
     * Parking near the destination. Index 0 holds a header entry and real lots start at index 1.
     * After each parking response the list is either empty or holds the header plus at least one
     * lot, which is why marker i pairs with entry i + 1.
     */
    List<SuggestNearParkingMDL> suggestNearParkingMdls;

    /**
     * Filled from the "Scheme" extra. A value of 0 keeps showFragment at its bus default; any
     * other value replaces it in initData.
     */
    int defaultCount = 0;  //默认显示页面
    /**
     * Zero-based index of the plan last drawn by choiceMap. The drive navigation branch reads the
     * chosen path's strategy at this index, so it has to stay below drivePaths.size().
     */
    int onClickButton = 0;

    /**
     * City passed to the bus query. Only the bus search takes a city; the drive, walk and ride
     * queries use the two coordinates alone.
     */
    String mCurrentCityName = "珠海";

    int showFragment = 1;   //1公交车，2汽车，3步行，4自行车骑行
    /**
     * Attached to the bottom sheet in setScrollLayout. Only progress changes do anything: they
     * fade the sheet background and swap the arrow icon once progress passes its ends.
     */
    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {

        @Override
        public void onChildScroll(int top) {

        }

        @Override
        public void onScrollProgressChanged(float currentProgress) {
            // Negative progress is skipped, leaving the background alpha and the icon as they
            // were.
            if (currentProgress >= 0) {
                float percent = 255 * currentProgress;
                if (percent > 255) {
                    percent = 255;
                    iv_top_type.setImageResource(R.mipmap.ic_blue_goto_down);
                } else if (percent < 0) {
                    percent = 0;
                    iv_top_type.setImageResource(R.mipmap.ic_blue_goto_up);
                }
                // Maps scroll progress onto the background alpha so the panel fades in as it
                // opens. For example, progress 0.4 gives percent 102 and alpha 153. The arrow icon
                // only changes when progress passes 1 and the value is clamped to 255.
                scroll_down_layout.getBackground().setAlpha(255 - (int) percent);

            }
        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {
            if (currentStatus.equals(ScrollLayout.Status.EXIT)) {

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_route_result);
        setTitle("线路规划");
        initView();
        initData();
        mp_route.onCreate(savedInstanceState);
    }

    /**
     * Looks up every view and sends each tappable one to onClick. It starts with every tab
     * underline and plan button hidden; changTvColor and setShowView show the ones that apply
     * later.
     */
    private void initView() {
        tv_bus = (TextView) findViewById(R.id.tv_bus);
        tv_car = (TextView) findViewById(R.id.tv_car);
        tv_travel = (TextView) findViewById(R.id.tv_travel);
        tv_bic = (TextView) findViewById(R.id.tv_bic);
        v_no_1 = findViewById(R.id.v_no_1);
        v_no_2 = findViewById(R.id.v_no_2);
        v_no_3 = findViewById(R.id.v_no_3);
        v_no_4 = findViewById(R.id.v_no_4);
        v_no_5 = findViewById(R.id.v_no_5);
        v_no_6 = findViewById(R.id.v_no_6);
        ll_item_1 = (LinearLayout) findViewById(R.id.ll_item_1);
        ll_item_2 = (LinearLayout) findViewById(R.id.ll_item_2);
        ll_item_3 = (LinearLayout) findViewById(R.id.ll_item_3);
        tv_route_time_1 = (TextView) findViewById(R.id.tv_route_time_1);
        tv_route_time_2 = (TextView) findViewById(R.id.tv_route_time_2);
        tv_route_time_3 = (TextView) findViewById(R.id.tv_route_time_3);
        tv_route_distance_1 = (TextView) findViewById(R.id.tv_route_distance_1);
        tv_route_distance_2 = (TextView) findViewById(R.id.tv_route_distance_2);
        tv_route_distance_3 = (TextView) findViewById(R.id.tv_route_distance_3);
        tv_describe_route = (TextView) findViewById(R.id.tv_describe_route);
        tv_describe_route_1 = (TextView) findViewById(R.id.tv_describe_route_1);
        rl_lv = (RelativeLayout) findViewById(R.id.rl_lv);
        rl_view = (RelativeLayout) findViewById(R.id.rl_view);
        rl_no_date = (RelativeLayout) findViewById(R.id.rl_no_date);
        lv_item_bus = (ListView) findViewById(R.id.lv_item_bus);
        mp_route = (MapView) findViewById(R.id.mp_route);
        scroll_down_layout = (ScrollLayout) findViewById(R.id.scroll_down_layout);
        list_view = (ContentListView) findViewById(R.id.list_view);
        rl_only_text = (RelativeLayout) findViewById(R.id.rl_only_text);
        ll_button_list = (LinearLayout) findViewById(R.id.ll_button_list);
        tv_only_one_text = (TextView) findViewById(R.id.tv_only_one_text);
        rl_content = (RelativeLayout) findViewById(R.id.rl_content);
        iv_top_type = (ImageView) findViewById(R.id.iv_top_type);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        iv_add_nearby = (ImageView) findViewById(R.id.iv_add_nearby);
        iv_re_nearby = (ImageView) findViewById(R.id.iv_re_nearby);

        tv_bic.setOnClickListener(this);
        tv_travel.setOnClickListener(this);
        tv_car.setOnClickListener(this);
        tv_bus.setOnClickListener(this);
        ll_item_1.setOnClickListener(this);
        ll_item_2.setOnClickListener(this);
        ll_item_3.setOnClickListener(this);
        tv_describe_route_1.setOnClickListener(this);
        tv_describe_route.setOnClickListener(this);
        iv_top_type.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        iv_add_nearby.setOnClickListener(this);
        iv_re_nearby.setOnClickListener(this);
        tv_only_one_text.setOnClickListener(this);

        // v_no_1 to v_no_4 are the tab underlines that changTvColor toggles, and v_no_5 and v_no_6
        // are toggled by setShowView along with the plan buttons.
        v_no_1.setVisibility(View.GONE);
        v_no_2.setVisibility(View.GONE);
        v_no_3.setVisibility(View.GONE);
        v_no_4.setVisibility(View.GONE);
        v_no_5.setVisibility(View.GONE);
        v_no_6.setVisibility(View.GONE);

        ll_item_1.setVisibility(View.GONE);
        ll_item_2.setVisibility(View.GONE);
        ll_item_3.setVisibility(View.GONE);    //默认隐藏按钮view

        scroll_down_layout.setVisibility(View.VISIBLE);

    }

    /**
     * Reads the launch data, creates the empty path and parking lists and the RouteSearch with
     * this activity as listener, then selects the first mode. The lists must exist before
     * changOperte runs, because the drive branch calls size() on the parking list.
     */
    private void initData() {

        // The launching intent must carry extras, because getExtras() returns null otherwise and
        // getInt would then throw. A missing "Scheme" key reads as 0, which keeps bus mode.
        defaultCount = getIntent().getExtras().getInt("Scheme");
        // Both points must be present under the keys "startePoi" and "endPoi" exactly as spelled.
        // Every query branch of changOperte and every navigation bundle reads their latitude and
        // longitude.
        startPoi = (PoiInfoMDL) getIntent().getSerializableExtra("startePoi");
        endPoi = (PoiInfoMDL) getIntent().getSerializableExtra("endPoi");

        drivePaths = new ArrayList<>();
        walkPaths = new ArrayList<>();
        ridePaths = new ArrayList<>();
        suggestNearParkingMdls = new ArrayList<>();

        routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(this);
        // The map is fetched once here; every later overlay, marker and camera call goes through
        // this same AMap.
        if (aMap == null)
            aMap = mp_route.getMap();

        aMap.getUiSettings().setZoomControlsEnabled(false); // 不显示缩放组件
        aMap.getUiSettings().setMyLocationButtonEnabled(false); //不显示定位按钮
        aMap.getUiSettings().setTiltGesturesEnabled(false); //倾斜手势
        // Values outside 1 to 4 also pass through. The switches in changTvColor, setNaviImg and
        // changOperte then match no case, so no tab is marked and no search starts.
        if (defaultCount != 0)
            showFragment = defaultCount;
        // Tab marking, button labels and the first query run before the sheet setup. The searches
        // are asynchronous, so their callbacks arrive after setScrollLayout has put up the loading
        // line, and the results replace it.
        changTvColor(showFragment);    //选中当前页面
        setNaviImg(showFragment);  //设置图标
        changOperte(showFragment); //进入界面操作规划
        setScrollLayout();
    }

    /**
     * Sets the label and left icon of both navigation buttons for the starting mode. Bus mode
     * leaves them as laid out, since the navigation click has no bus branch either.
     */
    private void setNaviImg(int fragment) {
        switch (fragment) {
            case 1: {
                break;
            }
            case 2: {
                tv_describe_route.setText("开始导航");
                setTextDrawable(getResources().getDrawable(R.mipmap.ic_navi_text), tv_describe_route);
                tv_describe_route_1.setText("开始导航");
                setTextDrawable(getResources().getDrawable(R.mipmap.ic_navi_text), tv_describe_route_1);
                break;
            }
            case 3: {
                tv_describe_route.setText("开始导航");
                setTextDrawable(getResources().getDrawable(R.mipmap.ic_walk_route), tv_describe_route);
                tv_describe_route_1.setText("开始导航");
                setTextDrawable(getResources().getDrawable(R.mipmap.ic_walk_route), tv_describe_route_1);
                break;
            }
            case 4: {
                tv_describe_route.setText("开始导航");
                setTextDrawable(getResources().getDrawable(R.mipmap.ic_ride_route), tv_describe_route);
                tv_describe_route_1.setText("开始导航");
                setTextDrawable(getResources().getDrawable(R.mipmap.ic_ride_route), tv_describe_route_1);
                break;
            }
        }



    }

    /**
     * Puts the bottom sheet in its starting state. A single loading line replaces the plan
     * buttons, the offsets are set, exit is allowed, and the sheet is moved to its exit position
     * with a fully transparent background until scroll progress raises the alpha.
     */
    private void setScrollLayout() {
        rl_only_text.setVisibility(View.VISIBLE);
        ll_button_list.setVisibility(View.GONE);
        tv_only_one_text.setText("正在加载中···");
        scroll_down_layout.setMinOffset(0);
        scroll_down_layout.setMaxOffset(SystemUtil.dip2px(this, 220));
        scroll_down_layout.setExitOffset(SystemUtil.dip2px(this, 220));
        scroll_down_layout.setIsSupportExit(true);
        scroll_down_layout.setAllowHorizontalScroll(true);
        scroll_down_layout.setOnScrollChangedListener(mOnScrollChangedListener);
        scroll_down_layout.setToExit();
        scroll_down_layout.getBackground().setAlpha(0);
    }

    /**
     * Switches the visible panel for the mode. It then either starts that mode's search or, when a
     * result is already cached, rebuilds the plan buttons, the map overlay and the detail list
     * from it. Bus uses the rl_lv list, and the other three modes share rl_view and the bottom
     * sheet.
     */
    private void changOperte(int currFragment) {
        switch (currFragment) {
            case 1: {             //公交车操作
                if (rl_lv.getVisibility() == View.GONE) {
                    rl_lv.setVisibility(View.VISIBLE);
                }
                if (rl_view.getVisibility() == View.VISIBLE) {
                    rl_view.setVisibility(View.GONE);
                }
                // A cached bus result needs no redraw, because its list adapter set in
                // onBusRouteSearched is still in place once rl_lv is visible again.
                if (mBusRouteResult == null) {   //条件的判断
                    LatLonPoint from_point = new LatLonPoint(startPoi.getLatitude(), startPoi.getLongitude());
                    LatLonPoint end_point = new LatLonPoint(endPoi.getLatitude(), endPoi.getLongitude());
                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(from_point, end_point);
                    RouteSearch.BusRouteQuery busRouteQuery = new RouteSearch.BusRouteQuery(fromAndTo,
                            0, mCurrentCityName, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示公交车模式，第三个参数表示公交查询城市，第四个参数表示是否计算夜班车，0表示不计算
                    routeSearch.calculateBusRouteAsyn(busRouteQuery);// 异步路径规划公交模式查询
                    DialogHelper.showLoading(context, "");
                }
                break;
            }

            case 2: {             //开车操作
                if (rl_lv.getVisibility() == View.VISIBLE) {
                    rl_lv.setVisibility(View.GONE);
                }
                if (rl_view.getVisibility() == View.GONE) {
                    rl_view.setVisibility(View.VISIBLE);
                }

                // The parking lookup runs on each entry to drive mode while the list is empty,
                // including after a response that held no lots. Its reply arrives in
                // OnHttpTaskComplete, separately from the route callback.
                if (suggestNearParkingMdls.size() == 0) {  //附近停车场
                    //请求附近停车场
                    DialogHelper.showLoading(context, "");
                    doRequest(NearPoiWS.getSuggestNearParking, NearPoiWS.getSuggestNearParkingParams(endPoi.getLatitude() + "", endPoi.getLongitude() + ""), NearPoiWS.getSuggestNearParking);
                }

                if (mDriveRouteResult == null) {      //条件的判断
                    LatLonPoint from_point = new LatLonPoint(startPoi.getLatitude(), startPoi.getLongitude());
                    LatLonPoint end_point = new LatLonPoint(endPoi.getLatitude(), endPoi.getLongitude());
                    // Clearing before the query removes the previous mode's overlay and markers,
                    // so the map stays blank until the drive callback draws the new route.
                    aMap.clear();      //防控清除
                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                            from_point, end_point);
                    RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 5, null,
                            null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                    routeSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
                    DialogHelper.showLoading(context, "");
                } else {
                    // With a cached result, plan 1 is redrawn and marked, the buttons are refilled
                    // from drivePaths, and the detail list is set to the first path. setBtnContent
                    // reaches choiceMap, which also redraws the parking markers.
                    setBtnContent(1);
                    setShowView(drivePaths.size());
                    setCarDetailList(mDriveRouteResult.getPaths().get(0));
                }
                break;
            }

            case 3: {             //步行操作
                if (rl_lv.getVisibility() == View.VISIBLE) {
                    rl_lv.setVisibility(View.GONE);
                }
                if (rl_view.getVisibility() == View.GONE) {
                    rl_view.setVisibility(View.VISIBLE);
                }
                if (mWalkRouteResult == null) {         //条件的判断
                    LatLonPoint from_point = new LatLonPoint(startPoi.getLatitude(), startPoi.getLongitude());
                    LatLonPoint end_point = new LatLonPoint(endPoi.getLatitude(), endPoi.getLongitude());
                    aMap.clear();      //防控清除
                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                            from_point, end_point);
                    RouteSearch.WalkRouteQuery query = new RouteSearch.WalkRouteQuery(fromAndTo, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示步行模式
                    routeSearch.calculateWalkRouteAsyn(query);// 异步路径规划步行模式查询
                    DialogHelper.showLoading(context, "");
                } else {
                    // Same cached-result handling as driving. Walk mode has no parking markers, so
                    // choiceMap only redraws the route and its step list.
                    setBtnContent(1);
                    setShowView(walkPaths.size());
                    setWalkDetailList(mWalkRouteResult.getPaths().get(0));
                }
                break;
            }

            case 4: {             //骑行操作
                if (rl_lv.getVisibility() == View.VISIBLE) {
                    rl_lv.setVisibility(View.GONE);
                }
                if (rl_view.getVisibility() == View.GONE) {
                    rl_view.setVisibility(View.VISIBLE);
                }
                if (mRideRouteResult == null) {         //条件的判断
                    LatLonPoint from_point = new LatLonPoint(startPoi.getLatitude(), startPoi.getLongitude());
                    LatLonPoint end_point = new LatLonPoint(endPoi.getLatitude(), endPoi.getLongitude());
                    aMap.clear();      //防控清除
                    RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                            from_point, end_point);
                    RouteSearch.RideRouteQuery query = new RouteSearch.RideRouteQuery(fromAndTo, 0);// 第一个参数表示路径规划的起点和终点，第二个参数表示骑行模式
                    routeSearch.calculateRideRouteAsyn(query);// 异步路径规划骑行模式查询
                    DialogHelper.showLoading(context, "");
                } else {
                    // Same cached-result handling for riding, using ridePaths and the cached ride
                    // result.
                    setBtnContent(1);
                    setShowView(ridePaths.size());
                    setRideDetailList(mRideRouteResult.getPaths().get(0));
                }

                break;
            }

        }
    }

    @Override
    public void OnHttpTaskComplete(String content, String taskCode) {
        super.OnHttpTaskComplete(content, taskCode);
        DialogHelper.endLoading();
        JSONObject jsonObject = JSONObject.parseObject(content);
        if (FastJsonUtils.getJsonStatu(jsonObject)) {
            if (taskCode.equals(NearPoiWS.getSuggestNearParking)) {
                // The header entry carries only a name, 附近停车场 ("nearby parking"). The marker loops
                // here and in setMarker start at index 1 to skip it.
                SuggestNearParkingMDL suggestNearParkingMDL = new SuggestNearParkingMDL();
                suggestNearParkingMDL.setName("附近停车场：");
                suggestNearParkingMdls.add(suggestNearParkingMDL);
                suggestNearParkingMdls.addAll(FastJsonUtils.parseDataArrayJSON(jsonObject, SuggestNearParkingMDL.class));
                // Size 1 means only the header is present, for example when the data array is
                // empty. The list is emptied so no markers are drawn, and drive mode will ask
                // again the next time it is opened.
                if (suggestNearParkingMdls.size() == 1) {
                    suggestNearParkingMdls.clear();
                } else {   //显示附近停车场
                    // getX is passed as longitude and getY as latitude, which matches addMarker's
                    // (lng, lat) order. With three lots, entries 1 to 3 become markers 0 to 2 in
                    // allMarkers.
                    for (int i = 1; i < suggestNearParkingMdls.size(); i++) {
                        addMarker(suggestNearParkingMdls.get(i).getX(), suggestNearParkingMdls.get(i).getY());
                    }

                    //设置停车场信息点击监听事件
                    aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
                        @Override
                        public View getInfoWindow(Marker marker) {
                            // Marker index i in allMarkers pairs with parking entry i + 1 because
                            // of the header. Markers that are not in allMarkers get null here and
                            // no custom window.
                            int i = allMarkers.indexOf(marker);
                            if (i >= 0) {
                                view = LayoutInflater.from(context).inflate(R.layout.view_detail_mes_park, null);
                                TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
                                TextView tv_totle = (TextView) view.findViewById(R.id.tv_totle);
                                TextView tv_can_useful = (TextView) view.findViewById(R.id.tv_can_useful);
                                SuggestNearParkingMDL suggNear = suggestNearParkingMdls.get(i + 1);
                                tv_title.setText(suggNear.getName());
                                String available = suggNear.getAvailable();
                                // A missing count shows as "0". For example, a lot with capacity
                                // 120 and no available value shows 共有车位：120 and 可用车位：0.
                                if (available == null)
                                    available = "0";
                                String capacity = suggNear.getCapacity();
                                if (capacity == null)
                                    capacity = "0";
                                tv_totle.setText("共有车位：" + capacity);
                                tv_can_useful.setText("可用车位：" + available);
                                return view;
                            }
                            return null;
                        }

                        @Override
                        public View getInfoContents(Marker marker) {
                            return null;
                        }
                    });

                    aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
                        @Override
                        public boolean onMarkerClick(Marker marker) {
                            // Only parking markers open their window here. Returning false does
                            // not consume the click, so the map's own marker handling still runs
                            // for every marker.
                            int i = allMarkers.indexOf(marker);
                            if (i >= 0) {
                                allMarkers.get(i).showInfoWindow();
                            }
                            return false;
                        }
                    });

                }
            }

        } else {
            showErrorToast(jsonObject);

        }
    }

    /**
     * Holds the parking info window most recently inflated; each getInfoWindow call for a parking
     * marker replaces it.
     */
    View view;

    /**
     * Takes string coordinates from the parking data, longitude first. It adds the marker to the
     * map and to both parallel lists at the same index. A value that Double.parseDouble cannot
     * read throws NumberFormatException, which ends the caller's loop at that lot.
     */
    private MarkerMDL addMarker(String lng, String lat) {
        LatLng latLng = new LatLng(Double.parseDouble(lat), Double.parseDouble(lng));
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latLng);
        markerOption.title("").snippet("");
        markerOption.perspective(true);
        markerOption.draggable(true);
        markerOption.setInfoWindowOffset(0, -10);
        markerOption.icon(BitmapDescriptorFactory
                    .fromResource(R.mipmap.ic_park_indication_point_usually));
        Marker marker = aMap.addMarker(markerOption);
        allMarkers.add(marker);
        MarkerMDL item = new MarkerMDL();
        item.setMarker(marker);
        item.setLatitude(Double.parseDouble(lat));
        item.setLongitude(Double.parseDouble(lng));
        item.setVisible(marker.isVisible());
        item.setIcon(R.mipmap.ic_park_indication_point_usually);
        allMarkermdls.add(item);
        return item;
    }

    /**
     * Parallel lists: allMarkers.get(i) and allMarkermdls.get(i) describe the same marker, in the
     * order of parking entries 1 onward. setMarker empties both before adding markers again.
     */
    List<Marker> allMarkers = new ArrayList<>();
    List<MarkerMDL> allMarkermdls = new ArrayList<>();

    /**
     * Each call replaces the sheet list's adapter with a new one built from the given path's
     * steps; the walk version below does the same.
     */
    private void setRideDetailList(RidePath ridePath) {
        RideRouteDetailAdapter rideRouteDetailAdapter = new RideRouteDetailAdapter(context, ridePath.getSteps());
        list_view.setAdapter(rideRouteDetailAdapter);
    }

    private void setWalkDetailList(WalkPath walkPath) {
        TravelRouteDetailAdapter travelRouteDetailAdapter = new TravelRouteDetailAdapter(context, walkPath.getSteps());
        list_view.setAdapter(travelRouteDetailAdapter);

    }

    /**
     * The drive adapter also receives the parking list, so steps and lots share the sheet. The
     * callback's index is used directly on suggestNearParkingMdls and minus one on allMarkermdls,
     * which matches the header offset.
     */
    private void setCarDetailList(DrivePath drivePath) {
        NewRouteDetailAdapter newRouteDetailAdapter = new NewRouteDetailAdapter(context, drivePath.getSteps(), suggestNearParkingMdls);
        list_view.setAdapter(newRouteDetailAdapter);
        newRouteDetailAdapter.setOnAdapterListening(new NewRouteDetailAdapter.OnClickListening() {
            @Override
            public void clickListening(int index) {
                if (index >= 0) {
                    // Collapses the sheet to its exit position so the lot is in view, jumps the
                    // camera to the lot at zoom 15, and opens its window. For index 2 the camera
                    // centres on entry 2 and marker 1 is shown.
                    scroll_down_layout.setToExit();
                    animateMapStatus(Double.parseDouble(suggestNearParkingMdls.get(index).getY()), Double.parseDouble(suggestNearParkingMdls.get(index).getX()), 15);
                    allMarkermdls.get(index - 1).showInfoWindow();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_location: {
                // Recentres on the location held in CurrApplication.mloction at zoom 14. Nothing
                // happens while that location is null.
                if (CurrApplication.mloction != null)
                    animateMapStatus(CurrApplication.mloction.getLatitude(), CurrApplication.mloction.getLongitude(), 14);
                break;
            }
            case R.id.iv_add_nearby: {
                zoomUp();   //缩放地图
                break;
            }
            case R.id.iv_re_nearby: {
                zoomDown();   //缩放地图
                break;
            }
            case R.id.iv_top_type: {
                if (mWalkRouteResult == null) {
                }
                break;
            }
            case R.id.tv_bus: {
                if (showFragment != 1) {
                    showFragment = 1;
                    changTvColor(showFragment);
                    changOperte(showFragment);
                }
                break;
            }
            case R.id.tv_car: {
                if (showFragment != 2) {
                    showFragment = 2;
                    changTvColor(showFragment);
                    changOperte(showFragment);
                    // The labels and icons repeat setNaviImg's drive case, keeping both navigation
                    // buttons in step when switching here from another tab.
                    tv_describe_route.setText("开始导航");
                    setTextDrawable(getResources().getDrawable(R.mipmap.ic_navi_text), tv_describe_route);
                    tv_describe_route_1.setText("开始导航");
                    setTextDrawable(getResources().getDrawable(R.mipmap.ic_navi_text), tv_describe_route_1);
                }
                break;
            }
            case R.id.tv_travel: {
                if (showFragment != 3) {
                    showFragment = 3;
                    changTvColor(showFragment);
                    changOperte(showFragment);
                    // When switching into walk mode, the buttons use the 跟我走 label ("follow me")
                    // together with the walk icon.
                    tv_describe_route.setText("跟我走");
                    setTextDrawable(getResources().getDrawable(R.mipmap.ic_walk_route), tv_describe_route);
                    tv_describe_route_1.setText("跟我走");
                    setTextDrawable(getResources().getDrawable(R.mipmap.ic_walk_route), tv_describe_route_1);
                }
                break;
            }
            case R.id.tv_bic: {
                if (showFragment != 4) {
                    showFragment = 4;
                    changTvColor(showFragment);
                    changOperte(showFragment);
                    tv_describe_route.setText("开始导航");
                    setTextDrawable(getResources().getDrawable(R.mipmap.ic_ride_route), tv_describe_route);
                    tv_describe_route_1.setText("开始导航");
                    setTextDrawable(getResources().getDrawable(R.mipmap.ic_ride_route), tv_describe_route_1);
                }
                break;
            }
            case R.id.ll_item_1: {
                // setBtnContent also ends in choiceMap with the same id, after marking the tapped
                // button.
                choiceMap(1);
                setBtnContent(1);
                break;
            }
            case R.id.ll_item_2: {
                choiceMap(2);
                setBtnContent(2);
                break;
            }
            case R.id.ll_item_3: {
                choiceMap(3);
                setBtnContent(3);
                break;
            }
            case R.id.tv_describe_route_1:
            case R.id.tv_describe_route: {
                // The navigation action depends on the mode. Bus has no case here, so tapping
                // either navigation button in bus mode does nothing.
                switch (showFragment) {
                    case 2: {  //开车         //开始导航
                        // Needs at least one drive path. strategy starts at 0 and changes only
                        // when the chosen path's strategy text matches one of three labels: 时间最短
                        // ("shortest time") gives 4, 距离最短 ("shortest distance") gives 2 and 费用最低
                        // ("lowest cost") gives 1.
                        if (drivePaths != null && drivePaths.size() > 0) {
                            int strategy = 0;
                            if (drivePaths != null && drivePaths.size() > 0) {
                                // onClickButton is the plan last drawn by choiceMap, so the
                                // strategy follows the marked button. A new drive result resets it
                                // to 0 through setBtnContent(1).
                                if (drivePaths.get(onClickButton).getStrategy().equals("时间最短")) {
                                    strategy = 4;
                                } else if (drivePaths.get(onClickButton).getStrategy().equals("距离最短")) {
                                    strategy = 2;
                                } else if (drivePaths.get(onClickButton).getStrategy().equals("费用最低")) {
                                    strategy = 1;
                                }
                                //导航数据通过Bundle携带过去
                                Bundle bundle = new Bundle();
                                bundle.putDouble("strLat", startPoi.getLatitude());
                                bundle.putDouble("strLon", startPoi.getLongitude());
                                bundle.putDouble("endLat", endPoi.getLatitude());
                                bundle.putDouble("endLon", endPoi.getLongitude());
                                // "type" is 1 in the drive branch, 2 for walking and 3 for riding
                                // below. Only the drive branch adds the "stratgy" extra.
                                bundle.putInt("type", 1);
                                bundle.putInt("stratgy", strategy);
                                openActivity(NaviActivity.class, bundle);
                            }
                        } else {
                            showShortToast("暂无数据···");
                        }
                        break;
                    }
                    case 3: {  //步行         //跟我走
                        if (walkPaths != null && walkPaths.size() > 0) {
                            //导航数据通过Bundle携带过去
                            Bundle bundle = new Bundle();
                            bundle.putDouble("strLat", startPoi.getLatitude());
                            bundle.putDouble("strLon", startPoi.getLongitude());
                            bundle.putDouble("endLat", endPoi.getLatitude());
                            bundle.putDouble("endLon", endPoi.getLongitude());
                            bundle.putInt("type", 2);
                            openActivity(NaviActivity.class, bundle);
                        } else {
                            showShortToast("暂无数据···");
                        }
                        break;
                    }
                    case 4: {  //骑行       //开始导航
                        if (ridePaths != null && ridePaths.size() > 0) {
                            //导航数据通过Bundle携带过去
                            Bundle bundle = new Bundle();
                            bundle.putDouble("strLat", startPoi.getLatitude());
                            bundle.putDouble("strLon", startPoi.getLongitude());
                            bundle.putDouble("endLat", endPoi.getLatitude());
                            bundle.putDouble("endLon", endPoi.getLongitude());
                            bundle.putInt("type", 3);
                            openActivity(NaviActivity.class, bundle);
                        } else {
                            showShortToast("暂无数据···");
                        }
                        break;
                    }
                }
                break;
            }
        }
    }


    /**
     * setCompoundDrawables draws nothing unless the drawable has bounds, so the drawable is first
     * sized to its minimum width and height and then placed on the left.
     */
    private void setTextDrawable(Drawable drawable, TextView textView) {
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Animates to the point while keeping the current zoom and setting tilt and bearing to 0. It
     * is used to recentre the map when no route can be shown.
     */
    private void animateMapStatus(double latitude, double longitude) {
        LatLng latLng = new LatLng(latitude, longitude);
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, aMap.getCameraPosition().zoom, 0, 0)), null);
    }

    /**
     * Moves the camera to the point at the given zoom without animation, for example 14 for the
     * current location and 15 for a parking lot.
     */
    private void animateMapStatus(double latitude, double longitude, float zoom) {
        LatLng latLng = new LatLng(latitude, longitude);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
    }

    private void zoomDown() {
        // Zooms out by 0.5 only while the zoom stays more than 0.5 above the minimum; from zoom
        // 10.2 the target is 9.7. The value passes through a string and Convert2Float, which would
        // give 0 if the text failed to parse.
        if (aMap.getCameraPosition().zoom > aMap.getMinZoomLevel() + 0.5) {
            float zoom = Convert2Float(aMap.getCameraPosition().zoom - 0.5 + "");
            aMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));
        }
    }

    private void zoomUp() {
        // Mirrors zoomDown: it zooms in by 0.5, and only while the zoom is more than 0.5 below the
        // maximum.
        if (aMap.getCameraPosition().zoom < aMap.getMaxZoomLevel() - 0.5) {
            float zoom = Convert2Float(aMap.getCameraPosition().zoom + 0.5 + "");
            aMap.animateCamera(CameraUpdateFactory.zoomTo(zoom));
        }
    }

    /**
     * Parses a decimal string into a float. Any failure, including a null or non-numeric string,
     * returns 0 instead of throwing.
     */
    public static float Convert2Float(String val) {
        try {
            return Float.valueOf(val);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 切换顶部出行方式（公交、汽车、步行、自行车）的选中状态
     */
    private void changTvColor(int currFragment) {
        // All four tabs are reset to the unselected colour with their underlines hidden before the
        // chosen one is marked. A mode outside 1 to 4 leaves every tab unmarked.
        tv_bus.setTextColor(getResources().getColor(R.color.text_choice_blue));
        tv_car.setTextColor(getResources().getColor(R.color.text_choice_blue));
        tv_bic.setTextColor(getResources().getColor(R.color.text_choice_blue));
        tv_travel.setTextColor(getResources().getColor(R.color.text_choice_blue));
        v_no_1.setVisibility(View.GONE);
        v_no_2.setVisibility(View.GONE);
        v_no_3.setVisibility(View.GONE);
        v_no_4.setVisibility(View.GONE);
        switch (currFragment) {
            case 1: {
                tv_bus.setTextColor(getResources().getColor(R.color.white));
                v_no_1.setVisibility(View.VISIBLE);
                break;
            }
            case 2: {
                tv_car.setTextColor(getResources().getColor(R.color.white));
                v_no_2.setVisibility(View.VISIBLE);
                break;
            }
            case 3: {
                tv_travel.setTextColor(getResources().getColor(R.color.white));
                v_no_3.setVisibility(View.VISIBLE);
                break;
            }
            case 4: {
                tv_bic.setTextColor(getResources().getColor(R.color.white));
                v_no_4.setVisibility(View.VISIBLE);
                break;
            }
        }

    }

    /**
     * The MapView needs each lifecycle event forwarded from its activity; onResume, onPause,
     * onSaveInstanceState and onDestroy all pass theirs straight through.
     */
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

    }

    @Override
    public void onBusRouteSearched(BusRouteResult result, int errorCode) {   // 路径规划结果的回调函数
        DialogHelper.endLoading();
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            if (result != null && result.getPaths() != null) {
                if (result.getPaths().size() > 0) {
                    // Caching here keeps changOperte from searching again when the bus tab is
                    // reopened.
                    mBusRouteResult = result;
                    rl_no_date.setVisibility(View.GONE);
                    lv_item_bus.setVisibility(View.VISIBLE);
                    BusSearchAdapter busSearchAdapter = new BusSearchAdapter(context, mBusRouteResult);
                    lv_item_bus.setAdapter(busSearchAdapter);
                    lv_item_bus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The detail screen is started from the application context, which
                            // requires FLAG_ACTIVITY_NEW_TASK. It receives the tapped path, the
                            // whole result and the row position.
                            Intent intent = new Intent(context.getApplicationContext(),
                                    TextActivity.class);
                            intent.putExtra("bus_path", mBusRouteResult.getPaths()
                                    .get(position));
                            intent.putExtra("bus_result", mBusRouteResult);
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", position);
                            intent.putExtras(bundle);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    });
                } else {
                    rl_no_date.setVisibility(View.VISIBLE);
                    lv_item_bus.setVisibility(View.GONE);
                    showShortToast("对不起，没有索引到相关数据！");
                }
            } else {
                showShortToast("对不起，没有搜索到相关数据！");
            }
        } else {
            showShortToast("对不起，搜索出现问题，请稍后再试！");
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {// 路径规划结果的回调函数
        DialogHelper.endLoading();
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            try {
                if (result != null) {
                    if (result.getPaths() != null) {
                        drivePaths.clear();    //清空数据
                        if (result.getPaths().size() == 0) {
                            setAbnormalView();
                        } else {

                            // For example, five paths keep indexes 0 to 2, while two paths keep
                            // both.
                            if (result.getPaths().size() >= 3) {   //最多取前三个方案
                                for (int i = 0; i < 3; i++) {
                                    drivePaths.add(result.getPaths().get(i));
                                }
                            } else {
                                for (int i = 0; i < result.getPaths().size(); i++) {
                                    drivePaths.add(result.getPaths().get(i));
                                }
                            }
                            // setShowView needs only drivePaths, but mDriveRouteResult must be set
                            // before setBtnContent, because choiceMap reads the chosen path from
                            // it.
                            setShowView(drivePaths.size());
                            mDriveRouteResult = result;
                            // setBtnContent reaches choiceMap, which draws the parking markers
                            // again after clearing the map.
                            setBtnContent(1);
                        }
                    }
                } else {
                    setAbnormalView();
                }
            } catch (Exception e) {
                showShortToast("查询失败，请稍后再试！");
                setAbnormalView();
            }

        } else {
            showShortToast("查询失败，请稍后再试！");
            setAbnormalView();
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult result, int errorCode) {// 路径规划结果的回调函数
        DialogHelper.endLoading();
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            try {
                if (result != null) {
                    if (result.getPaths() != null) {
                        walkPaths.clear();
                        if (result.getPaths().size() == 0) {
                            setAbnormalView();
                        } else {
                            if (result.getPaths().size() >= 3) {
                                for (int i = 0; i < 3; i++) {
                                    walkPaths.add(result.getPaths().get(i));
                                }
                            } else {
                                for (int i = 0; i < result.getPaths().size(); i++) {
                                    walkPaths.add(result.getPaths().get(i));
                                }
                            }
                            setShowView(walkPaths.size());
                            mWalkRouteResult = result;
                            setBtnContent(1);
                        }
                    }
                } else {
                    setAbnormalView();
                }
            } catch (Exception e) {
                showShortToast("查询失败，请稍后再试！");
                setAbnormalView();
            }

        } else {
            showShortToast("查询失败，请稍后再试！");
            setAbnormalView();
        }
    }

    @Override
    public void onRideRouteSearched(RideRouteResult result, int errorCode) {// 骑行规划结果回调方法。
        DialogHelper.endLoading();
        aMap.clear();// 清理地图上的所有覆盖物
        if (errorCode == AMapException.CODE_AMAP_SUCCESS) {
            try {
                if (result != null) {
                    if (result.getPaths() != null) {
                        ridePaths.clear();
                        if (result.getPaths().size() == 0) {
                            setAbnormalView();
                        } else {
                            if (result.getPaths().size() >= 3) {
                                for (int i = 0; i < 3; i++) {
                                    ridePaths.add(result.getPaths().get(i));
                                }
                            } else {
                                for (int i = 0; i < result.getPaths().size(); i++) {
                                    ridePaths.add(result.getPaths().get(i));
                                }
                            }

                            setShowView(ridePaths.size());
                            mRideRouteResult = result;
                            setBtnContent(1);
                        }
                    }
                } else {
                    setAbnormalView();
                }
            } catch (Exception e) {
                showShortToast("查询失败，请稍后再试！");
                setAbnormalView();
            }

        } else {
            showShortToast("查询失败，请稍后再试！");
            setAbnormalView();
        }
    }

    /**
     * Rebuilds the parking markers after aMap.clear() has removed them. Both marker lists are
     * emptied first so that allMarkers index i again pairs with parking entry i + 1. With no lots
     * present, the lists are left untouched.
     */
    private void setMarker() {
        if (suggestNearParkingMdls.size() > 1) {
            allMarkers.clear();
            allMarkermdls.clear();
            for (int i = 1; i < suggestNearParkingMdls.size(); i++) {
                addMarker(suggestNearParkingMdls.get(i).getX(), suggestNearParkingMdls.get(i).getY());
            }
        }
    }

    /**
     * Shows the no-plan state: a single line with 没有合适的方案 ("no suitable plan") replaces the plan
     * buttons, the sheet scrolls to its exit position, the detail list is emptied, and the camera
     * recentres on the current location if one is known.
     */
    private void setAbnormalView() {
        ll_button_list.setVisibility(View.GONE);
        rl_only_text.setVisibility(View.VISIBLE);
        tv_only_one_text.setText("没有合适的方案");
        scroll_down_layout.scrollToExit();
        setContentListIsNull();
        setNullDataMap();
    }

    private void setNullDataMap() {
        // Any exception raised while reading the location or moving the camera is swallowed, so a
        // failed recentre never interrupts the no-plan display.
        try {
            if (CurrApplication.mloction != null)
                animateMapStatus(CurrApplication.mloction.getLatitude(), CurrApplication.mloction.getLongitude());
        } catch (Exception e) {

        }
    }

    /**
     * Installs an adapter over an empty list to blank the sheet. Its convert method does nothing,
     * and no rows exist for it to fill.
     */
    private void setContentListIsNull() {
        List<HistoryBean> list = new ArrayList<>();
        CommonAdapter<HistoryBean> adap = new CommonAdapter<HistoryBean>(context, R.layout.item_change_line_history, list) {
            @Override
            protected void convert(ViewHolder viewHolder, HistoryBean item, int position) {

            }
        };
        list_view.setAdapter(adap);
    }

    /**
     * Shows as many plan buttons as there are paths and fills their times and distances from the
     * current mode's list. The checks overlap: count 3 runs the first two blocks, count 2 only the
     * second, count 1 only the last, and count 0 leaves every button hidden. Bus mode matches no
     * case, so only visibility changes.
     */
    private void setShowView(int count) {
        ll_item_1.setClickable(true);
        ll_item_1.setVisibility(View.GONE);
        ll_item_2.setVisibility(View.GONE);
        ll_item_3.setVisibility(View.GONE);
        v_no_5.setVisibility(View.GONE);
        v_no_6.setVisibility(View.GONE);
        if (count == 3) {
            ll_item_3.setVisibility(View.VISIBLE);
            v_no_6.setVisibility(View.VISIBLE);
            ll_button_list.setVisibility(View.VISIBLE);
            rl_only_text.setVisibility(View.GONE);

            switch (showFragment) {
                case 2: {     //开车
                    tv_route_time_3.setText(strToTime(drivePaths.get(2).getDuration()));
                    // Distance is divided by 1000 and rounded up with Math.ceil. The result is a
                    // double, so the text ends in ".0", as in 3.0公里.
                    tv_route_distance_3.setText(Math.ceil(drivePaths.get(2).getDistance() / 1000) + "公里");
                    break;
                }
                case 3: {     //步行
                    tv_route_time_3.setText(strToTime(walkPaths.get(2).getDuration()));
                    tv_route_distance_3.setText(Math.ceil(walkPaths.get(2).getDistance() / 1000) + "公里");
                    break;
                }
                case 4: {     //骑行
                    tv_route_time_3.setText(strToTime(ridePaths.get(2).getDuration()));
                    tv_route_distance_3.setText(Math.ceil(ridePaths.get(2).getDistance() / 1000) + "公里");
                    break;
                }
            }

        }
        if (count > 1) {
            ll_item_1.setVisibility(View.VISIBLE);
            ll_item_2.setVisibility(View.VISIBLE);
            v_no_5.setVisibility(View.VISIBLE);
            ll_button_list.setVisibility(View.VISIBLE);
            rl_only_text.setVisibility(View.GONE);
            tv_route_distance_1.setVisibility(View.VISIBLE);
            switch (showFragment) {
                case 2: {     //开车
                    tv_route_time_2.setText(strToTime(drivePaths.get(1).getDuration()));
                    tv_route_distance_2.setText(Math.ceil(drivePaths.get(1).getDistance() / 1000) + "公里");
                    tv_route_time_1.setText(strToTime(drivePaths.get(0).getDuration()));
                    tv_route_distance_1.setText(Math.ceil(drivePaths.get(0).getDistance() / 1000) + "公里");
                    break;
                }
                case 3: {     //步行
                    tv_route_time_2.setText(strToTime(walkPaths.get(1).getDuration()));
                    tv_route_distance_2.setText(Math.ceil(walkPaths.get(1).getDistance() / 1000) + "公里");
                    tv_route_time_1.setText(strToTime(walkPaths.get(0).getDuration()));
                    tv_route_distance_1.setText(Math.ceil(walkPaths.get(0).getDistance() / 1000) + "公里");
                    break;
                }
                case 4: {     //骑行
                    tv_route_time_2.setText(strToTime(ridePaths.get(1).getDuration()));
                    tv_route_distance_2.setText(Math.ceil(ridePaths.get(1).getDistance() / 1000) + "公里");
                    tv_route_time_1.setText(strToTime(ridePaths.get(0).getDuration()));
                    tv_route_distance_1.setText(Math.ceil(ridePaths.get(0).getDistance() / 1000) + "公里");
                    break;
                }
            }

        }
        if (count == 1) {
            // With one path, the button row is hidden and one text line shows the time and the
            // distance separated by spaces, as in 1小时2分钟       3.0公里.
            ll_button_list.setVisibility(View.GONE);
            rl_only_text.setVisibility(View.VISIBLE);
            tv_only_one_text.setVisibility(View.VISIBLE);

            switch (showFragment) {
                case 2: {     //开车
                    tv_only_one_text.setText(strToTime(drivePaths.get(0).getDuration()) + "       " + Math.ceil(drivePaths.get(0).getDistance() / 1000) + "公里");
                    break;
                }
                case 3: {     //步行
                    tv_only_one_text.setText(strToTime(walkPaths.get(0).getDuration()) + "       " + Math.ceil(walkPaths.get(0).getDistance() / 1000) + "公里");
                    break;
                }
                case 4: {     //骑行
                    tv_only_one_text.setText(strToTime(ridePaths.get(0).getDuration()) + "       " + Math.ceil(ridePaths.get(0).getDistance() / 1000) + "公里");
                    break;
                }
            }
        }

    }

    /**
     * Sizes the sheet for the mode. Bus gets an exit offset from 400 and a content height from 300
     * through dip2px; the other modes get 250 and 150. The cast requires rl_content to sit inside
     * a LinearLayout.
     */
    private void setScrollLayout(int currFragment) {
        if (currFragment != 1) {
            scroll_down_layout.setExitOffset(SystemUtil.dip2px(this, 250));
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rl_content.getLayoutParams();
            param.height = SystemUtil.dip2px(this, 150);
            rl_content.setLayoutParams(param);
        } else {
            scroll_down_layout.setExitOffset(SystemUtil.dip2px(this, 400));
            LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) rl_content.getLayoutParams();
            param.height = SystemUtil.dip2px(this, 300);
            rl_content.setLayoutParams(param);
        }
    }

    /**
     * Resets all three plan buttons to the plain background and default colours, then marks the
     * chosen one with the blue background and white text. An id outside 1 to 3 leaves every button
     * unmarked but still reaches choiceMap.
     */
    private void setBtnContent(int itemId) {
        ll_item_1.setBackground(getResources().getDrawable(R.drawable.img_round_retance_shape));
        ll_item_2.setBackground(getResources().getDrawable(R.drawable.img_round_retance_shape));
        ll_item_3.setBackground(getResources().getDrawable(R.drawable.img_round_retance_shape));
        tv_route_time_1.setTextColor(getResources().getColor(R.color.text_deep_default));
        tv_route_time_2.setTextColor(getResources().getColor(R.color.text_deep_default));
        tv_route_time_3.setTextColor(getResources().getColor(R.color.text_deep_default));
        tv_route_distance_1.setTextColor(getResources().getColor(R.color.text_default));
        tv_route_distance_2.setTextColor(getResources().getColor(R.color.text_default));
        tv_route_distance_3.setTextColor(getResources().getColor(R.color.text_default));
        switch (itemId) {
            case 1: {
                tv_route_time_1.setTextColor(getResources().getColor(R.color.white));
                tv_route_distance_1.setTextColor(getResources().getColor(R.color.white));
                ll_item_1.setBackground(getResources().getDrawable(R.drawable.btn_round_retance_blue_shape));
                break;
            }
            case 2: {
                tv_route_time_2.setTextColor(getResources().getColor(R.color.white));
                tv_route_distance_2.setTextColor(getResources().getColor(R.color.white));
                ll_item_2.setBackground(getResources().getDrawable(R.drawable.btn_round_retance_blue_shape));

                break;
            }
            case 3: {
                tv_route_time_3.setTextColor(getResources().getColor(R.color.white));
                tv_route_distance_3.setTextColor(getResources().getColor(R.color.white));
                ll_item_3.setBackground(getResources().getDrawable(R.drawable.btn_round_retance_blue_shape));
                break;
            }
        }

        // choiceMap runs after the marking, so the drawn route, the camera and the step list
        // follow the button just highlighted.
        choiceMap(itemId);
    }


    /**
     * @param id 方案序号，1—3（开车、步行、自行车）
     */
    private void choiceMap(int id) {
        // Draws plan id (1 to 3) of the current mode. The path is taken from the cached result at
        // id - 1, which matches the trimmed list, since both start from the result's first path.
        // Bus mode has no case. The cached result for the mode must be non-null, or getPaths()
        // throws.
        switch (showFragment) {
            case 2: { //开车
                // The map is cleared before each plan is drawn, so only one route overlay is shown
                // at a time; the parking markers are drawn again after it.
                aMap.clear();
                DrivePath drivePath = mDriveRouteResult.getPaths().get(id - 1);
                // Recorded so that the navigation button reads this plan's strategy.
                onClickButton = id - 1;
                DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                        context, aMap, drivePath,
                        mDriveRouteResult.getStartPos(),
                        mDriveRouteResult.getTargetPos(), null);
                drivingRouteOverlay.removeFromMap();
                drivingRouteOverlay.addToMap();
                // The camera is fitted to the new path before the step list and the parking
                // markers are rebuilt.
                setScreen(drivePath);
                setCarDetailList(drivePath);
                setMarker();
                break;
            }
            case 3: { //步行
                aMap.clear();
                WalkPath walkPath = mWalkRouteResult.getPaths().get(id - 1);
                onClickButton = id - 1;
                WalkRouteOverlay walkRouteOverlay = new WalkRouteOverlay(
                        context, aMap, walkPath,
                        mWalkRouteResult.getStartPos(),
                        mWalkRouteResult.getTargetPos());
                walkRouteOverlay.removeFromMap();
                walkRouteOverlay.addToMap();
                setScreen(walkPath);
                setWalkDetailList(walkPath);
                break;
            }
            case 4: { //骑行
                aMap.clear();
                RidePath ridePath = mRideRouteResult.getPaths().get(id - 1);
                onClickButton = id - 1;
                RideRouteOverlay rideRouteOverlay = new RideRouteOverlay(
                        context, aMap, ridePath,
                        mRideRouteResult.getStartPos(),
                        mRideRouteResult.getTargetPos());
                rideRouteOverlay.removeFromMap();
                rideRouteOverlay.addToMap();
                setScreen(ridePath);
                setRideDetailList(ridePath);
                break;
            }
        }

    }

    /**
     * Builds bounds over every polyline point of every step and moves the camera, without
     * animation, to fit them with 30 pixels of padding. A null path leaves the camera where it is.
     */
    private void setScreen(DrivePath drivePath) {
        if (drivePath != null) {
            LatLngBounds.Builder builders = LatLngBounds.builder();
            for (int i = 0; i < drivePath.getSteps().size(); i++) {
                for (int n = 0; n < drivePath.getSteps().get(i).getPolyline().size(); n++) {
                    LatLng latLng = new LatLng(drivePath.getSteps().get(i).getPolyline().get(n).getLatitude(),
                            drivePath.getSteps().get(i).getPolyline().get(n).getLongitude());
                    builders.include(latLng);
                }
            }
            LatLngBounds latLngBounds = builders.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 30));
        }
    }

    /**
     * Same fitting for a walking path, point by point across all of its steps.
     */
    private void setScreen(WalkPath walkPath) {
        if (walkPath != null) {
            LatLngBounds.Builder builders = LatLngBounds.builder();
            for (int i = 0; i < walkPath.getSteps().size(); i++) {
                for (int n = 0; n < walkPath.getSteps().get(i).getPolyline().size(); n++) {
                    LatLng latLng = new LatLng(walkPath.getSteps().get(
                            i).getPolyline().get(n).getLatitude(),
                            walkPath.getSteps().get(i).getPolyline().get(n).getLongitude());
                    builders.include(latLng);
                }
            }
            LatLngBounds latLngBounds = builders.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 30));
        }
    }

    /**
     * Same fitting for a riding path.
     */
    private void setScreen(RidePath ridePath) {
        if (ridePath != null) {
            LatLngBounds.Builder builders = LatLngBounds.builder();
            for (int i = 0; i < ridePath.getSteps().size(); i++) {
                for (int n = 0; n < ridePath.getSteps().get(i).getPolyline().size(); n++) {
                    LatLng latLng = new LatLng(ridePath.getSteps().get(
                            i).getPolyline().get(n).getLatitude(),
                            ridePath.getSteps().get(i).getPolyline().get(n).getLongitude());
                    builders.include(latLng);

                }
            }
            LatLngBounds latLngBounds = builders.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 30));
        }
    }

    /**
     * Converts seconds into hours and minutes, dropping any leftover seconds. For example, 3725
     * gives 1小时2分钟, 7200 gives 2小时, and any value under 60 gives an empty string.
     */
    public static String strToTime(long time) {
        String intervalTime = "";
        long hour = time / 3600;
        time = time - hour * 3600;
        // time is below 3600 after the hour is removed, so the int cast keeps its value before the
        // division by 60.
        int minute = (int) time / 60;
        long second = time - minute * 60;

        if (hour > 0) {
            intervalTime += hour + "小时";
        }

        if (minute > 0) {
            intervalTime += minute + "分钟";
        }
        return intervalTime;
    }
}

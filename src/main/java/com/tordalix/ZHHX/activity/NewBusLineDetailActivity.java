/*
 * Shows one bus line on an AMap map together with a bottom panel that lists its stations and the
 * live buses at each one. The line is looked up asynchronously by id through BusLineSearch. Each
 * result triggers a poll of a bus-position web service, which a Timer also repeats every 15 s.
 * Every successful poll runs setUIContent and then setData for the direction selected by type,
 * rebuilding the list, the header, the polyline and all markers from scratch. The title-bar button
 * switches to the opposite direction. It finds that direction by id when "reid" was passed, or
 * otherwise by a name search whose result supplies the id.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineQuery;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusLineSearch;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.model.BusMDL;
import com.tordalix.ZHHX.model.MarkerMDL;
import com.tordalix.ZHHX.webService.BusPickerWS;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.log.LogUtil;
import com.belrero.lib.util.sys.SystemUtil;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.yinglan.scrolllayout.ScrollLayout;
import com.yinglan.scrolllayout.content.ContentListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own click listener, bus-line search listener, info-window adapter and marker-click
 * listener, so every map and search callback arrives on this activity.
 */
public class NewBusLineDetailActivity extends BaseActivity implements View.OnClickListener, BusLineSearch.OnBusLineSearchListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {
    Context context = this;

    ImageView iv_location, iv_add_nearby, iv_re_nearby, iv_top_type, iv_refresh;
    TextView tv_line_name, tv_line_money, tv_start_state, tv_end_state, tv_start_time, tv_end_time, tv_right;
    MapView mv_view;
    AMap aMap;
    ContentListView list_view;

    /**
     * The first id search result is kept here as the opened direction; the next id search result
     * becomes mReBusLineResult, the opposite direction.
     */
    BusLineResult mBusLineResult;
    BusLineResult mReBusLineResult;
    BusLineQuery busLineQuery;
    List<BusStationItem> busStationItems;
    List<String> busLineNames, busInfos;
    ScrollLayout scroll_down_layout;
    CommonAdapter adapter;
    /**
     * Each marker list has a parallel MarkerMDL list with the same index, so indexOf on a marker
     * finds its model entry.
     */
    List<MarkerMDL> allMarkermdls, allBusMarkermdls;
    List<Marker> allMarkers, allBusMarkers;
    List<LatLng> latlngs;
    /**
     * mLineName and mStateName hold the extras cut before their first "(", while mOriginalLineName
     * keeps the full text.
     */
    String mLineId, mReLineId, mStateName, mLineName, mOriginalLineName;
    List<LatLonPoint> latLonPoints;
    Marker mClickMarker;
    View view;
    RelativeLayout rl_top;

    /**
     * Indices into the current station list where at least one tracked bus is now, in station
     * order; busInfos is appended in the same pass and the same order, holding the plates at each
     * such station.
     */
    List<Integer> pos;
    /**
     * Index of the station whose name equals mStateName, or -1 before any match; only values above
     * 0 select a station in setData and setUIContent.
     */
    int index_de = -1;
    /**
     * 1 means mBusLineResult is shown, 2 means mReBusLineResult; polls and toggles redraw
     * whichever one this selects.
     */
    int type = 1;
    Timer timer = new Timer();
    /**
     * mBusMdls holds every bus from the last poll; mdls is the subset whose start station is the
     * first stop of the shown direction.
     */
    List<BusMDL> mBusMdls,mdls;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before initData, because initData uses tv_right and the map that
        // initView prepares.
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_new_bus_line_detail);
        initView(savedInstanceState);
        initData();
    }

    private void initView(Bundle savedInstanceState) {
        mv_view = findViewById(R.id.mv_view);
        iv_location = findViewById(R.id.iv_location);
        iv_add_nearby = findViewById(R.id.iv_add_nearby);
        iv_re_nearby = findViewById(R.id.iv_re_nearby);
        iv_top_type = findViewById(R.id.iv_top_type);
        iv_refresh = findViewById(R.id.iv_refresh);
        tv_line_name = findViewById(R.id.tv_line_name);
        tv_line_money = findViewById(R.id.tv_line_money);
        tv_start_state = findViewById(R.id.tv_start_state);
        tv_end_state = findViewById(R.id.tv_end_state);
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        list_view = findViewById(R.id.list_view);
        scroll_down_layout = findViewById(R.id.scroll_down_layout);
        rl_top = findViewById(R.id.rl_top);

        // The MapView receives the saved state before getMap is called below, as the AMap view
        // lifecycle expects.
        mv_view.onCreate(savedInstanceState);

        iv_add_nearby.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        iv_re_nearby.setOnClickListener(this);
        rl_top.setOnClickListener(this);
        iv_refresh.setOnClickListener(this);
        setRightText("", R.mipmap.ic_rechange_top);
        // Kept so initData can attach the direction toggle to the title-bar button.
        tv_right = getRight();

        busLineNames = new ArrayList<>();
        latlngs = new ArrayList<>();
        latLonPoints = new ArrayList<>();
        busStationItems = new ArrayList<>();
        allMarkermdls = new ArrayList<>();
        allMarkers = new ArrayList<>();
        allBusMarkermdls = new ArrayList<>();
        allBusMarkers = new ArrayList<>();
        mBusMdls=new ArrayList<>();

        pos = new ArrayList<>();
        busInfos = new ArrayList<>();

        // The station panel stays hidden until the first setUIContent call makes it visible and
        // opens it.
        scroll_down_layout.setVisibility(View.GONE);

        if (aMap == null)
            aMap = mv_view.getMap();
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);

        // Puts placeholder texts in the header and configures the panel before any search result
        // exists.
        setView();
    }


    /**
     * Resets the header to placeholder labels and sets the panel's range. It can open to 40% of
     * the screen height, for example 768 px on a 1920 px screen. It can collapse to an exit offset
     * of 120 dp.
     */
    private void setView() {
        tv_line_name.setText("");
        tv_line_money.setText("票价   元");
        tv_end_time.setText("末     ");
        tv_start_time.setText("首      ");
        tv_start_state.setText("");
        tv_end_state.setText("");

        scroll_down_layout.setMinOffset(0);
        scroll_down_layout.setMaxOffset((int) (SystemUtil.getScreenHeight(this) * 0.4));
        scroll_down_layout.setExitOffset(SystemUtil.dip2px(this, 120));
        scroll_down_layout.setIsSupportExit(true);
        scroll_down_layout.setAllowHorizontalScroll(true);
        scroll_down_layout.setOnScrollChangedListener(mOnScrollChangedListener);
        // The panel starts collapsed with a fully transparent background; mOnScrollChangedListener
        // changes that alpha as the panel moves.
        scroll_down_layout.setToExit();
        scroll_down_layout.getBackground().setAlpha(0);
    }

    private void initData() {
        mOriginalLineName = getIntent().getStringExtra("name");

        // Cuts the name before its first "(", so "12路(A-B)" becomes "12路"; a "(" at position 0
        // leaves the name whole.
        int index = mOriginalLineName.indexOf("(");
        if (index > 0 && index < mOriginalLineName.length()) {
            mLineName = mOriginalLineName.substring(0, index);
            setTitle(mLineName);
        } else {
            mLineName = mOriginalLineName;
            setTitle(mLineName);
        }

        if (index < 0 && mLineName != null && mLineName.length() > 0) {
            setTitle(mLineName);
        }

        // The station name passed in is cut the same way, then matched against station names in
        // setUIContent to choose index_de.
        mStateName = getIntent().getStringExtra("statName");
        if (mStateName == null || mStateName.length() == 0) {
            mStateName = "";
        } else {
            int count = mStateName.indexOf("(");
            if (count > 0)
                mStateName = mStateName.substring(0, count);
        }
        mLineId = getIntent().getStringExtra("id");
        mReLineId = getIntent().getStringExtra("reid");

        // An empty "reid", or the literal text "null", counts as no reverse id, which sends the
        // direction toggle to the name search.
        if (TextUtils.isEmpty(mReLineId) || mReLineId.equals("null")) {
            mReLineId = null;
        }

        // Without an id no search is started, so the results stay null and each timer poll only
        // stores buses.
        if (mLineId != null) {
            searchLine(mLineId);
        }
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                judgetRechang();
            }
        });
        // The first poll runs 15 s after start and then every 15 s; the Timer's own thread hands
        // each one to the UI thread, which shows the loading dialog. onDestroy cancels it.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getBusData();
                    }
                });
            }
        }, 15*1000, 15*1000);
    }

    private void getBusData() {
        // Asks the bus service for positions by line name, not by id; the reply is handled in
        // OnHttpTaskComplete, which also ends the loading dialog.
        doRequest(BusPickerWS.getBus, BusPickerWS.getBusParams(mLineName), BusPickerWS.getBus);
        DialogHelper.showLoading(context, "");
    }

    /**
     * Switches the displayed direction and follows one of three paths. With no reverse id, it
     * starts a name search and redraws the opened line with its start and end labels swapped. With
     * an id but no fetched reverse result, it searches by that id. With both results cached, it
     * flips type and redraws from them using the buses already polled.
     */
    private void judgetRechang() {
        // Nothing happens until the first search by id has finished, because mBusLineResult is
        // read directly.
        if (mBusLineResult == null) {
            return;
        }
        if (TextUtils.isEmpty(mReLineId)) {
            // The swap writes into the cached line item itself, so each press without a reverse id
            // flips the two header labels back and forth.
            noRePoiId();
            String tupe = mBusLineResult.getBusLines().get(0).getOriginatingStation();
            mBusLineResult.getBusLines().get(0).setOriginatingStation(mBusLineResult.getBusLines().get(0).getTerminalStation());
            mBusLineResult.getBusLines().get(0).setTerminalStation(tupe);
            setView(mBusLineResult);
            setData(mBusLineResult);
        } else {
            if (mReBusLineResult == null) {
                if (TextUtils.isEmpty(mReLineId)) {
                    noRePoiId();
                    String tupe = mBusLineResult.getBusLines().get(0).getOriginatingStation();
                    mBusLineResult.getBusLines().get(0).setOriginatingStation(mBusLineResult.getBusLines().get(0).getTerminalStation());
                    mBusLineResult.getBusLines().get(0).setTerminalStation(tupe);
                    setView(mBusLineResult);
                    setData(mBusLineResult);
                } else {
                    searchLine(mReLineId);
                }

            } else {
                // With both directions cached no new search or poll is made; the last mBusMdls
                // list is filtered again for the chosen direction.
                if (type == 1) {
                    type = 2;
                    setUIContent(mReBusLineResult);
                    setData(mReBusLineResult);
                } else {
                    type = 1;
                    setUIContent(mBusLineResult);
                    setData(mBusLineResult);
                }
            }
        }
    }

    /**
     * 查询公交数据
     *
     * @param mLineId
     */
    private void searchLine(String mLineId) {
        // Looks the line up by id in the city named by the SearchCity string and asks for the
        // first page of at most 10 lines; the answer arrives in onBusLineSearched.
        busLineQuery = new BusLineQuery(mLineId, BusLineQuery.SearchType.BY_LINE_ID, getResources().getString(R.string.SearchCity));
        busLineQuery.setPageSize(10);
        busLineQuery.setPageNumber(0);
        BusLineSearch busLineSearch = new BusLineSearch(this, busLineQuery);
        busLineSearch.setOnBusLineSearchListener(this);
        busLineSearch.searchBusLineAsyn();
    }

    @Override
    public void OnHttpTaskComplete(String json, String requestCode) {
        super.OnHttpTaskComplete(json, requestCode);
        // The loading dialog is closed before parsing, for both the success path and the error
        // toast.
        DialogHelper.endLoading();
        JSONObject jobj = JSONObject.parseObject(json);
        if (FastJsonUtils.getJsonStatu(jobj)) {
            if (requestCode.equals(BusPickerWS.getBus)) {
                // The stored buses are replaced, not merged, so each poll shows only the positions
                // from its own reply.
                mBusMdls.clear();
                mBusMdls.addAll(FastJsonUtils.parseDataArrayJSON(jobj, BusMDL.class));
                // setUIContent must run before setData, because setData reads busLineNames and
                // pos, which setUIContent fills.
                if (type == 1) {
                    // Both calls skip a null result, so a poll that answers before the line search
                    // finishes only stores the buses.
                    setUIContent(mBusLineResult);
                    setData(mBusLineResult);
                } else {
                    setUIContent(mReBusLineResult);
                    setData(mReBusLineResult);
                }
            }
        } else {
            showErrorToast(jobj);
        }
    }

    @Override
    public void OnHttpFailure(String error) {
        showShortToast("系统繁忙，请稍后再试");
    }

    @Override
    public void onResume() {
        super.onResume();
        mv_view.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mv_view.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mv_view.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        // Stopping the timer here ends the 15 s polls once the activity is destroyed.
        super.onDestroy();
        mv_view.onDestroy();
        stopTimer();
    }

    /**
     * Cancelling and then clearing the field makes a second call do nothing.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * 反向搜索
     */
    private void noRePoiId() {
        // Searches by line name, first page of at most 4 lines. The result takes the BY_LINE_NAME
        // branch of onBusLineSearched, which picks the reverse id there.
        if (mLineName != null) {
            BusLineQuery busLineQuery = new BusLineQuery(mLineName, BusLineQuery.SearchType.BY_LINE_NAME, getResources().getString(R.string.SearchCity));
            busLineQuery.setPageSize(4);
            busLineQuery.setPageNumber(0);
            BusLineSearch busLineSearch = new BusLineSearch(context, busLineQuery);
            busLineSearch.setOnBusLineSearchListener(this);
            busLineSearch.searchBusLineAsyn();
        }
    }

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_top:
                // Tapping the top bar opens the station panel.
                scroll_down_layout.setToOpen();
                break;
            case R.id.iv_location:
                // Centres on the stored device location at zoom 14, and only when a location has
                // been recorded.
                if (CurrApplication.mloction != null) {
                    animateMapStatus(CurrApplication.mloction.getLatitude(), CurrApplication.mloction.getLongitude(), 14);
                }
                break;
            case R.id.iv_add_nearby:
                zoomUp();
                break;
            case R.id.iv_re_nearby:
                zoomDown();
                break;
            case R.id.iv_refresh:
                // A manual refresh runs the same request and dialog as the timer poll.
                getBusData();
                break;
        }
    }

    /**
     * 搜索路线后的回调结果
     *
     * @param busLineResult
     * @param i
     */
    @Override
    public void onBusLineSearched(BusLineResult busLineResult, int i) {
        // Failed searches are ignored, and the query category separates id searches from the name
        // search made by noRePoiId.
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (busLineResult.getQuery().getCategory() == BusLineQuery.SearchType.BY_LINE_ID) {
                // The first id result becomes the opened direction. Any later one becomes the
                // reverse and switches type to 2, so the following poll draws the reverse.
                if (mBusLineResult == null) {
                    mBusLineResult = busLineResult;
                } else {
                    mReBusLineResult = busLineResult;
                    type = 2;
                }
                // A new poll follows each id result, and its reply draws the line, because drawing
                // happens only in OnHttpTaskComplete or in a toggle.
                getBusData();
            } else {
                List<BusLineItem> busLineItems = new ArrayList<>();
                for (int k = 0; k < busLineResult.getBusLines().size(); k++) {
                    // Keeps lines whose names begin with mLineName. For example "12路" matches
                    // "12路(A--B)" because the first four characters are compared.
                    String name = busLineResult.getBusLines().get(k).getBusLineName().substring(0, mLineName.length());

                    if (name.equals(mLineName)) {
                        busLineItems.add(busLineResult.getBusLines().get(k));
                    }
                }
                if (busLineItems.size() > 0) {
                    for (int l = 0; l < busLineItems.size(); l++) {
                        // The first match whose id differs from the line that was opened is taken
                        // as the reverse. Its id is stored, so later toggles take the id path.
                        if (!busLineItems.get(l).getBusLineId().equals(mLineId)) {
                            mReLineId = busLineItems.get(l).getBusLineId();
                            searchLine(mReLineId);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 画线条，加图标
     *
     * @param busLineResult
     */
    private void setData(BusLineResult busLineResult) {
        // Rebuilds the whole map for one direction. It clears every overlay and the marker lists,
        // then draws the route and station markers. It adds the start and end icons and finally
        // one bus icon per entry in pos. The order matters for getInfoWindow and the list click,
        // which index allMarkers by station.
        if (busLineResult != null) {
            aMap.clear();
            latlngs.clear();
            latLonPoints.clear();
            busStationItems.clear();
            allMarkers.clear();
            allMarkermdls.clear();

            for (LatLonPoint lat : busLineResult.getBusLines().get(0).getDirectionsCoordinates()) {
                latlngs.add(new LatLng(lat.getLatitude(), lat.getLongitude()));
            }

            latLonPoints.addAll(busLineResult.getBusLines().get(0).getDirectionsCoordinates());
            busStationItems.addAll(busLineResult.getBusLines().get(0).getBusStations());

            // The route is drawn 40 px wide with a single arrow texture, selected by index 0 in
            // the texture index list.
            List<BitmapDescriptor> bitmapDes = new ArrayList<>();
            bitmapDes.add(BitmapDescriptorFactory.fromResource(R.mipmap.ic_map_arraw));
            List<Integer> intList = new ArrayList<>();
            intList.add(0);
            PolylineOptions options = new PolylineOptions();
            options.width(40);
            options.addAll(latlngs);
            options.setCustomTextureList(bitmapDes);
            options.setCustomTextureIndex(intList);
            aMap.addPolyline(options);

            for (int i = 0; i < busStationItems.size(); i++) {
                // The station chosen by index_de gets its info window opened and the camera moved
                // there at zoom 14. When none is chosen, the first station is used.
                if (index_de > 0 && latlngs.size() > index_de) {
                    if (i == index_de) {
                        mClickMarker = addOverlay(busStationItems.get(i).getLatLonPoint().getLatitude(), busStationItems.get(i).getLatLonPoint().getLongitude(), R.mipmap.ic_advice_unchoice);
                        mClickMarker.showInfoWindow();
                        animateMapStatus(busStationItems.get(i).getLatLonPoint().getLatitude(), busStationItems.get(i).getLatLonPoint().getLongitude(), 14);
                    } else {
                        addOverlay(busStationItems.get(i).getLatLonPoint().getLatitude(), busStationItems.get(i).getLatLonPoint().getLongitude(), R.mipmap.ic_advice_unchoice);
                    }
                } else {
                    if (i == 0) {
                        mClickMarker = addOverlay(busStationItems.get(i).getLatLonPoint().getLatitude(), busStationItems.get(i).getLatLonPoint().getLongitude(), R.mipmap.ic_advice_unchoice);
                        mClickMarker.showInfoWindow();
                        animateMapStatus(busStationItems.get(i).getLatLonPoint().getLatitude(), busStationItems.get(i).getLatLonPoint().getLongitude(), 14);
                    } else {
                        addOverlay(busStationItems.get(i).getLatLonPoint().getLatitude(), busStationItems.get(i).getLatLonPoint().getLongitude(), R.mipmap.ic_advice_unchoice);
                    }
                }
            }
            // The start and end icons are appended after all station markers, at indices n and n+1
            // for n stations.
            addOverlay(busStationItems.get(0).getLatLonPoint().getLatitude(), busStationItems.get(0).getLatLonPoint().getLongitude(), R.mipmap.ic_navi_start);
            // The end icon goes on the last station, using the count from busLineNames when it has
            // entries and the station count otherwise.
            addOverlay(busStationItems.get(busLineNames.size() == 0 ? busStationItems.size() - 1 : busLineNames.size() - 1).getLatLonPoint().getLatitude(), busStationItems.get(busLineNames.size() == 0 ? busStationItems.size() - 1 : busLineNames.size() - 1).getLatLonPoint().getLongitude(), R.mipmap.ic_navi_end);

            // aMap.clear removed the old bus icons from the map, so their lists are emptied here
            // before pos adds one icon per occupied station.
            allBusMarkermdls.clear();
            allBusMarkers.clear();
            for (int i = 0; i < pos.size(); i++) {
                addBusMarker(busStationItems.get(pos.get(i)).getLatLonPoint().getLatitude(), busStationItems.get(pos.get(i)).getLatLonPoint().getLongitude(), R.mipmap.ic_bus_type, busStationItems.get(pos.get(i)).getBusStationName());
            }
        }
    }

    /**
     * Adds one bus icon and records it in allBusMarkers and allBusMarkermdls at the same index.
     * The title holds the station name, which getInfoWindow shows together with the busInfos entry
     * at that index.
     */
    private void addBusMarker(double latitude, double longitude, int mipmap, String name) {
        LatLng latLng = new LatLng(latitude, longitude);

        MarkerOptions options = new MarkerOptions();
        options.position(latLng);
        options.title("");
        options.setInfoWindowOffset(0, -(int) getResources().getDimension(R.dimen.space_5));
        options.perspective(true);
        options.draggable(true);
        options.icon(BitmapDescriptorFactory.fromResource(mipmap));

        Marker marker = aMap.addMarker(options);
        allBusMarkers.add(marker);
        MarkerMDL markerMDL = new MarkerMDL();
        markerMDL.setMarker(marker);
        markerMDL.setLatitude(latitude);
        markerMDL.setLongitude(longitude);
        markerMDL.setTitle(name);
        markerMDL.setVisible(marker.isVisible());
        markerMDL.setIcon(mipmap);
        allBusMarkermdls.add(markerMDL);
    }

    /**
     * 更新界面数据
     *
     * @param busLineResult
     */
    private void setUIContent(BusLineResult busLineResult) {
        // Refreshes the header, the station list and the bus data for one direction; setData
        // depends on busLineNames and pos as they are left here.
        if (busLineResult != null) {
            setView(busLineResult);
            busLineResult.getBusLines().get(0).getBusLineName();
            busLineNames.clear();
            for (int j = 0; j < busLineResult.getBusLines().get(0).getBusStations().size(); j++) {
                busLineNames.add(busLineResult.getBusLines().get(0).getBusStations().get(j).getBusStationName());
            }
            if(mdls==null){
                mdls=new ArrayList<>();
            }else{
                mdls.clear();
            }

            // Keeps only buses whose start station equals the first stop of this direction. When
            // the poll returned nothing, mdls stays empty and no station shows buses.
            if(mBusMdls!=null&&mBusMdls.size()>0){
                String firstState=busLineNames.get(0);
                for(BusMDL busMDL:mBusMdls){
                    if(firstState.equals(busMDL.getStartStation())){
                        mdls.add(busMDL);
                    }
                }
            }

            // The last station with a matching name wins; when nothing matches, index_de keeps its
            // earlier value.
            if (mStateName != null) {
                for (int k = 0; k < busLineNames.size(); k++) {
                    if (busLineNames.get(k).equals(mStateName)) {
                        index_de = k;
                    }
                }
            }
            pos.clear();
            busInfos.clear();

            // Collects plates per station. For example, if plates A and B are at S3 and C is
            // elsewhere, index 3 enters pos once. The string becomes "A/B/", and the trailing "/"
            // is cut to give "A/B".
            for (int i = 0; i < busLineNames.size(); i++) {
                String busString = "";
                for(int n=0;n<mdls.size();n++) {
                    if (mdls.get(n).getCurrentStation().equals(busLineNames.get(i))) {
                        if (pos.indexOf(i) == -1) {
                            pos.add(i);
                        }
                        if(n==(mdls.size()-1)){
                            busString+= mdls.get(n).getNumberPlate();
                        }else {
                            busString += mdls.get(n).getNumberPlate() + "/";
                        }
                    }
                }

                if(!TextUtils.isEmpty(busString)){
                    if(busString.lastIndexOf("/")==busString.length()-1){
                        busInfos.add(busString.substring(0,busString.length()-1));
                    }else {
                        busInfos.add(busString);
                    }
                }
            }

            // The full first and last station names replace the 6-character versions that setView
            // just set.
            if (busLineNames != null && busLineNames.size() > 0) {
                tv_start_state.setText(busLineNames.get(0));
                tv_end_state.setText(busLineNames.get(busLineNames.size() - 1));
            }
            // A new adapter is created on every refresh, and it reads busLineNames and mdls live
            // when rows are drawn.
            adapter = new CommonAdapter<String>(context, R.layout.item_static_bus, busLineNames) {
                @Override
                protected void convert(ViewHolder holder, String data, int position) {
                    // The first row shows "始" on a blue dot, the last row "终" on a red dot, and
                    // the others a green dot numbered from 1, so position 4 shows "5".
                    if (position == 0) {
                        holder.setVisible(R.id.v_red_print, true);
                        holder.setVisible(R.id.v_green_print, false);
                        holder.setVisible(R.id.v_top, false);
                        holder.setBackgroundRes(R.id.v_red_print, R.drawable.blue_round_shape);
                        holder.setText(R.id.tv_num, "始");
                    } else if (position == busLineNames.size() - 1) {
                        holder.setVisible(R.id.v_red_print, true);
                        holder.setVisible(R.id.v_green_print, false);
                        holder.setVisible(R.id.v_top, true);
                        holder.setBackgroundRes(R.id.v_red_print, R.drawable.red_round_shape);
                        holder.setText(R.id.tv_num, "终");
                    } else {
                        holder.setVisible(R.id.v_red_print, false);
                        holder.setVisible(R.id.v_green_print, true);
                        holder.setVisible(R.id.v_top, true);
                        holder.setVisible(R.id.v_bottom, true);
                        holder.setText(R.id.tv_num, "" + (position + 1));
                    }
                    holder.setTextColorRes(R.id.tv_static_name, R.color.text_item_deep_default);
                    holder.setTextColorRes(R.id.tv_num, R.color.white);
                    holder.setText(R.id.tv_static_name, data);

                    List<String> states = new ArrayList<>();
                    for (int i = 0; i < mdls.size(); i++) {
                        if (data.equals(mdls.get(i).getCurrentStation())) {
                            states.add(mdls.get(i).getNumberPlate());
                        }
                    }

                    // With two plates, one goes on each line; with three, the first line reads
                    // "P1/P2" and the second "P3".
                    if (states.size() > 0) {
                        holder.setVisible(R.id.ll_bus_static, true);
                        if (states.size() > 4) {
                            holder.setVisible(R.id.tv_bus_num_1, true);
                            holder.setVisible(R.id.tv_bus_num_2, true);
                            holder.setText(R.id.tv_bus_num_1, states.get(0) + "/" + states.get(1));
                            holder.setText(R.id.tv_bus_num_2, states.get(2) + "/" + states.get(3));
                        }else if(states.size()==3){
                            holder.setVisible(R.id.tv_bus_num_1, true);
                            holder.setVisible(R.id.tv_bus_num_2, true);
                            holder.setText(R.id.tv_bus_num_1, states.get(0) + "/" + states.get(1));
                            holder.setText(R.id.tv_bus_num_2, states.get(2));
                        }else if(states.size()==2){
                            holder.setVisible(R.id.tv_bus_num_1, true);
                            holder.setVisible(R.id.tv_bus_num_2, true);
                            holder.setText(R.id.tv_bus_num_1, states.get(0));
                            holder.setText(R.id.tv_bus_num_2, states.get(1));
                        }else{
                            holder.setVisible(R.id.tv_bus_num_1, true);
                            holder.setVisible(R.id.tv_bus_num_2, false);
                            holder.setText(R.id.tv_bus_num_1, states.get(0));
                        }
                    }else{
                            holder.setVisible(R.id.ll_bus_static, false);
                    }

                    // The count label appears only for more than one bus, for example "3辆" for
                    // three plates.
                    if (states.size() > 1) {
                        holder.setVisible(R.id.tv_bus_num, true);
                        holder.setText(R.id.tv_bus_num, states.size() + "辆");
                    } else {
                        holder.setVisible(R.id.tv_bus_num, false);
                    }
                }
            };
            list_view.setAdapter(adapter);
            list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The row position indexes busStationItems and allMarkers alike, because
                    // station markers are added first and in station order.
                    animateMapStatus(busStationItems.get(position).getLatLonPoint().getLatitude(), busStationItems.get(position).getLatLonPoint().getLongitude(), 14);
                    allMarkers.get(position).showInfoWindow();
                    scroll_down_layout.scrollToExit();
                }
            });
            // Scrolls the list to the station that was passed in, when one matched.
            if (index_de > 0) {
                list_view.smoothScrollToPosition(index_de);
            }
            scroll_down_layout.setVisibility(View.VISIBLE);
            scroll_down_layout.setToOpen();
        }
    }

    private void setView(BusLineResult busLineResult) {
        String endtime = "暂无";
        String starttime = "暂无";
        // Times are shown as zero-padded "HH : MM" in the device's time zone, for example 6:05
        // becomes "06 : 05"; a missing time shows "暂无".
        Date lastTime = busLineResult.getBusLines().get(0).getLastBusTime();
        Date startTime = busLineResult.getBusLines().get(0).getFirstBusTime();
        if (lastTime != null) {
            endtime = getTimeContent(lastTime.getHours()) + " : " + getTimeContent(lastTime.getMinutes());
        }
        if (startTime != null) {
            starttime = getTimeContent(startTime.getHours()) + " : " + getTimeContent(startTime.getMinutes());
        }

        String startPoint = busLineResult.getBusLines().get(0).getOriginatingStation();
        String endPoint = busLineResult.getBusLines().get(0).getTerminalStation();
        if (startPoint != null) {
            // Station names longer than six characters are cut and get "...", for example
            // "ABCDEFGH" becomes "ABCDEF...".
            if (startPoint.length() > 6) {
                startPoint = startPoint.substring(0, 6) + "...";
            }
        } else {
            startPoint = "   ";
        }
        if (endPoint != null) {
            if (endPoint.length() > 6) {
                endPoint = endPoint.substring(0, 6) + "...";
            }
        } else {
            endPoint = "    ";
        }
        tv_line_name.setText(mLineName);
        tv_line_money.setText("票价 " + busLineResult.getBusLines().get(0).getTotalPrice() + "元");
        tv_end_time.setText("末 " + endtime);
        tv_start_time.setText("首 " + starttime);
        // Writes the whole line item as JSON to the log.
        LogUtil.e("公交信息", JSON.toJSONString(busLineResult.getBusLines().get(0)));
        tv_start_state.setText(startPoint);
        tv_end_state.setText(endPoint);
    }

    @Override
    public View getInfoWindow(Marker marker) {
        // Station markers and the start and end icons are found in allMarkers; any other marker is
        // looked up in allBusMarkers.
        int index = allMarkers.indexOf(marker);
        if (index >= 0) {
            MarkerMDL markerMdl = allMarkermdls.get(index);
            // The start and end icons come after the station markers and name the first and
            // the last station.
            int station = index < busStationItems.size() ? index
                    : index == busStationItems.size() ? 0 : busStationItems.size() - 1;
            if (markerMdl != null) {

                // A new view is inflated for each request and kept in the field that is returned.
                view = LayoutInflater.from(context).inflate(R.layout.item_bus_state_info, null);
                TextView state_name = view.findViewById(R.id.tv_bus_state_name);
                state_name.setText(busStationItems.get(station).getBusStationName());
            }
        } else {
            // Bus icons show the station name and the plates joined with "/", which come from
            // busInfos at the same index as the marker.
            index = allBusMarkers.indexOf(marker);
            MarkerMDL markerMdl = allBusMarkermdls.get(index);
            if (markerMdl != null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_bus_state_info_2, null);
                TextView state_name_1 = view.findViewById(R.id.tv_bus_state_name_1);
                TextView state_name_2 = view.findViewById(R.id.tv_bus_state_name_2);
                state_name_1.setText(allBusMarkermdls.get(index).getTitle());
                state_name_2.setText(busInfos.get(index));
            }
        }
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        return null;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false leaves the click unconsumed, so the map's default marker handling runs
        // as well.
        marker.showInfoWindow();
        return false;
    }

    /**
     * Pads values 0 to 9 with a leading zero: 7 gives "07", while 12 stays "12".
     */
    private String getTimeContent(int tump) {
        String time;
        if (tump >= 0 && tump < 10) {
            time = 0 + "" + tump;
        } else {
            time = tump + "";
        }
        return time;
    }

    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onScrollProgressChanged(float currentProgress) {
            // Maps the scroll progress to 0..255 and clamps it. For example, 0.5 gives 127.5, so
            // the panel background gets alpha 128 and the refresh icon alpha 127. At 0 the icon is
            // set fully opaque.
            if (currentProgress >= 0) {
                float percent = 255 * currentProgress;
                if (percent > 255) {
                    percent = 255;
                } else if (percent < 0) {
                    percent = 0;
                }
                scroll_down_layout.getBackground().setAlpha(255 - (int) percent);
                iv_refresh.setAlpha((int) percent);
                if (percent == 0) {
                    iv_refresh.setAlpha(255);
                }
            }
        }

        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {
            if (currentStatus.equals(ScrollLayout.Status.EXIT)) {

            }
        }

        @Override
        public void onChildScroll(int top) {

        }
    };

    /**
     * Animates to the point while keeping the current zoom, with tilt and bearing reset to 0.
     */
    private void animateMapStatus(double latitude, double longitude) {
        LatLng latlng = new LatLng(latitude, longitude);
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latlng, aMap.getCameraPosition().zoom, 0, 0)), null);
    }

    /**
     * 移动地图视角
     *
     * @param latitude
     * @param longitude
     * @param zoom
     */
    private void animateMapStatus(double latitude, double longitude, float zoom) {
        // Jumps to the point at the given zoom without animation.
        LatLng latlng = new LatLng(latitude, longitude);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, zoom));
    }

    /**
     * 缩小
     */
    private void zoomDown() {
        // Zooms out by 0.5 only when that stays above the minimum, for example 14 goes to 13.5.
        // The value passes through a string and Convert2Float.
        if (aMap.getCameraPosition().zoom > aMap.getMinZoomLevel() + 0.5) {
            float targetZoom = Convert2Float(aMap.getCameraPosition().zoom - 0.5 + "");
            aMap.animateCamera(CameraUpdateFactory.zoomTo(targetZoom));
        }
    }

    /**
     * 放大
     */
    private void zoomUp() {
        // Zooms in by 0.5 only when at least 0.5 remains below the maximum zoom.
        if (aMap.getCameraPosition().zoom < aMap.getMaxZoomLevel() - 0.5) {
            float targetZoom = Convert2Float(aMap.getCameraPosition().zoom + 0.5 + "");
            aMap.animateCamera(CameraUpdateFactory.zoomTo(targetZoom));
        }
    }

    /**
     * Parses a float and returns 0 when parsing throws, including for null input.
     */
    public static float Convert2Float(String v) {
        float f = 0;
        try {
            f = Float.valueOf(v);
        } catch (Exception e) {
        }
        return f;
    }

    /**
     * 设置普通marker
     *
     * @param latitude
     * @param longitude
     * @param resId
     * @return
     */
    public Marker addOverlay(double latitude, double longitude, int resId) {
        // Adds a station-style marker with an info window offset of space_8. It appends the marker
        // to allMarkers and allMarkermdls and returns it, so setData can open its info window.
        LatLng latlng = new LatLng(latitude, longitude);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(latlng);
        markerOption.title("");
        markerOption.setInfoWindowOffset(0, -(int) getResources().getDimension(R.dimen.space_8));
        markerOption.perspective(true);
        markerOption.draggable(true);
        markerOption.icon(BitmapDescriptorFactory.fromResource(resId));
        Marker marker = aMap.addMarker(markerOption);
        allMarkers.add(marker);
        MarkerMDL markerMDL = new MarkerMDL();
        markerMDL.setMarker(marker);
        markerMDL.setLatitude(latitude);
        markerMDL.setLongitude(longitude);
        markerMDL.setVisible(marker.isVisible());
        markerMDL.setIcon(resId);
        allMarkermdls.add(markerMDL);
        return marker;
    }
}

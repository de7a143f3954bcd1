/*
 * Shows one bus station on an AMap map and lists the bus lines that serve it. The station name and
 * optional coordinates arrive as Intent extras. initData starts an asynchronous station search and
 * places markers. onBusStationSearched later keeps only stations whose name equals the requested
 * one, merges their lines by the text before "(", and binds the merged list to the ListView.
 * Tapping a row records the line in a local SQLite history table through saveData and opens
 * NewBusLineDetailActivity. choiceMarker always holds the marker most recently added by
 * addOverlay, the only place that adds markers.
 */
package com.tordalix.ZHHX.activity;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.busline.BusStationQuery;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.busline.BusStationSearch;
import com.amap.api.services.core.AMapException;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.constant.Constant;
import com.tordalix.ZHHX.db.BusStateAndLineDb;
import com.tordalix.ZHHX.db.HistoryDbManger;
import com.tordalix.ZHHX.model.BusStateMDL;
import com.tordalix.ZHHX.model.ContrastBusLineMDL;
import com.tordalix.ZHHX.model.HistoryBusStateAndLineBean;
import com.tordalix.ZHHX.model.LocationMDL;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own listener for button clicks, station search results, info window views
 * and marker clicks, so all map and search callbacks arrive on this instance.
 */
public class BusStateActivity extends BaseActivity implements View.OnClickListener,
        BusStationSearch.OnBusStationSearchListener, AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {
    /**
     * Kept as a field so the anonymous adapter and item listener created in onBusStationSearched
     * can reach the activity, where `this` would mean the inner object.
     */
    Context context = this;
    MapView mv_view;//地图
    AMap aMap;//地图
    ImageView iv_location;
    ImageView iv_re_nearby;
    ImageView iv_add_nearby;
    /**
     * Exact-match filter for the search results; it is set only when the "name" extra is present.
     */
    String mStationName;
    String StatName;
    /**
     * Raw coordinate strings from the Intent, parsed with Double.parseDouble in initData, so a
     * non-numeric value throws NumberFormatException there.
     */
    String lat;
    String lon;
    /**
     * Holds the most recently inflated info window view.
     */
    View view;


    ListView lv_bus_list;
    /**
     * One entry per merged line name. It is rebuilt on each successful search and stays null until
     * the first one.
     */
    List<ContrastBusLineMDL> ConItems;
    CommonAdapter adapter;

    //查询相关
    BusStationQuery busStationQuery;
    BusStationSearch busStationSearch;
    List<BusStationItem> busStationItems;
    List<BusLineItem> busLineItems;

    Marker choiceMarker;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_bus_state);
        // initView must run first because initData uses aMap to add markers and move the camera.
        initView();
        initData();
        mv_view.onCreate(savedInstanceState);
    }


    private void initView() {
        mv_view = (MapView) findViewById(R.id.mv_view);
        lv_bus_list = (ListView) findViewById(R.id.lv_bus_list);
        iv_location = (ImageView) findViewById(R.id.iv_location);
        iv_add_nearby = (ImageView) findViewById(R.id.iv_add_nearby);
        iv_re_nearby = (ImageView) findViewById(R.id.iv_re_nearby);
        iv_add_nearby.setOnClickListener(this);
        iv_location.setOnClickListener(this);
        iv_re_nearby.setOnClickListener(this);
        // aMap is null when the activity is first created, so the map is always fetched from the
        // MapView on this path.
        if (aMap == null) {
            aMap = mv_view.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        // Both map-wide hooks point at this activity, so getInfoWindow below supplies the view for
        // every marker, including the location marker.
        aMap.setInfoWindowAdapter(this);
        aMap.setOnMarkerClickListener(this);
    }

    private void initData() {
        busStationItems = new ArrayList<BusStationItem>();
        busLineItems = new ArrayList<BusLineItem>();
        StatName = getIntent().getStringExtra("name");
        lat = getIntent().getStringExtra("lat");
        lon = getIntent().getStringExtra("lon");

        // The search runs only when a station name was passed. The city comes from a string
        // resource, and the loading dialog shown here is ended in onBusStationSearched.
        if (StatName != null) {
            mStationName = StatName;
            busStationQuery = new BusStationQuery(StatName, getResources().getString(R.string.SearchCity));
            busStationSearch = new BusStationSearch(this, busStationQuery);
            busStationSearch.setOnBusStationSearchListener(this);
            busStationSearch.searchBusStationAsyn();
            setTitle(StatName);
            DialogHelper.showLoading(this, "");
        }
        // A cached location is drawn immediately. Otherwise a location fix is requested, and
        // afterLocation or afterLocationFail handle the outcome and call closeLocation.
        if (CurrApplication.mloction != null) {
            addOverlay(CurrApplication.mloction.getLatitude(), CurrApplication.mloction.getLongitude(), R.mipmap.location_marker);
        } else {
            openLocation(null);
        }

        // The station marker is added after the location marker so that choiceMarker refers to it
        // when showInfoWindow runs. The three-argument animateMapStatus jumps to zoom 14 without
        // animation.
        if (lat != null && lon != null) {
            animateMapStatus(Double.parseDouble(lat), Double.parseDouble(lon), 14);
            addOverlay(Double.parseDouble(lat), Double.parseDouble(lon), R.mipmap.ic_red_navi_point);
            choiceMarker.showInfoWindow();
        }


    }


    @Override
    public void afterLocation(LocationMDL location) {
        super.afterLocation(location);
        if (location != null) {
            // The fix is cached globally so the locate button and later screens reuse it. Adding
            // the marker here also replaces choiceMarker with the location marker.
            CurrApplication.mloction = location;
            addOverlay(CurrApplication.mloction.getLatitude(), CurrApplication.mloction.getLongitude(), R.mipmap.location_marker);
        }
        closeLocation();
    }

    @Override
    public void afterLocationFail() {
        super.afterLocationFail();
        showShortToast("定位失败");
        closeLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // MapView does not follow the Activity lifecycle on its own, so each callback here and
        // below is forwarded to it.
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
        super.onDestroy();

        mv_view.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_location:
                if (CurrApplication.mloction != null) {
                    // Recenters at zoom 16 only when a location is cached. With no fix yet, the
                    // button does nothing.
                    animateMapStatus(CurrApplication.mloction.getLatitude(), CurrApplication.mloction.getLongitude(), 16);
                }
                break;
            case R.id.iv_add_nearby:
                zoomUp();
                break;
            case R.id.iv_re_nearby:
                zoomDown();
                break;
        }
    }

    @Override
    public void onBusStationSearched(BusStationResult result, int rCode) {
        // The dialog is closed for every result code. On failure the list and its adapter are left
        // as they were.
        DialogHelper.endLoading();
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            busStationItems.clear();
            busLineItems.clear();
            List<BusLineItem> items = new ArrayList<>();
            ConItems = new ArrayList<>();
            // Only stations whose name equals mStationName exactly contribute. Their line lists
            // are concatenated into items, so the same route can appear once per matching station
            // and direction.
            for (int i = 0; i < result.getBusStations().size(); i++) {
                if (mStationName.equals(result.getBusStations().get(i).getBusStationName())) {
                    busStationItems.add(result.getBusStations().get(i));
                    items.addAll(result.getBusStations().get(i).getBusLineItems());
                }
            }


            // Worked example: lines "K1(A--B)" id L1, "K1(B--A)" id L2 and "5(C--D)" id L3. The
            // first K1 takes the else branch and creates entry K1 with poiid L1. The second K1
            // matches it and sets repoiid L2. "5" finds no match and is appended, leaving two
            // entries.
            for (int j = 0; j < items.size(); j++) {

                // The text before the first "(" is the merge key, e.g. "K1(A--B)" gives "K1"; a
                // name without "(" is its own key.
                int index = items.get(j).getBusLineName().indexOf("(");
                String s = index < 0 ? items.get(j).getBusLineName() : items.get(j).getBusLineName().substring(0, index);
                if (ConItems.size() != 0) {
                    // A line matches an entry when its prefix equals that entry's id. The
                    // matching line's id is then kept as the entry's repoiid.
                    for (int i = 0; i < ConItems.size(); i++) {

                        if (s.equals(ConItems.get(i).getId())) {
                            ConItems.get(i).setRepoiid(items.get(j).getBusLineId());
                            break;
                        } else {
                            // An entry is appended only after every existing entry has been
                            // compared. The loop then visits the new entry, which matches itself,
                            // so an entry created here starts with repoiid equal to its poiid. A
                            // later line with the same prefix overwrites it, and the last match
                            // wins.
                            if (i == ConItems.size() - 1) {
                                ContrastBusLineMDL conbusLineitem = new ContrastBusLineMDL();
                                conbusLineitem.setId(s);
                                conbusLineitem.setPoiid(items.get(j).getBusLineId());
                                conbusLineitem.setBusLineItem(items.get(j));
                                ConItems.add(conbusLineitem);
                            }
                        }
                    }
                } else {

                    // The first entry created here gets no repoiid until a later line with the
                    // same prefix arrives.
                    ContrastBusLineMDL conbusLineitem = new ContrastBusLineMDL();
                    conbusLineitem.setId(s);
                    conbusLineitem.setPoiid(items.get(j).getBusLineId());
                    conbusLineitem.setBusLineItem(items.get(j));
                    ConItems.add(conbusLineitem);
                }
            }

            // With no merged entries, the ListView keeps whatever adapter it had.
            if (ConItems != null && ConItems.size() > 0) {
                adapter = new CommonAdapter<ContrastBusLineMDL>(context, R.layout.item_new_line_mes, ConItems) {
                    @Override
                    protected void convert(ViewHolder viewHolder, ContrastBusLineMDL item, int position) {
                        // Each row shows the prefix of the entry's first-seen line, using the same
                        // cut at "(" as the merge key. The line's fare and time views are hidden.
                        String oldName = item.getBusLineItem().getBusLineName();
                        String lineName = oldName.indexOf("(") < 0 ? oldName : oldName.substring(0, oldName.indexOf("("));

                        viewHolder.setText(R.id.tv_line_name, lineName);
                        viewHolder.setText(R.id.tv_start_state, item.getBusLineItem().getOriginatingStation());
                        viewHolder.setText(R.id.tv_end_state, item.getBusLineItem().getTerminalStation());
                        viewHolder.setVisible(R.id.tv_line_money, false);
                        viewHolder.setVisible(R.id.tv_start_time, false);
                        viewHolder.setVisible(R.id.tv_end_time, false);

                    }

                };
                lv_bus_list.setAdapter(adapter);
                lv_bus_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // This recomputed name equals the entry's id. "id" carries the first-seen
                        // line id, and "reid" the other matched line id, which can be null for an
                        // entry that never matched.
                        String lineName = ConItems.get(i).getBusLineItem().getBusLineName();
                        int index = lineName.indexOf("(");
                        lineName = index < 0 ? lineName : lineName.substring(0, index);

                        Intent intent = new Intent(context, NewBusLineDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("id", ConItems.get(i).getBusLineItem().getBusLineId());
                        // The history row is written before the detail screen starts.
                        setBusStateMDL(ConItems.get(i));
                        bundle.putString("name", lineName);
                        bundle.putString("statName", StatName);
                        bundle.putString("reid", ConItems.get(i).getRepoiid());
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                });
            }


        }

    }

    /**
     * Maps a merged entry to a BusStateMDL. poiId takes the first line id, the telephone field
     * carries repoiid, and name takes the merged prefix.
     */
    private void setBusStateMDL(ContrastBusLineMDL contrastBusLineMDL) {
        BusStateMDL busStateMDL = new BusStateMDL();
        busStateMDL.setPoiId(contrastBusLineMDL.getBusLineItem().getBusLineId());
        busStateMDL.setTelephone(contrastBusLineMDL.getRepoiid());
        busStateMDL.setName(contrastBusLineMDL.getId());
        saveData(busStateMDL);
    }

    private void animateMapStatus(double lat, double lon) {
        LatLng ll = new LatLng(lat, lon);
        aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(ll, aMap.getCameraPosition().zoom, 0, 0)), null);
    }

    private void animateMapStatus(double lat, double lon, float z) {
        LatLng ll = new LatLng(lat, lon);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll, z));
    }


    private void zoomDown() {
        // Zooms out only while the result stays at or above the minimum. For example, zoom 14.0
        // becomes 13.5 by turning the double into text and parsing it back to a float.
        if (aMap.getCameraPosition().zoom > aMap.getMinZoomLevel() + 0.5) {
            float z = Convert2Float(aMap.getCameraPosition().zoom - 0.5 + "");
            aMap.animateCamera(CameraUpdateFactory.zoomTo(z));
        }

    }

    private void zoomUp() {
        // Mirror of zoomDown. The step is applied only while the result stays at or below the
        // maximum zoom.
        if (aMap.getCameraPosition().zoom < aMap.getMaxZoomLevel() - 0.5) {
            float z = Convert2Float(aMap.getCameraPosition().zoom + 0.5 + "");
            aMap.animateCamera(CameraUpdateFactory.zoomTo(z));
        }

    }

    /**
     * Any parse failure, including a null argument, yields 0 instead of an exception.
     */
    public static float Convert2Float(String value) {
        float v = 0;
        try {
            v = Float.valueOf(value);
        } catch (Exception e) {
            v = 0f;
        }
        return v;
    }

    /**
     * Every call adds a new marker and leaves earlier ones on the map. The info window is shifted
     * 10 pixels up relative to its default anchor.
     */
    public void addOverlay(double lat, double lon, int resid) {
        LatLng ll = new LatLng(lat, lon);
        MarkerOptions options = new MarkerOptions();
        options.position(ll);
        options.title("").snippet("");
        options.perspective(true);
        options.draggable(true);
        options.setInfoWindowOffset(0, -10);
        options.icon(BitmapDescriptorFactory.fromResource(resid));

        choiceMarker = aMap.addMarker(options);

    }

    /**
     * Loads every row of the history table and returns early if one already has the same poi. A
     * line is therefore stored at most once.
     */
    private void saveData(BusStateMDL busStateMDL) {
        BusStateAndLineDb dbHelper = new BusStateAndLineDb(context);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cur = db.query(Constant.BUS_STATE_LINE_NAME,
                null, null, null, null, null, null);
        List<HistoryBusStateAndLineBean> ls = new ArrayList<HistoryBusStateAndLineBean>();
        ls.addAll(HistoryDbManger.curToStateLineList(cur));
        db.close();
        HistoryBusStateAndLineBean item = new HistoryBusStateAndLineBean("2", busStateMDL.getName(), busStateMDL.getTelephone(), "", "", "", busStateMDL.getPoiId());
        for (int i = 0; i < ls.size(); i++) {
            if (ls.get(i).getPoi().equals(item.getPoi()))
                return;
        }

        // A second writable handle is opened because the first was closed after the read.
        SQLiteDatabase SQdb = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The insert happens only for a non-null poi, and the bus number column is stored as the
        // literal text "null".
        if (item.getPoi() != null) {
            cv.put(Constant.TYPE_CONTENT, item.getTypeCon());
            cv.put(Constant.START_ADDRESS, item.getStartAdr());
            cv.put(Constant.END_ADDRESS, item.getEndAdr());
            cv.put(Constant.ADDRESS_LAT, item.getAddresslat());
            cv.put(Constant.ADDRESS_LON, item.getAddresslng());
            cv.put(Constant.BUS_NUM, "null");
            cv.put(Constant.POI_BUS_LINE, item.getPoi());

            SQdb.insert(Constant.BUS_STATE_LINE_NAME, "", cv);
            SQdb.close();
        }

    }

    @Override
    public View getInfoWindow(Marker marker) {
        // A fresh view is inflated on each request. It shows StatName cut at the first "(", so
        // "Station(East)" shows "Station". A name starting with "(" has index 0 and is shown
        // whole.
        view = LayoutInflater.from(context)
                .inflate(R.layout.view_map_wt_red, null);
        TextView tv_name_of_state = (TextView) view.findViewById(R.id.tv_name_of_state);
        if (StatName != null) {
            int index = StatName.indexOf("(");
            if (index > 0) {
                tv_name_of_state.setText(StatName.substring(0, index));
            } else {
                tv_name_of_state.setText(StatName);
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
        // Returning false leaves the click to the map's default marker handling.
        return false;
    }
}

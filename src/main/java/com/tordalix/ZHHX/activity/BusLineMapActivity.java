/*
 * Draws one bus line on a map: its route as a polyline, plus a marker for each stop that shows the
 * stop name in its info window when tapped. The line comes from the static
 * CurrApplication.mBusLineResult set by BusLineDetailActivity, and the header texts come from four
 * intent extras. Markers are appended in stop order, so allMarkers, allMarkermdls and
 * busStationItems share indices, which the marker-click and info-window callbacks rely on.
 * Lifecycle calls are forwarded to the MapView.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.busline.BusLineItem;
import com.amap.api.services.busline.BusLineResult;
import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.core.LatLonPoint;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.model.MarkerMDL;

import java.util.ArrayList;
import java.util.List;

public class BusLineMapActivity extends BaseActivity implements AMap.InfoWindowAdapter, AMap.OnMarkerClickListener {
    Context context = this;
    MapView mp_route;
    AMap aMap;
    /**
     * Reassigned on every getInfoWindow call, so it holds the last inflated info view.
     */
    View view;
    BusLineResult mBusLineResult;
    List<BusStationItem> busStationItems;//线路的所有站点
    List<LatLonPoint> latLonPoints;//线路走向的经纬度
    List<LatLng> latlngs;
    List<Marker> allMarkers;
    List<MarkerMDL> allMarkermdls;
    TextView tv_bus_state,tv_frist_time,tv_end_time,tv_bus_money,tv_map;
    String fristtime,endtime,money,state;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_bus_line_map);
        setTitle("公交地图");
        initView();
        initData();
        mp_route.onCreate(savedInstanceState);
    }
    //绑定
    private void initView() {
        mp_route = (MapView) findViewById(R.id.mp_route);
        tv_bus_state = (TextView) findViewById(R.id.tv_bus_state);
        tv_frist_time = (TextView) findViewById(R.id.tv_frist_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_bus_money = (TextView) findViewById(R.id.tv_bus_money);
        // These keys match those BusLineDetailActivity puts, including the spelling "enstime".
        fristtime=getIntent().getStringExtra("fristtime");
        endtime=getIntent().getStringExtra("enstime");
        money=getIntent().getStringExtra("money");
        state=getIntent().getStringExtra("state");
        tv_bus_state.setText(state);
        tv_bus_money.setText(money);
        tv_frist_time.setText(fristtime);
        tv_end_time.setText(endtime);
    }
    //初始化地图
    private void initData() {
        if(aMap == null){
            aMap = mp_route.getMap();
        }
        allMarkers = new ArrayList<Marker>();
        allMarkermdls = new ArrayList<MarkerMDL>();
        latlngs = new ArrayList<LatLng>();
        latLonPoints = new ArrayList<LatLonPoint>();
        busStationItems = new ArrayList<BusStationItem>();
        // Without a stored result only a toast shows, and setData and all overlays are skipped.
        if (CurrApplication.mBusLineResult!=null){
         mBusLineResult =CurrApplication.mBusLineResult;
            setData();
        }else {
           showShortToast("数据好像出了点问题！");
        }
    }
    // 把经纬度转换成LatLng
    private void  setData(){
        // Only the first line of the result is drawn.
        for (LatLonPoint point:mBusLineResult.getBusLines().get(0).getDirectionsCoordinates()){
            latlngs.add(new LatLng(point.getLatitude(),point.getLongitude()));
        }
        latLonPoints.addAll(mBusLineResult.getBusLines().get(0).getDirectionsCoordinates());
        busStationItems.addAll(mBusLineResult.getBusLines().get(0).getBusStations());

        aMap.addPolyline(new PolylineOptions().
                addAll(latlngs).width(18).color(getResources().getColor(R.color.wallet_holo_blue_light)));
        // Centres on the first route coordinate at zoom level 14; an empty coordinate list would
        // make get(0) throw.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlngs.get(0), 14));
        //改变气泡布局
        aMap.setInfoWindowAdapter(this);
        //点击站点的回调
        aMap.setOnMarkerClickListener(this);
        // Stops are added in list order, which gives each marker the same index as its
        // BusStationItem.
        for (BusStationItem bus:busStationItems){
            addOverlay(bus.getLatLonPoint().getLatitude(),bus.getLatLonPoint().getLongitude(),R.mipmap.ic_advice_unchoice);
        }

        // After a half-second pause, opens the info window of the first stop's marker.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                allMarkermdls.get(0).showInfoWindow();
            }
        }).start();
    }
    /**
     * 增加覆盖物
     */
    public com.amap.api.maps.model.Marker addOverlay(double latitude, double longitude, int icon) {
        LatLng ll = new LatLng(latitude, longitude);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(ll);
        markerOption.perspective(true);
        // Markers are built draggable with perspective on, and each one is mirrored by a MarkerMDL
        // that records its position, icon and visibility.
        markerOption.draggable(true);
        markerOption.icon(BitmapDescriptorFactory.fromResource(icon));
        Marker marker=aMap.addMarker(markerOption);
        allMarkers.add(marker);
        MarkerMDL markerMDL=new MarkerMDL();
        markerMDL.setMarker(marker);
        markerMDL.setLatitude(latitude);
        markerMDL.setLongitude(longitude);
        markerMDL.setVisible(marker.isVisible());
        markerMDL.setIcon(icon);
        allMarkermdls.add(markerMDL);
        return marker;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Finds the tapped marker's index and shows its window; returning false leaves the map's
        // own click handling in place.
        int index=allMarkers.indexOf(marker);
        allMarkers.get(index).showInfoWindow();
        return false;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        view = LayoutInflater.from(context).
                inflate(R.layout.view_only_text, null);
        TextView tv_1 = (TextView) view
                .findViewById(R.id.tv_only_text);
        int index=allMarkers.indexOf(marker);
        tv_1.setText(busStationItems.get(index).getBusStationName());
        return view;
    }

    @Override
    public View getInfoContents(Marker marker) {
        // Returns null because getInfoWindow supplies the whole window.
        return null;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle callback is passed on to mp_route so the map view follows the activity's
        // state.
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

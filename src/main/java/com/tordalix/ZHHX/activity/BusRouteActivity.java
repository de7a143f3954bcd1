/*
 * Plans bus routes between two places passed in as PoiInfoMDL extras and lists the candidate
 * paths. initView reads both endpoints and registers this activity as the RouteSearch listener.
 * initData then sends one asynchronous bus query and shows a loading dialog. onBusRouteSearched
 * closes that dialog, fills the list through BusSearchAdapter, and opens NewBusRouteListActivity
 * for a tapped path.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.adapter.BusSearchAdapter;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.model.PoiInfoMDL;
import com.belrero.lib.widget.dialog.DialogHelper;

/**
 * @Description :   公交路线规划页面
 */

public class BusRouteActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener {
    Context context =this;
    ListView lv_item_bus;
    RouteSearch routeSearch;
    BusRouteResult mBusRouteResult;
    PoiInfoMDL startPoi,endPoi;
    /**
     * City the query is limited to, taken from the SearchCity resource, the same resource the
     * address picker uses for POI search.
     */
    String mCurrentCityName;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_bus_route);
        setTitle("公交规划");
        initView();
        initData();
    }
    private void initView() {
        lv_item_bus = (ListView) findViewById(R.id.lv_item_bus);
        // The "startePoi" and "endPoi" extras must both be present; initData reads their
        // coordinates right away.
        startPoi = (PoiInfoMDL) getIntent().getSerializableExtra("startePoi");
        endPoi = (PoiInfoMDL) getIntent().getSerializableExtra("endPoi");
        mCurrentCityName = getResources().getString(R.string.SearchCity);
        // The listener is set before initData starts the query, so the asynchronous result has a
        // receiver.
        routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(this);

    }

    private void initData() {
        //初始化entity类，设置属性值
        LatLonPoint latLonPoint = new LatLonPoint(startPoi.getLatitude(),startPoi.getLongitude());
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(latLonPoint,new LatLonPoint(endPoi.getLatitude(),endPoi.getLongitude()));
        // BUS_DEFAULT selects the default bus planning mode of the AMap route API, and the query
        // covers the single city in mCurrentCityName.
        RouteSearch.BusRouteQuery query = new RouteSearch.BusRouteQuery(fromAndTo,RouteSearch.BUS_DEFAULT,mCurrentCityName,0);
        routeSearch.calculateBusRouteAsyn(query);// 异步路径规划公交模式查询
        DialogHelper.showLoading(context,"");
    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int errorCode) {
        // The dialog is closed first, so it ends on every outcome, success or not.
        DialogHelper.endLoading();
        // Three failure cases give different messages: a non-success code, a null result or path
        // list, and an empty path list.
        if (errorCode == AMapException.CODE_AMAP_SUCCESS){
            if (busRouteResult != null && busRouteResult.getPaths() != null) {
                if (busRouteResult.getPaths().size() > 0) {
                    // Kept in a field so the item click handler can read the paths after this
                    // callback returns.
                    mBusRouteResult = busRouteResult;
                    BusSearchAdapter busSearchAdapter = new BusSearchAdapter(context,mBusRouteResult);
                    lv_item_bus.setAdapter(busSearchAdapter);
                    lv_item_bus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            Intent intent = new Intent(context.getApplicationContext(),
                                    NewBusRouteListActivity.class);
                            // Passes the tapped path, the full result and its index, so the next
                            // screen can show that path among the others.
                            intent.putExtra("bus_path", mBusRouteResult.getPaths().get(i));
                            intent.putExtra("bus_result", mBusRouteResult);
                            Bundle bundle = new Bundle();
                            bundle.putInt("position",i);
                            intent.putExtras(bundle);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                } else {
                    showShortToast("对不起，没有索引到相关数据！");
                }
            } else {
                showShortToast("对不起，没有搜索到相关数据！");
            }
        }else {
            showShortToast("对不起，搜索出现问题，请稍后再试！");
        }
    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {

    }
}

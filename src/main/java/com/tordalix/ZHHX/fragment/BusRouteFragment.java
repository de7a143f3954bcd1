/*
 * Computes bus plans between two points with the AMap route search and lists them. onCreateView
 * reads the points from the fragment arguments and starts an asynchronous query behind a loading
 * dialog; onBusRouteSearched ends the dialog and either fills the list through BusSearchAdapter or
 * shows a toast. Tapping a plan opens BusRouteListActivity with that path and the full result.
 */
package com.tordalix.ZHHX.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.tordalix.ZHHX.activity.BusRouteListActivity;
import com.tordalix.ZHHX.adapter.BusSearchAdapter;
import com.tordalix.ZHHX.model.PoiInfoMDL;
import com.belrero.lib.fragment.BaseFragment;
import com.belrero.lib.widget.dialog.DialogHelper;

public class BusRouteFragment extends BaseFragment implements RouteSearch.OnRouteSearchListener {
    View view;
    RouteSearch routeSearch;
    PoiInfoMDL mStartPoi,mEndPoi;
    /**
     * City passed to every bus query; no code here assigns it again.
     */
    String mCurrentCityName="珠海";
    ListView lv_item_bus;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_bus_route, container, false);
        initView();
        // The search runs during onCreateView, so setStartAndEnd must be called before the view is
        // created; its points are read back from the arguments, which the system keeps when it
        // recreates the fragment.
        mStartPoi = (PoiInfoMDL) getArguments().getSerializable("startPoi");
        mEndPoi = (PoiInfoMDL) getArguments().getSerializable("endPoi");
        searchPlan();
        return view;
    }

    private void initView() {
        lv_item_bus= (ListView) view.findViewById(R.id.lv_item_bus);
        // The fragment registers itself as listener before any query is sent, so
        // onBusRouteSearched receives the result.
        routeSearch = new RouteSearch(getContext());
        routeSearch.setRouteSearchListener(this);
    }
    private void searchPlan(){
        // LatLonPoint takes latitude first, then longitude.
        LatLonPoint mStartPoint = new LatLonPoint(mStartPoi.getLatitude(), mStartPoi.getLongitude());//起点
        LatLonPoint mEndPoint = new LatLonPoint(mEndPoi.getLatitude(), mEndPoi.getLongitude());
        RouteSearch.FromAndTo fromAndTo=new RouteSearch.FromAndTo(mStartPoint, mEndPoint);

        // BUS_DEFAULT selects the default bus mode, and the last argument 0 is the night-service
        // flag, which leaves night lines out.
        RouteSearch.BusRouteQuery routeQuery = new RouteSearch.BusRouteQuery(fromAndTo, RouteSearch.BUS_DEFAULT,mCurrentCityName, 0);
        routeSearch.calculateBusRouteAsyn(routeQuery);
        // The dialog opens after the query is sent; the callback closes it first thing, whatever
        // the outcome.
        DialogHelper.showLoading(getContext(),"");

    }
    public  void setStartAndEnd(PoiInfoMDL startPoi,PoiInfoMDL endPoi){
        mStartPoi=startPoi;
        mEndPoi=endPoi;
        // Creates an arguments bundle only when there is none, otherwise writes into the existing
        // one, so earlier arguments are kept.
        if (getArguments() == null) {
            setArguments(new Bundle());
        }
        getArguments().putSerializable("startPoi", startPoi);
        getArguments().putSerializable("endPoi", endPoi);
    }
    @Override
    public void onBusRouteSearched(final BusRouteResult busRouteResult, int rCode) {
        DialogHelper.endLoading();
        // Three outcomes show a toast: a non-success code, a null result or path list, and an
        // empty path list; only a non-empty list fills the view.
        if (rCode==AMapException.CODE_AMAP_SUCCESS){
            if (busRouteResult != null && busRouteResult.getPaths() != null) {
                if (busRouteResult.getPaths().size() > 0) {
                    BusSearchAdapter adapter=new BusSearchAdapter(getContext(),busRouteResult);
                    lv_item_bus.setAdapter(adapter);
                    // A plan opens its segments, which open it on the map.
                    lv_item_bus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View item, int position, long id) {
                            Intent intent = new Intent(getContext(), BusRouteListActivity.class);
                            // The click position is used directly as an index into getPaths(), and
                            // the whole result is sent along with the chosen path.
                            intent.putExtra("bus_path", busRouteResult.getPaths().get(position));
                            intent.putExtra("bus_result", busRouteResult);
                            startActivity(intent);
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

    /**
     * Only bus routes are requested, so the drive, walk and ride callbacks are left empty.
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int i) {

    }
}

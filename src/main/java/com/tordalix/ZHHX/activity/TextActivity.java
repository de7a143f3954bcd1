/*
 * Shows the bus plans from the Intent's BusRouteResult on an AMap MapView, with a ViewPager
 * holding one BusDetailItemFragment per path and a step list inside a ScrollLayout. Showing a path
 * runs JudgeDistance, which starts one asynchronous ride search for each walk leg longer than 1000
 * m and counts them in callCount. onRideRouteSearched collects each ride path and counts down.
 * When nothing is pending, updateMap clears the map, draws the bus path and the ride paths, fits
 * the camera and rebuilds the step adapter. staleCount absorbs late answers from a path the user
 * has moved away from, and every lifecycle callback is passed on to the MapView.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusPath;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.BusStep;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RidePath;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.adapter.BusSegmentListAdapter2;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.fragment.BusDetailItemFragment;
import com.tordalix.ZHHX.route.BusRideRouteOverlay;
import com.tordalix.ZHHX.route.BusRouteOverlay;
import com.tordalix.ZHHX.route.RideRouteNoOverlay;
import com.belrero.lib.util.sys.SystemUtil;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.yinglan.scrolllayout.ScrollLayout;
import com.yinglan.scrolllayout.content.ContentListView;
import com.yinglan.scrolllayout.content.ContentScrollView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TextActivity extends BaseActivity implements RouteSearch.OnRouteSearchListener{
    ScrollLayout scroll_down_layout;
    int screenHeight;//屏幕高度
    ContentScrollView content_scroll_layout;
    ViewPager view_pager;
    ContentListView ulv_bus_detail;
    MapView mp_route;
    Context context = this;
    RelativeLayout rl_all;
    LinearLayout rl_content;
    AMap aMap;
    List<Fragment> fragments;
   /**
    * Comes from the "position" extra and chooses the first page and the path drawn first.
    */
   int index;
    BusRouteOverlay mBusrouteOverlay;
    RouteSearch routeSearch;
    BusPath mBusPath;
    BusRouteResult mResult;
    BusRideRouteOverlay mBusRideRouteOverlay;
    BusPath buspath;
    RideRouteNoOverlay mRideRouteNoOverlay;
    BusSegmentListAdapter2 adapter;
    /**
     * Counts the ride searches started for the current path whose answers have not arrived.
     * updateMap draws only when it is 0.
     */
    int callCount;
    /**
     * Ride answers still to come for paths left before they were all in. They are dropped as they
     * arrive, so they neither join nor count down the current path's.
     */
    int staleCount;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayout(R.layout.activity_new_bus_route_list);
        setTitle("线路规划");
        initView();
        initData();
        mp_route.onCreate(savedInstanceState);
    }

    private void initView() {
        screenHeight = SystemUtil.getScreenHeight(this);
        mp_route = (MapView) findViewById(R.id.mp_route);
        scroll_down_layout = (ScrollLayout) findViewById(R.id.scroll_down_layout);
        content_scroll_layout = (ContentScrollView) findViewById(R.id.content_scroll_layout);
        ulv_bus_detail = (ContentListView)findViewById(R.id.list_view);
        view_pager = (ViewPager)findViewById(R.id.view_pager);
        rl_content = (LinearLayout)findViewById(R.id.rl_content);
        rl_all = (RelativeLayout)findViewById(R.id.rl_all);
        fragments = new ArrayList<>();
        routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(this);
        // The field starts out null, so the map is fetched from the MapView on this first call.
        if (aMap == null) {
            aMap = mp_route.getMap();
        }
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        setScrollLayout();
    }
    // 滑动布局的 位置变化的监听
    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onScrollProgressChanged(float currentProgress) {
            // Maps progress to background alpha. Progress 0 gives alpha 255, and progress 0.5
            // gives percent 127.5, truncated to 127, for alpha 128. Progress of 1 or more is
            // clamped to 255 for alpha 0. Negative progress leaves the alpha unchanged.
            if (currentProgress >= 0) {
                float percent = 255 * currentProgress;
                if (percent > 255) {
                    percent = 255;
                } else if (percent < 0) {
                    percent = 0;
                }
                scroll_down_layout.getBackground().setAlpha(255 - (int) percent);
            }
        }
        @Override
        public void onScrollFinished(ScrollLayout.Status currentStatus) {}

        @Override
        public void onChildScroll(int top) {
        }
    };

    private void setScrollLayout() {
        // Read during onCreate, before the first layout pass, when Android views usually report a
        // height of 0. In that case the maximum offset falls back to 40% of the screen height, so
        // a 2000 px screen gives 800.
        int rl_dp=  rl_all.getHeight();
        scroll_down_layout.setMinOffset(0);

        if(rl_dp==0){
            scroll_down_layout.setMaxOffset((int)(SystemUtil.getScreenHeight(this) * 0.4));
        }else{
            scroll_down_layout.setMaxOffset(rl_dp-50);
        }

        // The 200 dp exit offset is converted to pixels. The panel starts in its exit position
        // with a fully transparent background.
        scroll_down_layout.setExitOffset(SystemUtil.dip2px(this, 200));
        scroll_down_layout.setIsSupportExit(true);
        scroll_down_layout.setAllowHorizontalScroll(true);
        scroll_down_layout.setOnScrollChangedListener(mOnScrollChangedListener);
        scroll_down_layout.setToExit();
        scroll_down_layout.getBackground().setAlpha(0);

        // The pager gets rl_all's height only when that height was already known.
        if(rl_dp != 0) {
            LinearLayout.LayoutParams pm1 = (LinearLayout.LayoutParams) view_pager.getLayoutParams();
            pm1.height = rl_dp;
            view_pager.setLayoutParams(pm1);
        }

    }
    private void initData(){
        mBusPath = this.getIntent().getParcelableExtra("bus_path");
        mResult = this.getIntent().getParcelableExtra("bus_result");
        // getExtras must not be null here. Bundle.getInt returns 0 when "position" is absent.
        index = getIntent().getExtras().getInt("position");
        // Fragments are built only when both parcelables are present and index is non-negative.
        // setMapLine below runs either way and reads mResult.
        if(mBusPath != null && mResult != null&& index>=0){
            for (int i =0;i<mResult.getPaths().size();i++){
                BusDetailItemFragment fragment = new BusDetailItemFragment();
                // Each fragment gets its path's steps, the path itself, the total number of paths
                // and its own index.
                fragment.initBusStep(mResult.getPaths().get(i).getSteps(),mResult.getPaths().get(i),mResult.getPaths().size(),i);
                fragments.add(fragment);
            }
            FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
                @Override
                public Fragment getItem(int position) {
                    return fragments.get(position);
                }

                @Override
                public int getCount() {
                    return fragments.size();
                }
            };
            view_pager.setAdapter(adapter);
            // This runs before the page listener is set, so it does not fire onPageSelected. That
            // is why setMapLine is called directly for the first page.
            view_pager.setCurrentItem(index);
        }
        setMapLine(index);
        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(final int position) {
                // Each selection posts its own call 350 ms later, so swiping through several pages
                // runs setMapLine once per page, in order.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setMapLine(position);
                    }
                },350);
            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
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
    }
    private void setMapLine(int index) {
        // index must be within mResult.getPaths(). Otherwise get throws IndexOutOfBoundsException.
        buspath= mResult.getPaths().get(index);
        JudgeDistance(buspath);
    }
    /**
     * ridePaths and rideRouteResults are filled per ride search and read together by index.
     * rideSteps holds the step indices of the long walks.
     */
    List<RidePath> ridePaths = new ArrayList<>();
    List<RideRouteResult> rideRouteResults = new ArrayList<>();
    List<Integer> rideSteps = new ArrayList<>();
    HashMap<Integer, RidePath> hashMap = new HashMap<>();

    private void updateMap() {
        // Called after every ride answer, but it draws only once the last pending one has counted
        // down.
        if(callCount == 0){
            aMap.clear();
            mBusRideRouteOverlay = new BusRideRouteOverlay(this,aMap, buspath,rideSteps,
                    mResult.getStartPos(),
                    mResult.getTargetPos());
            mBusRideRouteOverlay.addToMap();
            // Both lists are filled together in onRideRouteSearched, so entry i of each describes
            // the same ride.
            if(ridePaths.size() != 0){
                for (int i=0;i<ridePaths.size();i++){
                    mRideRouteNoOverlay = new RideRouteNoOverlay(this, aMap, ridePaths.get(i),
                            rideRouteResults.get(i).getStartPos(),
                            rideRouteResults.get(i).getTargetPos());
                    mRideRouteNoOverlay.addToMap();
                }
            }
            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            // The camera bounds use only the bus overlay's points, with 30 px of padding.
            List<LatLng> latLngs = new ArrayList<>();
            latLngs.addAll(mBusRideRouteOverlay.getAllLatLng());

            for (int i = 0; i < latLngs.size(); i++) {
                builder.include(latLngs.get(i));
            }
            LatLngBounds bounds = builder.build();
            aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds,30));//30 的padding值
            List<BusStep> mBusSteps = new ArrayList<>();
            mBusSteps.addAll(buspath.getSteps());
            // If the adapter cannot be built, the list keeps whatever adapter it had before.
            try {
                adapter = new BusSegmentListAdapter2(this,mBusSteps,ridePaths,rideRouteResults);
                ulv_bus_detail.setAdapter(adapter);
            }catch (Exception e){

            }
        }
    }
    private void JudgeDistance(BusPath buspath) {
        // Resets the pending count and the per-path lists so results from the previous page are
        // not mixed in; its answers still to come are counted as stale.
        staleCount += callCount;
        // Example: path A started 2 searches and 1 has answered when the user switches pages.
        // staleCount rises by 1 and callCount restarts at 0 for the new path.
        callCount = 0;
        List<BusStep> busStep = new ArrayList<>();
        // When the path has no steps, the ride lists keep their contents and the map is not
        // redrawn.
        if(buspath.getSteps() != null){
            busStep.addAll(buspath.getSteps());
            rideSteps.clear();
            ridePaths.clear();
            rideRouteResults.clear();
            for (int i=0;i<busStep.size();i++){
                // Only walk legs longer than 1000 m trigger a ride search, and rideSteps records
                // which steps these are.
                if(busStep.get(i).getWalk()!=null&&busStep.get(i).getWalk().getDistance()>1000){
                    rideSteps.add(i);
                    callCount++;
                }
            }
            // rideSteps received exactly callCount entries in the loop above, so rideSteps.get(i)
            // is valid for every i here. Example: steps 0 to 4 with walks of 1500 m at step 1 and
            // 800 m at step 3 give rideSteps [1], callCount 1 and one search.
            if(callCount>0){
                for (int i=0;i<callCount;i++){
                    rideData(busStep.get(rideSteps.get(i)).getWalk().getOrigin(),
                            busStep.get(rideSteps.get(i)).getWalk().getDestination());
                }
            }else if(callCount==0){
                updateMap();
            }
        }
    }
    /**
     * Asks for a ride route in mode 0. Every search opens a loading dialog, and every answer
     * closes one, whether it is stale or not.
     */
    private void rideData(LatLonPoint origin, LatLonPoint destination){
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                origin, destination);
        RouteSearch.RideRouteQuery rideRouteQuery = new RouteSearch.RideRouteQuery(fromAndTo,
                0);
        routeSearch.calculateRideRouteAsyn(rideRouteQuery);
        DialogHelper.showLoading(context,"");
    }
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int i) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int i) {

    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int i) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {
        DialogHelper.endLoading();
        if (staleCount > 0) {
            staleCount--;
            return;
        }
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // Only the first ride path of each answer is kept.
            if (rideRouteResult.getPaths().size() > 0) {
                ridePaths.add(rideRouteResult.getPaths().get(0));
                rideRouteResults.add(rideRouteResult);
            }
        }
        // Every answer counts down, a failed or empty one too (it adds no ride, so the two lists
        // stay the same length), and the plan is drawn once the last one is in.
        if(callCount>0){
            callCount--;
            updateMap();
        }
    }
}

/*
 * Shows a map screen that lists nearby points of one category at a time around a search centre,
 * draws them as markers, and opens a detail panel for a chosen point that can hand off to route
 * planning. ClickStatus picks the category: 1, 3, 4 and 5 are fetched from the web service through
 * getgeometryServer and OnHttpTaskComplete, while 2 runs an AMap bus POI search answered in
 * onPoiSearched. Both paths fill nearPoiMDLs and call refreshMarker, which redraws every marker.
 * nearPoiMDLs, allMarkers and the list adapter share one index order, so a list row, a marker and
 * a data item with the same index are the same point. mLatLng is the search centre, set from the
 * device location, the map centre or a picked suggestion; dragging the map more than 0.5 km from
 * it offers a re-search, while the keyword box drops a popup of city-wide matches and tapping a
 * base-map POI reverse-geocodes its address into the detail panel.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Poi;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.adapter.NaviSearchAdapter;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.model.LatLngMDL;
import com.tordalix.ZHHX.model.LocationMDL;
import com.tordalix.ZHHX.model.MarkerMDL;
import com.tordalix.ZHHX.model.NearPoiMDL;
import com.tordalix.ZHHX.model.PoiCitySearchOptionMDL;
import com.tordalix.ZHHX.model.PoiInfoMDL;
import com.tordalix.ZHHX.model.PoiResultMDL;
import com.tordalix.ZHHX.utils.DisplayUtils;
import com.tordalix.ZHHX.utils.LocationHelper;
import com.tordalix.ZHHX.utils.MyPoiSearchHelper;
import com.tordalix.ZHHX.utils.ToastUtil;
import com.tordalix.ZHHX.webService.FunctionClassWS;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.util.data.NumberUtil;
import com.belrero.lib.util.string.StringUtils;
import com.belrero.lib.util.sys.SystemUtil;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.yinglan.scrolllayout.ScrollLayout;
import com.yinglan.scrolllayout.content.ContentListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Implements the map's marker-click, POI-click, POI-search and geocode callbacks itself, so this
 * instance is registered as the listener for each of them; every view click goes through onClick.
 */
public class NearbyTrafficActivity extends BaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener, PoiSearch.OnPoiSearchListener, AMap.OnPOIClickListener, GeocodeSearch.OnGeocodeSearchListener {

    Context context;
    AMap aMap;
    Marker locationmarker;
    Marker ChoiceMarker;
    /**
     * Whether the live traffic layer is shown; starts on and is flipped by the ll_location_nearby
     * button.
     */
    Boolean isTrafficLightStatus = true;
    /**
     * Set just before a redraw so setMarker draws the item at choiceIndex with the chosen icon;
     * setMarker resets it to false, so the next plain refresh draws every marker with the usual
     * icon.
     */
    Boolean isChoice = false;
    /**
     * Set before the search box is filled from a picked suggestion so the text watcher skips
     * exactly that one change instead of searching for the name it just wrote.
     */
    Boolean isNeedHindPopu = false;
    /**
     * True once the map centre has been left more than 0.5 km from mLatLng; it lets a tap on the
     * already active category button run the search again.
     */
    Boolean isDisSurpass = false;
    /**
     * Current category: 1 nearBike, 2 bus search, 3 nearParking, 4 nearGasStation, 5
     * nearAutoService. It selects the request, the detail fields shown and the route scheme.
     */
    int ClickStatus = 1;
    /**
     * True while the keyword box is empty, so keyword results that arrive late are dropped; it
     * stays null until the first text change.
     */
    Boolean isSearchWordNull;

    //    地图获取信息
    String httpType;

    //地图封装list
    List<MarkerMDL> allMarkermdls;
    /**
     * Holds the MarkerMDL returned for each point drawn by setMarker, in nearPoiMDLs order.
     */
    List<MarkerMDL> allVisionMdl;
    /**
     * Point markers in the order addOverlay drew them, which is nearPoiMDLs order; onMarkerClick
     * maps a tapped marker back to its data by indexOf here. The location marker and ChoiceMarker
     * are never added to it.
     */
    List<Marker> allMarkers;
    /**
     * Index into nearPoiMDLs of the selected point, read by setMarker only while isChoice is set.
     */
    int choiceIndex;

    //地址信息
    LatLngMDL mLatLng;
    //    点击的云点信息
    LatLngMDL choiceLatLng;
    /**
     * Route destination handed to route planning; filled by setClickPoint from a list row or
     * marker, or by onPOIClick from a base-map POI.
     */
    PoiInfoMDL mClickPoiInfoMdl;
    /**
     * Last known device location; null until one is cached or received, and setLocation needs it
     * non-null.
     */
    LocationMDL mLocationMdl;

    /**
     * Backing list of the suggestion popup adapter; it is cleared and refilled in place so the
     * adapter sees every change.
     */
    List<PoiInfoMDL> mPoiInfoMDLs;
    /**
     * Text of the latest non-empty keyword, used by searchByWord and passed to the adapter for
     * display.
     */
    String mKeyWord;
    /**
     * Number of results per page asked for in a keyword search.
     */
    int mPageSize = 20;

    //周边兴趣点列表
    List<NearPoiMDL> nearPoiMDLs;

    // markerInt
    private int markInt = R.mipmap.ic_ride_indication_point_usually;
    /**
     * Usual and selected point icons for the current category; each category button swaps both
     * before its request so the redraw after the reply uses that category's icons.
     */
    private int choicedMarkInt = R.mipmap.ic_ride_indication_point_choiced;

    //    控件
    ImageView iv_ride_nearby;
    ImageView iv_bus_nearby;
    ImageView iv_park_nearby;
    ImageView ic_gas_nearby;
    ImageView ic_service_nearby;
    ImageView iv_traffic_light;
    ImageView iv_location_nearby;
    ImageView iv_add_nearby;
    ImageView iv_re_nearby;
    ImageView iv_back;
    ImageView iv_goto_there;

    LinearLayout ll_location_nearby;
    /**
     * Row with available and total counts; shown for bikes and for parking points whose capacity
     * is above zero.
     */
    LinearLayout ll_cyc;

    RelativeLayout rl_top;
    RelativeLayout rl_content_point;
    /**
     * Detail panel for one point; its visibility decides whether back returns to the list or
     * leaves the screen.
     */
    RelativeLayout rl_view_bottom;

    EditText et_search_address;

    /**
     * Sliding list of nearby points; it and rl_view_bottom are shown one at a time.
     */
    ScrollLayout mScrollLayout;
    ContentListView list_view;

    TextView tv_community_phone;
    TextView tv_community_address;
    TextView tv_community_name;
    TextView tv_search_in_zoom;
    TextView tv_innum_cyc;
    TextView tv_num_cyc;
    TextView tv_price;
    TextView tv_contact;
    LinearLayout ll_content;

    View view;


    MapView mp_route;          //地图


    /**
     * Shows the name and address of each item in nearPoiMDLs; the notifyDataSetChanged in
     * refreshMarker is what updates it.
     */
    CommonAdapter nearPoiAdapter;   //周边兴趣点列表适配器

    /**
     * Created on the first showWindow call and reused for every later one.
     */
    PopupWindow mPopupWindow;   //页头popupwindow
    NaviSearchAdapter adapter;
    ListView pop_list;

    /**
     * initView must run before initData, because initData reads the map view, the lists and the
     * search box that initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBaseContentLayoutWithoutTitle(R.layout.activity_nearby_traffic);
        initView();
        initData();
        mp_route.onCreate(savedInstanceState);
        // Keeps the keyboard closed on entry even though the search box is present.
        SystemUtil.closeSoftKeyboard(context, et_search_address);
    }

    /**
     * Looks up the views, wires their clicks, and creates the shared lists and adapters. The list
     * row handler fills the detail panel by category, redraws with that row selected, and slides
     * from the list to the detail panel.
     */
    private void initView() {
        //        地图
        mp_route = (MapView) findViewById(R.id.mp_route);

//        控件
        tv_search_in_zoom = (TextView) findViewById(R.id.tv_search_in_zoom);
        iv_ride_nearby = (ImageView) findViewById(R.id.iv_ride_nearby);
        iv_bus_nearby = (ImageView) findViewById(R.id.iv_bus_nearby);
        iv_park_nearby = (ImageView) findViewById(R.id.iv_park_nearby);
        ic_gas_nearby = (ImageView) findViewById(R.id.ic_gas_nearby);
        ic_service_nearby = (ImageView) findViewById(R.id.ic_service_nearby);
        iv_traffic_light = (ImageView) findViewById(R.id.iv_traffic_light);
        iv_location_nearby = (ImageView) findViewById(R.id.iv_location_nearby);
        iv_add_nearby = (ImageView) findViewById(R.id.iv_add_nearby);
        iv_re_nearby = (ImageView) findViewById(R.id.iv_re_nearby);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_goto_there = (ImageView) findViewById(R.id.iv_goto_there);

        ll_location_nearby = (LinearLayout) findViewById(R.id.ll_location_nearby);
        ll_cyc = (LinearLayout) findViewById(R.id.ll_cyc);

        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        rl_content_point = (RelativeLayout) findViewById(R.id.rl_content_point);
        rl_view_bottom = (RelativeLayout) findViewById(R.id.rl_view_bottom);

        et_search_address = (EditText) findViewById(R.id.et_search_address);

        mScrollLayout = (ScrollLayout) findViewById(R.id.scroll_down_layout);
        list_view = (ContentListView) findViewById(R.id.list_view);

        tv_community_phone = (TextView) findViewById(R.id.tv_community_phone);
        tv_community_address = (TextView) findViewById(R.id.tv_community_address);
        tv_community_name = (TextView) findViewById(R.id.tv_community_name);
        tv_innum_cyc = (TextView) findViewById(R.id.tv_innum_cyc);
        tv_num_cyc = (TextView) findViewById(R.id.tv_num_cyc);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_contact = (TextView) findViewById(R.id.tv_contact);
        ll_content = (LinearLayout) findViewById(R.id.ll_content);

        // The detail panel, the list panel and the count row start hidden; arriving data or a tap
        // shows them.
        rl_view_bottom.setVisibility(View.GONE);
        mScrollLayout.setVisibility(View.GONE);
        ll_cyc.setVisibility(View.GONE);

        iv_back.setOnClickListener(this);
        ll_location_nearby.setOnClickListener(this);
        iv_ride_nearby.setOnClickListener(this);
        iv_bus_nearby.setOnClickListener(this);
        iv_park_nearby.setOnClickListener(this);
        ic_gas_nearby.setOnClickListener(this);
        ic_service_nearby.setOnClickListener(this);
        iv_location_nearby.setOnClickListener(this);
        iv_add_nearby.setOnClickListener(this);
        iv_goto_there.setOnClickListener(this);
        iv_re_nearby.setOnClickListener(this);

        rl_top.setOnClickListener(this);
        rl_content_point.setOnClickListener(this);
        tv_search_in_zoom.setOnClickListener(this);

        // Context is set here, before the adapters that are built with it.
        context = this;

        mPoiInfoMDLs = new ArrayList<>();
        nearPoiMDLs = new ArrayList<>();
        allMarkermdls = new ArrayList<>();
        allVisionMdl = new ArrayList<>();
        allMarkers = new ArrayList<>();
        mLatLng = new LatLngMDL();
        choiceLatLng = new LatLngMDL();
        mClickPoiInfoMdl = new PoiInfoMDL();

        // The adapter keeps the same mPoiInfoMDLs instance, so clearing and refilling that list
        // and then notifying updates the popup.
        adapter = new NaviSearchAdapter(context, mPoiInfoMDLs);
        nearPoiAdapter = new CommonAdapter<NearPoiMDL>(context, R.layout.item_nearby_traffic, nearPoiMDLs) {
            @Override
            protected void convert(ViewHolder viewHolder, NearPoiMDL item, int position) {
                viewHolder.setText(R.id.tv_traffic_community, item.getName());
                viewHolder.setText(R.id.tv_traffic_address, item.getAddress());
            }
        };
        list_view.setAdapter(nearPoiAdapter);
        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flags the tapped row for selected drawing; refreshMarker consumes both values
                // inside setMarker.
                isChoice = true;
                choiceIndex = position;
//                1、绘制点：正常状态，和选中状态
                refreshMarker();

//                2、把地图中心移动到marker（传入以选择点位坐标）
                animateMapStatus(nearPoiMDLs.get(position).getY(), nearPoiMDLs.get(position).getX(), 18f);

//                3、填充详情内容
                tv_community_address.setText(nearPoiMDLs.get(position).getAddress());
                tv_community_name.setText(nearPoiMDLs.get(position).getName());
                // Price and contact are shown only for parking (case 3); hiding them first stops
                // values from an earlier selection lingering.
                tv_contact.setVisibility(View.GONE);
                tv_price.setVisibility(View.GONE);
                // The detail fields shown depend on the category; onMarkerClick repeats this same
                // switch, so any change must be made in both places.
                switch (ClickStatus) {
                    case 1:
                        ll_cyc.setVisibility(View.VISIBLE);
                        tv_community_phone.setVisibility(View.GONE);
                        tv_innum_cyc.setText("可用：" + nearPoiMDLs.get(position).getAvailable());
                        tv_num_cyc.setText("共有：" + nearPoiMDLs.get(position).getCapacity());
                        break;
                    case 2:
                        ll_cyc.setVisibility(View.GONE);
                        tv_community_phone.setVisibility(View.GONE);
                        break;
                    case 3:
                        // The parking counts show only when capacity is above zero; for example,
                        // capacity 0 hides the row even if available has a value.
                        if (nearPoiMDLs.get(position).getCapacity() > 0) {
                            ll_cyc.setVisibility(View.VISIBLE);
                            tv_innum_cyc.setText("可用：" + nearPoiMDLs.get(position).getAvailable());
                            tv_num_cyc.setText("共有：" + nearPoiMDLs.get(position).getCapacity());
                        } else {
                            ll_cyc.setVisibility(View.GONE);
                        }

                        if (TextUtils.isEmpty(nearPoiMDLs.get(position).getTelephone())) {
                            tv_community_phone.setVisibility(View.GONE);
                        } else {
                            tv_community_phone.setVisibility(View.VISIBLE);
                            tv_community_phone.setText(nearPoiMDLs.get(position).getTelephone() + "");
                        }
                        if (TextUtils.isEmpty(nearPoiMDLs.get(position).getPrice())) {
                            tv_price.setVisibility(View.GONE);
                        } else {
                            tv_price.setVisibility(View.VISIBLE);
                            tv_price.setText("租凭价格：" + nearPoiMDLs.get(position).getPrice());
                        }
                        if (TextUtils.isEmpty(nearPoiMDLs.get(position).getContact())) {
                            tv_contact.setVisibility(View.GONE);
                        } else {
                            tv_contact.setVisibility(View.VISIBLE);
                            tv_contact.setText("联系人：" + nearPoiMDLs.get(position).getContact());
                        }
                        break;
                    case 4:
                        ll_cyc.setVisibility(View.GONE);
                        tv_community_phone.setVisibility(View.VISIBLE);
                        tv_community_phone.setText(nearPoiMDLs.get(position).getTelephone());
                        break;
                    case 5:
                        ll_cyc.setVisibility(View.GONE);
                        tv_community_phone.setVisibility(View.VISIBLE);
                        tv_community_phone.setText(nearPoiMDLs.get(position).getTelephone());
                        break;
                }
                // Records the tapped row as the route destination.
                setClickPoint(position);
//                4、切换scrollview
                mScrollLayout.setToExit();
                // refreshMarker above reopened the list panel, so this slide starts from the list
                // and ends on the detail panel.
                PassIntoDetailMes();
            }
        });
    }

    /**
     * Copies item i into the route destination; Y is latitude and X is longitude throughout this
     * class.
     */
    private void setClickPoint(int i) {
        mClickPoiInfoMdl.setLatitude(nearPoiMDLs.get(i).getY());
        mClickPoiInfoMdl.setLongitude(nearPoiMDLs.get(i).getX());
        mClickPoiInfoMdl.setName(nearPoiMDLs.get(i).getName());
    }

    /**
     * Sets up the map, centres it on a cached location or a fixed start point, and wires the
     * keyword box.
     */
    private void initData() {
//        AMAP
        if (aMap == null) {
            aMap = mp_route.getMap();
        }
        // The screen has its own zoom and location buttons, so the map's built-in ones are turned
        // off, as is tilting.
        aMap.getUiSettings().setZoomControlsEnabled(false);
        aMap.getUiSettings().setMyLocationButtonEnabled(false);
        aMap.getUiSettings().setTiltGesturesEnabled(false);
        //开始定位
        if (CurrApplication.mloction != null) {
            mLocationMdl = CurrApplication.mloction;
            mLatLng.setLatitude(mLocationMdl.getLatitude());
            mLatLng.setLongitude(mLocationMdl.getLongitude());
//            请求地图附近数据
            getgeometryServer();
            setLocation();
        } else {
            // With no cached location, the camera shows a fixed default point at zoom 16 and
            // openLocation is called; afterLocation then fills mLatLng and loads data.
            LatLng ll = new LatLng(22.271150, 113.576983);
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(ll, 16.0F, 0.0F, 0.0F));
            aMap.animateCamera(update, null);
            openLocation(null);
        }
        initSet();
//        监听
        et_search_address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skips the one change caused by filling the box from a picked suggestion and
                // clears the flag so the next edit searches again.
                if (isNeedHindPopu) {
                    isNeedHindPopu = false;
                } else {
                    // Each non-empty change starts a new keyword search; clearing the box marks it
                    // empty so results still on their way are ignored.
                    if (!TextUtils.isEmpty(s.toString())) {
                        mKeyWord = s.toString();
                        isSearchWordNull = false;
                        searchByWord(s.toString());
                    } else {
                        isSearchWordNull = true;
                        SearchIsNUll();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void SearchIsNUll() {
    }

    /**
     * Searches mKeyWord, which the watcher sets just before calling, in a fixed city, one page of
     * mPageSize results; the results reach the listener field below.
     */
    private void searchByWord(String s) {
        PoiCitySearchOptionMDL poi = new PoiCitySearchOptionMDL();
        poi.setCity("珠海");
        poi.setKeyword(mKeyWord);
        poi.setPageCapacity(mPageSize);
        //发出Poi请求
        MyPoiSearchHelper.getInstance(context).searchPoi(poi);
        //设置Poi监听
        MyPoiSearchHelper.getInstance(context).setPoiSearchResultListener(listener);
    }

    /**
     * Applies the starting traffic and category state to the map and buttons, registers this
     * activity for marker and POI taps, and configures the sliding list panel.
     */
    private void initSet() {
        aMap.setTrafficEnabled(isTrafficLightStatus);
        aMap.setOnMarkerClickListener(this);
        aMap.setOnPOIClickListener(this);
        iv_traffic_light.setSelected(isTrafficLightStatus);
        // The bike button starts selected to match the initial ClickStatus of 1.
        iv_ride_nearby.setSelected(true);
//        默认隐藏
        tv_search_in_zoom.setVisibility(View.GONE);

//        自定义属性
//        状态最小高度
        mScrollLayout.setMinOffset(0);
//        状态最大高度
        mScrollLayout.setMaxOffset((int) (SystemUtil.getScreenHeight(this) * 0.4));
//        OFFSET
        mScrollLayout.setExitOffset(SystemUtil.dip2px(this, 35));
//        是否支持滑动隐藏
        mScrollLayout.setIsSupportExit(true);
//        是否允许水平滑动
        mScrollLayout.setAllowHorizontalScroll(true);
//        滑动变化监听
        mScrollLayout.setOnScrollChangedListener(mOnScrollChangedListener);
        // Starts in the exit position; refreshMarker calls setToOpen once data arrives.
        mScrollLayout.setToExit();
//        默认背景透明
        mScrollLayout.getBackground().setAlpha(0);
    }

    /**
     * MapView needs each lifecycle call forwarded (create, resume, pause, save and destroy), which
     * these overrides do.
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

    /**
     * Sees every touch before the child views. A touch outside the search box hides the keyboard,
     * and each finger lift checks how far the map centre has moved from mLatLng.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DisplayUtils.hideInputWhenTouchOtherView(this, ev, getExcludeTouchHideInputViews());
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                LatLng mTarget = aMap.getCameraPosition().target;
                // Distance in metres from the search centre to the camera target, converted to km
                // and rounded to 2 places. For example, 612 m gives 0.61 and shows the re-search
                // button, while 504 m gives 0.5 and hides it, because the test is strictly above
                // 0.5.
                double movedDis = LocationHelper.getDistance(mLatLng.getLongitude(), mLatLng.getLatitude(), mTarget.longitude, mTarget.latitude);
                movedDis = NumberUtil.round(movedDis / 1000, 2);
                if (movedDis > 0.5) {
                    isDisSurpass = true;
                    tv_search_in_zoom.setVisibility(View.VISIBLE);
                } else {
                    tv_search_in_zoom.setVisibility(View.GONE);
                    isDisSurpass = false;
                }
                break;
        }
        // Always passes the event on, so the map and the other views still handle it.
        return super.dispatchTouchEvent(ev);
    }

    private List<View> getExcludeTouchHideInputViews() {
        List<View> list = new ArrayList<>();
        list.add(et_search_address);
        return list;
    }

    @Override
    public void afterLocation(LocationMDL location) {
        super.afterLocation(location);
        // On a fix, caches it app-wide for the route button and later use, makes it the search
        // centre, loads the current category (bus through searchBus), and centres the map with the
        // location marker.
        if (location != null) {
            CurrApplication.mloction = location;
            mLocationMdl = location;
            mLatLng.setLatitude(mLocationMdl.getLatitude());
            mLatLng.setLongitude(mLocationMdl.getLongitude());
            if (ClickStatus == 2) {
                searchBus();
            } else {
                getgeometryServer();
            }
            setLocation();
        }
        // The location request is closed whether or not a fix came.
        closeLocation();
    }

    @Override
    public void afterLocationFail() {
        super.afterLocationFail();
        // A failed fix only shows a toast and closes the request; mLatLng is left unchanged.
        showShortToast("定位失败···");
        closeLocation();
    }

    //    获取网络数据
    private void getgeometryServer() {
        // Requests category 1, 3, 4 or 5 within radius 2000 around mLatLng, passing longitude
        // before latitude, and sends nothing while either coordinate is exactly 0. httpType
        // records the request id so OnHttpTaskComplete can ignore replies for a category the user
        // has since left; category 2 goes through searchBus, and callers branch on it.
        if (mLatLng != null && mLatLng.getLongitude() != 0 && mLatLng.getLatitude() != 0) {
            switch (ClickStatus) {
                case 1:
                    doRequest(FunctionClassWS.nearBike, FunctionClassWS.mapServerQueryParams("" + mLatLng.getLongitude(), "" + mLatLng.getLatitude(), "2000"), FunctionClassWS.nearBike);
                    httpType = FunctionClassWS.nearBike;
                    break;
                case 3:
                    doRequest(FunctionClassWS.nearParking, FunctionClassWS.mapServerQueryParams("" + mLatLng.getLongitude(), "" + mLatLng.getLatitude(), "2000"), FunctionClassWS.nearParking);
                    httpType = FunctionClassWS.nearParking;
                    break;
                case 4:
                    doRequest(FunctionClassWS.nearGasStation, FunctionClassWS.mapServerQueryParams("" + mLatLng.getLongitude(), "" + mLatLng.getLatitude(), "2000"), FunctionClassWS.nearGasStation);
                    httpType = FunctionClassWS.nearGasStation;
                    break;
                case 5:
                    doRequest(FunctionClassWS.nearAutoService, FunctionClassWS.mapServerQueryParams("" + mLatLng.getLongitude(), "" + mLatLng.getLatitude(), "2000"), FunctionClassWS.nearAutoService);
                    httpType = FunctionClassWS.nearAutoService;
                    break;
            }
            // The loading dialog is closed by the matching reply in OnHttpTaskComplete or by
            // OnHttpFailure.
            DialogHelper.showLoading(context, "");
        }
    }

    //    处理返回数据
    @Override
    public void OnHttpTaskComplete(String result, String id) {
        super.OnHttpTaskComplete(result, id);
        // A reply is applied only if its id equals the latest httpType; for example, a nearBike
        // reply that arrives after parking was picked is ignored. On success the list is replaced
        // as a whole, and an empty or missing array clears it and shows a toast without redrawing
        // the markers.
        JSONObject jsonObject = JSONObject.parseObject(result);
        if (FastJsonUtils.getJsonStatu(jsonObject)) {
            if (id.equals(httpType)) {
//                1、单车
                if (id.equals(FunctionClassWS.nearBike)) {
                    DialogHelper.endLoading();
                    nearPoiMDLs.clear();
                    List<NearPoiMDL> pois = FastJsonUtils.parseDataArrayJSON(jsonObject, NearPoiMDL.class);
                    // The four category branches repeat the same steps and differ only in their
                    // toast text.
                    if (pois == null || pois.size() == 0) {
                        ToastUtil.show(this, "附近暂时无自行车数据···");
                    } else {
                        nearPoiMDLs.addAll(pois);
                        refreshMarker();
                    }
//                2、停车场
                } else if (id.equals(FunctionClassWS.nearParking)) {
                    DialogHelper.endLoading();
                    nearPoiMDLs.clear();
                    List<NearPoiMDL> pois = FastJsonUtils.parseDataArrayJSON(jsonObject, NearPoiMDL.class);
                    if (pois == null || pois.size() == 0) {
                        ToastUtil.show(this, "附近暂时无停车场数据···");
                    } else {
                        nearPoiMDLs.addAll(pois);
                        refreshMarker();
                    }
//                3、汽车服务（维修点）
                } else if (id.equals(FunctionClassWS.nearAutoService)) {
                    DialogHelper.endLoading();
                    nearPoiMDLs.clear();
                    List<NearPoiMDL> pois = FastJsonUtils.parseDataArrayJSON(jsonObject, NearPoiMDL.class);
                    if (pois == null || pois.size() == 0) {
                        ToastUtil.show(this, "附近暂时无维修点数据···");
                    } else {
                        nearPoiMDLs.addAll(pois);
                        refreshMarker();
                    }
//                4、加油站
                } else if (id.equals(FunctionClassWS.nearGasStation)) {
                    DialogHelper.endLoading();
                    nearPoiMDLs.clear();
                    List<NearPoiMDL> pois = FastJsonUtils.parseDataArrayJSON(jsonObject, NearPoiMDL.class);
                    if (pois == null || pois.size() == 0) {
                        ToastUtil.show(this, "附近暂时无加油站数据···");
                    } else {
                        nearPoiMDLs.addAll(pois);
                        refreshMarker();
                    }
                }
            }
        } else {
            // A failure status shows the message carried in the response and leaves the list
            // unchanged.
            showShortToast(FastJsonUtils.getErrMsg(jsonObject));
        }
    }

    @Override
    public void OnHttpFailure(String msg) {
        // A network failure only closes the loading dialog; the list and the markers keep their
        // previous content.
        super.OnHttpFailure(msg);
        DialogHelper.endLoading();
    }

    /**
     * Updates the list, opens the list panel, hides the detail panel and redraws the markers. The
     * list panel is made visible only when there are points.
     */
    private void refreshMarker() {
        nearPoiAdapter.notifyDataSetChanged();
        mScrollLayout.setToOpen();
        rl_view_bottom.setVisibility(View.GONE);
        if (nearPoiMDLs.size() > 0) {
            mScrollLayout.setVisibility(View.VISIBLE);
        }
        setMarker();
    }

    /**
     * Rebuilds all markers from nearPoiMDLs. aMap.clear removes every marker, including the
     * location and picked-point markers, so both are added again at the end. Drawing follows
     * nearPoiMDLs order, which keeps allMarkers indexes in step with the data.
     */
    private void setMarker() {
        if (nearPoiMDLs.size() > 0) {
//            清空所有marker
            allMarkermdls.clear();
            allMarkers.clear();
            allVisionMdl.clear();
            aMap.clear();
            if (isChoice) {
                // Selected redraw: item choiceIndex gets choicedMarkInt and the rest get markInt;
                // for example, choiceIndex 2 among 5 items gives usual, usual, chosen, usual,
                // usual.
                if (choiceIndex >= 0) {
//                  重新设置气泡点图标
                    for (int i = 0; i < nearPoiMDLs.size(); i++) {
                        if (i == choiceIndex) {
                            allVisionMdl.add(addOverlay(nearPoiMDLs.get(choiceIndex).getY(), nearPoiMDLs.get(choiceIndex).getX(), choicedMarkInt));
                        } else {
                            allVisionMdl.add(addOverlay(nearPoiMDLs.get(i).getY(), nearPoiMDLs.get(i).getX(), markInt));
                        }
                    }
                    isChoice = false;
                }
            } else {
//                设置点图标
                for (int i = 0; i < nearPoiMDLs.size(); i++) {
                    allVisionMdl.add(addOverlay(nearPoiMDLs.get(i).getY(), nearPoiMDLs.get(i).getX(), markInt));
                }
            }
        } else if (nearPoiMDLs.size() == 0) {
            allMarkermdls.clear();
            allMarkers.clear();
            allVisionMdl.clear();
            aMap.clear();
            ToastUtil.show(this, "暂无数据···");
        }
//        重新设定当前位置点
        if (mLocationMdl != null) {
            addLocationIcon(new LatLngMDL(mLocationMdl.getLatitude(), mLocationMdl.getLongitude()));
        }
        // The red picked-point marker is redrawn at choiceLatLng, the point last picked by a POI
        // tap or a suggestion.
        setClickMarker(choiceLatLng.getLatitude(), choiceLatLng.getLongitude(), R.mipmap.ic_red_point);
    }

//    点击marker
    @Override
    public boolean onMarkerClick(Marker marker) {
        // Maps the tapped marker to its data by its index in allMarkers, fills the detail panel,
        // shows it, and redraws with that marker selected. With no data, or for a marker that is
        // not in allMarkers, nothing changes.
        if (nearPoiMDLs == null || nearPoiMDLs.size() == 0) {
            return false;
        } else {
//            1、在所有兴趣点marker中查找被点击的marker，并向详情赋值
            int index = allMarkers.indexOf(marker);
            // 定位点或选中点等非兴趣点marker不在列表中
            if (index < 0) {
                return false;
            }
            tv_community_name.setText(nearPoiMDLs.get(index).getName());
            tv_community_address.setText(nearPoiMDLs.get(index).getAddress());
            tv_price.setVisibility(View.GONE);
            tv_contact.setVisibility(View.GONE);
            switch (ClickStatus) {
                case 1:
                    tv_community_phone.setVisibility(View.GONE);
                    ll_cyc.setVisibility(View.VISIBLE);
                    tv_innum_cyc.setText("可用：" + nearPoiMDLs.get(index).getAvailable());
                    tv_num_cyc.setText("共有：" + nearPoiMDLs.get(index).getCapacity());
                    break;
                case 2:
                    ll_cyc.setVisibility(View.GONE);
                    tv_community_phone.setVisibility(View.GONE);
                    break;
                case 3:
                    if (nearPoiMDLs.get(index).getCapacity() > 0) {
                        ll_cyc.setVisibility(View.VISIBLE);
                        tv_innum_cyc.setText("可用：" + nearPoiMDLs.get(index).getAvailable());
                        tv_num_cyc.setText("共有：" + nearPoiMDLs.get(index).getCapacity());
                    } else {
                        ll_cyc.setVisibility(View.GONE);
                    }

                    if (TextUtils.isEmpty(nearPoiMDLs.get(index).getTelephone())) {
                        tv_community_phone.setVisibility(View.GONE);
                    } else {
                        tv_community_phone.setVisibility(View.VISIBLE);
                        tv_community_phone.setText(nearPoiMDLs.get(index).getTelephone());
                    }
                    if (TextUtils.isEmpty(nearPoiMDLs.get(index).getPrice())) {
                        tv_price.setVisibility(View.GONE);
                    } else {
                        tv_price.setVisibility(View.VISIBLE);
                        tv_price.setText("租凭价格：" + nearPoiMDLs.get(index).getPrice());
                    }
                    if (TextUtils.isEmpty(nearPoiMDLs.get(index).getContact())) {
                        tv_contact.setVisibility(View.GONE);
                    } else {
                        tv_contact.setVisibility(View.VISIBLE);
                        tv_contact.setText("联系人：" + nearPoiMDLs.get(index).getContact());
                    }
                    break;
                case 4:
                    ll_cyc.setVisibility(View.GONE);
                    tv_community_phone.setVisibility(View.VISIBLE);
                    tv_community_phone.setText(nearPoiMDLs.get(index).getTelephone());
                    break;
                case 5:
                    ll_cyc.setVisibility(View.GONE);
                    tv_community_phone.setVisibility(View.VISIBLE);
                    tv_community_phone.setText(nearPoiMDLs.get(index).getTelephone());
                    break;
            }
            // From an open or half-open list the panels slide over; if the list had already
            // exited, it is simply hidden and the detail panel is shown without animation.
            if (!mScrollLayout.getCurrentStatus().equals(ScrollLayout.Status.EXIT)) {
                PassIntoDetailMes();
                mScrollLayout.setToExit();
            } else {
                mScrollLayout.setVisibility(View.GONE);
                rl_view_bottom.setVisibility(View.VISIBLE);
            }
            setClickPoint(index);
            choiceIndex = index;
            isChoice = true;
            // setMarker redraws every marker, so the marker object passed in is no longer on the
            // map afterwards.
            setMarker();
        }
        // Returning false leaves the click unconsumed by this listener.
        return false;
    }

    //    点击兴趣点
    @Override
    public void onPOIClick(Poi poi) {
//        1、标记选中点并填充详情
        if(ChoiceMarker != null){
            ChoiceMarker.destroy();
        }
        choiceLatLng.setLatitude(poi.getCoordinate().latitude);
        choiceLatLng.setLongitude(poi.getCoordinate().longitude);
        setClickMarker(choiceLatLng.getLatitude(),choiceLatLng.getLongitude(),R.mipmap.ic_red_point);
        tv_community_name.setText(poi.getName());
        tv_community_name.setVisibility(View.VISIBLE);
        // The address stays INVISIBLE, keeping its space, until onRegeocodeSearched fills it; the
        // other category fields do not apply to a base-map POI.
        tv_community_address.setVisibility(View.INVISIBLE);
        tv_community_phone.setVisibility(View.GONE);
        ll_cyc.setVisibility(View.GONE);
        tv_price.setVisibility(View.GONE);
        tv_contact.setVisibility(View.GONE);
//        2、隐藏bottomscroll
        mScrollLayout.setVisibility(View.GONE);
//        3、弹出详情栏
        if (rl_view_bottom.getVisibility() == View.GONE) {
            TranslateAnimation scrollAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0);
            scrollAnimation.setDuration(300);
            rl_view_bottom.setVisibility(View.VISIBLE);
            rl_view_bottom.setAnimation(scrollAnimation);
        }
//        4、逆地理编码获取地址
        LatLonPoint point = new LatLonPoint(choiceLatLng.getLatitude(), choiceLatLng.getLongitude());
        // Reverse-geocode the tapped point within 200 m, with the coordinate given as the map's own
        // (AMAP) type. The reply arrives in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(point, 200, GeocodeSearch.AMAP);
        GeocodeSearch search = new GeocodeSearch(this);
        search.setOnGeocodeSearchListener(this);
        search.getFromLocationAsyn(query);

        // The POI becomes the route destination.
        mClickPoiInfoMdl.setLatitude(poi.getCoordinate().latitude);
        mClickPoiInfoMdl.setLongitude(poi.getCoordinate().longitude);
        mClickPoiInfoMdl.setName(poi.getName());
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
        // On any other result code the address row stays invisible.
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            tv_community_address.setText(regeocodeResult.getRegeocodeAddress().getFormatAddress());
            tv_community_address.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    /**
     * Needs mLocationMdl to be non-null; moves the camera at zoom 16 without animation and
     * replaces the location marker.
     */
    private void setLocation() {
//        设定缩放级别
        animateMapStatus(mLocationMdl.getLatitude(), mLocationMdl.getLongitude(), 16.0f);
//        添加定位小蓝点
        addLocationIcon(new LatLngMDL(mLocationMdl.getLatitude(), mLocationMdl.getLongitude()));
    }

    /**
     * Animates to the point, keeping the current zoom and setting tilt and bearing to 0.
     */
    private void animateMapStatus(double latitude, double longitude) {
        LatLng ll = new LatLng(latitude, longitude);
        CameraUpdate update = CameraUpdateFactory.newCameraPosition(new CameraPosition(ll, aMap.getCameraPosition().zoom, 0.0F, 0.0F));
        aMap.animateCamera(update, null);
    }

    /**
     * Jumps straight to the point at the given zoom, without animation.
     */
    private void animateMapStatus(double latitude, double longitude, float zoom) {
        LatLng ll = new LatLng(latitude, longitude);
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                ll, zoom));
    }

    /**
     * 获取地图中心点
     *
     * @return
     */
    public LatLngMDL getCenterPoint() {
        // Returns a new object, so assigning it to mLatLng replaces the search centre rather than
        // editing it.
        LatLng mTarget = aMap.getCameraPosition().target;
        return new LatLngMDL(mTarget.latitude, mTarget.longitude);
    }

    /**
     * 添加人物定位的小蓝点
     */
    public void addLocationIcon(LatLngMDL latLngMDL) {
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(new LatLng(latLngMDL.getLatitude(), latLngMDL.getLongitude()));
        markerOption.title("").snippet("");
        markerOption.icon(BitmapDescriptorFactory.fromResource(R.mipmap.location_marker));
        // Removes the earlier location marker so this method keeps at most one on the map.
        if (locationmarker != null) {
            locationmarker.remove();
            locationmarker = null;
        }
        locationmarker = aMap.addMarker(markerOption);
    }

    /**
     * 向地图添加Marker点
     */
    public MarkerMDL addOverlay(double latitude, double longitude, int icon) {
        // Adds one point marker and records it in allMarkers and allMarkermdls. Callers must draw
        // in nearPoiMDLs order and clear both lists first, as setMarker does, or the indexes drift
        // from the data.
        LatLng ll = new LatLng(latitude, longitude);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(ll);
        markerOption.perspective(true);
        markerOption.draggable(true);
        markerOption.icon(BitmapDescriptorFactory.fromResource(icon));
        Marker marker = aMap.addMarker(markerOption);
        allMarkers.add(marker);

        MarkerMDL markerMDL = new MarkerMDL();
        markerMDL.setMarker(marker);
        markerMDL.setLatitude(latitude);
        markerMDL.setLongitude(longitude);
        markerMDL.setVisible(marker.isVisible());
        markerMDL.setIcon(icon);
        allMarkermdls.add(markerMDL);
        return markerMDL;
    }

    @Override
    public void onClick(View v) {
        // Handles every view click registered in initView.
        switch (v.getId()) {
            case R.id.rl_top://拦截scrollview点击
                // A tap on rl_top pushes the list panel to its exit position.
                mScrollLayout.scrollToExit();
                break;
            case R.id.ll_location_nearby://路况显示
                // Either branch flips the traffic flag and applies it to the button state and the
                // map layer.
                if (isTrafficLightStatus) {
                    isTrafficLightStatus = !isTrafficLightStatus;
                    iv_traffic_light.setSelected(isTrafficLightStatus);
                    aMap.setTrafficEnabled(isTrafficLightStatus);
                } else {
                    isTrafficLightStatus = !isTrafficLightStatus;
                    iv_traffic_light.setSelected(isTrafficLightStatus);
                    aMap.setTrafficEnabled(isTrafficLightStatus);
                }
                break;
            case R.id.iv_add_nearby://放大
                zoomUp();
                break;
            case R.id.iv_re_nearby://缩小
                zoomDown();
                break;
            case R.id.tv_search_in_zoom://跳转此地检索
//                以当前地图中心点为中心重新检索
                mLatLng = getCenterPoint();
                if (ClickStatus == 2) {
                    searchBus();
                } else {
                    getgeometryServer();
                }
                isDisSurpass = false;
                tv_search_in_zoom.setVisibility(View.GONE);
                break;
            case R.id.iv_ride_nearby://骑行点
//                状态未切换且地图未移出范围时不重新检索
                if (ClickStatus != 1 || isDisSurpass) {
                    ClickStatus = 1;
                    ClickIdentification(ClickStatus);
                    isDisSurpass = false;
                    tv_search_in_zoom.setVisibility(View.GONE);
                    // The icons are swapped before the request so the redraw after the reply uses
                    // this category's icons.
                    markInt = R.mipmap.ic_ride_indication_point_usually;
                    choicedMarkInt = R.mipmap.ic_ride_indication_point_choiced;
//                1 当前地图中心点 2 点绘制
                    mLatLng = getCenterPoint();
                    getgeometryServer();
                    mScrollLayout.setToExit();
                }
                break;
            case R.id.iv_bus_nearby://公交点
                // Bus points are searched around mLatLng as it stands; this branch does not read
                // the map centre first.
                if (ClickStatus != 2 || isDisSurpass) {
                    ClickStatus = 2;
                    ClickIdentification(ClickStatus);
                    isDisSurpass = false;
                    tv_search_in_zoom.setVisibility(View.GONE);
                    markInt = R.mipmap.ic_bus_indication_point_usually;
                    choicedMarkInt = R.mipmap.ic_bus_indication_point_choiced;
                    searchBus();
                }
                break;
            case R.id.iv_park_nearby://停车场
                if (ClickStatus != 3 || isDisSurpass) {
                    ClickStatus = 3;
                    ClickIdentification(ClickStatus);
                    isDisSurpass = false;
                    tv_search_in_zoom.setVisibility(View.GONE);
                    markInt = R.mipmap.ic_park_indication_point_usually;
                    choicedMarkInt = R.mipmap.ic_park_indication_point_choiced;
//                1 当前地图中心点 2 点绘制
                    mLatLng = getCenterPoint();
                    getgeometryServer();
                    mScrollLayout.setToExit();
                }
                break;
            case R.id.ic_gas_nearby://加油站
                if (ClickStatus != 4 || isDisSurpass) {
                    ClickStatus = 4;
                    ClickIdentification(ClickStatus);
                    isDisSurpass = false;
                    tv_search_in_zoom.setVisibility(View.GONE);
                    markInt = R.mipmap.ic_gas_indication_point_usually;
                    choicedMarkInt = R.mipmap.ic_gas_indication_point_choiced;
//                1 当前地图中心点 2 点绘制
                    mLatLng = getCenterPoint();
                    getgeometryServer();
                    mScrollLayout.setToExit();
                }
                break;
            case R.id.ic_service_nearby://汽车服务
                if (ClickStatus != 5 || isDisSurpass) {
                    ClickStatus = 5;
                    ClickIdentification(ClickStatus);
                    isDisSurpass = false;
                    tv_search_in_zoom.setVisibility(View.GONE);
                    markInt = R.mipmap.ic_service_indication_point_usually;
                    choicedMarkInt = R.mipmap.ic_service_indication_point_choiced;
//                1 当前地图中心点 2 点绘制
                    mLatLng = getCenterPoint();
                    getgeometryServer();
                    mScrollLayout.setToExit();
                }
                break;
            case R.id.iv_location_nearby://定位
                // Returns the camera to the known location at zoom 16; does nothing before a
                // location exists.
                if (mLocationMdl != null) {
                    animateMapStatus(mLocationMdl.getLatitude(), mLocationMdl.getLongitude(), 16.0f);
                }
                break;
            case R.id.iv_back://返回
                // The back arrow closes an open detail panel first and otherwise leaves the
                // screen.
                if (rl_view_bottom.getVisibility() == View.VISIBLE) {
                    quitDetailToListMes();
                } else {
                    finish();
                }
                break;
            case R.id.iv_goto_there://去这里
                // Route scheme passed on: 2 for parking, gas and service, 3 for bike and bus.
                int Scheme = 3;
                if (ClickStatus == 3 || ClickStatus == 4 || ClickStatus == 5) {
                    Scheme = 2;
                }
                // Route planning starts from the cached device location; with none, the button
                // does nothing.
                if (CurrApplication.mloction != null) {
                    PoiInfoMDL startPoi = new PoiInfoMDL();
                    startPoi.setLongitude(CurrApplication.mloction.getLongitude());
                    startPoi.setLatitude(CurrApplication.mloction.getLatitude());
                    startPoi.setName(CurrApplication.mloction.getAddrStr());
                    Intent intent = new Intent(context, RoutePlanningActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("Scheme", Scheme);
                    bundle.putString("type","1");
                    intent.putExtra("startePoi", startPoi);
                    intent.putExtra("endPoi", mClickPoiInfoMdl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fades the list panel background as it scrolls: alpha is 255 minus 255×progress, clamped to
     * 0..255. For example, progress 0.4 gives 102 and so alpha 153, and progress 1 or more gives
     * alpha 0; negative progress leaves the alpha unchanged.
     */
    private ScrollLayout.OnScrollChangedListener mOnScrollChangedListener = new ScrollLayout.OnScrollChangedListener() {
        @Override
        public void onScrollProgressChanged(float currentProgress) {
            if (currentProgress >= 0) {
                float percent = 255 * currentProgress;
                if (percent > 255) {
                    percent = 255;
                } else if (percent < 0) {
                    percent = 0;
                }
                mScrollLayout.getBackground().setAlpha(255 - (int) percent);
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
     * manage the backpressed of this page
     */
    @Override
    public void onBackPressed() {
        // A closed list panel is reopened first, then an open detail panel returns to the list,
        // and otherwise the screen finishes. The status is compared by its name string.
        if (mScrollLayout.getCurrentStatus().toString().equals("CLOSED")) {
            mScrollLayout.scrollToOpen();
        } else if (rl_view_bottom.getVisibility() == View.VISIBLE) {
            quitDetailToListMes();
        } else {
            finish();
        }
    }

    /**
     * Slides the detail panel down by its own height in 300 ms; when that ends, the panel is
     * hidden and, if there are points, the list panel slides up and opens. With no points, only
     * the detail panel disappears.
     */
    private void quitDetailToListMes() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                rl_view_bottom.setVisibility(View.GONE);
                if (nearPoiMDLs != null && nearPoiMDLs.size() > 0) {
                    TranslateAnimation scrollAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                            Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                            Animation.RELATIVE_TO_SELF, 0);
                    scrollAnimation.setDuration(300);
                    mScrollLayout.setVisibility(View.VISIBLE);
                    mScrollLayout.scrollToOpen();
                    mScrollLayout.setAnimation(scrollAnimation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        rl_view_bottom.startAnimation(animation);
    }

    /**
     * The reverse of quitDetailToListMes: slides the list panel down, then hides it and slides the
     * detail panel up, each step taking 300 ms. The detail content must be filled before this
     * runs.
     */
    private void PassIntoDetailMes() {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1.0f);
        animation.setDuration(300);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mScrollLayout.setVisibility(View.GONE);
                TranslateAnimation scrollAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0);
                scrollAnimation.setDuration(300);
                rl_view_bottom.setVisibility(View.VISIBLE);

                rl_view_bottom.setAnimation(scrollAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mScrollLayout.startAnimation(animation);
    }

    /**
     * Category 2 search through the map's POI service: a type-only query in a fixed city, first
     * page, up to 15 results, limited to 2000 m around mLatLng. The reply comes back to
     * onPoiSearched on this activity.
     */
    private void searchBus() {
        PoiSearch.Query query = new PoiSearch.Query("", "公交", "珠海");
        query.setPageSize(15);// 设置每页最多返回多少条poiitem
        query.setPageNum(0);// 设置查第一页
        PoiSearch poiSearch = new PoiSearch(this, query);

        LatLonPoint latLonPoint = new LatLonPoint(mLatLng.getLatitude(), mLatLng.getLongitude());
        poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 2000));
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }


    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // Any failure code, missing query or empty page shows the same toast and leaves
        // nearPoiMDLs and the markers as they were.
        if (i == AMapException.CODE_AMAP_SUCCESS) {
            if (poiResult != null && poiResult.getQuery() != null) {
                List<PoiItem> poiItems = poiResult.getPois();
                if (poiItems != null && poiItems.size() > 0) {
                    nearPoiMDLs.clear();
                    // Converts each hit to a NearPoiMDL with X as longitude and Y as latitude, the
                    // layout the drawing and detail code reads. Only name and address are set, so
                    // bus details show no counts or phone.
                    for (int num = 0; num < poiItems.size(); num++) {
                        NearPoiMDL featureMdl = new NearPoiMDL();
                        featureMdl.setX(poiItems.get(num).getLatLonPoint().getLongitude());
                        featureMdl.setY(poiItems.get(num).getLatLonPoint().getLatitude());
                        featureMdl.setAddress(poiItems.get(num).getSnippet());
                        featureMdl.setName(poiItems.get(num).getTitle());
                        nearPoiMDLs.add(featureMdl);
                    }
                    refreshMarker();
                } else {
                    ToastUtil.show(this, "附近暂时无公交站点数据···");
                }
            } else {
                ToastUtil.show(this, "附近暂时无公交站点数据···");
            }
        } else {
            ToastUtil.show(this, "附近暂时无公交站点数据···");
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    private void zoomDown() {
        // Steps the zoom down by 0.5 only while that stays above the minimum, e.g. 16.0 becomes
        // 15.5. The value goes through a string to become a float, and Convert2Float gives 0 if
        // that parse fails.
        if (aMap.getCameraPosition().zoom > aMap.getMinZoomLevel() + 0.5) {
            float zoom = Convert2Float(aMap.getCameraPosition().zoom - 0.5 + "");
            CameraUpdate update = CameraUpdateFactory.zoomTo(zoom);
            aMap.animateCamera(update);
        }
    }

    private void zoomUp() {
        // Mirrors zoomDown upward: acts only when the zoom is more than 0.5 below the maximum.
        if (aMap.getCameraPosition().zoom < aMap.getMaxZoomLevel() - 0.5) {
            float zoom = Convert2Float(aMap.getCameraPosition().zoom + 0.5 + "");
            CameraUpdate update = CameraUpdateFactory.zoomTo(zoom);
            aMap.animateCamera(update);
        }
    }

    /**
     * Clears all five category buttons and then selects the one for clickStatus; any other value
     * leaves none selected.
     */
    private void ClickIdentification(int clickStatus) {
        iv_ride_nearby.setSelected(false);
        iv_bus_nearby.setSelected(false);
        iv_park_nearby.setSelected(false);
        ic_gas_nearby.setSelected(false);
        ic_service_nearby.setSelected(false);
        switch (clickStatus) {
            case 1:
                iv_ride_nearby.setSelected(true);
                break;
            case 2:
                iv_bus_nearby.setSelected(true);
                break;
            case 3:
                iv_park_nearby.setSelected(true);
                break;
            case 4:
                ic_gas_nearby.setSelected(true);
                break;
            case 5:
                ic_service_nearby.setSelected(true);
                break;
            default:
                break;
        }
    }

    /**
     * 转换成float类型数据
     *
     * @param val
     * @return
     */
    static public float Convert2Float(String val) {
        // Parses val as a float; null or unparsable input makes Float.valueOf throw, which is
        // caught, and 0 is returned.
        float f = 0;
        try {
            f = Float.valueOf(val);
        } catch (Exception e) {
        }
        return f;
    }

    /**
     * Orders PoiInfoMDL items by their distance string parsed to double, ascending; for example
     * "0.8" sorts before "1.23". Anything that is not a PoiInfoMDL fails the cast with an
     * exception.
     */
    private class PoiComparator implements Comparator {

        @Override
        public int compare(Object lhs, Object rhs) {
            PoiInfoMDL item1 = (PoiInfoMDL) lhs;
            PoiInfoMDL item2 = (PoiInfoMDL) rhs;

            double dis1 = StringUtils.Convert2Double(item1.getDistance());
            double dis2 = StringUtils.Convert2Double(item2.getDistance());

            if (dis1 > dis2) {
                return 1;
            } else if (dis1 < dis2) {
                return -1;
            } else {
                return 0;
            }
        }

    }
	

    /**
     * Receives keyword search results from MyPoiSearchHelper and fills the suggestion popup.
     */
    MyPoiSearchHelper.PoiSearchResultListener listener = new MyPoiSearchHelper.PoiSearchResultListener() {

        @Override
        public void onGetPoiResult(PoiResultMDL poiResult, String keyword) {
            // When the user's location is known, each result gets its distance in km rounded to 2
            // places (e.g. 1234 m gives 1.23), and results are listed nearest first. Without a
            // location they are listed in the order returned. A result that arrives after the box
            // was cleared is dropped and leaves the list as shown.
            if (poiResult != null && poiResult.getAllPoi() != null && !isSearchWordNull) {
                mPoiInfoMDLs.clear();
                if (mLocationMdl != null) {
                    for (PoiInfoMDL item : poiResult.getAllPoi()) {
                        // Distance is measured from the device location, not from the search
                        // centre mLatLng.
                        double dis = LocationHelper.getDistance(item.getLongitude(), item.getLatitude(), mLocationMdl.getLongitude(), mLocationMdl.getLatitude());
                        dis = dis / 1000;
                        dis = NumberUtil.round(dis, 2);
                        item.setDistance(dis + "");
                    }


                    // 按距离由近到远排序
                    Object[] arrays = poiResult.getAllPoi().toArray();
                    // Sorting a copied array leaves the result's own list in its original order.
                    Arrays.sort(arrays, new PoiComparator());
                    for (int i = 0; i < arrays.length; i++) {
                        mPoiInfoMDLs.add((PoiInfoMDL) arrays[i]);
                    }

                    if (!isSearchWordNull) {
                        adapter.setKeyWord(mKeyWord);
                        adapter.notifyDataSetChanged();
                        showWindow(et_search_address);
                    }
                } else {
                    if (!isSearchWordNull) {
                        adapter.setKeyWord(mKeyWord);
                        mPoiInfoMDLs.addAll(poiResult.getAllPoi());
                        adapter.notifyDataSetChanged();
                        showWindow(et_search_address);
                    }
                }

            }

        }

        // Search failures are ignored; the popup keeps what it showed.
        @Override
        public void onGetPoiFail(String message) {

        }


    };

    /**
     * Shows the suggestion popup under the search box, creating the popup and its list on first
     * use and reusing them afterwards.
     */
    private void showWindow(View parent) {
        if (mPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.popuwindow_list, null);
            pop_list = (ListView) view.findViewById(R.id.lv_seacher);
            pop_list.setAdapter(adapter);

            // This initial size is replaced below: the height of 270 dp and the box's current
            // width are set on every show.
            mPopupWindow = new PopupWindow(parent, parent.getWidth(), 500);
        }
        mPopupWindow.setContentView(view);
        // Not focusable, so the search box keeps focus and typing goes on while the popup is open;
        // touches outside close it.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setHeight(SystemUtil.dip2px(context, 270));
        mPopupWindow.setWidth(parent.getWidth());
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));// 响应返回按钮事件
        mPopupWindow.showAsDropDown(parent, 0, 0);
        // The row handler is set again on every show, each time replacing the previous one.
        pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
                // Must be set before setText so the text watcher skips this change instead of
                // searching for the picked name.
                isNeedHindPopu = true;
                et_search_address.setText(mPoiInfoMDLs.get(position).getName());
                animateMapStatus(mPoiInfoMDLs.get(position).getLatitude(), mPoiInfoMDLs.get(position).getLongitude(), 16.0f);
                // The picked place becomes both the search centre and the picked point, so the
                // category search and the red marker follow it.
                mLatLng.setLongitude(mPoiInfoMDLs.get(position).getLongitude());
                mLatLng.setLatitude(mPoiInfoMDLs.get(position).getLatitude());
                choiceLatLng.setLongitude(mPoiInfoMDLs.get(position).getLongitude());
                choiceLatLng.setLatitude(mPoiInfoMDLs.get(position).getLatitude());
                setClickMarker(mPoiInfoMDLs.get(position).getLatitude(), mPoiInfoMDLs.get(position).getLongitude(), R.mipmap.ic_red_point);
                // Loads nearby points of the current category around the chosen place.
                if (ClickStatus == 2) {
                    searchBus();
                } else {
                    getgeometryServer();
                }
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
    }

    /**
     * Draws the red picked-point marker and keeps it in ChoiceMarker; an earlier one is not
     * removed here, only by onPOIClick or by the next aMap.clear in setMarker.
     */
    private void setClickMarker(double latitude, double longitude,int icon) {
        LatLng ll = new LatLng(latitude, longitude);
        MarkerOptions markerOption = new MarkerOptions();
        markerOption.position(ll);
        markerOption.perspective(true);
        markerOption.draggable(true);
        markerOption.icon(BitmapDescriptorFactory.fromResource(icon));
        ChoiceMarker = aMap.addMarker(markerOption);
    }
}

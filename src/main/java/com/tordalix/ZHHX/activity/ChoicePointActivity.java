/*
 * Lets the user pick a place on a map and hands it back to the screen that opened this one. The
 * map first centres on the app-wide cached location, or starts a location request when none is
 * cached, and drops a marker there. A POI search is then run within 300 m of that point, and the
 * first hit's name and address are shown. Every finger lift re-runs the search at the current map
 * centre. Confirming returns the last found POI with result code 337, and does nothing until a
 * search has produced one.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.model.LatLngMDL;
import com.tordalix.ZHHX.model.LocationMDL;
import com.tordalix.ZHHX.model.PoiInfoMDL;

public class ChoicePointActivity  extends BaseActivity implements View.OnClickListener,
        PoiSearch.OnPoiSearchListener {

/**
 * Result code passed to setResult on confirm; the opening screen must compare against this value
 * to read the "poi" extra.
 */
private static final int RESULT_CODE_337 = 337;
	/**
	 *  地图控件
	 */
	MapView mp_route;
	Context context = this;
	AMap aMap;
	TextView tv_name,tv_address,tv_comfirm;
	Marker locationmarker;

	/**
	 * Last known device location, taken from CurrApplication.mloction or from afterLocation.
	 */
	LocationMDL mLocationMdl;
	PoiSearch poiSearch;
	/**
	 * First POI of the latest successful search; stays null until a search returns at least one
	 * POI.
	 */
	PoiInfoMDL poiInfoMdl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_choice_point);
		setTitle("地图选点");

		initView();
		initData();
		// The MapView needs its lifecycle calls forwarded; onResume, onPause, onSaveInstanceState
		// and onDestroy below do the same.
		mp_route.onCreate(savedInstanceState);//地图初始化
	}

	private void initView() {
		mp_route = (MapView) findViewById(R.id.mp_route);
tv_name = (TextView)findViewById(R.id.tv_name);
		tv_address = (TextView)findViewById(R.id.tv_address);
		tv_comfirm = (TextView)findViewById(R.id.tv_comfirm);
		tv_comfirm.setOnClickListener(this);
	}
	private void initData() {
		if (aMap == null) {
			aMap = mp_route.getMap();
		}

		// With no cached location, openLocation starts locating and the outcome arrives in
		// afterLocation or afterLocationFail; otherwise the cached location is used at once.
		if(CurrApplication.mloction == null){
			openLocation(null);
		}else{
			mLocationMdl = CurrApplication.mloction;
			setLocation();
		}
	}
		private void setLocation() {
			// Jumps the camera to zoom 16, places the marker, then searches nearby POIs to fill
			// the labels.
			animateMapStatus(mLocationMdl.getLatitude(), mLocationMdl.getLongitude(), 16);
			addLocationIcon(new LatLngMDL(mLocationMdl.getLatitude(),mLocationMdl.getLongitude()));
			getPoiMes(mLocationMdl.getLatitude(), mLocationMdl.getLongitude());


	}
	private void animateMapStatus(double latitude, double longitude) {
		LatLng ll = new LatLng(latitude, longitude);
		aMap.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(ll, aMap.getCameraPosition().zoom, 0f, 0)), null);
	}

	private void animateMapStatus(double latitude, double longitude,float v) {
		LatLng ll = new LatLng(latitude, longitude);
		// moveCamera changes the view without animation; v is the zoom level.
		aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(ll,v));
	}

	private void getPoiMes(double latitude,double longitude){
		// Empty keyword, type and city combined with the bound below match any POI inside the
		// circle; only the first page of 5 results is requested.
		PoiSearch.Query query = new PoiSearch.Query("", "", "");
		query.setPageNum(0);//设置查询第几页，第一页从0开始
		query.setPageSize(5);//设置每页查询个数
		poiSearch = new PoiSearch(this,query);
		// The radius 300 is in metres around the given point.
		poiSearch.setBound(new PoiSearch.SearchBound(new LatLonPoint(latitude,longitude),300));//范围搜索
		poiSearch.searchPOIAsyn(); // 开始异步线程搜索
		poiSearch.setOnPoiSearchListener(this);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_comfirm:
				// Confirming before any POI has been found leaves the screen open and returns
				// nothing.
				if(poiInfoMdl != null) {
					Intent intent = new Intent(context,RoutePlanningActivity.class);
					intent.putExtra("poi", poiInfoMdl);
					setResult(RESULT_CODE_337, intent);
					finish();
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void afterLocation(LocationMDL location) {
		super.afterLocation(location);
		if (location != null) {
			// Caching the fix app-wide lets later opens of this screen skip locating.
			CurrApplication.mloction = location;
			mLocationMdl = location;
			setLocation();
		} else {
			showShortToast("定位失败！");
		}
		// Locating stops after the first callback, whether or not a location came back.
		closeLocation();
	}
	@Override
	public void afterLocationFail() {
		super.afterLocationFail();
		showShortToast("定位失败！");
		closeLocation();
	}

	/**
	 * POI信息查询回调方法
	 */
	@Override
	public void onPoiSearched(PoiResult poiResult, int rCode) {
		// Only the first POI is used; a failure code or an empty list leaves the previous
		// poiInfoMdl and labels unchanged.
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (poiResult != null&&poiResult.getPois()!=null&&!poiResult.getPois().isEmpty()) {
				PoiItem poiItem = poiResult.getPois().get(0);

				poiInfoMdl = new PoiInfoMDL();
				poiInfoMdl.setAddress(poiItem.getSnippet());
				poiInfoMdl.setName(poiItem.getTitle());
				poiInfoMdl.setCity(poiItem.getCityName());
				poiInfoMdl.setLatitude(poiItem.getLatLonPoint().getLatitude());
				poiInfoMdl.setLongitude(poiItem.getLatLonPoint().getLongitude());
				setEditTextContent();
			}
		}
	}

	private void setEditTextContent() {
		tv_address.setText(poiInfoMdl.getAddress());
		tv_name.setText(poiInfoMdl.getName());
	}

	/**
	 * 新增icon
	 */
	public void addLocationIcon(LatLngMDL point) {
		MarkerOptions markerOption = new MarkerOptions();
		markerOption.position(new LatLng(point.getLatitude(),point.getLongitude()));
		markerOption.title("").snippet("");
		markerOption.icon(BitmapDescriptorFactory
				.fromResource(R.mipmap.location_marker));

		// Removing the old marker first keeps a single location marker on the map.
		if (locationmarker != null) {
			locationmarker.remove();
			locationmarker = null;
		}

		locationmarker = aMap.addMarker(markerOption);
	}


	@Override
	public void onPoiItemSearched(PoiItem poiItem, int rCode) {

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()){
			// Any finger lift on the screen, not only on the map, starts a new search at the
			// camera target; the event is still passed on through super.
			case MotionEvent.ACTION_UP:

				LatLngMDL latLngMDL = getCenterPoint();
				getPoiMes(latLngMDL.getLatitude(),latLngMDL.getLongitude());
				break;
			default:
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 获取地图中心点
	 */
	public LatLngMDL getCenterPoint() {
		// The camera target is the point shown at the centre of the map view.
		CameraPosition cameraPosition = aMap.getCameraPosition();
		LatLng latLng = cameraPosition.target;
		return new LatLngMDL(latLng.latitude, latLng.longitude);
	}


}

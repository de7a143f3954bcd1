/*
 * Lets the user pick a start and end point for a bus trip, keeps past trips in a SQLite history
 * table, and opens the route screen for a chosen pair. Tapping either field launches
 * BusRechangActivity for a result; onActivityResult copies the returned point into startPoi or
 * endPoi, and isMyLocation then either clears the other end or saves and opens the route.
 * setHistoryDB loads the table into inquireBusHisBean once at creation, and saveDatabase and
 * deleteDatabase then keep that list, its adapter and the table in step. Tapping a history row
 * fills both points and goes straight to the route screen.
 */
package com.tordalix.ZHHX.fragment;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.activity.BusRechangActivity;
import com.tordalix.ZHHX.activity.BusRouteActivity;
import com.tordalix.ZHHX.constant.Constant;
import com.tordalix.ZHHX.db.HistoryDbManger;
import com.tordalix.ZHHX.db.InquireBusHistoryDb;
import com.tordalix.ZHHX.model.InquireBusHisBean;
import com.tordalix.ZHHX.model.PoiInfoMDL;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.fragment.BaseFragment;
import com.belrero.lib.widget.ScrollViewListView;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class BusLineFragment extends BaseFragment implements View.OnClickListener{
	/**
	 * Request codes for the point picker; onActivityResult matches on them to tell whether a
	 * result fills the start or the end.
	 */
	private static final int END_POINT_CODE = 0x14C;
	private static final int START_POINT_CODE = 0x150;
	private static final int MY_LOCATION_IN_MAP = 6;
	View view;
	List<PoiInfoMDL> poiInfoMdls;
	List<InquireBusHisBean> inquireBusHisBean;
	TextView tv_delete;
	CommonAdapter adapter;
	CommonAdapter historyAdapter;
	ImageView iv_rechang;
	/**
	 * Results are copied into these objects by setPoiInf, while the swap button and isMyLocation
	 * replace them outright, so code should keep reading the fields rather than hold on to the
	 * objects.
	 */
	PoiInfoMDL startPoi, endPoi;
	InquireBusHistoryDb helper;
	SQLiteDatabase db;
	TextView et_start_search, et_end_search;
	ScrollViewListView lv_history;
	int Scheme = 2;

	Boolean isSearchWordNull = false;
	Boolean isClickContent = false;
	Boolean mStartCanSearch = true, mEndCanSearch = true;
	int pagesize = 20;

	String keyword;
	int show_type;
	/**
	 * Kind of point last returned for each end, parsed from the picker's "type" extra; -1 until a
	 * result arrives, and 1 marks a point the picker labelled as the user's location.
	 */
	int mStartCallBackType = -1;
	int mEndCallBackType = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// initView must run before initData, because setHistoryDB uses helper and the views that
		// initView looks up.
		view = inflater.inflate(R.layout.fragment_bus_line, container, false);
		initView();
		initData();
		return view;
	}

	private void initView() {
		tv_delete=(TextView)view.findViewById(R.id.tv_delete);
		iv_rechang = (ImageView) view.findViewById(R.id.iv_rechang);
		et_start_search = (TextView) view.findViewById(R.id.et_start_search);
		et_end_search = (TextView) view.findViewById(R.id.et_end_search);
		lv_history = (ScrollViewListView) view.findViewById(R.id.lv_history);
		iv_rechang.setOnClickListener(this);
		tv_delete.setOnClickListener(this);
		et_start_search.setOnClickListener(this);
		et_end_search.setOnClickListener(this);
		helper=HistoryDbManger.getInquireInstance(getContext());
	}

	private void initData() {
		poiInfoMdls = new ArrayList<>();
		inquireBusHisBean = new ArrayList<>();
		startPoi = new PoiInfoMDL();
		endPoi = new PoiInfoMDL();
		// Renders each entry of poiInfoMdls by position as its name over its address.
		adapter = new CommonAdapter<PoiInfoMDL>(getContext(),
				R.layout.item_address, poiInfoMdls) {
			@Override
			protected void convert(ViewHolder viewHolder, PoiInfoMDL item,
					int position) {
				viewHolder.setText(R.id.tv_address,
						poiInfoMdls.get(position).getName());
				viewHolder.setText(R.id.tv_describe,
						poiInfoMdls.get(position).getAddress());
			}
		};
		setHistoryDB();
	}

	private void setHistoryDB() {
		// Reads every row of the history table with no filter or ordering; the rows are converted
		// on the next lines while the cursor is still usable, before db.close().
		db = helper.getWritableDatabase();
		Cursor cursor = db.query(Constant.INQUIRE_TABLE_NAME, null,null,null,null,null,null);
		List<InquireBusHisBean> list = new ArrayList<>();
		list.addAll(HistoryDbManger.curToInquireList(cursor));
		db.close();
		// The list is cleared in place rather than replaced, so historyAdapter, built below, is bound
		// to this same instance.
		if (inquireBusHisBean == null) {
			inquireBusHisBean = new ArrayList<>();
		} else {
			inquireBusHisBean.clear();
		}
		if (list.size()>0){
			// Copies the rows in reverse of the query order, so rows A, B, C returned by the query
			// show as C, B, A; entries added later by saveDatabase go to the end instead.
			for (int i = list.size()-1; i >=0 ; i--) {
				inquireBusHisBean.add(list.get(i));
			}
		}
		historyAdapter = new CommonAdapter<InquireBusHisBean>(getContext(),R.layout.item_change_line_history,inquireBusHisBean) {
			@Override
			protected void convert(ViewHolder viewHolder, InquireBusHisBean item, int position) {
				viewHolder.setText(R.id.tv_starte_address,"从："+inquireBusHisBean.get(position).getStartAdr());
				viewHolder.setText(R.id.tv_end_address,"到："+inquireBusHisBean.get(position).getEndAdr());
			}
		};
		lv_history.setAdapter(historyAdapter);
		// The delete button is only made visible here when history exists; hiding it is left to
		// deleteDatabase.
		if (inquireBusHisBean.size()>0){
			tv_delete.setVisibility(View.VISIBLE);
		}
		// Tapping a history row fills both points from the stored strings and opens the route
		// screen at once. The coordinates were written by saveDatabase as double-to-string, so
		// parseDouble reads them back. Any non-numeric text throws NumberFormatException.
		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
   				startPoi.setName(inquireBusHisBean.get(position).getStartAdr());
				mStartCanSearch=false;
				mEndCanSearch=false;
  				et_start_search.setText(startPoi.getName());
				startPoi.setLatitude(Double.parseDouble(inquireBusHisBean.get(position).getStartlat()));
				startPoi.setLongitude(Double.parseDouble(inquireBusHisBean.get(position).getStartlng()));

				endPoi.setName(inquireBusHisBean.get(position).getEndAdr());
				endPoi.setLatitude(Double.parseDouble(inquireBusHisBean.get(position).getEndlat()));
				endPoi.setLongitude(Double.parseDouble(inquireBusHisBean.get(position).getEndlng()));
  				et_end_search.setText(endPoi.getName());
				skipInterface();
			}
		});
	}
	/**
	 * Validates both points, records the pair through saveDatabase and opens BusRouteActivity at
	 * once with the points as extras "startePoi" and "endPoi"; a missing name on either side only
	 * shows a toast.
	 */
	public void skipInterface(){

		if (startPoi==null||startPoi.getName()==null||endPoi==null||endPoi.getName()==null){
			showShortToast("请选择开始和结束点！");
		}else {
			saveDatabase();
			Intent intent = new Intent(getContext(), BusRouteActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("startePoi",startPoi);
			intent.putExtra("endPoi",endPoi);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_delete:

				deleteDatabase();
				break;
			case R.id.et_start_search:
				// Opens the picker for the start, passing the current name, or "-1" when none is
				// set, plus the prompt text under "type"; the answer comes back in
				// onActivityResult under START_POINT_CODE.
				Intent intent=new Intent(getContext(),BusRechangActivity.class);
				Bundle bundle=new Bundle();
				if (startPoi!=null&&startPoi.getName()!=null){
					bundle.putString("name",startPoi.getName());
				}else {
					bundle.putString("name","-1");
				}
				bundle.putString("type","请选择起点...");
				intent.putExtras(bundle);
				startActivityForResult(intent,START_POINT_CODE);
				break;

			case R.id.et_end_search:
				// Same as the start case, for the end point and END_POINT_CODE.
				Intent intent_1=new Intent(getContext(),BusRechangActivity.class);
				Bundle b=new Bundle();
				if (endPoi!=null&&endPoi.getName()!=null){
					b.putString("name",endPoi.getName());
				}else {
					b.putString("name","-1");
				}
				b.putString("type","请选择终点...");
				intent_1.putExtras(b);
				startActivityForResult(intent_1,END_POINT_CODE);
				break;
			case R.id.iv_rechang:
				// Swaps the two point objects and their field texts together so the texts keep
				// matching the points; history and route search are not touched.
				if (startPoi != null && endPoi != null) {
					PoiInfoMDL poi = startPoi;
					startPoi = endPoi;
					endPoi = poi;
					String start = et_start_search.getText().toString();
					String end = et_end_search.getText().toString();
					et_start_search.setText(end);
					et_end_search.setText(start);
				}

				break;
			default:
				break;
		}
	}
	private void startRouteActivity(){

			if (startPoi==null||startPoi.getName()==null||endPoi==null|| endPoi.getName()==null){
				return;
			}else {
			Intent intent = new Intent(getContext(), BusRouteActivity.class);
			Bundle bundle = new Bundle();
			intent.putExtra("startePoi",startPoi);
			intent.putExtra("endPoi",endPoi);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null Intent, as when the picker closes without a result, leaves both points as they
		// were.
		if (data!=null){
			switch (requestCode) {
				case START_POINT_CODE:
					// Copies the returned point into the existing startPoi instead of replacing
					// it; the "type" extra must be a numeric string or parseInt throws
					// NumberFormatException.
					PoiInfoMDL poi = (PoiInfoMDL) data.getSerializableExtra("poi");
					setPoiInf(startPoi,poi);
					mStartCallBackType = Integer.parseInt(data.getStringExtra("type"));
					if (mStartCallBackType==1){
						et_start_search.setText(("我的位置")+"（"+startPoi.getName()+")");
					}else {
						et_start_search.setText(startPoi.getName());
					}
					isMyLocation(START_POINT_CODE);
					break;
				case END_POINT_CODE:
					PoiInfoMDL poi1 = (PoiInfoMDL) data.getSerializableExtra("poi");
					setPoiInf(endPoi,poi1);
					mEndCallBackType = Integer.parseInt(data.getStringExtra("type"));
					if (mEndCallBackType==1){
						et_end_search.setText(("我的位置")+"（"+endPoi.getName()+")");
					}else {
						et_end_search.setText(endPoi.getName());
					}
					isMyLocation(END_POINT_CODE);
					break;
				default:
					break;
			}
		}
	}
	// Clears the opposite point when both ends are "my location" or share a coordinate, then starts the search
	private void isMyLocation(int code){

		// When both ends were picked as the user's location, the end just chosen is kept, the
		// other is replaced with an empty point showing its prompt, and no search starts; for
		// example a start result with type 1 while mEndCallBackType is already 1 clears endPoi.
		if (mStartCallBackType==mEndCallBackType&&mStartCallBackType==1){
			if (code==START_POINT_CODE){
				endPoi=new PoiInfoMDL();
				et_end_search.setText("请选择目的地");
				return;
			}else if (code==END_POINT_CODE){
				startPoi=new PoiInfoMDL();
				et_start_search.setText("请选择出发点...");
				return;
			}
		}
		if (startPoi!=null&&endPoi!=null){
			// Both ends at the same point (same longitude and latitude) clears the opposite point.
			if (startPoi.getLongitude()==endPoi.getLongitude()&&startPoi.getLatitude()==endPoi.getLatitude()){
				if (code==START_POINT_CODE){
					endPoi=new PoiInfoMDL();
					et_end_search.setText("请选择目的地");
				}else if (code==END_POINT_CODE){
					startPoi=new PoiInfoMDL();
					et_start_search.setText("请选择出发点...");
				}
			}else {
				// Otherwise the chosen field is rewritten with the plain point name, which
				// replaces any location label set in onActivityResult.
				if (code==START_POINT_CODE){
					et_start_search.setText(startPoi.getName());
				}else if (code==END_POINT_CODE){
					et_end_search.setText(endPoi.getName());
				}
			}
		}
		// Also reached after a point was cleared above; saveAndOpenRoute checks both names itself
		// before doing anything.
		saveAndOpenRoute();
	}
	/**
	 * Saves the pair, then opens the route screen after 1200 ms behind a loading dialog, unless the
	 * fragment has left its activity by then. The runnable reads the fields when it runs, so
	 * changes made during the delay are the ones sent.
	 */
	private void saveAndOpenRoute(){
		if (startPoi==null||startPoi.getName()==null||endPoi==null||endPoi.getName()==null){
			return;
		}else {
			DialogHelper.showLoading(getContext(),"");
			saveDatabase();
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// When the fragment is no longer added, this returns before endLoading is
					// called, so the loading dialog is not closed here.
					if (!isAdded()) {
						return;
					}
					Intent intent = new Intent(getContext(), BusRouteActivity.class);
					Bundle bundle = new Bundle();
					intent.putExtra("startePoi",startPoi);
					intent.putExtra("endPoi",endPoi);
					intent.putExtras(bundle);
					DialogHelper.endLoading();
					startActivity(intent);
				}
			},1200);
		}
	}
	/**
	 * Copies name, longitude and latitude into target so target keeps its identity; source must
	 * not be null, and any other fields of target stay as they were.
	 */
	private void setPoiInf(PoiInfoMDL target,PoiInfoMDL source){
		target.setName(source.getName());
		target.setLongitude(source.getLongitude());
		target.setLatitude(source.getLatitude());
	}
	private void saveDatabase(){
		// Coordinates are stored as their double-to-string text, so 22.27 becomes "22.27", and the
		// first field is the fixed type "2".
		InquireBusHisBean history = new InquireBusHisBean(
				"2", startPoi.getName(), startPoi.getLatitude() + "",
				startPoi.getLongitude() + "", endPoi.getName(),
				endPoi.getLatitude() + "", endPoi.getLongitude() + "");
		// A pair whose start and end names match an existing entry is skipped before the list,
		// adapter or table change, even if its coordinates differ; saving A to B twice writes one
		// row.
		for (int i = 0; i < inquireBusHisBean.size(); i++) {
			if (inquireBusHisBean.get(i).getStartAdr()
					.equals(startPoi.getName())
					&& inquireBusHisBean.get(i).getEndAdr()
					.equals(endPoi.getName())) {
				return;
			}
		}
		inquireBusHisBean.add(history);
		historyAdapter.notifyDataSetChanged();
		tv_delete.setVisibility(View.VISIBLE);
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(Constant.TYPE_CONTENT, "2");
		values.put(Constant.START_ADDRESS,startPoi.getName());
		values.put(Constant.START_LAT, startPoi.getLatitude()+"");
		values.put(Constant.START_LON, startPoi.getLongitude()+"");
		values.put(Constant.END_ADDRESS, endPoi.getName());
		values.put(Constant.END_LAT, endPoi.getLatitude()+"");
		values.put(Constant.END_LON, endPoi.getLongitude()+"");
		// The row reaches the table only after the in-memory list and adapter are updated, and the
		// database is closed right after the insert.
		db.insert(Constant.INQUIRE_TABLE_NAME, "", values);
		db.close();

	}
	private void deleteDatabase() {
		// Removes every row of the history table, then empties the shared list in place so
		// historyAdapter shows nothing, and hides the delete button.
		db = helper.getWritableDatabase();
		String sql = "delete from " + Constant.INQUIRE_TABLE_NAME;
		db.execSQL(sql);
		db.close();
		inquireBusHisBean.clear();
		historyAdapter.notifyDataSetChanged();
		tv_delete.setVisibility(View.GONE);
	}
	public List<PoiInfoMDL> getPoiInfoMdls() {
		// Builds a new two-element list of start then end on each call; this local list shadows
		// the field of the same name, which is left untouched.
		List<PoiInfoMDL> poiInfoMdls = new ArrayList<>();
		poiInfoMdls.add(startPoi);
		poiInfoMdls.add(endPoi);
		return poiInfoMdls;
	}
}

/*
 * Runs a bus station lookup screen with three sources: stops near the current location from a POI
 * search, up to five recent stations from a SQLite table, and keyword results from an asynchronous
 * station search shown in a dropdown popup. Typing starts a search whose callback refills
 * mSearchBusStationItems and shows the popup. Picking a nearby stop or a search result calls
 * saveData and opens BusStateActivity with name, lat and lon as strings; picking a history row
 * opens it without saving. onResume rereads the table, so rows saved before leaving appear on
 * return. Distance code reads CurrApplication.mloction and needs it non-null.
 */
package com.tordalix.ZHHX.fragment;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.services.busline.BusStationItem;
import com.amap.api.services.busline.BusStationQuery;
import com.amap.api.services.busline.BusStationResult;
import com.amap.api.services.busline.BusStationSearch;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.activity.BusStateActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.constant.Constant;
import com.tordalix.ZHHX.db.BusStateAndLineDb;
import com.tordalix.ZHHX.db.HistoryDbManger;
import com.tordalix.ZHHX.model.BusStateMDL;
import com.tordalix.ZHHX.model.HistoryBusStateAndLineBean;
import com.tordalix.ZHHX.utils.LocationHelper;
import com.tordalix.ZHHX.widget.ListViewForScrollview;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.fragment.BaseFragment;
import com.belrero.lib.util.data.NumberUtil;
import com.belrero.lib.util.sys.SystemUtil;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class BusInquireFragment extends BaseFragment implements
		View.OnClickListener, PoiSearch.OnPoiSearchListener, BusStationSearch.OnBusStationSearchListener {
	View view;
	ListViewForScrollview lv_history, lv_near_state;
	CommonAdapter historyAdapter, nearAdapter, searchAdapter;
	EditText et_state_bus;
	ImageView iv_detele_all, iv_search;
	TextView tv_detele;
	List<HistoryBusStateAndLineBean> historyBusStateAndLineBeans,
			allHistoryBusStateAndLineBeans;
	List<BusStateMDL> nearPoiMDLs;
	BusStateAndLineDb helper;
	SQLiteDatabase db;

	PopupWindow mPopupWindow;
	ListView pop_list;
	/**
	 * When true, the next text change is swallowed without searching, and the flag is reset.
	 */
	Boolean isClickContent = false;
	String keyword;
	/**
	 * Records whether the last text change left the box empty.
	 */
	Boolean isSearchWordNull = false;
	List<BusStationItem> mSearchBusStationItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_bus_inquire, container, false);
		initView();
		initData();
		return view;
	}

	private void initView() {
		lv_history = (ListViewForScrollview) view.findViewById(R.id.lv_history);
		lv_near_state = (ListViewForScrollview) view
				.findViewById(R.id.lv_near_state);
		et_state_bus = (EditText) view.findViewById(R.id.et_state_bus);
		iv_detele_all = (ImageView) view.findViewById(R.id.iv_detele_all);
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		tv_detele = (TextView) view.findViewById(R.id.tv_detele);

		iv_detele_all.setOnClickListener(this);
		iv_search.setOnClickListener(this);
		tv_detele.setOnClickListener(this);
		tv_detele.setVisibility(View.GONE);

		historyBusStateAndLineBeans = new ArrayList<HistoryBusStateAndLineBean>();
		allHistoryBusStateAndLineBeans = new ArrayList<HistoryBusStateAndLineBean>();
		mSearchBusStationItems = new ArrayList<BusStationItem>();
		nearPoiMDLs = new ArrayList<BusStateMDL>();
		helper = new BusStateAndLineDb(getContext());

		et_state_bus.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Each change to non-empty text starts a new search with the whole current text;
				// clearing the box calls showHistory instead.
				if (isClickContent) {
					isClickContent = false;
				} else {
					if (!TextUtils.isEmpty(s.toString())) {
						keyword = s.toString();

						isSearchWordNull = false;
						searchByWord(s.toString());

					} else {
						isSearchWordNull = true;
						showHistory();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

	}

	private void initData() {
		mSearchBusStationItems = new ArrayList<BusStationItem>();
		// A new view gets a new result list, so the popup and its adapter are built again for it.
		searchAdapter = null;
		mPopupWindow = null;
		if (CurrApplication.mloction != null) {
			setSelectorLoc();
		}
		setHistoryDB();
	}

	private void showHistory() {

	}

	/**
	 * Limits the query to the city named by the SearchCity string resource, on the first page with
	 * 25 stations; the result comes back in onBusStationSearched.
	 */
	private void searchByWord(String key_word) {
		BusStationQuery busstationQuery = new BusStationQuery(
				key_word, getResources().getString(R.string.SearchCity));
		busstationQuery.setPageNumber(0);
		busstationQuery.setPageSize(25);
		BusStationSearch busStationSearch = new BusStationSearch(getContext(),
				busstationQuery);
		busStationSearch.setOnBusStationSearchListener(this);
		busStationSearch.searchBusStationAsyn();
	}

	// 查找历史
	private void setHistoryDB() {
		// Reads the whole table and keeps the five newest rows with type "1" (the type saveData
		// writes), newest first. For rows A to F, B to F are kept and shown as F, E, D, C, B.
		db = helper.getWritableDatabase();
		Cursor cursor = db.query(Constant.BUS_STATE_LINE_NAME, null, null,
				null, null, null, null);
		// addAll appends, so the list must be empty before this runs; onResume clears it first.
		allHistoryBusStateAndLineBeans.addAll(HistoryDbManger
				.curToStateLineList(cursor));
		db.close();
		List<HistoryBusStateAndLineBean> tempList = new ArrayList<HistoryBusStateAndLineBean>();
		for (int i = allHistoryBusStateAndLineBeans.size() - 1; i >= 0; i--) {
			// Once five rows are kept, the rest of the loop adds nothing.
			if (tempList.size() < 5) {
				String temp = allHistoryBusStateAndLineBeans.get(i)
						.getTypeCon();
				if (temp != null && temp.equals("1")) {
					tempList.add(allHistoryBusStateAndLineBeans.get(i));
				}
			}
		}
		if (tempList.size() > 0) {
			for (int i = 0; i < tempList.size(); i++) {
				historyBusStateAndLineBeans.add(tempList.get(i));
			}
		}

		// A new adapter is built on every call and bound to historyBusStateAndLineBeans, which the
		// click listener below also indexes by position.
		historyAdapter = new CommonAdapter<HistoryBusStateAndLineBean>(getContext(),
				R.layout.item_state_distance, historyBusStateAndLineBeans) {
			@Override
			protected void convert(ViewHolder viewHolder,
					HistoryBusStateAndLineBean item, int position) {
				viewHolder.setText(R.id.tv_bus_state, item.getStartAdr());
				// Distance appears only when a location is known. Stored coordinates are strings,
				// passed longitude first to match getDistance.
				if (CurrApplication.mloction != null) {
					String temp = getDistance(
							Double.parseDouble(item.getAddresslng()),
							Double.parseDouble(item.getAddresslat()));
					viewHolder.setText(R.id.tv_bus_diatace, temp);
				} else {
					viewHolder.setVisible(R.id.tv_bus_diatace, false);
				}
			}
		};
		lv_history.setAdapter(historyAdapter);
		// The delete label shows only when there is history to clear.
		if (historyBusStateAndLineBeans.size() > 0) {
			tv_detele.setVisibility(View.VISIBLE);
		} else {
			tv_detele.setVisibility(View.GONE);
		}

		lv_history.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// History rows already hold lat and lon as strings, so they are passed through
				// unchanged and nothing is saved again.
				Intent i = new Intent(getContext(), BusStateActivity.class);
				Bundle b = new Bundle();
				b.putString("name", historyBusStateAndLineBeans.get(position)
						.getStartAdr());
				b.putString("lat", historyBusStateAndLineBeans.get(position)
						.getAddresslat());
				b.putString("lon", historyBusStateAndLineBeans.get(position)
						.getAddresslng());
				i.putExtras(b);
				startActivity(i);
			}
		});

	}

	// 定位之后搜索
	public void afterLoc() {
		// The location may arrive when the fragment is not attached, and getResources and
		// getContext in setSelectorLoc need an attached fragment.
		if (isAdded()) {
			setSelectorLoc();
		}
	}

	private void setSelectorLoc() {
		// Searches by category with an empty keyword, for five results inside a 2000 m circle
		// around the current location; onPoiSearched receives the result.
		PoiSearch.Query query = new PoiSearch.Query("", "公交",
				getResources().getString(R.string.SearchCity));
		query.setPageSize(5);
		query.setPageNum(0);
		PoiSearch poiSearch = new PoiSearch(getContext(), query);
		LatLonPoint latLonPoint = new LatLonPoint(
				CurrApplication.mloction.getLatitude(),
				CurrApplication.mloction.getLongitude());
		poiSearch.setBound(new PoiSearch.SearchBound(latLonPoint, 2000));
		poiSearch.setOnPoiSearchListener(this);
		poiSearch.searchPOIAsyn();
		// The loading dialog is ended at the start of onPoiSearched for every result code.
		DialogHelper.showLoading(getContext(), "");
	}

	@Override
	public void onPoiSearched(PoiResult poiResult, int rCode) {
		DialogHelper.endLoading();
		if (rCode == AMapException.CODE_AMAP_SUCCESS) {
			if (poiResult != null && poiResult.getQuery() != null) {
				List<PoiItem> poiItems = poiResult.getPois();
				if (poiItems != null && poiItems.size() > 0) {
					// The old list is replaced only when the search succeeded with at least one
					// item; otherwise the previous nearby stops stay on screen.
					nearPoiMDLs.clear();
					for (int i = 0; i < poiItems.size(); i++) {
						BusStateMDL mdl = new BusStateMDL();
						mdl.setlon(poiItems.get(i).getLatLonPoint()
								.getLongitude());
						mdl.setLat(poiItems.get(i).getLatLonPoint()
								.getLatitude());
						mdl.setPoiId(poiItems.get(i).getPoiId());
						mdl.setAddress(poiItems.get(i).getSnippet());
						mdl.setName(poiItems.get(i).getTitle());
						// Keeps both a formatted label for display and the raw value from
						// LocationHelper, passing longitude before latitude for each point.
						mdl.setDistence(getDistance(poiItems.get(i)
								.getLatLonPoint().getLongitude(), poiItems
								.get(i).getLatLonPoint().getLatitude()));
						mdl.setDis(LocationHelper.getDistance(
								poiItems.get(i).getLatLonPoint().getLongitude(),
								poiItems.get(i).getLatLonPoint().getLatitude(),
								CurrApplication.mloction.getLongitude(),
								CurrApplication.mloction.getLatitude()));
						nearPoiMDLs.add(mdl);
					}
					// A new adapter is set after each successful search over the same nearPoiMDLs
					// instance.
					nearAdapter = new CommonAdapter<BusStateMDL>(getContext(),
							R.layout.item_state_distance, nearPoiMDLs) {
						@Override
						protected void convert(ViewHolder viewHolder,
								BusStateMDL item, int position) {
							viewHolder.setText(R.id.tv_bus_state,
									item.getName());
							viewHolder.setText(R.id.tv_bus_diatace,
									item.getDistence());
						}
					};
					lv_near_state.setAdapter(nearAdapter);
					lv_near_state
							.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent,
										View view, int position, long id) {
									// The stop is saved to history before navigating; lat and lon
									// are turned into strings by concatenating an empty string.
									saveData(nearPoiMDLs.get(position));

									Intent i = new Intent(getContext(),
											BusStateActivity.class);
									Bundle b = new Bundle();
									b.putString("name", nearPoiMDLs.get(
											position).getName());
									b.putString("lat",
											nearPoiMDLs.get(position).getLat()
													+ "");
									b.putString("lon",
											nearPoiMDLs.get(position).getLon()
													+ "");
									i.putExtras(b);
									startActivity(i);
								}
							});
				}
			}
		}
	}

	@Override
	public void onPoiItemSearched(PoiItem poiItem, int i) {
	}

	/**
	 * The result is rounded to two decimals in km; under 1 km it
	 * is recomputed in metres with no decimals. E.g. 1.2345 km gives "1.23 km" and 0.456 km gives
	 * "456.0 m". A value like 0.996 km rounds to 1.0 and stays in km.
	 */
	private String getDistance(Double lng, Double lat) {
		String temp;
		// LocationHelper's value is divided by 1000 to get km, so it is treated as metres. The
		// caller must make sure mloction is non-null.
		double distance = NumberUtil.round(
				LocationHelper.getDistance(lng, lat,
						CurrApplication.mloction.getLongitude(),
						CurrApplication.mloction.getLatitude()) / 1000.0, 2);
		temp = distance + " km";
		if (distance < 1) {
			// Metres are recomputed from the raw distance, not from the rounded km: 456 m stays
			// 456.0, while 0.46 km times 1000 would give 460.
			distance = NumberUtil.round(LocationHelper.getDistance(lng, lat,
					CurrApplication.mloction.getLongitude(),
					CurrApplication.mloction.getLatitude()), 0);
			temp = distance + " m";
		}
		return temp;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_detele:
			deleteDatabase();
			break;
		case R.id.iv_search:
			String key_word = et_state_bus.getText().toString();
			// The search button starts a search only when the box is not empty.
			if (key_word != null && key_word.length() > 0) {
				searchByWord(key_word);
			}
			break;
		case R.id.iv_detele_all:
			String key_word1 = et_state_bus.getText().toString();
			// Setting empty text fires the watcher, which sets isSearchWordNull and calls
			// showHistory.
			if (key_word1 != null && key_word1.length() > 0) {
				et_state_bus.setText("");
			}
			break;

		default:
			break;
		}
	}

	private void deleteDatabase() {
		db = helper.getWritableDatabase();
		// Deletes every row in the table, whatever its type.
		String sql = "delete from " + Constant.BUS_STATE_LINE_NAME;
		db.execSQL(sql);
		db.close();
		// allHistoryBusStateAndLineBeans keeps its rows until the next setHistoryDB, and saveData
		// checks duplicates against that list.
		historyBusStateAndLineBeans.clear();
		historyAdapter.notifyDataSetChanged();
		tv_detele.setVisibility(View.GONE);
	}

	// 保存近期搜索
	private void saveData(BusStateMDL mdl) {
		// Type "1" marks station entries; setHistoryDB shows only rows of this type.
		HistoryBusStateAndLineBean model = new HistoryBusStateAndLineBean("1",
				mdl.getName(), "", mdl.getLat() + "", mdl.getLon() + "", "",
				mdl.getPoiId());

		// Returns without writing when any loaded row has the same POI id, so a station is stored
		// once; for search results the id is the bus station id.
		for (int i = 0; i < allHistoryBusStateAndLineBeans.size(); i++) {
			if (allHistoryBusStateAndLineBeans.get(i).getPoi()
					.equals(model.getPoi())) {
				return;
			}
		}
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(Constant.TYPE_CONTENT, "1");
		values.put(Constant.START_ADDRESS, model.getStartAdr());
		// The end address and bus number columns get the literal text "null", not SQL NULL.
		values.put(Constant.END_ADDRESS, "null");
		values.put(Constant.ADDRESS_LAT, model.getAddresslat());
		values.put(Constant.ADDRESS_LON, model.getAddresslng());
		values.put(Constant.BUS_NUM, "null");
		values.put(Constant.POI_BUS_LINE, model.getPoi());
		// The new row is not added to the in-memory lists; it shows in history after onResume
		// reads the table again.
		db.insert(Constant.BUS_STATE_LINE_NAME, "", values);
		db.close();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Both lists are cleared because setHistoryDB appends. On first creation, onCreateView and
		// onResume both call setHistoryDB, so the table is read twice.
		allHistoryBusStateAndLineBeans.clear();
		historyBusStateAndLineBeans.clear();
		setHistoryDB();
	}

	// 返回按关键字搜索的数据
	@Override
	public void onBusStationSearched(BusStationResult result, int rcode) {
		// Other result codes are ignored, leaving the list and the popup as they were.
		if (rcode == AMapException.CODE_AMAP_SUCCESS) {
			// The list is cleared and refilled in place because searchAdapter keeps a reference to
			// this same instance.
			mSearchBusStationItems.clear();
			mSearchBusStationItems.addAll(result.getBusStations());
			// The first successful result creates the adapter; later ones only notify it, since it
			// already holds this list.
			if (searchAdapter == null) {
				searchAdapter = new CommonAdapter<BusStationItem>(getContext(),
						R.layout.item_state_distance, mSearchBusStationItems) {
					@Override
					protected void convert(ViewHolder viewHolder,
							BusStationItem item, int position) {
						viewHolder.setText(R.id.tv_bus_state,
								item.getBusStationName());
						viewHolder.setImageResource(R.id.iv_sign,
								R.mipmap.ic_bus_state_1);
					}
				};
			} else {
				searchAdapter.notifyDataSetChanged();
			}
			// The popup opens after every successful search, including one that returns no
			// stations.
			showWindow(et_state_bus);
		}
	}

	// 显示搜索到的站点
	private void showWindow(View anchor) {
		if (mPopupWindow == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// This reassigns the view field, so after the first popup it holds the popup layout
			// instead of the fragment's root view.
			view = layoutInflater.inflate(R.layout.popuwindow_list, null);
			pop_list = (ListView) view.findViewById(R.id.lv_seacher);
			// The popup and its list are built once per view and bound to searchAdapter; later
			// searches reuse them.
			pop_list.setAdapter(searchAdapter);
			// The size given here is replaced by the setHeight and setWidth calls below, which run
			// on every show.
			mPopupWindow = new PopupWindow(anchor, anchor.getWidth(), 500);
		}
		mPopupWindow.setContentView(view);
		// Not focusable, so the edit text keeps focus and typing continues while the list is open;
		// the white background goes with outside-touch dismissal.
		mPopupWindow.setFocusable(false);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setHeight(SystemUtil.dip2px(getContext(), 240));
		mPopupWindow.setWidth(anchor.getWidth());
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(
				android.graphics.Color.WHITE));
		WindowManager windowManager = (WindowManager) getContext()
				.getSystemService(Context.WINDOW_SERVICE);
		mPopupWindow.showAsDropDown(anchor, 0, 0);

		// The click listener is set again on each show; it reads mSearchBusStationItems at click
		// time, so it sees the latest results.
		pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long id) {
					BusStateMDL mdl=new BusStateMDL();
					mdl.setName(mSearchBusStationItems.get(position)
							.getBusStationName());
					mdl.setlon(mSearchBusStationItems.get(position).getLatLonPoint().getLongitude());
					mdl.setLat(mSearchBusStationItems.get(position).getLatLonPoint().getLatitude());
					mdl.setPoiId(mSearchBusStationItems.get(position).getBusStationId());
					// The station is saved before BusStateActivity is started, and the popup is
					// dismissed afterwards.
					saveData(mdl);

				Intent i = new Intent(getContext(), BusStateActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("name",
						mSearchBusStationItems.get(position).getBusStationName());
				bundle.putString("lat",
						mSearchBusStationItems.get(position).getLatLonPoint()
								.getLatitude()
								+ "");
				bundle.putString("lon", mSearchBusStationItems.get(position)
						.getLatLonPoint().getLongitude()
						+ "");
				i.putExtras(bundle);
				startActivity(i);
				if (mPopupWindow != null) {
					mPopupWindow.dismiss();
				}
			}
		});

	}
}

/*
 * Shows a paged list of vehicles on offer, filtered by departure and destination province and
 * city, start day, seat range and vehicle count. The filters live in fields: the city popup and
 * the more-filters popup change them, then clear the list, set page to 1 and call loadData.
 * loadData turns the fields into a request map and sends it under the id "findHaveVehicle".
 * OnHttpTaskComplete appends the parsed rows, decides whether load-more stays on, and ends both
 * indicators. Both popups share one PopupWindow field, which each dismiss listener sets back to
 * null.
 */
package com.tordalix.ZHHX.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.adapter.ChoiceCityAdapter;
import com.tordalix.ZHHX.adapter.ChoiceProvinceAdapter;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.constant.Constant;
import com.tordalix.ZHHX.model.FindHaveVehicleMDL;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.loadmore.LoadMoreListView;
import com.belrero.lib.widget.pulltorefresh.DefultPtrHandler;
import com.belrero.lib.widget.pulltorefresh.MaterialPullToRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;

/**
 * 车辆大厅
 */
public class PublishCarListActivity extends BaseActivity implements OnClickListener {

	LoadMoreListView lv_load_more;
	MaterialPullToRefreshLayout mprl_ptr_framelayout;
	CommonAdapter adapter;
	/**
	 * Backing list handed to the adapter. It is cleared and appended in place so that
	 * notifyDataSetChanged sees every change.
	 */
	List<FindHaveVehicleMDL> findHaveVehicleMdls;

	private LinearLayout btn_departure;
	private LinearLayout btn_destination;
	private LinearLayout btn_more_choice;

	private TextView tv_departure;
	private TextView tv_destination;
	private TextView tv_more_choice;

	private PopupWindow window;
	/**
	 * Position in each id array equals the choice index stored in the matching *_choice/current*
	 * fields. For example, btn_tomorrow at 2 means currentDay 2, which is one day ahead.
	 */
	private int[] btn_day_id = { R.id.btn_day_unlimit, R.id.btn_today, R.id.btn_tomorrow, R.id.btn_after_day };
	private int[] btn_seat_id = { R.id.btn_seat_unlimit, R.id.btn_seat_less_10, R.id.btn_seat_10_30, R.id.btn_seat_30_50, R.id.btn_seat_more_50 };
	private int[] btn_carnum_id = { R.id.btn_car_unlimit, R.id.btn_car_1_5, R.id.btn_car_5_10, R.id.btn_car_more_10 };

	/**
	 * The *_choice values are the picks in the open popup. They start from current* each time it
	 * opens, are copied into current* only on confirm, and loadData reads only current*.
	 */
	private int day_choice = 0;
	private int currentDay = 0;

	private int seat_choice = 0;
	private int currentSeat = 0;

	private int carnum_choice = 0;
	private int currentCarnum = 0;

	/**
	 * Empty until a city is tapped in the popup. loadData sends "全国" as an empty string, and
	 * showChoiceCity hides the city list while the city is still empty.
	 */
	private String departureCity = "";
	private String destinationCity = "";
	
	private String departureProvince = "";
	private String destinationProvince = "";

	/**
	 * 1-based page number. Refresh and every filter change reset it to 1 and clear the list.
	 * Load-more asks for the page after the rows shown, so a page whose request failed is asked
	 * for again.
	 */
	private int page = 1;

	/**
	 * provinceNames and p_id are parallel: entry i of p_id is the resource id of the city string
	 * array for province i. Both are reloaded each time the city popup opens.
	 */
	private String[] provinceNames;
	private String[] cityNames = null;
	private TypedArray p_id = null;

	/**
	 * The trailing "00:00" holds no pattern letters, so it is copied literally and every startTime
	 * reads as the start of that day.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd 00:00");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_publish_car_list);
		setTitle("包车大厅");
		// initView must run first, because initData uses the two list views it looks up.
		initView();
		initData();
	}

	private void initView() {
		mprl_ptr_framelayout = (MaterialPullToRefreshLayout) findViewById(R.id.mprl_ptr_framelayout);
		lv_load_more = (LoadMoreListView) findViewById(R.id.lv_load_more);

		btn_departure = (LinearLayout) findViewById(R.id.btn_departure);
		btn_destination = (LinearLayout) findViewById(R.id.btn_destination);
		btn_more_choice = (LinearLayout) findViewById(R.id.btn_more_choice);

		tv_departure = (TextView) findViewById(R.id.tv_departure);
		tv_destination = (TextView) findViewById(R.id.tv_destination);
		tv_more_choice = (TextView) findViewById(R.id.tv_more_choice);

		btn_more_choice.setOnClickListener(this);
		btn_departure.setOnClickListener(this);
		btn_destination.setOnClickListener(this);

	}

	private void initData() {
		findHaveVehicleMdls = new ArrayList<FindHaveVehicleMDL>();
		mprl_ptr_framelayout.setPtrHandler(new DefultPtrHandler() {
			@Override
			public void onRefresh() {
				// The list is emptied before the request, so a refresh replaces the rows instead
				// of appending a second copy.
				findHaveVehicleMdls.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				loadData();
			}
		});
		lv_load_more.setLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Rows come in pages of 10. With 20 rows shown this gives 20 / 10 + 1 = 3.
				page = findHaveVehicleMdls.size() / 10 + 1;
				loadData();
			}
		});
		adapter = new CommonAdapter<FindHaveVehicleMDL>(this, R.layout.item_car_hall, findHaveVehicleMdls) {

			@Override
			protected void convert(ViewHolder viewHolder, FindHaveVehicleMDL item, int position) {
				// Range codes 1, 2 and 3 map to city, province and out-of-province labels; any
				// other code sets no text.
				if (item.getDrivingRange() == 1) {
					viewHolder.setText(R.id.tv_staut, "市内");
				} else if (item.getDrivingRange() == 2) {
					viewHolder.setText(R.id.tv_staut, "省内");
				} else if (item.getDrivingRange() == 3) {
					viewHolder.setText(R.id.tv_staut, "省外");
				}
				viewHolder.setImageByUrl(R.id.iv_car, item.getVehicleAvatar());
				// Both cities give "A  --  B" and a single city shows alone; when both are null
				// the route text is not set.
				if (item.getStartCity() != null && item.getEndCity() != null) {
					viewHolder.setText(R.id.tv_navi, item.getStartCity() + "  --  " + item.getEndCity());
				} else if (item.getStartCity() == null && item.getEndCity() != null) {
					viewHolder.setText(R.id.tv_navi, "" + item.getEndCity());
				} else if (item.getStartCity() != null && item.getEndCity() == null) {
					viewHolder.setText(R.id.tv_navi, item.getStartCity() + " ");
				}
				// startTime is passed to new Date, so it is read as epoch milliseconds.
				viewHolder.setText(R.id.tv_click, new SimpleDateFormat("MM月dd日 HH:mm").format(new Date(item.getStartTime())));
				// For example, seating 45 and count 2 gives "45座   2辆".
				viewHolder.setText(R.id.tv_bus, item.getVehicleSeating() + "座" + "   " + item.getAvailableVehicleCount() + "辆");
			}

		};
		lv_load_more.setAdapter(adapter);
		lv_load_more.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(PublishCarListActivity.this, CarPublicDetailActivity.class);
				// putExtra accepts the model, so it is Serializable or Parcelable; the row is
				// looked up by the clicked position in the backing list.
				intent.putExtra("mdl", findHaveVehicleMdls.get(position));
				startActivity(intent);
			}
		});
		// The first page is loaded as a refresh when the hall opens.
		mprl_ptr_framelayout.autoRefresh(true);
	}

	private void loadData() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// Without a user id no request is made. Paging is switched off so the footer does not keep
		// retrying, and the refresh ends.
		if (CurrApplication.SparkCarUserId == null) {
			showShortToast("系统繁忙，请稍后重试！");
			lv_load_more.setLoadComplete();
		    lv_load_more.setCanLoadMore(false);
			mprl_ptr_framelayout.refreshComplete();
			return;
		}
		params.put("userId", CurrApplication.SparkCarUserId);
		// pageSize "10" must match the 10 used in onLoadMore and in the last-page check in
		// OnHttpTaskComplete.
		params.put("type", "1");
		params.put("pageNumber", page + "");
		params.put("pageSize", "10");
		params.put("startProvince", departureProvince.equals("全国") ? "" : departureProvince);
		params.put("startCity", departureCity.equals("全国") ? "" : departureCity);
		params.put("endProvince", destinationProvince.equals("全国") ? "" : destinationProvince);
		params.put("endCity", destinationCity.equals("全国") ? "" : destinationCity);


		// currentDay 0 sends no date, 1 today, 2 tomorrow and 3 the day after, each formatted by
		// sdf to midnight.
		if (currentDay == 0) {
			params.put("startTime", "");
		} else if (currentDay == 1) {
			params.put("startTime", sdf.format(new Date()));
		} else if (currentDay == 2) {
			Date date = new Date();
			// Calendar.add rolls the month and year over, so the last day of a month plus one
			// gives the first day of the next.
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			calendar.add(calendar.DATE, 1);// 把日期往后增加一天
			date = calendar.getTime(); // 这个时间就是日期往后推一天的结果

			params.put("startTime", sdf.format(date));
		} else if (currentDay == 3) {
			Date date = new Date();
			Calendar calendar = new GregorianCalendar();
			calendar.setTime(date);
			calendar.add(calendar.DATE, 2);// 把日期往后增加两天
			date = calendar.getTime(); // 这个时间就是日期往后推两天的结果

			params.put("startTime", sdf.format(date));
		}

		// Seat and vehicle-count filters are sent as the index of the chosen radio button, not as
		// a count. For example, the 10–30 seat button is index 2 and is sent as "2".
		params.put("seating", currentSeat + "");
		params.put("vehicleCount", currentCarnum + "");
		// The id "findHaveVehicle" is what OnHttpTaskComplete matches to handle this reply.
		doAllUrlRequest(Constant.HTTP_URL + "/ZHpicadmin/index.php/Api/FunctionClass/findHaveVehicle", params, "findHaveVehicle");

	}

	@Override
	public void OnHttpTaskComplete(String result, String id) {
		super.OnHttpTaskComplete(result, id);
		JSONObject jsonObject = JSONObject.parseObject(result);
		// When the status check fails, the list is left as it is and load-more is switched off.
		if (FastJsonUtils.getJsonStatu(jsonObject)) {
			if (id.equals("findHaveVehicle")) {
				List<FindHaveVehicleMDL> mdls = FastJsonUtils.parseDataArrayJSON(jsonObject, FindHaveVehicleMDL.class);
				if (mdls.size() > 0) {
					findHaveVehicleMdls.addAll(mdls);
				}
				adapter.notifyDataSetChanged();
				// The list animation runs only for the first page, that is, after a refresh or a
				// filter change.
				if (page == 1) {
					lv_load_more.startAnimation(this);
				}
				// Fewer than 10 rows marks the last page. When the final page holds exactly 10
				// rows, one more request is made, and its short reply switches load-more off.
				if (mdls.size() < 10)
					lv_load_more.setCanLoadMore(false);
				else
					lv_load_more.setCanLoadMore(true);
			}
		} else {
			lv_load_more.setCanLoadMore(false);
		}
		// Both indicators end on every reply, whatever its status.
		lv_load_more.setLoadComplete();
		mprl_ptr_framelayout.refreshComplete();
	}

	@Override
	public void OnHttpFailure(String id) {
		super.OnHttpFailure(id);
		// A failed request ends the load-more and refresh indicators too.
		lv_load_more.setLoadComplete();
		mprl_ptr_framelayout.refreshComplete();
	}

	@Override
	public void onClick(View v) {
		// The tab text stays selected while its popup is open; each popup's dismiss listener
		// clears the selection.
		switch (v.getId()) {
		case R.id.btn_departure:
			tv_departure.setSelected(true);
			showChoiceCity(v, 1);
			break;
		case R.id.btn_destination:
			tv_destination.setSelected(true);
			showChoiceCity(v, 2);
			break;
		case R.id.btn_more_choice:
			tv_more_choice.setSelected(true);
			showChoiceMore(v);
			break;
		}
	}

	@SuppressLint("InflateParams")
	public void showChoiceMore(View v) {

		// A new layout is inflated only when window is null, and dismissing sets it back to null,
		// so each opening normally builds a fresh popup.
		if (window == null) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.sparkcar_pop_more, null);
			window = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		}
		// The last confirmed filters are copied into the pending choices, so picks that were never
		// confirmed do not carry over. The radio setters run after window exists because they
		// search its content view.
		day_choice = currentDay;
		seat_choice = currentSeat;
		carnum_choice = currentCarnum;
		setDayChoiceButton(currentDay);
		setSeatChoiceButton(currentSeat);
		setCarNumChoiceButton(currentCarnum);

		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Clears the shared field and unselects the tab, so the next tap builds the popup
				// again.
				window.dismiss();
				window = null;
				tv_more_choice.setSelected(false);
			}
		});
		// Focusable plus outside-touchable with a background lets a tap outside the popup, or the
		// back key, dismiss it.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		// Anchored just below the tapped tab, 1 pixel down.
		window.showAsDropDown(v, 0, 1);
	}

	@SuppressLint({ "InflateParams", "Recycle" })
	public void showChoiceCity(View v, final int type) {
		if (window == null) {
			View contentView = LayoutInflater.from(this).inflate(R.layout.sparkcar_pop_choice_city, null);
			window = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		}
		final ListView lv_province = (ListView) window.getContentView().findViewById(R.id.lv_province);
		final ListView lv_city = (ListView) window.getContentView().findViewById(R.id.lv_city);

		final ChoiceProvinceAdapter pAdapter = new ChoiceProvinceAdapter(this);
		final ChoiceCityAdapter cAdapter = new ChoiceCityAdapter(this);
		p_id = this.getResources().obtainTypedArray(R.array.province_id);
		provinceNames = this.getResources().getStringArray(R.array.province_array);
		 
		if (type == 1) {
			pAdapter.setData(provinceNames, departureProvince);
			// With no city chosen yet, the city list stays hidden until a province is tapped.
			// Otherwise the chosen province's index is found, and its city array is loaded so the
			// current city shows as selected.
			if (departureCity.equals("")) {
				lv_city.setVisibility(View.INVISIBLE);
			} else {
				for (int i = 0; i < provinceNames.length; i++) {
					if (provinceNames[i].equals(departureProvince))
						cityNames = this.getResources().getStringArray(p_id.getResourceId(i, 0));
				}
				cAdapter.setData(cityNames, departureCity);
				lv_city.setVisibility(View.VISIBLE);
			}
		} else {
			pAdapter.setData(provinceNames, destinationProvince);
			if (destinationCity.equals("")) {
				lv_city.setVisibility(View.INVISIBLE);
			} else {
				for (int i = 0; i < provinceNames.length; i++) {
					if (provinceNames[i].equals(destinationProvince))
						cityNames = this.getResources().getStringArray(p_id.getResourceId(i, 0));
				}
				cAdapter.setData(cityNames, destinationCity);
				lv_city.setVisibility(View.VISIBLE);
			}
		}

		lv_province.setAdapter(pAdapter);
		lv_city.setAdapter(cAdapter);

		lv_province.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The tapped province is stored at once, but no reload happens until a city is
				// tapped; the city list highlights the previously stored city name.
				pAdapter.setData(provinceNames, provinceNames[arg2]);
				// Uses the same index arg2 in p_id as in provinceNames, which relies on the two
				// arrays being parallel.
				cityNames = PublishCarListActivity.this.getResources().getStringArray(p_id.getResourceId(arg2, 0));
				
				if (type == 1) {
					departureProvince = provinceNames[arg2];
					cAdapter.setData(cityNames, departureCity);
				} else {
					destinationProvince = provinceNames[arg2];
					cAdapter.setData(cityNames, destinationCity);
				}
				lv_city.setAdapter(cAdapter);
				lv_city.setVisibility(View.VISIBLE);
			}
		});

		lv_city.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Tapping a city stores it, updates the tab label, closes the popup and reloads
				// from page 1 with the new route filter.
				cAdapter.setData(cityNames, cityNames[arg2]);
				if (type == 1) {
					departureCity = cityNames[arg2];
					tv_departure.setText(cityNames[arg2]);
				} else {
					destinationCity = cityNames[arg2];
					tv_destination.setText(cityNames[arg2]);
				}
				window.dismiss();
				findHaveVehicleMdls.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				loadData();
			}
		});

		window.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				// Sets window to null so the next popup, of either kind, inflates its own layout.
				window.dismiss();
				window = null;
				if (type == 1)
					tv_departure.setSelected(false);
				else
					tv_destination.setSelected(false);
			}
		});
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.showAsDropDown(v, 0, 1);
	}

	/**
	 * Checks only the button at index and unchecks the rest; an index outside 0–3 leaves all four
	 * unchecked. It needs window to hold the more-filters layout.
	 */
	public void setDayChoiceButton(int index) {
		for (int i = 0; i < btn_day_id.length; i++) {
			if (i == index) {
				((RadioButton) window.getContentView().findViewById(btn_day_id[i])).setChecked(true);
			} else {
				((RadioButton) window.getContentView().findViewById(btn_day_id[i])).setChecked(false);
			}
		}
	}

	/**
	 * Same rule over the five seat buttons, indexes 0–4.
	 */
	public void setSeatChoiceButton(int index) {
		for (int i = 0; i < btn_seat_id.length; i++) {
			if (i == index) {
				((RadioButton) window.getContentView().findViewById(btn_seat_id[i])).setChecked(true);
			} else {
				((RadioButton) window.getContentView().findViewById(btn_seat_id[i])).setChecked(false);
			}
		}
	}

	/**
	 * Same rule over the four vehicle-count buttons, indexes 0–3.
	 */
	public void setCarNumChoiceButton(int index) {
		for (int i = 0; i < btn_carnum_id.length; i++) {
			if (i == index) {
				((RadioButton) window.getContentView().findViewById(btn_carnum_id[i])).setChecked(true);
			} else {
				((RadioButton) window.getContentView().findViewById(btn_carnum_id[i])).setChecked(false);
			}
		}
	}

	// Click handler for the buttons in the more-filters popup
	public void onMoreClick(View v) {
		// Option buttons change only the pending choice and its radio group. Closing the popup
		// without confirming drops the picks, because the next opening copies current* back.
		switch (v.getId()) {
		case R.id.btn_confirm:
			currentDay = day_choice;
			currentSeat = seat_choice;
			currentCarnum = carnum_choice;
			// After confirm, the list is emptied and page 1 is requested with the new filters, the
			// same way as a refresh.
			window.dismiss();
			findHaveVehicleMdls.clear();
			adapter.notifyDataSetChanged();
			page = 1;
			loadData();
			break;
		case R.id.btn_day_unlimit:
			day_choice = 0;
			setDayChoiceButton(0);
			break;
		case R.id.btn_today:
			setDayChoiceButton(1);
			day_choice = 1;
			break;
		case R.id.btn_tomorrow:
			setDayChoiceButton(2);
			day_choice = 2;
			break;
		case R.id.btn_after_day:
			setDayChoiceButton(3);
			day_choice = 3;
			break;
		case R.id.btn_seat_unlimit:
			seat_choice = 0;
			setSeatChoiceButton(0);
			break;
		case R.id.btn_seat_less_10:
			seat_choice = 1;
			setSeatChoiceButton(1);
			break;
		case R.id.btn_seat_10_30:
			seat_choice = 2;
			setSeatChoiceButton(2);
			break;
		case R.id.btn_seat_30_50:
			seat_choice = 3;
			setSeatChoiceButton(3);
			break;
		case R.id.btn_seat_more_50:
			seat_choice = 4;
			setSeatChoiceButton(4);
			break;
		case R.id.btn_car_unlimit:
			carnum_choice = 0;
			setCarNumChoiceButton(0);
			break;
		case R.id.btn_car_1_5:
			carnum_choice = 1;
			setCarNumChoiceButton(1);
			break;
		case R.id.btn_car_5_10:
			carnum_choice = 2;
			setCarNumChoiceButton(2);
			break;
		case R.id.btn_car_more_10:
			carnum_choice = 3;
			setCarNumChoiceButton(3);
			break;
		}
	}
}

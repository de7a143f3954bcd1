/*
 * Collects a charter-vehicle request and posts it to the server: departure and destination cities
 * with their detail addresses, a one-way or return trip, a start time, a vehicle count and a seat
 * count. Picker dialogs write the cities and time into their TextViews, and popup lists built here
 * write the vehicle and seat counts; those views hold the chosen values until confirm reads them
 * back. On confirm the fields are checked in order, the time is converted to the posting format,
 * and the request is sent while a loading dialog shows. OnHttpTaskComplete closes that dialog and
 * finishes the screen when the server reports success for that request id.
 */
package com.tordalix.ZHHX.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.adapter.ChoiceCarNumAdapter;
import com.tordalix.ZHHX.adapter.ChoiceSeatAdapter;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.constant.Constant;
import com.tordalix.ZHHX.widget.CityPickDialog;
import com.tordalix.ZHHX.widget.SeatTimeDialog;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;
import com.belrero.lib.widget.dialog.LoadingDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

//我要包车
public class MyBusActivity extends BaseActivity implements OnClickListener{
	Context context = this;
	private TextView tv_departure_city,tv_destination_city;	// 出发地,目的地
	private EditText et_departure_detail_address,et_destination_detail_address;		//出发地、目的地详细地址
	private TextView btn_one_way,btn_return;
	private TextView tv_time,tv_car_num,tv_seat;
	private Button btn_confirm;
	/**
	 * Single popup shared by the vehicle-count and seat pickers; it is set back to null on dismiss
	 * so the next picker inflates its own layout.
	 */
	private PopupWindow window;
	/**
	 * Sent as the ticketType string; the two trip buttons switch it together with their selected
	 * states.
	 */
	private int type = 1	;	//1.单程 ,2 往返

	/**
	 * Parses the picker text once the current year is prepended; yyyy is directly followed by MM月,
	 * so the year digits must join with no separator, and the spaces before the day and the time
	 * must match the picker text exactly.
	 */
	private SimpleDateFormat choiceTime = new SimpleDateFormat("yyyy" + "MM月" + " dd日" + " HH:mm");
	/**
	 * Format the server receives as startTime.
	 */
	private SimpleDateFormat postTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	private LoadingDialog dialog;
	private CurrApplication sysApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_my_bus);
		setTitle("我要包车");

		initView();
		initData();
	}

	private void initView(){
		tv_departure_city = (TextView)findViewById(R.id.tv_departure_city);
		et_departure_detail_address = (EditText)findViewById(R.id.et_departure_detail_address);
		tv_destination_city = (TextView)findViewById(R.id.tv_destination_city);
		et_destination_detail_address = (EditText)findViewById(R.id.et_destination_detail_address);
		btn_one_way = (TextView)findViewById(R.id.btn_one_way);
		btn_return = (TextView)findViewById(R.id.btn_return);
		tv_time = (TextView)findViewById(R.id.tv_time);
		tv_car_num = (TextView)findViewById(R.id.tv_car_num);
		tv_seat = (TextView)findViewById(R.id.tv_seat);
		btn_confirm = (Button)findViewById(R.id.btn_confirm);
		
		// Matches the default trip type of 1, so the highlighted button and the posted value agree
		// from the start.
		btn_one_way.setSelected(true);
		
		tv_departure_city.setOnClickListener(this);
		tv_destination_city.setOnClickListener(this);
		btn_one_way.setOnClickListener(this);
		btn_return.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		tv_car_num.setOnClickListener(this);
		tv_seat.setOnClickListener(this);
		btn_confirm.setOnClickListener(this);
	}
	
	private void initData(){

	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.tv_time:
				// Hands tv_time to the dialog; confirm later reads the chosen time only from that
				// view's text.
				SeatTimeDialog timeDialog = new SeatTimeDialog(context, tv_time);
			    timeDialog.setCanceledOnTouchOutside(true);
			    timeDialog.show();
				break;
			case R.id.tv_car_num:
				showChoiceCarNum();
				break;
			case R.id.btn_one_way:
				type = 1;
				btn_one_way.setSelected(true);
				btn_return.setSelected(false);
				break;
			case R.id.btn_return:
				type = 2;
				btn_one_way.setSelected(false);
				btn_return.setSelected(true);
				break;
			case R.id.tv_departure_city:
				CityPickDialog depa_dialog = new CityPickDialog(context, tv_departure_city);
			    depa_dialog.setCanceledOnTouchOutside(true);
			    depa_dialog.show();
				break;
			case R.id.tv_destination_city:
				CityPickDialog dest_dialog = new CityPickDialog(context, tv_destination_city);
				dest_dialog.setCanceledOnTouchOutside(true);
				dest_dialog.show();
				break;
			case R.id.tv_seat:
				showChoiceSeat();
				break;
			case R.id.btn_confirm:
				// Fields are checked in this order and only the first empty one is reported, so
				// nothing is sent until all five are filled.
				if(tv_time.getText().equals("")){
					showShortToast("请选择时间");
				}else if(tv_departure_city.getText().equals("")){
					showShortToast("请选择出发地");
				}else if(tv_destination_city.getText().equals("")){
					showShortToast("请选择目的地");
				}else if(tv_car_num.getText().equals("")){
					showShortToast("请选择车辆数");
				}else if(tv_seat.getText().toString().equals("")){
					showShortToast("请选择座位数");
				}else{
					// Relies on each city text holding a province and a city separated by a space;
					// index 0 is posted as the province and index 1 as the city.
					String[] depart = tv_departure_city.getText().toString().split(" ");
					String[] dest = tv_destination_city.getText().toString().split(" ");
					Calendar c = Calendar.getInstance();
					c.setTime(new Date());
					// Stays empty if parsing fails, and the request is then still sent with an
					// empty startTime rather than stopped.
					String time = "";
					try {
						// 所选时间不含年份，补上当前年份
						String s = c.get(Calendar.YEAR)+tv_time.getText().toString();
						Date date = choiceTime.parse(s);
						time = postTime.format(date);
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
					HashMap<String, Object> params = new HashMap<String, Object>();
					// Login is checked after the field checks; with no user id the break leaves
					// the switch before any request is made or the loading dialog is shown.
					if (CurrApplication.SparkCarUserId != null) {
                        params.put("userId", CurrApplication.SparkCarUserId);
                    } else {
                        showShortToast("还未登陆！");
                        break;
                    }
					params.put("ticketType", ""+type);
					params.put("startProvince", depart[0]);
					params.put("startCity", depart[1]);
					params.put("startDetailAddress", et_departure_detail_address.getText().toString());
					params.put("endProvince", dest[0]);
					params.put("endCity", dest[1]);
					params.put("endDetailAddress", et_destination_detail_address.getText().toString());
					params.put("startTime", time);
					params.put("seating", tv_seat.getText().toString());
					params.put("vehicleCount", tv_car_num.getText().toString());
					// The id string given here is what OnHttpTaskComplete matches to recognise
					// this response.
					doAllUrlRequest(Constant.HTTP_URL+"/ZHpicadmin/index.php/Api/FunctionClass/outsideFullVehicle", params, "outsideFullVehicle");
					// Shown after the request is started; it is closed at the start of
					// OnHttpTaskComplete.
					DialogHelper.showLoading(context,"");
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, String id) {
		super.OnHttpTaskComplete(result, id);
		// Ends the loading dialog before parsing, so it closes for any result that reaches here;
		// this method shows nothing and keeps the screen open unless the status check passes.
		DialogHelper.endLoading();
		JSONObject jsonObject = JSONObject.parseObject(result);
		if (FastJsonUtils.getJsonStatu(jsonObject)){
			if(id.equals("outsideFullVehicle")){
				showShortToast("发布成功！");
				finish();
			}
		}
	}

	@SuppressLint("InflateParams")
	public void showChoiceCarNum(){
		// Reuses an open popup if there is one, otherwise inflates the vehicle-count layout;
		// because dismissal clears window, a fresh layout is normally inflated on each call.
		if(window == null){
			LayoutInflater mLayoutInflater = LayoutInflater.from(this);
			View contentView = mLayoutInflater.inflate(R.layout.sparkcar_pop_choice_carnum, null);
			window = new PopupWindow(contentView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
		}
		ListView lv_car_num = (ListView)window.getContentView().findViewById(R.id.lv_car_num);
		View main = window.getContentView().findViewById(R.id.window);
		
		final ChoiceCarNumAdapter adapter = new ChoiceCarNumAdapter(this);
		List<String> carnum = new ArrayList<String>();
		// Choices are the strings 1 through 9, passed to the adapter together with the current
		// text of tv_car_num.
		for (int i = 0; i < 9; i++) {
			carnum.add(""+(i+1));
		}
		adapter.setData(carnum,tv_car_num.getText().toString());
		lv_car_num.setAdapter(adapter);
		lv_car_num.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// arg2 is the clicked position, which indexes the same list the adapter was given.
				tv_car_num.setText(carnum.get(arg2));
				window.dismiss();
			}
		});
		// Taps on the view with id window close the popup without changing the value.
		main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// Clearing window here is what lets showChoiceSeat inflate its own layout afterwards
		// instead of reusing this one.
		window.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				window.dismiss();
				window = null;
			}
		});
		
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// The background drawable together with outside touch lets touches outside the popup
		// dismiss it; tv_time only supplies the anchor, since the popup is centred and full
		// screen.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.showAtLocation(tv_time, Gravity.CENTER, 0, 0);
	}
	
	@SuppressLint("InflateParams")
	public void showChoiceSeat(){
		if(window == null){
			LayoutInflater mLayoutInflater = LayoutInflater.from(this);
			View contentView = mLayoutInflater.inflate(R.layout.sparkcar_pop_choice_seat, null);
			window = new PopupWindow(contentView,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,true);
		}
		final GridView gv_seat = (GridView)window.getContentView().findViewById(R.id.gv_seat);
		View main = window.getContentView().findViewById(R.id.window);
		
		final ChoiceSeatAdapter adapter = new ChoiceSeatAdapter(this);
		// Eighteen fixed seat counts; the clicked position maps back into this list.
		final List<String> seatlist = new ArrayList<String>();
		seatlist.add("5");
		seatlist.add("7");
		seatlist.add("9");
		seatlist.add("11");
		seatlist.add("17");
		seatlist.add("22");
		seatlist.add("31");
		seatlist.add("33");
		seatlist.add("35");
		seatlist.add("37");
		seatlist.add("39");
		seatlist.add("45");
		seatlist.add("47");
		seatlist.add("49");
		seatlist.add("51");
		seatlist.add("53");
		seatlist.add("55");
		seatlist.add("59");
		
		// Passes the current tv_seat text along with the choices, as the vehicle picker does.
		adapter.setData(seatlist, tv_seat.getText().toString());
		gv_seat.setAdapter(adapter);
		gv_seat.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				tv_seat.setText(seatlist.get(arg2));
				window.dismiss();
			}
		});
		main.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		// Same reset as in the vehicle picker, so the next picker starts from a freshly inflated
		// layout.
		window.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				window.dismiss();
				window = null;
			}
		});
		
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setBackgroundDrawable(new BitmapDrawable());
		window.showAtLocation(tv_time, Gravity.CENTER, 0, 0);
	}
	
}

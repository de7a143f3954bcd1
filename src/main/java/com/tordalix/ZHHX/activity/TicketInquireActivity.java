/*
 * Collects a ticket search's start city, end city and date, then opens the ticket list screen with
 * them in a bundle. Each city field opens a city picker for a result, tagged with one of two
 * request codes so onActivityResult knows which field to fill. The picker opens only once a
 * location is known, because the current city is passed to it. When no location is cached
 * app-wide, initView asks for one and afterLocation stores it.
 */
package com.tordalix.ZHHX.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.constant.Constant;
import com.tordalix.ZHHX.model.LocationMDL;
import com.belrero.lib.widget.choosecity.ChooseCityActivity;
import com.belrero.lib.widget.dialog.DateDialog;
import com.belrero.lib.widget.dialog.DialogHelper;

public class TicketInquireActivity extends BaseActivity implements OnClickListener {
	TextView tv_start_city,tv_end_city,tv_time;
	Button btn_inquire;
	Context context=this;
	/**
	 * Request codes for the city picker; the code returned to onActivityResult decides whether the
	 * start or the end city is set.
	 */
	private static final int REQUEST_CHOOSE_CITY_1 =0;
	private static final int REQUEST_CHOOSE_CITY_2 =1;
	/**
	 * City taken from the shared location and handed to the picker as its current city; stays null
	 * until a location arrives.
	 */
	String CurrCity;
	/**
	 * Set only from picker results, so null means the user has not chosen that city yet.
	 */
	String StartCity,EndCity;

	String url = Constant.HTTP_URL+"/ZHpicadmin/index.php?/Api/TicketApi/search";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_inquire);
		initView();
		initData();
	}
	private void initView() {
		tv_start_city=(TextView) findViewById(R.id.tv_start_city);
		tv_end_city=(TextView) findViewById(R.id.tv_end_city);
		tv_time=(TextView)findViewById(R.id.tv_time);
		btn_inquire=(Button)findViewById(R.id.btn_inquire);
		tv_start_city.setOnClickListener(this);
		tv_end_city.setOnClickListener(this);
		tv_time.setOnClickListener(this);
		btn_inquire.setOnClickListener(this);
		// A location another screen already obtained is reused; otherwise a location request
		// starts, and its result comes back through afterLocation.
		if(CurrApplication.mloction==null){
			openLocation(null);
		}else{
			CurrCity=CurrApplication.mloction.getCity();
		};
	}

	private void initData() {
		
	}
	
	@Override
	public void afterLocation(LocationMDL location) {
		super.afterLocation(location);
		if(location!=null){
			// Caching the location in the application object lets the city taps below, and other
			// screens, skip locating again.
			CurrApplication.mloction=location;
			CurrCity=CurrApplication.mloction.getCity();
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start_city:
			// Both pickers need a known location, since its city is passed in as the current city.
			if(CurrApplication.mloction!=null){
				Intent intent=new Intent(context, ChooseCityActivity.class);
				intent.putExtra("curCity", CurrCity);
				startActivityForResult(intent, REQUEST_CHOOSE_CITY_1);
			}else{
				showShortToast("定位不成功！");
			}
			break;
		case R.id.tv_end_city:
			if(CurrApplication.mloction!=null){
				Intent intent=new Intent(context, ChooseCityActivity.class);
				intent.putExtra("curCity", CurrCity);
				startActivityForResult(intent, REQUEST_CHOOSE_CITY_2);
			}else{
				showShortToast("定位不成功！");
			}
			break;
		case R.id.tv_time:
			DialogHelper.showDateDialog(context, new DateDialog.DialogOnclick() {
				@Override
				public void PerDialogclick(Dialog dialog, String date) {
					tv_time.setText(date);
					dialog.dismiss();
				}
			});
			break;
		case R.id.btn_inquire:
			// The checks run in order, and the first one that fails shows a toast and stops, so
			// only one missing field is reported at a time.
			if(StartCity==null){
				showShortToast("请选择起始城市");
				break;
			}
			if(EndCity==null){
				showShortToast("请选择终点城市");
				break;
			}
			if(TextUtils.isEmpty(tv_time.getText().toString())){
				showShortToast("请选择日期");
				break;
			}
			// Drops a trailing 市 from the start city only; for example, a three-character name
			// ending in it is sent as two characters. The end city is sent as picked.
			if(StartCity.substring(StartCity.length()-1,StartCity.length()).equals("市")){
				StartCity=StartCity.substring(0,StartCity.length()-1);
			}
			Bundle inquirebundle=new Bundle();
			inquirebundle.putString("from", StartCity);
			inquirebundle.putString("to", EndCity);
			inquirebundle.putString("date",tv_time.getText().toString());
			openActivity(TricketListActivity.class, inquirebundle);
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// A cancelled picker, or one that returns no data, changes nothing; an empty city string
		// is stored but not shown.
		if (intent != null && resultCode ==RESULT_OK) {
			if (requestCode ==REQUEST_CHOOSE_CITY_1) {
				// 起始城市
				StartCity=intent.getStringExtra("city");
				if (!TextUtils.isEmpty(StartCity)) {
					tv_start_city.setText(StartCity);
				}
			}else if(requestCode ==REQUEST_CHOOSE_CITY_2){
				// 终点城市
				EndCity=intent.getStringExtra("city");
				if (!TextUtils.isEmpty(EndCity)) {
					tv_end_city.setText(EndCity);
				}
			}
		}
	}
	
}

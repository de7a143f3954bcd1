/*
 * Fetches border-checkpoint clearance status from a web service once on creation and lists each
 * station with its name and up to four status icons. initData sends the request keyed by
 * BjnewsWS.getBJStationZT and shows a loading dialog. OnHttpTaskComplete closes the dialog, then
 * either appends the parsed stations to the adapter's list and refreshes it or shows the server's
 * error message. The adapter's convert picks each icon from the entry's type and zt codes.
 */
package com.tordalix.ZHHX.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.model.GetBJStationZTMDL;
import com.tordalix.ZHHX.webService.BjnewsWS;
import com.belrero.lib.adapter.lv.CommonAdapter;
import com.belrero.lib.adapter.lv.ViewHolder;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class BianJianStatusActivity extends BaseActivity {

	Context context = this;
	ListView lv_status;
	CommonAdapter adapter;

	/**
	 * The list shared with the adapter; responses append to this same instance, so it must stay
	 * the one passed to CommonAdapter.
	 */
	List<GetBJStationZTMDL> getBJStationZTMDLs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_bian_jian_status);
		setTitle("边检通关状态");
		initView();
		initData();
	}

	private void initView() {
		lv_status = (ListView) findViewById(R.id.lv_status);
		getBJStationZTMDLs = new ArrayList<GetBJStationZTMDL>();
		adapter = new CommonAdapter<GetBJStationZTMDL>(context,
				R.layout.item_bus_status, getBJStationZTMDLs) {

			@Override
			protected void convert(ViewHolder viewHolder,
					GetBJStationZTMDL item, int position) {
				viewHolder.setText(R.id.tv_customs_state, item.getName());
				int position_type;
				ImageView iv1=viewHolder.getView(R.id.iv_customs_1);
				ImageView iv2=viewHolder.getView(R.id.iv_customs_2);
				ImageView iv3=viewHolder.getView(R.id.iv_customs_3);
				ImageView iv4=viewHolder.getView(R.id.iv_customs_4);
				// Rows are recycled, so all four icons are hidden first and only the slots that
				// have an entry are shown again.
				iv1.setVisibility(View.INVISIBLE);
				iv2.setVisibility(View.INVISIBLE);
				iv3.setVisibility(View.INVISIBLE);
				iv4.setVisibility(View.INVISIBLE);
				for (int i = 0; i < item.getZtlist().size(); i++) {
					String type = item.getZtlist().get(i).getType();
					String zt = item.getZtlist().get(i).getZt();
					// Entries 0 to 2 each get their own slot, and every later entry maps to the
					// fourth; with five entries, the fifth overwrites the fourth.
					if (i == 0) {
						position_type = R.id.iv_customs_1;
					} else if (i == 1) {
						position_type = R.id.iv_customs_2;
					} else if (i == 2) {
						position_type = R.id.iv_customs_3;
					} else {
						position_type = R.id.iv_customs_4;
					}
					viewHolder.setVisible(position_type, true);
					// type picks the icon family (the man, car, bus and ship images for 1 to 4),
					// and zt picks the state: 1 open, 2 busy, 3 close.
					if (type.equals("1")) {
						if (zt.equals("1")) {
							viewHolder.setImageResource(position_type,
									R.mipmap.ic_man_open);
						} else if (zt.equals("2")) {
							viewHolder.setImageResource(position_type,
									R.mipmap.ic_man_busy);
						} else if (zt.equals("3")) {
							viewHolder.setImageResource(position_type,
									R.mipmap.ic_man_close);
						}
					} else if (type.equals("2")) {
						if (zt.equals("1")) {
							viewHolder.setImageResource(position_type,
									R.mipmap.ic_car_open);
						} else if (zt.equals("2")) {
							viewHolder.setImageResource(position_type,
									R.mipmap.ic_car_busy);
						} else if (zt.equals("3")) {
							viewHolder.setImageResource(position_type,
									R.mipmap.ic_car_close);
						}
					} else if (type.equals("3")) {
						if (zt.equals("1")) {
							viewHolder.setImageResource(position_type,
									R.mipmap.ic_bus_open);
						} else if (zt.equals("2")) {
							viewHolder.setImageResource(position_type,
									R.mipmap.ic_bus_busy);
						} else if (zt.equals("3")) {
							viewHolder.setImageResource(position_type,
									R.mipmap.ic_bus_close);
						}
					} else if (type.equals("4")) {
						if (zt.equals("1")) {
							viewHolder.setImageResource(position_type,
									R.mipmap.ic_ship_open);
						} else if (zt.equals("2")) {
							viewHolder.setImageResource(position_type,
									R.mipmap.ic_ship_busy);
						} else if (zt.equals("3")) {
							viewHolder.setImageResource(position_type,
									R.mipmap.ic_ship_close);
						}
					} else {
						// An unknown type stops processing this row, so any later entries keep
						// their icons hidden.
						return;
					}
				}
			}
		};
		lv_status.setAdapter(adapter);
	}

	private void initData() {
		doRequest(BjnewsWS.getBJStationZT, BjnewsWS.getBJStationZTParams(),
				BjnewsWS.getBJStationZT);
		// The loading dialog is shown after the request is issued and is closed in
		// OnHttpTaskComplete.
		DialogHelper.showLoading(context, "");
	}

	@Override
	public void OnHttpTaskComplete(String result,String id) {
		super.OnHttpTaskComplete(result, id);
		// The dialog is closed for every response id, before parsing.
		DialogHelper.endLoading();
		JSONObject jsonObject=JSONObject.parseObject(result);
		// Only responses with this request's id are handled; the status check decides between
		// appending data and showing the error message.
		if(id.equals(BjnewsWS.getBJStationZT)){
			if(FastJsonUtils.getJsonStatu(jsonObject)){
				getBJStationZTMDLs.addAll(FastJsonUtils.parseDataArrayJSON(jsonObject, GetBJStationZTMDL.class));
				adapter.notifyDataSetChanged();
			}else{
				showShortToast(FastJsonUtils.getErrMsg(jsonObject));
			}
		}
	}

}

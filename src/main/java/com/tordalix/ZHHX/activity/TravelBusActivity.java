/*
 * Menu for the travel charter feature, with three tiles that open their screens. When a user is
 * logged in but no charter user id is cached, it logs in to the charter service with the user's
 * phone number. The returned id is stored in the app-wide CurrApplication.SparkCarUserId, so later
 * visits skip the request.
 */
package com.tordalix.ZHHX.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.common.BaseActivity;
import com.tordalix.ZHHX.common.CurrApplication;
import com.tordalix.ZHHX.constant.Constant;
import com.tordalix.ZHHX.model.MobileExternalLoginMDL;
import com.belrero.lib.json.FastJsonUtils;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.HashMap;

/**
 * 旅游包车
 */
public class TravelBusActivity extends BaseActivity implements OnClickListener {
	LinearLayout ll_my_list,ll_car_hall,ll_my_bus;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBaseContentLayout(R.layout.activity_travel_bus);
		setTitle("旅游包车");
		initView();
		initData();
	}
	private void initView() {
		ll_my_list=(LinearLayout)findViewById(R.id.ll_my_list);
		ll_car_hall=(LinearLayout)findViewById(R.id.ll_car_hall);
		ll_my_bus=(LinearLayout)findViewById(R.id.ll_my_bus);
		ll_my_bus.setOnClickListener(this);
		ll_car_hall.setOnClickListener(this);
		ll_my_list.setOnClickListener(this);
	}

	private void initData() {
		// Without a logged-in user only a toast is shown, and the tiles still open their screens.
		if(!(CurrApplication.mUserMdl==null)){
			if(CurrApplication.SparkCarUserId==null){
				HashMap<String,Object> params=new HashMap<>();
				params.put("phone",CurrApplication.mUserMdl.getPhone());
				doAllUrlRequest(Constant.HTTP_URL+"/ZHpicadmin/index.php/Api/FunctionClass/mobileExternalLogin",params,"mobileExternalLogin");
				// The loading dialog is closed in OnHttpTaskComplete.
				DialogHelper.showLoading(this,"");
			}
		}else {
			showShortToast("您还未登陆！请登陆");
		}
	}

	@Override
	public void OnHttpTaskComplete(String result, String what) {
		super.OnHttpTaskComplete(result, what);
		// Loading ends on any reply; on a failed status the id stays null, so the next visit
		// retries the login.
		DialogHelper.endLoading();
		JSONObject jsonObject= JSONObject.parseObject(result);
		if(FastJsonUtils.getJsonStatu(jsonObject)){
		  MobileExternalLoginMDL mdl=FastJsonUtils.parseDataObjectJSON(jsonObject, MobileExternalLoginMDL.class);
			CurrApplication.SparkCarUserId=mdl.getId();
		}
	}

	@Override
	public void onClick(View v) {
		// Each tile opens its screen without checking the login or the cached id.
		switch (v.getId()) {
		case R.id.ll_my_bus:
			openActivity(MyBusActivity.class);
			break;
		case R.id.ll_car_hall:
			openActivity(PublishCarListActivity.class);
			break;
		case R.id.ll_my_list:
			openActivity(MyListActivity.class);
			break;
		}
	}
}

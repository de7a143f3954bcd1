/*
 * Shared base for the app's activities. onCreate registers a callback on the app-wide location
 * helper. A successful fix is stored in CurrApplication, and then the overridable afterLocation or
 * afterLocationFail hook runs. Subclasses start a fix with openLocation and react in those hooks.
 * Each resume forces portrait, each completed HTTP task ends the loading dialog, and requests are
 * passed through AddPWDUtil.mixOurParams before doPost.
 */
package com.tordalix.ZHHX.common;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.tordalix.ZHHX.activity.LoginActivity;
import com.tordalix.ZHHX.model.LocOptionMDL;
import com.tordalix.ZHHX.model.LocationMDL;
import com.tordalix.ZHHX.utils.AddPWDUtil;
import com.tordalix.ZHHX.utils.LocationHelper;
import com.belrero.lib.activity.BaseBelreroActivity;
import com.belrero.lib.data.Constant;
import com.belrero.lib.util.log.LogUtil;
import com.belrero.lib.widget.dialog.ComfirmDialog;
import com.belrero.lib.widget.dialog.DialogHelper;

import java.util.HashMap;

public class BaseActivity extends BaseBelreroActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The listener is set on the one static helper held by CurrApplication, and each
		// activity's onCreate sets it again.
		CurrApplication.locHelper.setLocationListener(new LocationHelper.Locationlistener() {

			@Override
			public void locationComplete(LocationMDL location) {
				// A null location leaves the last stored one in place. afterLocation still runs
				// with null, so overrides must handle it.
				if (location != null) {
					CurrApplication.getInstance().mloction = location;
				}
				afterLocation(location);
			}

			@Override
			public void locationFail(String errormsg) {
				afterLocationFail();
			}
		});

		setTitle("珠海交通");

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Orientation is set only when it differs from portrait, so the call is skipped once
		// portrait is in place.
		if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 只能竖屏
		}}

	@Override
	public void OnHttpTaskComplete(String json, String id) {
		super.OnHttpTaskComplete(json, id);

		// The loading dialog is ended for every completed request, whatever its id, after the
		// parent class has handled the result.
		DialogHelper.endLoading();

	}

	@Override
	public void OnHttpFailure(String errorMsg) {
		super.OnHttpFailure(errorMsg);
	}

	@Override
	public void OnHttpNetWork(String netInfo) {
		super.OnHttpNetWork(netInfo);

	}

	/**
	 * 定位
	 * 
	 * @param op
	 */
	public void openLocation(LocOptionMDL op) {
		// A null option falls back to the helper's no-argument openLocation.
		if (op != null) {
			CurrApplication.locHelper.openLocation(op);
		} else {
			CurrApplication.locHelper.openLocation();
		}
	}

	/**
	 * 定位结束后执行方法
	 */
	public void afterLocation(LocationMDL location) {
	}

	/**
	 * 定位失败后执行
	 */
	public void afterLocationFail() {
	}

	/**
	 * 关闭地图定位功能
	 */
	public void closeLocation() {
		CurrApplication.locHelper.closeLocation();
	}

	/**
	 * show登陆弹框dialog
	 */
	public void showLoginDialog() {
		// The left button only dismisses the dialog. The right one opens LoginActivity and then
		// dismisses.
		DialogHelper.showComfirmDialog(this, "", "此功能需要登录账号，是否前往登录？", "取消",
				"去登录", new ComfirmDialog.DialogOnclick() {// 向左边的按钮

			@Override
			public void PerDialogclick(Dialog dialog) {
				dialog.dismiss();
			}
		}, new ComfirmDialog.DialogOnclick() {

			@Override
			public void PerDialogclick(Dialog dialog) {

				openActivity(LoginActivity.class);
				dialog.dismiss();
			}
		});
	}

	@Override
	public void doRequest(String methodUrl, HashMap<String, Object> params,
			String id) {

		// Params are mixed before logging, so the log shows the names actually posted; their values
		// (phone numbers, password hashes) stay out of the system log.
		params = AddPWDUtil.mixOurParams(params);

		LogUtil.e("BaseActivity",
				"参数信息:" + JSON.toJSONString(params.keySet()));
		LogUtil.e("BaseActivity", "URL信息:" +Constant.BASE_URL + methodUrl + ";id:"
				+ id);
		// The final URL is Constant.BASE_URL followed by the method path, which CurrApplication
		// sets at startup.
		doPost(Constant.BASE_URL + methodUrl, params, id);
	}

	@Override
	public void doAllUrlRequest(String methodUrl,
			HashMap<String, Object> params, String id) {

		// Takes a full URL, so no base prefix is added and nothing is logged. The params are still
		// mixed the same way as in doRequest.
		params = AddPWDUtil.mixOurParams(params);

		doPost(methodUrl, params, id);
	}

}

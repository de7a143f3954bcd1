/*
 * Application class that holds process-wide static state and sets up libraries at startup. The
 * static state covers the location helper, the user, the last location, the login flag, the bus
 * line result and device and version strings. onCreate fills the instance and helpers, points the
 * library's Constant.BASE_URL at BaseWS.Base_Url, and starts crash reporting and the speech SDK.
 * It then reads version and device strings. Fields set there stay null until onCreate has run.
 */
package com.tordalix.ZHHX.common;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.amap.api.services.busline.BusLineResult;
import com.iflytek.cloud.SpeechUtility;
import com.tordalix.ZHHX.R;
import com.tordalix.ZHHX.model.LocationMDL;
import com.tordalix.ZHHX.model.UserMDL;
import com.tordalix.ZHHX.utils.LocationHelper;
import com.tordalix.ZHHX.utils.SysUtil;
import com.tordalix.ZHHX.webService.BaseWS;
import com.tencent.bugly.crashreport.CrashReport;
import com.belrero.lib.application.BaseApplication;
import com.belrero.lib.data.Constant;
import com.belrero.lib.imageloader.ImageLoaderHelper;

public class CurrApplication extends BaseApplication {
	public static LocationHelper locHelper = null; // 单独定位程序
	private static CurrApplication instance = null;
	public static UserMDL mUserMdl = null;
	public static ImageLoaderHelper imgHelper = null;
	public static LocationMDL mloction = null;
	public static Boolean islogin = false;
	public static String SparkCarUserId = null;
	public static BusLineResult mBusLineResult = null;
	public static String DividId = null;
	public static String AppVersion = null;
	public static String DeviceInfo = null;
	public static String DeviceVersion = null;
	public static String Bundleid = null;
	private static String XunFeiKey = "";

	/**
	 * Returns null until onCreate has stored the instance.
	 */
	public static CurrApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		locHelper = LocationHelper.getInstance(getApplicationContext());
		imgHelper = ImageLoaderHelper.getInstance();
		// The base activities build request URLs from Constant.BASE_URL, so it must be set before
		// any doRequest.
		Constant.BASE_URL = BaseWS.Base_Url;
		Constant.CITY_DB_PATH = "/data/data/com.tordalix.ZHHX/databases/";

		initBugly();

		initXunFei();

		initAppVersion();

	}

	public void initAppVersion() {
		// App version and bundle id come from string resources. Brand and system version come from
		// SysUtil.
		AppVersion = getResources().getString(R.string.app_version);
		Bundleid = getResources().getString(R.string.app_bundleid);
		DeviceInfo = SysUtil.getDeviceBrand();
		DeviceVersion = SysUtil.getSystemVersion();
	}

	public static String getCurrentTime() {
		return SysUtil.getCurrTime();
	}

	/**
	 * 初始化bugly
	 */
	private void initBugly() {
		String buglykey = getResources().getString(R.string.bugly_key);
		// The crash-reporting key is read from string resources at startup.
		CrashReport.initCrashReport(getApplicationContext(), buglykey, false);
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// MultiDex is installed in attachBaseContext, which runs before onCreate. Classes in
		// secondary dex files can then load during startup.
		MultiDex.install(this);
	}

	private void initXunFei() {
		// The key is read from resources and passed as an "appid=" parameter string to
		// SpeechUtility.
		XunFeiKey = getInstance().getResources().getString(R.string.xunfei_key);
		SpeechUtility.createUtility(this, "appid=" + XunFeiKey);
	}
}

/*
 * Reads connectivity from the system ConnectivityManager's active network. checkNet says whether a
 * network is connected or connecting. getNetWorkType returns the platform's raw type number or
 * NETWORK_NONE. getNetWorkState maps only wifi and mobile onto this class's constants. A
 * connecting network counts for checkNet and getNetWorkType but not for getNetWorkState, which
 * needs isConnected.
 */
package com.belrero.lib.util.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** * 网络工具类 */
public class NetWorkUtil {

	/**
	 * 没有网络
	 */
	public static final int NETWORK_NONE = -1;
	/**
	 * 移动网络
	 */
	public static final int NETWORK_MOBILE = 0;
	/**
	 * 无线网络
	 */
	public static final int NETWORK_WIFI = 1;

	/**
	 * 判断网络是否可用
	 */
	public static boolean checkNet(Context context) {
		boolean netState = false;
		NetworkInfo info = getNetworkInfo(context);
		// A null info, meaning there is no active network, gives false.
		if (info != null && info.isConnectedOrConnecting()) {
			netState = true;
		}
		return netState;
	}

	/**
	 * 关于网络信息的一些操作
	 */
	private static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = null;
		if (mConnectivityManager == null) {
			mNetworkInfo = null;
		} else {
			mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		}
		return mNetworkInfo;
	}

	/**
	 * 得到网络连接类型并返回
	 */
	public static int getNetWorkType(Context context) {
		int mNetState = 0;
		NetworkInfo info = getNetworkInfo(context);
		if(checkNet(context)){
			// The platform type number is returned untranslated, so wifi comes back as
			// ConnectivityManager.TYPE_WIFI rather than NETWORK_WIFI.
			mNetState = info.getType();
		}else{
			mNetState = NETWORK_NONE;
		}
		return mNetState;
	}

	/**
	 * 获得网络状态
	 */
	public static int getNetWorkState(Context netContext) {
		// It starts at NETWORK_NONE, so a connected network that is neither wifi nor mobile, such
		// as ethernet, also returns NETWORK_NONE.
		int netState = NETWORK_NONE;
		ConnectivityManager connectivity = (ConnectivityManager) netContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 获取当前网络信息
		NetworkInfo activeNetInfo = connectivity.getActiveNetworkInfo();

		if (activeNetInfo == null || !activeNetInfo.isConnected()) {
			// 当前网络未连接
			netState = NETWORK_NONE;
		} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			netState = NETWORK_WIFI;
		} else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
			netState = NETWORK_MOBILE;
		}
		return netState;
	}
}

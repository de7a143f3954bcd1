/*
 * Names five list endpoints under ZHJJPolice, covering vehicle and driver apply information and
 * vehicle, driver and other announcements, and builds their parameters. Each builder returns the
 * empty base map, so none of these calls sends a filter, page or account.
 */
package com.tordalix.ZHHX.webService;

import java.util.HashMap;

/**
 * 政务监督接口
 * @project ZHHX
 */
public class ZHJJPoliceWS extends BaseWS {

	public static  String getVehicleApplyInfoList = "ZHJJPolice/getVehicleApplyInfoList";
	
	/**
	 * Returns a new empty map on each call. The field above names only the path, so any field this
	 * request should send has to be put here.
	 */
	public static HashMap getVehicleApplyInfoListParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		return params;
	}

	public static  String getDriverApplyInfoList = "ZHJJPolice/getDriverApplyInfoList";
	
	public static HashMap getDriverApplyInfoListParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		return params;
	}
	
	public static  String getVehicleAnnouncementInfoList = "ZHJJPolice/getVehicleAnnouncementInfoList";
	
	public static HashMap getVehicleAnnouncementInfoListParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		return params;
	}
	
	public static  String getOtherAnnouncementInfoList = "ZHJJPolice/getOtherAnnouncementInfoList";
	
	public static HashMap getOtherAnnouncementInfoListParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		return params;
	}
	
	public static  String getDriverAnnouncementInfoList = "ZHJJPolice/getDriverAnnouncementInfoList";
	
	public static HashMap getDriverAnnouncementInfoListParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		return params;
	}
}

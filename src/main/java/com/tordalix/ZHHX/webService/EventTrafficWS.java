/*
 * Names two traffic-event endpoints: a broadcast call that sends no fields and a paged list call
 * that sends page and pagesize.
 */
package com.tordalix.ZHHX.webService;

import java.util.HashMap;

/**
 * 路况信息
 * @project ZHHX
 */
public class EventTrafficWS extends BaseWS{

	public static String getBroadCastEvent = "EventTraffic/getBroadCastEvent";
	
	public static HashMap getBroadCastEventParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		return params;
	}

	public static  String getEventListByPage = "EventTraffic/getEventListByPage";
	
	/**
	 * page and pagesize are Strings put in unchanged with no number or range check, so a value
	 * such as "0" or "abc" is sent as it is.
	 */
	public static HashMap getEventListByPageParams(String page, String pagesize) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("page", page);
		params.put("pagesize", pagesize);
		return params;
	}
}

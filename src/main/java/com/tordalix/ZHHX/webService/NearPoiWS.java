/*
 * Names the suggested-parking endpoint and builds its lat and lng parameters; its lat-first
 * argument order is opposite to FunctionClassWS.mapServerQueryParams.
 */
package com.tordalix.ZHHX.webService;

import java.util.HashMap;

/**
 * 乐行个性化需求
 * @project ZHHX
 */
public class NearPoiWS extends BaseWS{

	public static  String getSuggestNearParking = "NearPoi/getSuggestNearParking";
	
	public static HashMap getSuggestNearParkingParams(String lat, String lng) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("lat", lat);
		params.put("lng", lng);
		return params;
	}
}

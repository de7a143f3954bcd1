/*
 * Names four nearby-place endpoints that share one builder, mapServerQueryParams, so each of these
 * queries sends the same lng, lat and dis fields.
 */
package com.tordalix.ZHHX.webService;

import java.util.HashMap;

/**
 * 常用接口（停车场加油站等）
 * @project ZHHX
 */
public class FunctionClassWS extends BaseWS{

	public static String nearParking = "NearPoi/nearParking";
	
	public static String nearGasStation = "NearPoi/nearGasStation";
	
	public static String nearAutoService = "NearPoi/nearAutoService";
	
	public static String nearBike = "NearPoi/nearBike";
	
	/**
	 * Argument order is lng, lat, dis, the reverse of the lat, lng order in NearPoiWS; since all
	 * are Strings, passing them in the other order compiles and sends each coordinate under the
	 * wrong key.
	 */
	public static HashMap mapServerQueryParams(String lng, String lat, String dis) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("dis", dis);
		return params;
	}
}

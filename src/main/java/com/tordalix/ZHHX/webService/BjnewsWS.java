/*
 * Names four Bjnews endpoints and builds their request parameters; only the list call sends a
 * field, classid, while the other three send the empty base map.
 */
package com.tordalix.ZHHX.webService;

import java.util.HashMap;

/**
 * 公告
 * @project ZHHX
 */
public class BjnewsWS extends BaseWS{

	public static String getBjnewsList = "Bjnews/getBjnewsList";
	
	public static String getBJVideoData = "Bjnews/getBJVideoData";
	
	public static String getBJStationZT = "Bjnews/getBJStationZT";
	
	public static String getRTSPBJVideoData = "Bjnews/getRTSPBJVideoData";
	
	/**
	 * classid is stored unchanged under key "classid"; a null argument becomes a null value, since
	 * HashMap accepts nulls.
	 */
	public static HashMap getBjnewsListParams(String classid) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("classid", classid);
		return params;
	}
	
	public static HashMap getBJVideoDataParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		return params;
	}
	
	public static HashMap getBJStationZTParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		return params;
	}
	
	public static HashMap getRTSPBJVideoDataParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		return params;
	}
}

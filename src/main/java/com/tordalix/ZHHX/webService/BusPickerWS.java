/*
 * Names the BusPicker/bus endpoint and builds its parameters: a fresh base map holding the given
 * line under key "line".
 */
package com.tordalix.ZHHX.webService;

import java.util.HashMap;

/**
 * 公交接口
 * @project ZHHX
 */
public class BusPickerWS extends BaseWS{

	public static String getBus = "BusPicker/bus";
	
	public static HashMap getBusParams(String line) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("line", line);
		return params;
	}
}

/*
 * Names the airport-line page-address endpoint and builds its parameters: the given userAccount
 * under key "userAccount".
 */
package com.tordalix.ZHHX.webService;

import java.util.HashMap;

/**
 * 机场专线
 * @project ZHHX
 */
public class StationAirportLineWS extends BaseWS{
	public static String getAirPortLinePageUrl = "StationAirportLine/getAirPortLinePageUrl";//获取机场专线页面地址

	public static HashMap getAirPortLinePageUrlParams(String userAccount) {
		HashMap<String, Object> params = getBaseParams();
		params.put("userAccount", userAccount);
		return params;
	}
}

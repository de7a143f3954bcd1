/*
 * Names two Mainimg endpoints: an index call that sends the empty base map and a data call that
 * sends a page value.
 */
package com.tordalix.ZHHX.webService;

import java.util.HashMap;

public class MainimgWS extends BaseWS{
	public static String Mainimgindex = "Mainimg/Mainimgindex";//轮播图

	public static HashMap MainimgindexParams() {
		HashMap<String, Object> params = getBaseParams();
	
		return params;
	}
	public static String Mainimgdata = "Mainimg/Mainimgdata";//轮播图

	/**
	 * page is put in as given, with no parsing or range check.
	 */
	public static HashMap MainimgdataParams(String page) {
		HashMap<String, Object> params = getBaseParams();
		params.put("page", page);
		return params;
	}
}

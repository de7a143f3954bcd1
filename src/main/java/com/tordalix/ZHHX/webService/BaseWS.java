/*
 * Holds the pieces every web-service class here inherits: a fresh parameter map for each request
 * and the API root built from Constant.HTTP_URL.
 */
package com.tordalix.ZHHX.webService;

import com.tordalix.ZHHX.constant.Constant;

import java.util.HashMap;

public class BaseWS {
	/**
	 * Returns a new empty map on each call, so fields one builder puts never appear in another
	 * request's map.
	 */
	public static HashMap<String, Object> getBaseParams() {
		return new HashMap<String, Object>();
	}

    /**
     * Computed once, when BaseWS is initialized, by appending the fixed API path to
     * Constant.HTTP_URL; it is not final, so reassigning it changes the root for all later
     * readers.
     */
    public static  String Base_Url =Constant.HTTP_URL+"/ZHpicadmin/index.php?/Api/";

}

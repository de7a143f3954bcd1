/*
 * Names the BZHZL/getLineUrl endpoint and builds its request parameters, which are the empty base
 * map with nothing added.
 */
package com.tordalix.ZHHX.webService;

import java.util.HashMap;

/**
 * 标志化直流跟车服务
 * @project ZHHX
 */
public class BZHZLWS extends BaseWS{

	public static  String getLineUrl = "BZHZL/getLineUrl";
	
	public static HashMap getLineUrlParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		return params;
	}
}

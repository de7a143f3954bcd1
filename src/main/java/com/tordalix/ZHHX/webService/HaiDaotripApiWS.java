/*
 * Names the ticket page-address endpoint and builds its parameters: the given userAccount under
 * key "userAccount".
 */
package com.tordalix.ZHHX.webService;

import java.util.HashMap;

public class HaiDaotripApiWS extends BaseWS{
	public static String getXiangZhouTripPageUrl = "XiangzhouTicket/getXiangZhouTripPageUrl";//获取香洲岛门票页面地址

	public static HashMap getXiangZhouTripPageUrlParams(String userAccount) {
		HashMap<String, Object> params = getBaseParams();
		params.put("userAccount", userAccount);
		return params;
	}
}

/*
 * Names one ticket endpoint and builds its parameters from the account passed in, unlike TaxiWS
 * and TicketApiWS, which read the account from CurrApplication.
 */
package com.tordalix.ZHHX.webService;

import java.util.HashMap;

/**
 * 玖洲单程票
 * @project ZHHX
 */
public class JiuzhouTicketWS extends BaseWS{
	public static String getJiuZhouTripPageUrl = "JiuzhouTicket/getJiuZhouTripPageUrl";//获取单程票票务链接地址

	public static HashMap getJiuZhouTripPageUrlParams(String userAccount) {
		HashMap<String, Object> params = getBaseParams();
		params.put("userAccount", userAccount);
		return params;
	}
}

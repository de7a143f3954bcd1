/*
 * Names the ticket page-address endpoint and builds its parameters from the account held by
 * CurrApplication's mUserMdl at call time.
 */
package com.tordalix.ZHHX.webService;

import com.tordalix.ZHHX.common.CurrApplication;

import java.util.HashMap;

/**
 * 企信通接口
 * @project ZHHX
 */
public class TicketApiWS extends BaseWS{

	public static  String fetchTicketPageUrl =  "TicketApi/fetchTicketPageUrl";
	
	public static HashMap fetchTicketPageUrlParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		// Read on each call, not cached; mUserMdl must be set first, or this line throws
		// NullPointerException.
		params.put("userAccount", CurrApplication.getInstance().mUserMdl.getUserAccount());
		return params;
	}
}

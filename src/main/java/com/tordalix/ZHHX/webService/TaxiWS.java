/*
 * Names the taxi page-address endpoint and builds its parameters from the account held by
 * CurrApplication's mUserMdl at call time.
 */
package com.tordalix.ZHHX.webService;

import com.tordalix.ZHHX.common.CurrApplication;

import java.util.HashMap;

/**
 * 出租车预约接口
 * @project ZHHX
 */
public class TaxiWS extends BaseWS{

	public static String getTaxiUrl = "Taxi/getTaxiUrl";
	
	public static HashMap getTaxiUrlParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		// The account is read on each call, so the value sent is whatever mUserMdl holds then; if
		// mUserMdl is null this throws NullPointerException.
		params.put("userAccount", CurrApplication.getInstance().mUserMdl.getUserAccount());
		return params;
	}
}

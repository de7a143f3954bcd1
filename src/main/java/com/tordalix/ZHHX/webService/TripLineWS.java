/*
 * Names four TripLine endpoints and builds their parameters. Three look something up by a single
 * id (triplineID, planID or stepID), each under a key equal to its argument name; the fourth,
 * triplineorder, sends seven order fields.
 */
package com.tordalix.ZHHX.webService;

import java.util.HashMap;

/**
 * 多日游
 * @project ZHHX
 */
public class TripLineWS extends BaseWS{
	
	public static String triplineplan = "TripLine/triplineplan";
	
	public static HashMap triplineplanParams(String triplineID) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("triplineID", triplineID);
		return params;
	}


	public static String triplineplandetail = "TripLine/triplineplandetail";
	
	public static HashMap triplineplandetailParams(String planID) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("planID", planID);
		return params;
	}
	
	public static String steplinedetail = "TripLine/steplinedetail";
	
	public static HashMap steplinedetailParams(String stepID) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("stepID", stepID);
		return params;
	}
	
	public static String triplineorder = "TripLine/triplineorder";
	
	/**
	 * All seven values are Strings, amounts included, so paymoney and moneydetail are sent
	 * unparsed. Because every argument has the same type, swapping two compiles silently and sends
	 * each value under the other's key, so keep the call order in step with this signature.
	 */
	public static HashMap triplineorderParams(String paymoney,String userID,String dailystepID,String concatname,
			String concatphone, String concatsfz, String moneydetail) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("paymoney", paymoney);
		params.put("userID", userID);
		params.put("dailystepID", dailystepID);
		params.put("concatname", concatname);
		params.put("concatphone", concatphone);
		params.put("concatsfz", concatsfz);
		params.put("moneydetail", moneydetail);
		return params;
	}
}

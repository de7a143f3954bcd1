/*
 * Names two complaint-submission endpoints and builds their parameter maps. Both builders put the
 * same ten fields under keys equal to their argument names, and the second adds an eleventh,
 * image, so a field added to one builder is not sent by the other unless it is added there too.
 */
package com.tordalix.ZHHX.webService;

import java.util.HashMap;

public class ComplainWS extends BaseWS{
	public static  String submitComplatin = "Complain/submitComplatin";//出行投诉/评议/表扬/信访

	/**
	 * No argument is checked, trimmed or defaulted here; each goes into the map as given, and a
	 * null is stored as a null value. All ten are Strings, so swapping two arguments still
	 * compiles but sends each value under the other's key.
	 */
	public static HashMap submitComplatinParams(String title, String suggestion, String pubInfo, String idno,
			String mobile, String email, String sex, String phone, String zip, String address) {
		HashMap<String, Object> params = getBaseParams();
		params.put("title", title);
		params.put("suggestion", suggestion);
		params.put("pubInfo", pubInfo);
		params.put("idno", idno);
		params.put("mobile", mobile);
		params.put("email", email);
		params.put("sex", sex);
		params.put("phone", phone);
		params.put("zip", zip);
		params.put("address", address);
		return params;
	}
	
	public static  String submitComplatinNew = "Complain/submitComplatinNew";//出行投诉/评议/表扬/信访<带图片>
	
	public static HashMap submitComplatinNewParams(String title, String suggestion, String pubInfo, String idno,
			String mobile, String email, String sex, String phone, String zip, String address, String image) {
		HashMap<String, Object> params = getBaseParams();
		params.put("title", title);
		params.put("suggestion", suggestion);
		params.put("pubInfo", pubInfo);
		params.put("idno", idno);
		params.put("mobile", mobile);
		params.put("email", email);
		params.put("sex", sex);
		params.put("phone", phone);
		params.put("zip", zip);
		params.put("address", address);
		// image is the only key this builder sets that submitComplatinParams does not; like the
		// rest it is a String put in unchanged.
		params.put("image", image);
		return params;
	}
}

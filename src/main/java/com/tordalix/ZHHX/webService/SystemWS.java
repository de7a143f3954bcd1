/*
 * Names eight system-level endpoints and builds their parameters. Every builder here returns the
 * empty base map unchanged, so none of these calls sends a field.
 */
package com.tordalix.ZHHX.webService;

import java.util.HashMap;

/**
 * 系统级别接口
 * @project ZHHX
 */
public class SystemWS extends BaseWS{

	public static String getAndroidLastestVerson = "System/getAndroidLastestVerson";
	
	/**
	 * Each builder in this class returns a new empty map, so a caller may add fields to its copy
	 * without changing any other request.
	 */
	public static HashMap getAndroidLastestVersonParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		return params;
	}
	
	
	public static String fetchHomePageBackImg = "System/fetchHomePageBackImg";
	
	public static HashMap fetchHomePageBackImgParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		return params;
	}
	
	public static String getAboutUsContent = "System/getAboutUsContent";
	
	public static HashMap getAboutUsContentParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		return params;
	}
	
	public static String getAndroidShareData = "System/getAndroidShareData";
	
	public static HashMap getAndroidShareDataParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		return params;
	}
	
	public static String getCustomBusLinePageUrl = "System/getCustomBusLinePageUrl";//获取定制客运班线列表地址
	
	public static HashMap getCustomBusLinePageUrlParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		return params;
	}
	
	public static String getDriverSchoolUrl = "System/getDriverSchoolUrl";//获取驾校学车地址
	
	public static HashMap getDriverSchoolUrlParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		return params;
	}
	
	/*
     * 获取企信通地址
     */
	public static String getTicketUrl = "System/getTicketUrl";
	
	/**
	 * The builder returns the empty base map; the endpoint it goes with is chosen by the
	 * getTicketUrl path string.
	 */
	public static HashMap getTicketUrlParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		return params;
	}
	
	/*
     * 获取企信通测试订单
     */
	public static String getTestOrder = "JiuzhouTicket/getTestOrder";
	
	/**
	 * getTestOrder's path lies under JiuzhouTicket, not System, even though it is declared in this
	 * class; the route comes from the string, not from the class that holds it.
	 */
	public static HashMap getTestOrderParams() {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		return params;
	}
}

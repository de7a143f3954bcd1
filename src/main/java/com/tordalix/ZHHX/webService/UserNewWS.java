/*
 * Names the account endpoints under UserNew (login, phone registration, recovery, nickname and
 * password changes, icon upload and phone binding) and builds each one's parameter map. Password
 * arguments are taken as already-formed MD5 strings and put in unchanged; nothing here hashes.
 * Three builders carry a code argument (registration, recovery and binding), and three send-code
 * endpoints take the phone, with the binding sender also taking the account.
 */
package com.tordalix.ZHHX.webService;

import java.util.HashMap;

public  class UserNewWS extends BaseWS {

	public static  String login = "UserNew/login";
	
	/**
	 * Sends phone and userPasswordMD5; the same key is used by registerUserWithPhoneParams, while
	 * recovery and modification use newPasswordMD5 and oldPasswordMD5 instead.
	 */
	public static HashMap loginParams(String phone, String userPasswordMD5) {
		HashMap<String, Object> params = getBaseParams();
		params.put("phone", phone);
		params.put("userPasswordMD5", userPasswordMD5);
		return params;
	}


	public static  String submitSuggestion = "UserNew/submitSuggestion";
	
	/**
	 * lxfs is stored under its own name with no check or default; a null becomes a null value.
	 */
	public static HashMap submitSuggestionParams(String userAccount, String content, String lxfs) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("userAccount", userAccount);
		params.put("content", content);
		params.put("lxfs", lxfs);
		return params;
	}
	
	public static  String registerUserWithPhone = "UserNew/registerUserWithPhone";
	
	/**
	 * Argument order is phone, code, password, which differs from recoverAccountParams (phone,
	 * password, code); since all are Strings, mixing up the two orders compiles and sends values
	 * under the wrong keys.
	 */
	public static HashMap registerUserWithPhoneParams(String phone, String code, String userPasswordMD5) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("phone", phone);
		params.put("code", code);
		params.put("userPasswordMD5", userPasswordMD5);
		return params;
	}
	
	public static  String sendRegisterPhoneCode = "UserNew/sendRegisterPhoneCode";
	
	public static HashMap sendRegisterPhoneCodeParams(String phone) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("phone", phone);
		return params;
	}
	
	public static  String sendRecoverCode = "UserNew/sendRecoverCode";
	
	public static HashMap sendRecoverCodeParams(String phone) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("phone", phone);
		return params;
	}
	
	public static  String recoverAccount = "UserNew/recoverAccount";
	
	/**
	 * Here the password comes before the code, the reverse of registerUserWithPhoneParams, so
	 * check the order at each call site.
	 */
	public static HashMap recoverAccountParams(String phone, String newPasswordMD5, String code) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("phone", phone);
		params.put("newPasswordMD5", newPasswordMD5);
		params.put("code", code);
		return params;
	}
	
	public static  String modifyNickName = "UserNew/modifyNickName";
	
	public static HashMap modifyNickNameParams(String userAccount, String nickName) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("userAccount", userAccount);
		params.put("nickName", nickName);
		return params;
	}
	
	public static  String modifyPassword = "UserNew/modifyPassword";
	
	/**
	 * Both hashes are sent as given; no comparison or strength check is made here.
	 */
	public static HashMap modifyPasswordParams(String userAccount, String oldPasswordMD5, String newPasswordMD5) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("userAccount", userAccount);
		params.put("oldPasswordMD5", oldPasswordMD5);
		params.put("newPasswordMD5", newPasswordMD5);
		return params;
	}
	
	public static  String uploadIcon = "UserNew/uploadIcon";
	
	/**
	 * userIcon is a String put in unchanged, so the icon must already be in text form when it is
	 * passed.
	 */
	public static HashMap uploadIconParams(String userAccount, String userIcon) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("userAccount", userAccount);
		params.put("userIcon", userIcon);
		return params;
	}
	
	public static  String sendValidPhoneCode = "UserNew/sendValidPhoneCode";
	
	/**
	 * Sends the account as well as the phone, unlike sendRegisterPhoneCodeParams and
	 * sendRecoverCodeParams, which send the phone alone.
	 */
	public static HashMap sendValidPhoneCodeParams(String userAccount, String phone) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("userAccount", userAccount);
		params.put("phone", phone);
		return params;
	}
	
	public static  String bindPhone = "UserNew/bindPhone";
	
	/**
	 * This builder has no Params suffix and shares its name with the bindPhone field; Java keeps
	 * fields and methods in separate namespaces, so bindPhone reads the path and bindPhone(...)
	 * builds the map.
	 */
	public static HashMap bindPhone(String userAccount, String phone, String code) {
		HashMap<String, Object> params = BaseWS.getBaseParams();
		params.put("userAccount", userAccount);
		params.put("phone", phone);
		params.put("code", code);
		return params;
	}
}

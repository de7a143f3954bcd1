/*
 * Static, mutable globals: string names for login data, a slot for a payment transfer callback, an
 * app id, and two trip values that start at -1.
 */
package com.tordalix.ZHHX.common;

import com.belrero.upay.IUPayTransferCallbackInterface;

public class GlobalData {
    public static String Login_Name = "com.tordalix.ZHHX.login";
    public static String Phone_Login = "member_no";
    public static String PWD_Login = "member_psw";
    public static String NickName_Login = "member_nickname";
    public static String User_Account = "member_useraccount";


    public static IUPayTransferCallbackInterface callback;
    public static String APP_ID = "";

    public static int Close_Trip = -1;
    public static int Plan_Trip = -1;
}

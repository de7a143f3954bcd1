/*
 * Stores login details as strings in one private SharedPreferences file named by
 * GlobalData.Login_Name, with a key from GlobalData for each field.
 */
package com.tordalix.ZHHX.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordalix.ZHHX.common.GlobalData;

/**
 * 登录信息存储
 */
public class SPUtils {
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(GlobalData.Login_Name, Context.MODE_PRIVATE);
    }

    private static void save(Context context, String key, String value) {
        // apply writes to disk in the background, but the new value is readable in this process at
        // once.
        sp(context).edit().putString(key, value).apply();
    }

    public static void savePhone(String phone, Context context) {
        save(context, GlobalData.Phone_Login, phone);
    }

    public static void savePWD(String pwd, Context context) {
        save(context, GlobalData.PWD_Login, pwd);
    }

    public static void saveNick(String nick, Context context) {
        save(context, GlobalData.NickName_Login, nick);
    }

    public static void saveAccount(String account, Context context) {
        save(context, GlobalData.User_Account, account);
    }

    public static String getPhone(Context context) {
        // Getters return an empty string for a key never saved or since cleared.
        return sp(context).getString(GlobalData.Phone_Login, "");
    }

    public static String getPWD(Context context) {
        return sp(context).getString(GlobalData.PWD_Login, "");
    }

    public static String getAccount(Context context) {
        return sp(context).getString(GlobalData.User_Account, "");
    }

    public static void clearlogininfo(Context context) {
        // Removes every key in the file at once.
        sp(context).edit().clear().apply();
    }
}

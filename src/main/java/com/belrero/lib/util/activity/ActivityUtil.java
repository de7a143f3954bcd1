/*
 * Starts activities from another activity, by class or by action, and copies an optional Bundle
 * into the intent's extras; a null bundle just sends no extras.
 */
package com.belrero.lib.util.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 类功能简述：界面跳转
 * -------------------------------
 */
public class ActivityUtil {
    public static void openActivity(Activity activity, Class<?> pClass) {
        openActivity(activity, pClass, null);
    }

    public static void openActivity(Activity activity, Class<?> pClass, Bundle pBundle) {
        Intent intent = new Intent(activity, pClass);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        activity.startActivity(intent);
    }

    public static void openActivity(Activity activity, String pAction, Bundle pBundle) {
        Intent intent = new Intent(pAction);
        if (pBundle != null) {
            intent.putExtras(pBundle);
        }
        activity.startActivity(intent);
    }

    /**
     * 已打开的界面移到前台，不再新建
     */
    public static void openActivityFromHistory(Activity activity, Class<?> pClass) {
        Intent intent = new Intent(activity, pClass);
        // Moves an existing instance of this class in the task to the top instead of creating
        // another; if there is none, a new one starts.
        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
    }
}

/*
 * Keeps a list of live activities through lifecycle callbacks registered in onCreate: each
 * activity is added when created and removed when destroyed. exit uses the list to finish them
 * all. Only creation and destruction matter here, so the other callbacks are empty.
 */
package com.belrero.lib.application;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能简述：Application基类，记录打开的Activity以便退出
 * -------------------------------
 */
public class BaseApplication extends Application {
    /**
     * Holds strong references until each activity's destroy callback runs.
     */
    private final List<Activity> activities = new ArrayList<Activity>();

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 退出应用：关闭所有Activity
     */
    public void exit() {
        // Iterates over a copy so that removals made by onActivityDestroyed cannot change the list
        // mid-loop.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
    }
}

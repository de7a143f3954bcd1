/*
 * Checks a set of runtime permissions for an activity and reports through a callback:
 * permissionAllow when all are granted, otherwise a request for the missing ones. The request's
 * results come back through the activity's permission-result handling under
 * PERMISSION_REQUEST_CODE, not through this class.
 */
package com.belrero.lib.util.check;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 类功能简述：检查并申请运行时权限
 * -------------------------------
 */
public class CheckPermissionUtil {
    public static final int PERMISSION_REQUEST_CODE = 0;
    private Activity activity;
    private String[] permissions;
    private CheckPermissionCallBack callBack;

    public interface CheckPermissionCallBack {
        void permissionAllow();

        void permissionRefuse();
    }

    public CheckPermissionUtil(Activity activity, String[] permissions, CheckPermissionCallBack callBack) {
        this.activity = activity;
        this.permissions = permissions;
        this.callBack = callBack;
    }

    /**
     * 全部已授权时回调permissionAllow，否则申请缺少的权限；曾被拒绝过的回调permissionRefuse
     */
    public void checkPermissions() {
        List<String> denied = new ArrayList<String>();
        boolean refused = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
                // True for any missing permission the user has already turned down once without
                // choosing not to be asked again.
                refused |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }
        if (denied.isEmpty()) {
            callBack.permissionAllow();
            return;
        }
        // permissionRefuse does not stop the request; the missing permissions are still requested
        // below.
        if (refused) {
            callBack.permissionRefuse();
        }
        ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), PERMISSION_REQUEST_CODE);
    }
}

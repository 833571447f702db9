/*
 * Asks an activity host for the runtime permissions it has not yet been granted. A host that is
 * not an activity does nothing, and so does a set that is already granted.
 */
package com.syrovia.common;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.syrovia.view.PermissionHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求还没有授予的运行时权限
 */
public final class PermissionUtils {

    private PermissionUtils() {
    }

    /**
     * messageIds 是每个权限的说明文字资源，callback 可以为 null
     */
    public static void requestPermissions(PermissionHost host, String[] permissions, int[] messageIds, Object callback) {
        if (!(host instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) host;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // The result reaches the activity's permission-result callback with request code 0.
            activity.requestPermissions(missing.toArray(new String[0]), 0);
        }
    }
}

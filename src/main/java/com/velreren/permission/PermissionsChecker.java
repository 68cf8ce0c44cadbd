/*
 * Reports whether at least one of the given permissions is currently denied to the supplied
 * context.
 */
package com.velreren.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

public class PermissionsChecker {

    /**
     * 判断是否缺少权限
     *
     * @param mContext    mContext
     * @param permissions permissions
     * @return boolean
     */
    public static boolean lacksPermissions(Context mContext, String... permissions) {
        boolean result = false;
        // Stops at the first denied permission; with no permissions passed, the loop never runs
        // and the method returns false.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_DENIED) {
                result = true;
                break;
            }
        }
        return result;
    }
}

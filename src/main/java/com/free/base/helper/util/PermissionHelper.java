package com.free.base.helper.util;

import permission.PermissionUtils;

/**
 * Whether runtime permissions are granted to the app.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    public static boolean isGranted(String... permissions) {
        return PermissionUtils.hasPermissions(Utils.getApp(), permissions);
    }
}

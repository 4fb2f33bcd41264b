/*
 * Static lookups on this app and other installed packages, all through the application context
 * from Utils.getApp. Failed lookups are turned into plain results: -1 for the version code and
 * false for install checks, so no exception reaches the caller.
 */
package com.free.base.helper.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * Facts about this app and the apps installed beside it.
 */
public final class AppInfoHelper {
    private AppInfoHelper() {
    }

    public static String getPackageName() {
        return Utils.getApp().getPackageName();
    }

    public static String getAppName() {
        PackageManager pm = Utils.getApp().getPackageManager();
        // loadLabel returns a CharSequence; String.valueOf flattens it.
        return String.valueOf(Utils.getApp().getApplicationInfo().loadLabel(pm));
    }

    public static Drawable getAppIcon() {
        PackageManager pm = Utils.getApp().getPackageManager();
        return Utils.getApp().getApplicationInfo().loadIcon(pm);
    }

    public static int getVersionCode() {
        try {
            PackageInfo info = Utils.getApp().getPackageManager().getPackageInfo(getPackageName(), 0);
            // The int versionCode field of PackageInfo.
            return info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // -1 marks a failed lookup, so callers can tell it from any real code.
            return -1;
        }
    }

    public static boolean isDebugBuild() {
        // Bit test on the application flags; debuggable builds set FLAG_DEBUGGABLE.
        return (Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static boolean isAppInstalled(String packageName) {
        // A null or empty name counts as not installed, without asking the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Only whether the lookup throws matters; the returned info is discarded.
            Utils.getApp().getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when no app of this package is installed here. */
    public static boolean isPackageEmpty(String packageName) {
        // Plain negation of isAppInstalled, so a null or empty name gives true.
        return !isAppInstalled(packageName);
    }
}

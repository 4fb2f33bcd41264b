/*
 * Small helpers around Android package data: one reads a package's first install time from
 * PackageManager, the other passes launching a package to IntentLauncher.
 */
package app.install;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import launcher.IntentLauncher;

public class PackageInstallUtils {

    public static long getFirstInstallTime(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        // Stays -1 when the package is not installed or the lookup throws for any other reason.
        long firstInstallTime = -1;
        try {
            PackageInfo pckInfo = pm.getPackageInfo(packageName, 0);
            firstInstallTime = pckInfo.firstInstallTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }


    public static void launchApp(Context context, String packageName) {
        IntentLauncher.launchApp(context, packageName);
    }
}

package app.install;

import com.free.base.helper.util.AppInfoHelper;

/**
 * Audience Network ads are only requested where the Facebook app is installed.
 */
public class FbAdsChecker {
    public static boolean canLoadFbAds() {
        return AppInfoHelper.isAppInstalled("com.facebook.katana");
    }
}

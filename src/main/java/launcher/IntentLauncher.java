package launcher;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.free.base.helper.util.AppInfoHelper;
import com.free.base.helper.util.IntentHelper;

/**
 * Opens other apps for the user: the store listing (rate, upgrade, install), a feedback mail,
 * or an installed app.
 */
public final class IntentLauncher {
    private IntentLauncher() {
    }

    private static Intent marketIntent(String packageName) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    /** The rate-us panel shows only where a store app can open the listing. */
    public static boolean canShowRateUs() {
        return marketIntent(AppInfoHelper.getPackageName()).resolveActivity(com.free.base.helper.util.Utils.getApp().getPackageManager()) != null;
    }

    public static void openMarket(Activity activity) {
        openMarket(activity, AppInfoHelper.getPackageName());
    }

    public static void openMarket(Context context, String packageName) {
        try {
            context.startActivity(marketIntent(packageName).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void sendFeedback(Activity activity, String subject) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void openFeedback(Activity activity) {
        sendFeedback(activity, AppInfoHelper.getAppName());
    }

    /** Opens the app when it is installed, else its store listing. */
    public static void launchApp(Context context, String packageName) {
        Intent intent = IntentHelper.getLaunchIntent(packageName);
        if (intent != null) {
            context.startActivity(intent);
        } else {
            openMarket(context, packageName);
        }
    }
}

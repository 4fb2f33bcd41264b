package com.free.base.helper.util;

import android.content.Context;
import android.content.Intent;

/**
 * Intents that open an app as its launcher icon does.
 */
public final class IntentHelper {
    private IntentHelper() {
    }

    public static Intent getLaunchIntent(String packageName) {
        Intent intent = Utils.getApp().getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            return null;
        }
        return intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent newLaunchIntent(Context context) {
        return getLaunchIntent(context.getPackageName());
    }
}

package app.helper;

import com.free.base.helper.util.AppInfoHelper;

/**
 * Intent actions of the app: the package name followed by a suffix such as ".MAIN".
 */
public final class IntentActionUtils {
    private IntentActionUtils() {
    }

    public static String buildAction(String suffix) {
        return AppInfoHelper.getPackageName() + suffix;
    }
}

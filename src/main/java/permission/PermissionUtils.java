/*
 * Checks whether runtime permissions are held, whether a rationale should be shown before asking,
 * and whether a request's results are all grants; two of these checks also have an alias that only
 * delegates.
 */
package permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Runtime permission checks around a request.
 */
public final class PermissionUtils {
    private PermissionUtils() {
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            // One denied permission ends the loop with false, while an empty list never enters it
            // and yields true, unlike isGranted below.
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasSelfPermissions(Context context, String... permissions) {
        return hasPermissions(context, permissions);
    }

    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            // True as soon as any one permission wants a rationale; an empty list gives false.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** True when every result of a request is a grant (and there is at least one). */
    public static boolean isGranted(int... grantResults) {
        // An empty array, as an interrupted request delivers, counts as not granted.
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean verifyPermissions(int... grantResults) {
        return isGranted(grantResults);
    }
}

/*
 * Drives the storage permission step of the splash screen for SplashActivity.
 * requestStoragePermission either continues at once, shows the activity's rationale dialog, or
 * asks the system. handlePermissionResult then turns the system's answer into continuing, a
 * never-ask-again dialog, or finishing. Request code 5 ties each request to its result, and the
 * rationale dialog reaches back through a weakly held callback.
 */
package free.call.india.phone.calling.global.main.splash;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permission.PermissionCallback;
import permission.PermissionUtils;

final class PermissionHelper {
    /**
     * Single-entry array, so the same list feeds the grant check, the rationale check and both
     * permission requests.
     */
    private static final String[] STORAGE_PERMISSIONS = new String[]
            {Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static void requestStoragePermission(SplashActivity activity) {
        if (PermissionUtils.hasPermissions(activity, STORAGE_PERMISSIONS)) {
            activity.initEssential();
        } else {
            if (PermissionUtils.shouldShowRationale(activity, STORAGE_PERMISSIONS)) {
                activity.showStoragePermissionTips(new WeakPermissionCallback(activity));
            } else {
                ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 5);
            }
        }
    }

    static void handlePermissionResult(SplashActivity activity, int requestCode, int[] grantResults) {
        // Results carrying other request codes are ignored; 5 must match the code used in both
        // requestPermissions calls.
        if (requestCode != 5) {
            return;
        }

        if (PermissionUtils.isGranted(grantResults)) {
            activity.initEssential();
        } else {
            final boolean shouldShowRationale =
                    PermissionUtils.shouldShowRationale(activity, STORAGE_PERMISSIONS);

            // After a denial, no rationale means the system will no longer show the prompt, which
            // leads to the never-ask-again dialog; a denial that still allows a rationale just
            // closes the splash.
            if (!shouldShowRationale) {
                activity.showNeverAskAgainDialog();
            } else {
                activity.finishWithoutPermission();
            }
        }
    }

    /**
     * Holds the activity weakly so the dialog's callback does not keep it alive; both actions do
     * nothing once the activity has been collected.
     */
    private static final class WeakPermissionCallback implements PermissionCallback {
        private final WeakReference<SplashActivity> activityRef;

        private WeakPermissionCallback(SplashActivity activity) {
            activityRef = new WeakReference<SplashActivity>(activity);
        }

        @Override
        public void retry() {
            SplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            ActivityCompat.requestPermissions(activity, STORAGE_PERMISSIONS, 5);
        }

        @Override
        public void cancel() {
            SplashActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            activity.finishWithoutPermission();
        }
    }
}

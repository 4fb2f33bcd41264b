/*
 * Guards starring and deleting the contact shown in ContactDetailActivity behind WRITE_CONTACTS.
 * Each action runs at once when the permission is held; otherwise it asks with its own request
 * code. The activity must forward its permission result to onPermissionsResult, which uses that
 * code to pick the action.
 */
package free.call.india.phone.calling.global.main.contacts;

import androidx.core.app.ActivityCompat;

import permission.PermissionUtils;

/**
 * Stars or deletes the shown contact once WRITE_CONTACTS is held, asking for it first if not; the
 * asked action runs when the permission is granted.
 */
final class ContactHelper {
    private static final int REQUEST_STAR = 5;
    private static final int REQUEST_DELETE = 6;
    private static final String[] PERMISSIONS = new String[] { "android.permission.WRITE_CONTACTS" };
    /**
     * Static, so one waiting star choice is shared by every ContactDetailActivity; a second
     * updateLikeState before the answer arrives replaces the first value.
     */
    private static boolean pendingStar;

    static void updateLikeState(ContactDetailActivity activity, boolean starred) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.setStarred(starred);
        } else {
            pendingStar = starred;
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_STAR);
        }
    }

    static void deleteContact(ContactDetailActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
            activity.confirmDelete();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_DELETE);
        }
    }

    static void onPermissionsResult(ContactDetailActivity activity, int requestCode, int[] grantResults) {
        // On refusal neither action runs and nothing is shown, whichever code was asked.
        if (!PermissionUtils.verifyPermissions(grantResults)) {
            return;
        }
        if (requestCode == REQUEST_STAR) {
            activity.setStarred(pendingStar);
        } else if (requestCode == REQUEST_DELETE) {
            activity.confirmDelete();
        }
    }
}

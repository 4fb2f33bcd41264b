/*
 * Loads the contacts for FragmentContacts only while READ_CONTACTS is held. Without the permission
 * it asks for it, and the fragment must forward its permission result to
 * onRequestPermissionsResult.
 */
package free.call.india.phone.calling.global.main.contacts;

import permission.PermissionUtils;

/**
 * Reads the contacts for the contacts tab once READ_CONTACTS is held, asking for it first if not.
 */
final class ContactPermissionHelper {
    private static final int REQUEST_READ_CONTACTS = 4;
    private static final String[] PERMISSIONS = new String[] { "android.permission.READ_CONTACTS" };

    static void fetchContactsWithPermissionCheck(FragmentContacts fragment) {
        if (PermissionUtils.hasSelfPermissions(fragment.requireActivity(), PERMISSIONS)) {
            fragment.requestContactsRefresh();
        } else {
            // The answer arrives later through the fragment's onRequestPermissionsResult.
            fragment.requestPermissions(PERMISSIONS, REQUEST_READ_CONTACTS);
        }
    }

    static void onRequestPermissionsResult(FragmentContacts fragment, int requestCode, int[] grantResults) {
        // A refusal or another request code leaves the contacts unread, with no retry.
        if (requestCode == REQUEST_READ_CONTACTS && PermissionUtils.verifyPermissions(grantResults)) {
            fragment.requestContactsRefresh();
        }
    }
}

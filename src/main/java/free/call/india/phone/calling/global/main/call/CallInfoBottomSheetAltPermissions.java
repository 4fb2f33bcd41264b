/*
 * Gates a call from CallInfoBottomSheetAlt on both phone-state and audio-recording permissions.
 * requestCallPermissions calls makeCall at once when both are held and otherwise asks for them
 * under request code 1; onPermissionResult, fed the sheet's permission results, then either calls
 * or reports the denial.
 */
package free.call.india.phone.calling.global.main.call;

import androidx.fragment.app.FragmentActivity;

import permission.PermissionUtils;

final class CallInfoBottomSheetAltPermissions {
  private static final String[] PERMISSIONS = new String[] { "android.permission.READ_PHONE_STATE", "android.permission.RECORD_AUDIO" };

  static void onPermissionResult(CallInfoBottomSheetAlt sheet, int requestCode, int[] grantResults) {
    if (requestCode == 1)
      if (PermissionUtils.verifyPermissions(grantResults)) {
        sheet.makeCall();
      } else {
        sheet.onPermissionDenied();
      }
  }

  static void requestCallPermissions(CallInfoBottomSheetAlt sheet) {
    FragmentActivity activity = sheet.getActivity();
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
      sheet.makeCall();
    } else {
      // Request code 1 must match the check in onPermissionResult, or the answer is dropped.
      sheet.requestPermissions(PERMISSIONS, 1);
    }
  }
}

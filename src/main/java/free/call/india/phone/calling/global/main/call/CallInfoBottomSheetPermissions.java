/*
 * Gates a call from CallInfoBottomSheet on the audio-recording permission alone.
 * requestRecordPermission calls makeCall at once when it is held and otherwise requests it under
 * code 0; onPermissionResult, given the sheet's results, then calls or reports the denial.
 */
package free.call.india.phone.calling.global.main.call;

import androidx.fragment.app.FragmentActivity;

import permission.PermissionUtils;

final class CallInfoBottomSheetPermissions {
  private static final String[] PERMISSIONS = new String[] { "android.permission.RECORD_AUDIO" };

  static void onPermissionResult(CallInfoBottomSheet sheet, int requestCode, int[] grantResults) {
    // Results for any other request code are ignored, so neither makeCall nor onPermissionDenied
    // runs.
    if (requestCode == 0)
      if (PermissionUtils.verifyPermissions(grantResults)) {
        sheet.makeCall();
      } else {
        sheet.onPermissionDenied();
      }
  }

  static void requestRecordPermission(CallInfoBottomSheet sheet) {
    FragmentActivity activity = sheet.getActivity();
    // Here audio recording alone gates the call, unlike CallInfoBottomSheetAltPermissions, which also needs
    // phone state.
    if (PermissionUtils.hasSelfPermissions(activity, PERMISSIONS)) {
      sheet.makeCall();
    } else {
      // Request code 0 must match the check in onPermissionResult, or the grant never leads to a
      // call.
      sheet.requestPermissions(PERMISSIONS, 0);
    }
  }
}

/*
 * Progress dialog that ignores dismiss while its activity is null or finishing. The context given
 * to either constructor must be an Activity, or the cast throws ClassCastException.
 */
package dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

public class SafeProgressDialog extends ProgressDialog {

    private Activity activity;

    public SafeProgressDialog(Context context) {
        super(context);
        activity = (Activity) context;
    }

    public SafeProgressDialog(Context context, int theme) {
        super(context, theme);
        activity = (Activity) context;
    }

    @Override
    public void dismiss() {
        if (activity == null || activity.isFinishing()) {
            return;
        } else {
            super.dismiss();
        }
    }
}

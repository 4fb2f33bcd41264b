/*
 * Shows a non-cancelable upgrade prompt whose one handled click, on the upgrade button, calls the
 * listener's onPositive and then dismisses. showDialog creates and shows it in one call, so any
 * listener is attached to the returned instance while it is already visible.
 */
package dialog;

import android.app.Activity;
import android.view.View;

import com.free.base.R;

public class ForceUpgradeDialog extends BaseDialog implements View.OnClickListener {

    public ForceUpgradeDialog(Activity activity) {
        super(activity, R.style.dialog_untransparent);
        // Back presses cannot cancel it, leaving the upgrade button as the dialog's own way to
        // close.
        this.setCancelable(false);
        this.setContentView(R.layout.dialog_force_upgrade);
        bindUpgradeButton();
        setNoAnimation(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnUpgrade) {
            if (listener != null) {
                listener.onPositive();
            }
            dismissSelf();
        }
    }

    private void dismissSelf() {
        dismiss();
    }

    private void bindUpgradeButton() {
        findViewById(R.id.btnUpgrade).setOnClickListener(this);
    }

    public static ForceUpgradeDialog showDialog(Activity activity) {
        ForceUpgradeDialog instance = new ForceUpgradeDialog(activity);
        instance.show();
        return instance;
    }
}

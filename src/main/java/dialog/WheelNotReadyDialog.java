package dialog;

import android.app.Activity;

import com.free.base.R;

/**
 * Shown when the wheel can't be spun now: today's spins are used up or the interval is running.
 */
public class WheelNotReadyDialog extends CreditDialog {

    public WheelNotReadyDialog(Activity activity) {
        super(activity);
        setContent(activity.getString(R.string.wheel_not_ready_title), "",
                activity.getString(R.string.wheel_not_ready_body));
    }
}

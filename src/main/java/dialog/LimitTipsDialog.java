package dialog;

import android.app.Activity;

import com.free.base.R;

import app.data.AppRepository;

/**
 * Explains the daily limit of wheel spins.
 */
public class LimitTipsDialog extends CreditDialog {

    public LimitTipsDialog(Activity activity) {
        super(activity);
        setContent(activity.getString(R.string.limit_tips_title), "",
                activity.getString(R.string.limit_tips_body, AppRepository.getFortuneWheelLimit()));
    }
}

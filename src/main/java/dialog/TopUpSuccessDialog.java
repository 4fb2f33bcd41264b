package dialog;

import android.app.Activity;

import com.free.base.R;

import app.data.AppRepository;

/**
 * Confirms a top-up: the points the purchase added and the new balance.
 */
public class TopUpSuccessDialog extends CreditDialog {

    public TopUpSuccessDialog(Activity activity, int credits) {
        super(activity);
        setContent(activity.getString(R.string.top_up_success_title), "+" + credits,
                activity.getString(R.string.top_up_success_balance, AppRepository.getPoints()));
    }
}

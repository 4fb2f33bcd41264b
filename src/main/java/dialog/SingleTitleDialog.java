/*
 * Shows a title with an OK button and an optional Cancel button, and reports the choice through
 * BaseDialog's ActionListener. Cancel and a tap on the root view count as negative, and OK counts
 * as positive. Each of these dismisses the dialog before calling the listener. The int-title
 * constructor resolves the string and delegates to the String one. create and showDialog build and
 * show the dialog at once.
 */
package dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.free.base.R;

public class SingleTitleDialog extends BaseDialog implements View.OnClickListener {
    public SingleTitleDialog(Activity activity, String title) {
        this(activity, title, true);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Root taps are handled like Cancel even when the Cancel button is hidden.
        if (viewId == R.id.action_cancel_btn || viewId == R.id.dialog_root_view) {
            dismiss();
            if (listener != null) {
                listener.onNegative();
            }
        } else if (viewId == R.id.action_ok_btn) {
            dismiss();
            if (listener != null) {
                listener.onPositive();
            }
        }
    }

    public SingleTitleDialog(Activity activity, int title, boolean showCancelButton) {
        this(activity, activity.getString(title), showCancelButton);
    }

    public SingleTitleDialog(Activity activity, String title, boolean showCancelButton) {
        super(activity, R.style.dialog_untransparent);
        this.setCancelable(true);
        this.setContentView(R.layout.base_single_title_dialog_layout);
        TextView titleView = this.findViewById(R.id.tv_dialog_title);
        // If the layout lacks any of these views, the lookup or setter throws. The error is
        // printed and dismiss is called before the dialog has been shown.
        try {
            titleView.setText(title);
            findViewById(R.id.action_cancel_btn).setVisibility(showCancelButton ? View.VISIBLE : View.GONE);
            findViewById(R.id.action_cancel_btn).setOnClickListener(this);
            findViewById(R.id.action_ok_btn).setOnClickListener(this);
            findViewById(R.id.dialog_root_view).setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
            dismiss();
        }
    }

    public static SingleTitleDialog create(Activity activity, int titleRes) {
        return showDialog(activity, titleRes, true);
    }

    public static SingleTitleDialog showDialog(Activity activity, int titleRes, boolean showCancelButton) {
        SingleTitleDialog instance = new SingleTitleDialog(activity, titleRes, showCancelButton);
        instance.show();
        return instance;
    }
}

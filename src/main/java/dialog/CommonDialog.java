/*
 * Builds a message dialog with an icon and two buttons on top of BaseDialog. The Builder collects
 * text, icon, listeners and flags, and build() creates the dialog and pushes each value through
 * its setters. A click on the start or end button runs that button's listener with the button view
 * and then dismisses. A tap on the root view dismisses only while the dialog is cancelable.
 * setCancelable keeps the platform cancel flag and the root-tap flag equal, and cancel() notifies
 * the CancelCallback after the base cancel.
 */
package dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.free.base.R;

public class CommonDialog extends BaseDialog implements View.OnClickListener {

    private final View separatorLine;
    private final ImageView iconView;
    private final TextView messageView;
    private final TextView startButton;
    private final TextView endButton;
    private final View rootView;
    private View.OnClickListener startListener;
    private View.OnClickListener endListener;
    private CancelCallback cancelCallback;
    private boolean dismissOnRootTap;

    @Override
    public void cancel() {
        // The callback still runs when the base cancel was skipped because the activity was
        // finishing.
        super.cancel();
        if (cancelCallback != null) {
            cancelCallback.onCancel();
        }
    }

    public void setFooterVisible(boolean visible) {
        // The end button and its separator are shown or hidden together, so hiding the footer
        // leaves only the start button.
        if (visible) {
            endButton.setVisibility(View.VISIBLE);
            separatorLine.setVisibility(View.VISIBLE);
        } else {
            endButton.setVisibility(View.GONE);
            separatorLine.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Root taps call no listener and dismiss only while dismissOnRootTap is true, which
        // mirrors the cancelable flag.
        if (viewId == R.id.dialogRootView) {
            if (dismissOnRootTap) {
                dismiss();
            }
        } else if (viewId == R.id.btnStart) {
            // The listener runs before dismiss, and the dialog is dismissed whether or not a
            // listener was set.
            if (startListener != null) {
                startListener.onClick(startButton);
            }
            dismiss();
        } else if (viewId == R.id.btnEnd) {
            if (endListener != null) {
                endListener.onClick(endButton);
            }
            dismiss();
        }
    }

    private CommonDialog(Activity activity) {
        super(activity, R.style.dialog_untransparent);
        // This calls the override below, which sets dismissOnRootTap and the platform cancelable
        // flag to true.
        this.setCancelable(true);
        this.setContentView(R.layout.base_dialog_layout_new);
        // Click wiring below is skipped for any of these views that the layout does not contain.
        rootView = findViewById(R.id.dialogRootView);
        iconView = findViewById(R.id.ivDialogIcon);
        messageView = findViewById(R.id.tvDialogMsg);
        separatorLine = findViewById(R.id.btnSeparateLine);
        startButton = findViewById(R.id.btnStart);
        endButton = findViewById(R.id.btnEnd);
        if (rootView != null) {
            rootView.setOnClickListener(this);
        }
        if (startButton != null) {
            startButton.setOnClickListener(this);
        }
        if (endButton != null) {
            endButton.setOnClickListener(this);
        }
    }

    public void setCancelCallback(CancelCallback callback) {
        this.cancelCallback = callback;
    }

    public void setEndListener(View.OnClickListener listener) {
        this.endListener = listener;
    }

    public void setEndText(String text) {
        this.endButton.setText(text);
    }

    public void setStartListener(View.OnClickListener listener) {
        this.startListener = listener;
    }

    public void setStartText(String text) {
        this.startButton.setText(text);
    }

    public void setIconResource(int resId) {
        iconView.setImageResource(resId);
    }

    public void setMessageText(String text) {
        messageView.setText(text);
    }

    /**
     * Records whether tapping the root view dismisses, and whether back cancels.
     */
    @Override
    public void setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        this.dismissOnRootTap = cancelable;
    }

    /**
     * Collects settings for CommonDialog; resource-based setters resolve their strings through the
     * activity immediately, at the time they are called.
     */
    public static class Builder {
        private View.OnClickListener endListener;
        private View.OnClickListener startListener;
        private Activity activity;
        private boolean autoClose;
        private int iconRes;
        private String message;
        private boolean cancelable;
        private String startText;
        private String endText;
        private boolean footerVisible;

        /**
         * setCancelable is applied last, so the builder's flag replaces the true value set by the
         * private constructor. For example, setCancelable(false) leaves both back-cancel and
         * root-tap dismissal off.
         */
        public CommonDialog build() {
            CommonDialog dialog = new CommonDialog(this.activity);
            dialog.setIconResource(this.iconRes);
            dialog.setMessageText(this.message);
            dialog.setStartText(this.startText);
            dialog.setEndText(this.endText);
            dialog.setStartListener(this.startListener);
            dialog.setEndListener(this.endListener);
            dialog.setFooterVisible(this.footerVisible);
            dialog.setCancelable(this.cancelable);
            return dialog;
        }

        public Builder setEndTextRes(int resId) {
            // The string is resolved at call time; calling this again replaces the earlier text.
            this.endText = this.activity.getString(resId);
            return this;
        }

        public Builder setStartTextRes(int resId) {
            this.startText = this.activity.getString(resId);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setIconRes(int resId) {
            this.iconRes = resId;
            return this;
        }

        public Builder setMessageRes(int resId) {
            this.message = this.activity.getString(resId);
            return this;
        }

        public Builder setFooterVisible(boolean visible) {
            this.footerVisible = visible;
            return this;
        }

        public Builder setStartListener(View.OnClickListener listener) {
            this.startListener = listener;
            return this;
        }

        /**
         * Defaults: cancelable, the built-in icon, and the ok and cancel action strings. The
         * footer stays hidden unless setFooterVisible(true) is called, because footerVisible
         * starts false.
         */
        public Builder(@NonNull Activity activity) {
            this.activity = activity;
            this.autoClose = false;
            this.iconRes = R.drawable.ic_exceed_max_rates;
            this.cancelable = true;
            this.startText = activity.getString(R.string.dialog_action_ok);
            this.endText = activity.getString(R.string.dialog_action_cancel);
        }
    }

    public interface CancelCallback {
        void onCancel();
    }
}

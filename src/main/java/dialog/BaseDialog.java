/*
 * Provides a full-screen AppCompat dialog whose show, dismiss and cancel do nothing while the
 * owning activity is null or finishing, and print and swallow any exception raised inside them.
 * Subclasses share the listener and slideFromRight fields. slideFromRight is only read in onStart,
 * so it has to be set before the dialog is shown. noAnimation is only read in dismiss, where it
 * removes the exit animation.
 */
package dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatDialog;

import com.free.base.R;

public class BaseDialog extends AppCompatDialog {
    protected ActionListener listener;
    protected boolean slideFromRight = false;
    private boolean noAnimation;
    protected Activity activity;

    public BaseDialog(Activity activity, int theme) {
        super(activity, theme);
        noAnimation = false;
        this.activity = activity;
    }

    @Override
    public void cancel() {
        try {
            // The activity check together with the catch means a late cancel is dropped instead of
            // throwing.
            if (activity != null && !activity.isFinishing())
                super.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void dismiss() {
        if (noAnimation) {
            // Passing 0 clears the window's animation style, so the window closes without the exit
            // animation.
            getWindow().setWindowAnimations(0);
        }
        try {
            if (activity != null && !activity.isFinishing())
                super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base setup so the window is stretched to match its parent in both
        // directions.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The slide style replaces the window animations only when the flag was set before start;
        // setting it later has no effect until the next start.
        if (slideFromRight)
            getWindow().setWindowAnimations(R.style.animation_slide_from_right);
    }

    @Override
    public void show() {
        try {
            if (activity != null && !activity.isFinishing())
                super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onPositive();

        void onNegative();
    }

    public void setSlideFromRight(boolean slideFromRight) {
        this.slideFromRight = slideFromRight;
    }

    public void setNoAnimation(boolean noAnimation) {
        this.noAnimation = noAnimation;
    }
}

/*
 * A RelativeLayout that inflates its own reward layout and switches between a progress indicator
 * and an idle view, and disables itself while loading. Every constructor runs setupViews, which
 * inflates the children and caches the four views. setEnabled and setLoading use those cached
 * views, so they rely on setupViews having run first.
 */
package free.call.india.phone.calling.global.main.checkin;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.pjsip.pjsua2.app.R;

public class CheckInRewardButton extends RelativeLayout {

    private View rewardContainer;
    private TextView rewardText;
    private ProgressBar progressView;
    private View idleView;

    public CheckInRewardButton(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    public CheckInRewardButton(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public CheckInRewardButton(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    private void setupViews(Context context) {

        // Inflating with this as the root attaches the children directly to the button, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_checkin_reward_button, this);

        setBackgroundResource(R.drawable.bg_checkin_reward_button);

        this.rewardContainer = findViewById(R.id.reward_prefix_view);
        this.rewardText = findViewById(R.id.reward_text);
        this.progressView =  findViewById(R.id.progressBar);
        this.idleView =  findViewById(R.id.idle_view);
    }

    /**
     * Passes the enabled state on to the reward container and text, so they show the same state as
     * the button itself.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        rewardContainer.setEnabled(enabled);
        rewardText.setEnabled(enabled);
    }

    /**
     * Both branches go through the overridden setEnabled, so the reward views are disabled while
     * loading and enabled again when loading ends.
     */
    public void setLoading(boolean loading){
        if(loading){
            progressView.setVisibility(VISIBLE);
            idleView.setVisibility(GONE);

            setEnabled(false);
        }else{
            progressView.setVisibility(GONE);
            idleView.setVisibility(VISIBLE);

            setEnabled(true);
        }
    }
}

/*
 * Item view for a reward video button whose label and enabled state show ad loading, load failure,
 * readiness or a wheel spin in progress. Both state setters write the same label and enabled flag,
 * so whichever is called last decides what the user sees.
 */
package free.call.india.phone.calling.global.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.free.base.view.ItemViewAlt;

import org.pjsip.pjsua2.app.R;

public class RewardVideoItemView extends ItemViewAlt {

    public RewardVideoItemView(@NonNull Context context) {
        super(context);
        setupViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (isInEditMode()) {
            return;
        }
    }

    /**
     * Loading shows the loading message and disables the button, Error re-enables it as a retry,
     * and Ready falls to the normal label; a null state throws from the enum switch.
     */
    public void setRewardBtnText(ButtonState state) {
        switch (state) {
            case Loading:
                setBtnText(getContext().getString(R.string.reward_ad_loading_msg));
                setEnabled(false);
                break;
            case Error:
                setEnabled(true);
                setBtnText(getContext().getString(R.string.retry));
                break;
            default:
                setBtnText(getContext().getString(R.string.reward_video_ad_btn_text));
                setEnabled(true);
                break;
        }
    }

    public enum ButtonState {
        Error, Loading, Ready
    }

    private int rewardScore = 0;

    private boolean playing;

    /**
     * The flag is stored in playing; a spin in progress reuses the loading message and keeps the
     * button disabled until this is called with false.
     */
    public void setWheelPlaying(boolean playing) {
        this.playing = playing;
        if (playing) {
            setBtnText(getContext().getString(R.string.reward_ad_loading_msg));
        } else {
            setBtnText(getContext().getString(R.string.reward_video_ad_btn_text));
        }
        setEnabled(!playing);
    }

    public RewardVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public RewardVideoItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {

    }
}

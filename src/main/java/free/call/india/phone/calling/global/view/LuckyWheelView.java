/*
 * Spin-wheel view built from luck_wheel_layout. The Go button and the limit view report clicks to
 * an OnLuckWheelListener, which is expected to call startFortuneWheel. That call rotates the wheel
 * to the slot whose value matches the mapped wheel points, and when the animation ends the slot
 * value is passed back to the listener. startCountdown then blocks the Go button for
 * AppRepository.getWheelInterval() seconds. The isPlaying and countdownRunning flags together
 * decide whether the button is selected. startAddPointsAnim moves a points label along an arc and
 * finally asks the listener to show an ad of the given type.
 */
package free.call.india.phone.calling.global.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.transition.ArcMotion;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import com.free.base.helper.util.DisplayUtils;
import com.free.base.view.ViewEnableHelper;
import com.free.base.view.luckpan.LuckPanLayout;

import java.util.Observable;
import java.util.Observer;

import org.pjsip.pjsua2.app.R;

import app.helper.WheelPositionMapper;

import log.Logger;

import app.data.AppRepository;

import counter.CreditsCounter;

import analytics.AnalyticsTracker;

import country.CountryProvider;

public class LuckyWheelView extends FrameLayout implements Observer, View.OnClickListener {
    protected TextView tvAddPoints;
    private TextView countdownText;
    private ImageView rotateBtnGo;
    private TodayGetCreditsView todayGetCreditsView;
    private RotateLimitView rotateLimitView;
    private TotalCreditsView totalCreditsView;
    private LuckPanLayout luckPanLayout;

    /**
     * Set by startCountdown and cleared only in the timer's onFinish. While it is true, Go clicks
     * are ignored and the button stays unselected.
     */
    private boolean countdownRunning;
    private boolean isPlaying = false;
    private long timeLeftInMillis;
    private CountDownTimer countDownTimer;

    /**
     * Slot values from a resource array. The index into this array is the same slot index passed
     * to rotateTo and returned by the animation end listener.
     */
    protected int[] itemsArray;

    public LuckyWheelView(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    private void setupViews(Context context) {
        // In edit mode nothing is inflated and every view field stays null. onAttachedToWindow
        // returns early for the same reason.
        if (isInEditMode()) {
            return;
        }

        LayoutInflater.from(context).inflate(R.layout.luck_wheel_layout, this);

        countdownText = findViewById(R.id.txt_count_down);

        todayGetCreditsView = findViewById(R.id.todayGetCreditsView);
        rotateLimitView = findViewById(R.id.rotateLimitView);
        totalCreditsView = findViewById(R.id.totalCreditsView);

        luckPanLayout = findViewById(R.id.luckPanLayout);
        rotateBtnGo = findViewById(R.id.rotateBtnGo);
        tvAddPoints = findViewById(R.id.tv_add_points);

        rotateBtnGo.setOnClickListener(this);
        rotateLimitView.setOnClickListener(this);

        itemsArray = getResources().getIntArray(R.array.luck_pan_int_items);

        // This clears isPlaying but does not reselect the Go button; that waits for
        // stopFortuneWheel, setRotateBtnEnable(true) or a reattach.
        luckPanLayout.setAnimationEndListener((index) -> {
            isPlaying = false;
            int credits = itemsArray[index];
            OnLuckWheelListener listener = onLuckWheelListener;
            if (listener != null) {
                listener.onShowGetWheelCredits(credits);
            }
        });

        // The timer is built once, so the interval read here stays in effect for the life of this
        // view.
        initCountDownTimer();
    }

    private void updateLimitNumber() {
        if (rotateLimitView != null) {
            rotateLimitView.refreshData();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (isInEditMode()) {
            return;
        }

        // With no countdown running, the next call still reselects the button if nothing is
        // playing, and notifies the listener.
        if (countdownRunning) {
            countDownTimer.start();
        }
        setRotateBtnEnable(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The cooldown stops ticking with the view; onAttachedToWindow starts it again from the
        // full interval.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void setOnLuckWheelListener(OnLuckWheelListener onLuckWheelListener) {
        this.onLuckWheelListener = onLuckWheelListener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rotateBtnGo) {
            // Only the countdown is checked here, so a click while the wheel is spinning still
            // reaches the listener.
            if (isCountdownRunning()) {
                return;
            }

            OnLuckWheelListener listener = onLuckWheelListener;
            if (listener != null) {
                listener.onClickGoButton();
            }
        } else if (id == R.id.rotateLimitView) {
            // pop up dialog
            if (onLuckWheelListener != null) {
                onLuckWheelListener.onShowLimitTipsDialog();
            }
        }
    }

    public void refreshData() {
        updateLimitNumber();
        totalCreditsView.updateCreditsViewWithAnim();
    }

    public void refreshDataWithoutAnim() {
        updateLimitNumber();
        totalCreditsView.updateCreditsView();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Disabling the view shows the bottom switch alert; enabling it hides the alert again.
        ViewEnableHelper.applyDisabled(this, !enabled);
        View alertView = findViewById(R.id.bottom_switch_alert);
        alertView.setVisibility(enabled ? GONE : VISIBLE);
    }

    /**
     * The selected state is what marks the button as usable. Whatever the argument, the listener
     * hears onPlayingStart while isPlaying is true and onPlayingEnd otherwise. For example,
     * startCountdown after a spin gives onPlayingEnd.
     */
    public void setRotateBtnEnable(boolean enable) {
        if (enable) {
            if (!isPlaying && !countdownRunning) {
                rotateBtnGo.setSelected(true);
            }
        } else {
            rotateBtnGo.setSelected(false);
        }

        if (onLuckWheelListener != null) {
            if (isPlaying) {
                onLuckWheelListener.onPlayingStart();
            } else {
                onLuckWheelListener.onPlayingEnd();
            }
        }
    }

    public boolean isCountdownRunning() {
        return countdownRunning;
    }

    public boolean isPlayingLuckyWheel() {
        return isPlaying;
    }

    public boolean isPlayingOrCountdownRunning() {
        return isPlaying || countdownRunning;
    }

    public void startCountdown() {
        // Cancelling first means a repeated call restarts the cooldown from the full interval
        // instead of overlapping a running one.
        countDownTimer.cancel();
        countDownTimer.start();
        countdownText.setVisibility(View.VISIBLE);
        countdownRunning = true;

        setRotateBtnEnable(false);
    }

    public void startFortuneWheel() {
        isPlaying = true;
        setRotateBtnEnable(false);

        // 进行修改游戏时，都修改这里
        updateLimitNumber();

        int credits = AppRepository.getWheelPoints();
        int targetIndex;
        // The wheel points are mapped to a slot value, and the loop takes the first matching
        // index. For example, a mapped 50 in {10, 20, 50} gives index 2. Duplicate values resolve
        // to their first slot.
        int position = WheelPositionMapper.getTargetCredits(credits);
        for (targetIndex = 0; targetIndex < itemsArray.length; targetIndex++) {
            if (position == itemsArray[targetIndex]) {
                break;
            }
        }
        // not found on the wheel
        if (targetIndex >= itemsArray.length) {
            // With no match nothing rotates and no animation end clears isPlaying, so only
            // stopFortuneWheel resets it.
            targetIndex = -1;
        }
        Logger.e("rotate luck pan position = " + targetIndex);

        if (targetIndex >= 0 && targetIndex < itemsArray.length) {
            luckPanLayout.rotateTo(targetIndex, 100);

            int points = itemsArray[targetIndex];

            Bundle bundle = new Bundle();
            bundle.putString("portal", "credits");
            bundle.putString("credits", String.valueOf(points));
            bundle.putString("remaining_count", Integer.toString(CreditsCounter.getRemainingCount()));
            AnalyticsTracker.logBundleEvent("LuckyWheel", bundle);

            // 此刻，重新更新时间
            CountryProvider.setLastSpinTime(System.currentTimeMillis());
        }
    }

    public void stopFortuneWheel() {
        isPlaying = false;
        // Reselects the button only if no countdown is running.
        setRotateBtnEnable(true);
    }

    public void startAddPointsAnim(int points, String type) {
        ChangeBounds changeBounds = new ChangeBounds();
        changeBounds.setPathMotion(new ArcMotion());
        // The label moves for 800 ms along an arc from the center to the bottom start corner, with
        // margins of 10 dp at the bottom and 28 dp at the start.
        changeBounds.setDuration(800);
        changeBounds.addListener(new Transition.TransitionListener() {
            @Override
            public void onTransitionStart(Transition transition) {
                tvAddPoints.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTransitionEnd(Transition transition) {
                tvAddPoints.setVisibility(View.INVISIBLE);
                resetAddPoints();

                // 显示Dialog
                if (onLuckWheelListener != null) {
                    onLuckWheelListener.showAddCreditsIntOrNativeAd(type);
                }
            }

            @Override
            public void onTransitionCancel(Transition transition) {
            }

            @Override
            public void onTransitionPause(Transition transition) {
            }

            @Override
            public void onTransitionResume(Transition transition) {
            }
        });

        // The transition has to begin before the layout params change, so it captures the old and
        // new bounds and animates between them.
        TransitionManager.beginDelayedTransition(this, changeBounds);
        LayoutParams layoutParams = (LayoutParams) tvAddPoints.getLayoutParams();
        layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
        layoutParams.bottomMargin = DisplayUtils.dpToPx(10.0F);
        layoutParams.leftMargin = DisplayUtils.dpToPx(28.0F);
        tvAddPoints.setLayoutParams(layoutParams);
        tvAddPoints.setText(String.valueOf(points));
    }


    /**
     * Animates the label back to the center. The margins set by startAddPointsAnim are not
     * cleared.
     */
    private void resetAddPoints() {
        TransitionManager.beginDelayedTransition(this);
        LayoutParams layoutParams = (LayoutParams) tvAddPoints.getLayoutParams();
        layoutParams.gravity = Gravity.CENTER;
        tvAddPoints.setLayoutParams(layoutParams);
    }

    @Override
    public void update(Observable o, Object arg) {

    }

    public void updateTotalCreditsView() {
        if (totalCreditsView != null) {
            totalCreditsView.updateCreditsViewWithAnim();
        }
    }

    public void updateTodayGetCredits(int todayCredits) {
        todayGetCreditsView.refreshData(todayCredits);
    }

    private OnLuckWheelListener onLuckWheelListener;

    public interface OnLuckWheelListener {
        void onClickGoButton();

        // 开始游戏
        void onPlayingStart();

        // 结束游戏
        void onPlayingEnd();

        void showAddCreditsIntOrNativeAd(String showAd);

        void onShowGetWheelCredits(int credits);

        void onShowLimitTipsDialog();
    }

    public LuckyWheelView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public LuckyWheelView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    public static final int LUCK_WHEEL_TIME_PERIOD = 60;

    /**
     * 是否在规定时间段内
     */
    private boolean checkIfSuspend() {
        if (CountryProvider.isSuspended()) {
            return true;
        } else {
            return false;
        }
    }

    private void initCountDownTimer() {
        // The duration is the wheel interval in seconds converted to milliseconds, with one tick
        // per second.
        countDownTimer = new CountDownTimer(AppRepository.getWheelInterval() * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMillis = millisUntilFinished;
                // Only the seconds within the current minute are shown. For example, 75,000 ms
                // left displays "15".
                int seconds = (int) (millisUntilFinished / 1000) % 60;
                countdownText.setText(Integer.toString(seconds));
            }

            @Override
            public void onFinish() {
                countdownText.setVisibility(View.INVISIBLE);
                countdownRunning = false;
                // Reselects the button only if no spin is in progress, and reports the playing
                // state to the listener.
                setRotateBtnEnable(true);
            }
        };
    }
}

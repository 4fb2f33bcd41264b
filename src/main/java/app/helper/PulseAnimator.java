package app.helper;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * A repeating scale pulse on one view: from scaleFrom to scaleTo and back, until stopped.
 */
public class PulseAnimator {
    private final View view;
    private float from = 1f;
    private float to = 1.1f;
    private long duration = 300;
    private long delay;
    private AnimatorSet animatorSet;

    private PulseAnimator(View view) {
        this.view = view;
    }

    public static PulseAnimator of(View view) {
        return new PulseAnimator(view);
    }

    public PulseAnimator scaleFrom(float from) {
        this.from = from;
        return this;
    }

    public PulseAnimator scaleTo(float to) {
        this.to = to;
        return this;
    }

    public PulseAnimator duration(long duration) {
        this.duration = duration;
        return this;
    }

    public PulseAnimator delay(long delay) {
        this.delay = delay;
        return this;
    }

    public void start() {
        stop(false);
        ObjectAnimator x = ObjectAnimator.ofFloat(view, View.SCALE_X, from, to);
        ObjectAnimator y = ObjectAnimator.ofFloat(view, View.SCALE_Y, from, to);
        for (ObjectAnimator animator : new ObjectAnimator[]{x, y}) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        animatorSet = new AnimatorSet();
        animatorSet.playTogether(x, y);
        animatorSet.setDuration(duration);
        animatorSet.setStartDelay(delay);
        animatorSet.start();
    }

    /** Ends the pulse; reset puts the view back to its normal size. */
    public void stop(boolean reset) {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        if (reset) {
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
    }
}

/*
 * The builder methods set fields that take effect on the next start, which builds a fresh looping
 * scale animator through AnimationUtils.scaleLoop; stop cancels it.
 */
package app.helper;

import android.animation.ObjectAnimator;
import android.view.View;

import util.AnimationUtils;

/**
 * A repeating scale pulse on one view: from scaleFrom to scaleTo and back, until stopped.
 */
public class PulseAnimator {
    private final View view;
    private float from = 1f;
    private float to = 1.1f;
    private long duration = 300;
    private long delay;
    /**
     * The running animator, null before start and after stop.
     */
    private ObjectAnimator animator;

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
        // Cancels a pulse that is already running, so two animators never drive the same view; the
        // scale is not reset here.
        stop(false);
        animator = AnimationUtils.scaleLoop(view, from, to, duration);
        // The default delay is 0, so the pulse begins at once.
        animator.setStartDelay(delay);
        animator.start();
    }

    /** Ends the pulse; reset puts the view back to its normal size. */
    public void stop(boolean reset) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (reset) {
            view.setScaleX(1f);
            view.setScaleY(1f);
        }
    }
}

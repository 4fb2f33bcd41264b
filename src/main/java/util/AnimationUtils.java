package util;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * A looping "breathing" animation that draws the eye to a view.
 */
public class AnimationUtils {

    /** Scales the view up by the fraction scale and back, forever, each way in the given seconds. */
    public static ObjectAnimator startScaleAnimation(View view, float scale, float seconds) {
        ObjectAnimator animator = scaleLoop(view, 1f, 1f + scale, (long) (seconds * 1000));
        animator.start();
        return animator;
    }

    /** A not yet started animation scaling the view from one size to another and back, forever. */
    public static ObjectAnimator scaleLoop(View view, float from, float to, long durationMillis) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, from, to),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, from, to));
        animator.setDuration(durationMillis);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        return animator;
    }

    public static void cancelAnimation(View view, ObjectAnimator animator) {
        animator.cancel();
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}

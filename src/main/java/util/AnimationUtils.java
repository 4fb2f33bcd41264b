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
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1f + scale),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1f + scale));
        animator.setDuration((long) (seconds * 1000));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
        return animator;
    }

    public static void cancelAnimation(View view, ObjectAnimator animator) {
        animator.cancel();
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}

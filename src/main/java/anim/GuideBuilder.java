/*
 * A builder collects the source view, colour and duration. setFabListener then adds a full-screen
 * overlay to the window's decor view and reveals it as a circle centred on the source view. When
 * the animation ends it removes the overlay and then calls the listener.
 */
package anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

/**
 * Circular reveal in one colour that grows from a view over the whole screen; when it has
 * covered the screen the listener hears onFinished and the overlay goes away.
 */
public class GuideBuilder {

    public interface FabAnimatorListener {
        void onFinished();
    }

    private final Activity activity;
    private final View from;
    private long duration = 300L;
    private int colorRes;

    private GuideBuilder(Activity activity, View from) {
        this.activity = activity;
        this.from = from;
    }

    public static GuideBuilder create(Activity activity, View from) {
        return new GuideBuilder(activity, from);
    }

    public GuideBuilder setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public GuideBuilder setColor(int colorRes) {
        this.colorRes = colorRes;
        return this;
    }

    /** Starts the reveal. */
    public void setFabListener(final FabAnimatorListener listener) {
        final ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        final View overlay = new View(activity);
        // colorRes is read as a colour resource id, so setColor has to be called before this.
        overlay.setBackgroundColor(ContextCompat.getColor(activity, colorRes));
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        int[] at = new int[2];
        from.getLocationInWindow(at);
        int cx = at[0] + from.getWidth() / 2;
        int cy = at[1] + from.getHeight() / 2;
        // The end radius is the distance from the centre to the farthest screen corner: root
        // 1080x1920 with centre (100, 1800) gives hypot(980, 1800), about 2050.
        float radius = (float) Math.hypot(Math.max(cx, root.getWidth() - cx), Math.max(cy, root.getHeight() - cy));
        // The circle starts as wide as the source view and never ends below 1 pixel.
        Animator reveal = ViewAnimationUtils.createCircularReveal(overlay, cx, cy, from.getWidth() / 2f, Math.max(radius, 1f));
        reveal.setDuration(duration);
        reveal.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The overlay is removed before the listener runs, so whatever the listener shows
                // next is not covered.
                root.removeView(overlay);
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
        reveal.start();
    }
}

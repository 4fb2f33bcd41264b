/*
 * Draws the wheel as a square centred in the layout. Each slice takes its colour from a repeating
 * four-colour list and is labelled with its value, and all slices are turned by the current
 * rotation. rotateTo animates that rotation with deceleration over 3 seconds, then calls the end
 * listener with the index it was given.
 */
package com.free.base.view.luckpan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import org.pjsip.pjsua2.app.R;

/**
 * The lucky wheel: one slice per value of R.array.luck_pan_int_items, drawn clockwise from the top
 * in that order, with a pointer at the top. rotateTo spins it so that the given slice stops under
 * the pointer and then reports that slice's index.
 */
public class LuckPanLayout extends FrameLayout {
    private static final int[] SLICE_COLORS = {0xFFFFB300, 0xFFE53935, 0xFF1E88E5, 0xFF43A047};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int[] items;
    private float rotation;
    private AnimationEndListener animationEndListener;

    public LuckPanLayout(Context context) {
        this(context, null);
    }

    public LuckPanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; clearing this flag lets the wheel be drawn.
        setWillNotDraw(false);
        items = getResources().getIntArray(R.array.luck_pan_int_items);
    }

    public void setAnimationEndListener(AnimationEndListener listener) {
        this.animationEndListener = listener;
    }

    /**
     * Turns at least three full rounds and stops with slice index under the pointer, after delay ms.
     */
    public void rotateTo(final int index, int delay) {
        float sweep = 360f / items.length;
        // This is the rotation that brings the centre of the slice to the top. With 8 slices of 45
        // degrees, index 2 has its centre at 112.5 degrees, and 360 - 2.5*45 = 247.5 turns that
        // centre to 360.
        float stop = (360f - (index + 0.5f) * sweep) % 360f;
        float start = rotation % 360f;
        // Because start is below 360 and end is 1080 plus an angle of at least 0, the wheel always
        // turns forward by more than two full rounds. Starting from the current angle reduced
        // below 360 also leaves its position unchanged at the start of the animation.
        float end = 3 * 360f + stop;
        ValueAnimator animator = ValueAnimator.ofFloat(start, end);
        animator.setDuration(3000);
        animator.setStartDelay(delay);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            // Each frame stores the animated angle as the rotation, and onDraw uses it to redraw.
            rotation = (float) a.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animationEndListener != null) {
                    animationEndListener.endAnimation(index);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        bounds.set(left, top, left + size, top + size);
        float sweep = 360f / items.length;
        paint.setTextSize(size / 14f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < items.length; i++) {
            // Canvas angles start at 3 o'clock, so -90 puts slice 0 at the top. The slices run
            // clockwise in array order, and the rotation turns them all.
            float startAngle = -90f + i * sweep + rotation;
            paint.setColor(SLICE_COLORS[i % SLICE_COLORS.length]);
            canvas.drawArc(bounds, startAngle, sweep, true, paint);
            double middle = Math.toRadians(startAngle + sweep / 2f);
            paint.setColor(Color.WHITE);
            // Labels sit at 0.36 of the size from the centre, along the middle angle of the slice.
            // Adding a third of the text size to the baseline roughly centres the text vertically.
            canvas.drawText(String.valueOf(items[i]),
                    bounds.centerX() + (float) (Math.cos(middle) * size * 0.36),
                    bounds.centerY() + (float) (Math.sin(middle) * size * 0.36) + paint.getTextSize() / 3f, paint);
        }
        // The pointer at the top.
        paint.setColor(Color.DKGRAY);
        // The bar is a thirtieth of the size wide and a tenth tall, and hangs from the top edge of
        // the wheel's square.
        canvas.drawRect(bounds.centerX() - size / 60f, top, bounds.centerX() + size / 60f, top + size / 10f, paint);
    }

    public interface AnimationEndListener {
        void endAnimation(int index);
    }
}

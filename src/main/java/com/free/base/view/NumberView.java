/*
 * setNumberText only stores the target. showNumber writes it at once, and showNumberWithAnim
 * counts from the value last shown up to it over 800 ms. Both cancel a running animation first.
 */
package com.free.base.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A number that is set first and then shown, either at once or counting up from the number on
 * screen.
 */
public class NumberView extends AppCompatTextView {
    private int number;
    private int shown;
    private ValueAnimator animator;

    public NumberView(Context context) {
        super(context);
    }

    public NumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNumberText(int number) {
        this.number = number;
    }

    public void showNumber() {
        if (animator != null) {
            animator.cancel();
        }
        shown = number;
        setText(String.valueOf(number));
    }

    public void showNumberWithAnim() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(shown, number);
        animator.setDuration(800);
        animator.addUpdateListener(a -> setText(String.valueOf(a.getAnimatedValue())));
        // The target counts as shown before the animation runs, so a later call starts from this
        // target even if this animation is cancelled halfway.
        shown = number;
        animator.start();
    }
}

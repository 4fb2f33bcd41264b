/*
 * Draws 28 labels (a star, A to Z, and #) evenly spaced down the view's height. A touch maps its y
 * position to a label, shows it in the optional text view and tells the listener, but only when
 * the label changes. Lifting or cancelling the touch hides the text view and clears the selection.
 */
package com.free.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Index bar of section letters. Touching a letter shows it in the given text view and tells the
 * listener, which scrolls the list to that section.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"★", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView textView;
    private OnTouchingLetterChangedListener listener;
    private int touchedIndex = -1;

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each label gets an equal cell, and its baseline sits a quarter cell above the bottom of
        // the cell.
        float cellHeight = getHeight() * 1f / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cellHeight * (i + 1) - cellHeight / 4, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The index is y divided by the height, times 28. On a 560 px bar, y = 100 gives
        // 100/560*28 = 5, which is E. Indices outside 0 to 27 are ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            // Resetting to -1 makes the next touch report its first label even when it is the same
            // as the last one.
            touchedIndex = -1;
            if (textView != null) {
                textView.setVisibility(View.GONE);
            }
            return true;
        }
        if (index != touchedIndex && index >= 0 && index < LETTERS.length) {
            touchedIndex = index;
            if (textView != null) {
                textView.setText(LETTERS[index]);
                textView.setVisibility(View.VISIBLE);
            }
            if (listener != null) {
                listener.onTouchingLetterChanged(LETTERS[index]);
            }
        }
        // Returning true for every event keeps the bar receiving the whole gesture.
        return true;
    }
}

/*
 * Moves the view with the finger once the touch has travelled past the system touch slop from
 * where it went down, and keeps it inside its parent. A touch released before that point counts as
 * a click.
 */
package com.free.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A floating button the user can drag around its parent; a tap without dragging is a click.
 */
public class DragFloatView extends AppCompatImageView {
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    public DragFloatView(Context context) {
        super(context);
    }

    public DragFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view moves during the drag, and
                // coordinates relative to the view would shift with it.
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - lastX;
                float dy = event.getRawY() - lastY;
                // Distance is measured as |dx|+|dy| from the down point. With a slop of 8, moving
                // 5 right and 4 down (9) starts dragging. The flag stays set until the next down.
                if (Math.abs(event.getRawX() - downX) + Math.abs(event.getRawY() - downY)
                        > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                }
                View parent = (View) getParent();
                if (dragging && parent != null) {
                    // The clamp keeps x within 0 to the parent width minus the view width. If the
                    // view is wider than the parent, the max makes x 0.
                    setX(Math.max(0, Math.min(parent.getWidth() - getWidth(), getX() + dx)));
                    setY(Math.max(0, Math.min(parent.getHeight() - getHeight(), getY() + dy)));
                }
                // The last position is updated even before dragging starts, so the first drag step
                // moves only by the motion since the previous event, not by the whole slop
                // distance.
                lastX = event.getRawX();
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}

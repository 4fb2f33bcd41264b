/*
 * Shows an image tilted 5 degrees counter-clockwise at a fixed size. onMeasure replaces the
 * measured size with screen-based values, and onDraw rotates the canvas about the view's centre
 * before the normal image drawing.
 */
package com.free.ads.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.free.base.helper.util.DisplayUtils;
import com.free.base.helper.util.ScreenUtils;

public class RotateImageView extends AppCompatImageView {

    public RotateImageView(Context context) {
        super(context);
    }

    public RotateImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RotateImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final int top = getTop();
        final int left = getLeft();
        final int right = getRight();
        final int bottom = getBottom();
        canvas.save();
        // The pivot is half the view's own width and height, which is its centre in local
        // coordinates. Saving and restoring the canvas stops the tilt from affecting anything
        // drawn afterwards.
        canvas.rotate(-5.0F, (right - left) / 2.0F, (bottom - top) / 2.0F);

        super.onDraw(canvas);

        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs: width is screen width less dpToPx(60), height is dpToPx(180).
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int newWidthMeasure = ScreenUtils.getScreenWidth() - DisplayUtils.dpToPx(60.0f);
        int newHeightMeasure = DisplayUtils.dpToPx(180.0f);
        setMeasuredDimension(newWidthMeasure, newHeightMeasure);
    }
}

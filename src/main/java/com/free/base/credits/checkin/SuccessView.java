/*
 * Draws a check-in mark. In state 1 it rotates the canvas 45 degrees about the centre and draws a
 * short horizontal bar and a tall vertical bar that meet at a corner, which the rotation turns
 * into a tick. Any other state draws a stroked arc from startAngle through sweepAngle inside a
 * centred square. readAttributes takes the colour and stroke width from XML, falling back to the
 * main blue and 2 dp, and sets a preferred size of 30 dp that onMeasure uses unless the parent
 * gives an exact size.
 */
package com.free.base.credits.checkin;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.free.base.R;

public class SuccessView extends View {


    /**
     * readAttributes also sets this to 1, which selects the tick branch of onDraw.
     */
    private int state = 1;
    private float width;
    private float height;
    /**
     * -1 means density has not been read yet; dpToPx fills it in on its first call.
     */
    private float density = -1.0f;
    private Paint fillPaint;
    private Paint strokePaint;
    private float startAngle = -90;
    private float sweepAngle;

    /**
     * These initialisers call dpToPx, which needs getResources; field initialisers run after the
     * View super constructor returns, so resources are already available.
     */
    private final float cornerRadius = dpToPx(2);
    private final float inset = dpToPx(2);

    private final float gapWidth = dpToPx(15);
    private final float gapHeight = dpToPx(25);
    // Full lengths in dp: the short bar spans gapWidth and the long bar gapHeight.
    private float progressLeft = 15;
    private float progressRight = 25;


    public SuccessView(Context context) {
        this(context, null);
    }

    public SuccessView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuccessView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.SuccessView);
        int strokeColor = ta.getColor(R.styleable.SuccessView_svStrokeColor, getResources().getColor(R.color.main_text_blue_color));
        float strokeWidth = ta.getFloat(R.styleable.SuccessView_svStrokeWidth, 2);
        ta.recycle();

        width = dpToPx(30);
        height = dpToPx(30);
        fillPaint = new Paint();
        fillPaint.setColor(strokeColor);
        fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        fillPaint.setStrokeWidth(0.8f);
        fillPaint.setAntiAlias(true);

        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.STROKE);
        // svStrokeWidth is read as dp and converted here, so the default of 2 becomes 2 times
        // density plus 0.5 px.
        strokePaint.setStrokeWidth(dpToPx(strokeWidth));
        strokePaint.setColor(strokeColor);
        state = 1;
    }


    public float dpToPx(final float dp) {
        if (density == -1) {
            density = getResources().getDisplayMetrics().density;
        }

        // The added 0.5 stays in the returned float, e.g. 15 dp at density 2 gives 30.5.
        return dp * density + 0.5f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (state == 1) {
            int w = getWidth();
            int h = getHeight();
            canvas.rotate(45, w / 2, h / 2);
            // The bars are placed inside a box of width/1.2 by height/1.4 in rotated coordinates;
            // a 60 px view gives int values of 50 by 42.
            int sW = (int) (w / 1.2);
            int sH = (int) (h / 1.4);
            RectF rectT = new RectF();
            if (progressLeft > 0) {
                // At density 2, gapWidth is 30.5 and inset is 4.5, so the short bar starts at (50
                // - 30.5) / 2 + 4.5 = 14.25 and ends at 44.75. Its top is (42 + 50.5) / 2 = 46.25
                // and it is 4.5 px thick.
                rectT.left = (sW - gapWidth) / 2 + inset;
                rectT.right = rectT.left + dpToPx(progressLeft);
                rectT.top = (sH + gapHeight) / 2;
                rectT.bottom = rectT.top + inset;
                canvas.drawRoundRect(rectT, cornerRadius, cornerRadius, fillPaint);
            }

            if (progressRight > 0) {
                RectF rectF = new RectF();
                // In the same example the tall bar spans 40.25 to 44.75, so its right edge lines
                // up with the short bar's end. Its bottom sits 1 px above the short bar's bottom
                // edge, so the two overlap at the corner.
                rectF.bottom = (sH + gapHeight) / 2 + inset - 1;
                rectF.left = (sW + gapWidth) / 2;
                rectF.right = rectF.left + inset;
                rectF.top = rectF.bottom - dpToPx(progressRight);
                canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, fillPaint);
            }

        } else {
            // draw arc inside a centered square
            float dt = 0f, db = 0f, dr = 0f, dl = 0f;
            Rect clipBounds = canvas.getClipBounds();


            // Offsets the longer side of the clip bounds equally at both ends so the oval fits a
            // centred square, e.g. a 100 by 60 clip gives dl = dr = 20; equal sides leave all four
            // offsets at 0.
            if (clipBounds.width() > clipBounds.height()) {
                dt = 0;
                db = 0;
                dr = dl = (clipBounds.width() / 2) - (clipBounds.height() / 2);
            } else if (clipBounds.width() < clipBounds.height()) {
                dt = db = (clipBounds.height() / 2) - (clipBounds.width() / 2);
                dr = 0;
                dl = 0;
            }

            // A further 2 dp inset on every side keeps the stroked arc inside that square.
            RectF oval = new RectF(clipBounds.left + dl + dpToPx(2),
                    clipBounds.top + dt + dpToPx(2),
                    clipBounds.right - dr - dpToPx(2),
                    clipBounds.bottom - db - dpToPx(2));

            canvas.drawArc(oval, startAngle, sweepAngle, false, strokePaint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int myWidth;
        int myHeight;

        // EXACTLY takes the parent's size. Any other mode uses the 30 dp preferred size plus
        // padding, without looking at the size the parent passed.
        if (widthMode == MeasureSpec.EXACTLY) {
            // Must be this size
            myWidth = widthSize;
        } else {
            myWidth = (int) (getPaddingLeft() + width + getPaddingRight());
        }

        if (heightMode == MeasureSpec.EXACTLY) {
            // Must be this size
            myHeight = heightSize;
        } else {
            myHeight = (int) (getPaddingTop() + height + getPaddingBottom());
        }


        setMeasuredDimension(myWidth, myHeight);
    }

}

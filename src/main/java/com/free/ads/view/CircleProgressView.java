/*
 * Draws a ring whose arc grows clockwise from the top in proportion to progress over maxProgress,
 * with either a close bitmap or a centred label inside. One Paint is reused and reconfigured
 * during each draw, so the order of style and colour changes in onDraw decides how each part
 * looks. setProgress and setShowClose redraw immediately; setText and setMaxProgress take effect
 * only on the next redraw.
 */
package com.free.ads.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.free.ads.R;
import com.free.base.helper.util.DisplayUtils;
import com.free.base.helper.util.BitmapUtils;

public class CircleProgressView extends View {

    private Context context;
    private final Paint paint;
    private final RectF bounds;
    private int maxProgress = 100;
    private int progress = 0;
    private String text;
    private boolean showClose;


    public CircleProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        bounds = new RectF();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final int w = getWidth();
        final int h = getHeight();
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(233, 233, 233));
        canvas.drawColor(Color.TRANSPARENT);

        // The ring's box is a square sized from the view's width and inset 3 px; bottom also uses
        // w, so the view's height has no effect on it.
        bounds.left = 3;
        bounds.top = 3;
        bounds.right = w - 3;
        bounds.bottom = w - 3;

        // Stroke style is set again on every draw because the text branch leaves the paint in FILL
        // style.
        paint.setStrokeWidth(7.0f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.TRANSPARENT);
        canvas.drawArc(bounds, -90, 360, false, paint);

        paint.setColor(context.getResources().getColor(R.color.text_disable_bright_color));
        // The sweep is progress's share of 360 degrees, starting at -90 degrees (the top).
        // Example: 25 of 100 gives 90 degrees, a quarter ring ending at three o'clock.
        canvas.drawArc(bounds, -90, progress * 1.0f / maxProgress * 360, false, paint);

        if (showClose) {
            Bitmap bitmap = BitmapUtils.getBitmap(R.drawable.ad_ic_close);
            // The bitmap is drawn at the top-left corner, with the paint still holding the ring
            // colour.
            canvas.drawBitmap(bitmap, 0, 0, paint);
        } else {
            if (!TextUtils.isEmpty(text)) {
                paint.setStrokeWidth(2.0f);
                paint.setTextSize(DisplayUtils.spToPx(16.0f));
                float textWidth = paint.measureText(text, 0, text.length());
                paint.setStyle(Paint.Style.FILL);
                paint.setTypeface(Typeface.SANS_SERIF);
                // Centred horizontally by the measured text width. The baseline sits half of
                // dpToPx(14) below the midpoint of the height minus 6 px.
                canvas.drawText(text, w / 2f - textWidth / 2f, (h - 6) / 2f + (DisplayUtils.dpToPx(14.0f) / 2f), paint);
            }
        }

    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    /**
     * postInvalidate lets a background thread request the redraw.
     */
    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public int getProgress() {
        return progress;
    }

    public String getText() {
        return text;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setText(String text) {
        this.text = text;
    }
}

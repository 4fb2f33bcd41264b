/*
 * Draws a circular dial with hour and minute hands for the calendar it is given, which defaults to
 * the time at creation. setCalendar redraws the dial.
 */
package com.free.base.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Calendar;

/**
 * Analog clock face showing the hour and minute of the given calendar.
 */
public class WatchView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Calendar calendar = Calendar.getInstance();

    public WatchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(4);
    }

    public void setCalendar(Calendar calendar) {
        this.calendar = calendar;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - 4;
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawCircle(cx, cy, radius, paint);
        // The minute hand moves 6 degrees per minute. Angles run clockwise from 12 o'clock, so x
        // adds the sine and y subtracts the cosine.
        double minuteAngle = Math.toRadians(calendar.get(Calendar.MINUTE) * 6);
        // Calendar.HOUR runs from 0 to 11, at 30 degrees per hour plus the fraction of the hour.
        // For example, 3:30 gives (3 + 0.5) * 30 = 105 degrees.
        double hourAngle = Math.toRadians((calendar.get(Calendar.HOUR) + calendar.get(Calendar.MINUTE) / 60.0) * 30);
        // The hour hand reaches half the radius; the minute hand below reaches 0.8 of it.
        canvas.drawLine(cx, cy, cx + (float) (Math.sin(hourAngle) * radius * 0.5), cy - (float) (Math.cos(hourAngle) * radius * 0.5), paint);
        canvas.drawLine(cx, cy, cx + (float) (Math.sin(minuteAngle) * radius * 0.8), cy - (float) (Math.cos(minuteAngle) * radius * 0.8), paint);
    }
}

package com.free.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Digital clock of the callee's local time.
 */
public class CustomTimeView extends AppCompatTextView {

    public CustomTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the time of the given calendar, in its own time zone.
     */
    public void showTime(Calendar calendar) {
        SimpleDateFormat format = new SimpleDateFormat("EEE HH:mm", Locale.getDefault());
        format.setTimeZone(calendar.getTimeZone());
        setText(format.format(calendar.getTime()));
    }
}

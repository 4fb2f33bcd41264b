package com.free.base.helper.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time spans in a unit (1 = ms, 1000 = s, 60000 = min, 86400000 = day) and date text.
 */
public final class DateUtils {
    private DateUtils() {
    }

    public static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
    }

    /** (now - start) in units. */
    public static long elapsedUnits(long now, long start, int unit) {
        return (now - start) / unit;
    }

    /** Time from millis until now, in units. */
    public static long getTimeSpanFromNow(long millis, int unit) {
        return elapsedUnits(System.currentTimeMillis(), millis, unit);
    }

    public static String formatDate(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }
}

/*
 * Turns durations and timestamps into short display strings, choosing a relative or absolute form
 * by how long ago the timestamp lies.
 */
package app.helper;

import android.annotation.SuppressLint;

import com.free.base.R;
import com.free.base.helper.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class TimeFormatter {
    /**
     * Shows hours only from one hour up: 3725 seconds gives "01:02:05", while 125 seconds gives
     * "02:05".
     */
    public static String formatDuration(long seconds) {
        if (seconds >= 3600) {
            return String.format(Locale.US, "%02d:%02d:%02d"
                    , TimeUnit.SECONDS.toHours(seconds) % 99
                    , TimeUnit.SECONDS.toMinutes(seconds) % TimeUnit.HOURS.toMinutes(1)
                    , seconds % TimeUnit.MINUTES.toSeconds(1));
        } else {
            return String.format(Locale.US, "%02d:%02d",
                    TimeUnit.SECONDS.toMinutes(seconds) % TimeUnit.HOURS.toMinutes(1),
                    seconds % TimeUnit.MINUTES.toSeconds(1));
        }
    }

    /**
     * Chooses the form by age: under 1 s "just now", under 1 min seconds, and under 1 h minutes
     * (150000 ms gives 2, by integer division). Older times show as today or yesterday, then as
     * month-day within the current year, then as a full year-month-day date. A timestamp in the
     * future is shown as a full date and time.
     */
    @SuppressLint("SimpleDateFormat")
    public static String formatRelativeTime(long timestamp) {
        long diff = System.currentTimeMillis() - timestamp;
        // 特判未来的时间，实际上这种情况应该不存在
        if (diff < 0)
            return String.format("%tc", timestamp);
        if (diff < 1000)
            return Utils.getApplication().getString(R.string.time_just_now);
        if (diff < 60 * 1000)
            return String.format(Locale.getDefault(), Utils.getApplication().getString(R.string.time_seconds_ago), diff / 1000);
        if (diff < 60 * 60 * 1000) {
            return String.format(Locale.getDefault(), Utils.getApplication().getString(R.string.time_mins_ago), diff / (60 * 1000));
        }
        // 1小时以上显示具体某天的时间
        long todayStart = getTodayStartMillis();
        if (timestamp >= todayStart)
            return String.format(Utils.getApplication().getString(R.string.time_today), timestamp);
        // Yesterday covers the 24 hours before today's local midnight.
        if (timestamp >= todayStart - 1000 * 60 * 60 * 24)
            return String.format(Utils.getApplication().getString(R.string.time_yesterday), timestamp);
        // 判断是否是今年
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timestamp);
        Calendar c = Calendar.getInstance();
        if (c.get(Calendar.YEAR) == calendar.get(Calendar.YEAR))
            return new SimpleDateFormat("MM-dd").format(new Date(timestamp));
        // 去年以及更早的完整的年月日时间
        return String.format("%tF", timestamp);
    }

    // 得到今日凌晨的13位毫秒时间
    private static long getTodayStartMillis() {
        // Local midnight in the default time zone, the reference for the today and yesterday
        // checks.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}

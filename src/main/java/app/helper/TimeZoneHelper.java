/*
 * Returns a Calendar whose instant is shifted by the gap between the default and target zone
 * offsets, so its fields show the target zone's wall-clock time.
 */
package app.helper;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeZoneHelper {
    public static Calendar getCalendarInZone(String zone) {
        Calendar calendar = Calendar.getInstance();
        if (!TextUtils.isEmpty(zone)) {
            final TimeZone tz = TimeZone.getTimeZone(zone);
            final int currentZoneOffset = TimeZone.getDefault().getOffset(calendar.getTimeInMillis());
            final int targetZoneOffset = tz.getOffset(calendar.getTimeInMillis());
            // For example, a default zone of UTC+8 and a target of UTC+1 subtract seven hours.
            calendar.setTimeInMillis(calendar.getTimeInMillis() - currentZoneOffset + targetZoneOffset);
        }
        return calendar;
    }
}

/*
 * Sends every message to Android's log under the single tag FreeCall. Level methods take any
 * objects and join them with spaces, and the short names (d, i, w, e, log, warning) only forward
 * to them. A "tag" passed by a caller is just the first word of the message.
 */
package log;

import android.util.Log;

/**
 * The app's log. Each call takes a message, or a tag and a message, and optionally a throwable;
 * the parts are joined with spaces.
 */
public final class Logger {
    private static final String TAG = "FreeCall";

    private Logger() {
    }

    private static String join(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            // A throwable is written as its full stack trace; error("net", "timeout", e) logs "net
            // timeout" followed by e's trace.
            sb.append(part instanceof Throwable ? Log.getStackTraceString((Throwable) part) : String.valueOf(part));
        }
        return sb.toString();
    }

    public static void verbose(Object... parts) {
        Log.v(TAG, join(parts));
    }

    public static void debug(Object... parts) {
        Log.d(TAG, join(parts));
    }

    public static void d(Object... parts) {
        debug(parts);
    }

    public static void log(Object... parts) {
        debug(parts);
    }

    public static void info(Object... parts) {
        Log.i(TAG, join(parts));
    }

    public static void i(Object... parts) {
        info(parts);
    }

    public static void warn(Object... parts) {
        Log.w(TAG, join(parts));
    }

    public static void w(Object... parts) {
        warn(parts);
    }

    public static void warning(Object... parts) {
        warn(parts);
    }

    public static void error(Object... parts) {
        Log.e(TAG, join(parts));
    }

    public static void e(Object... parts) {
        error(parts);
    }

    /**
     * Logs at error level through Log.e rather than Log.wtf.
     */
    public static void wtf(Object... parts) {
        Log.e(TAG, join(parts));
    }
}

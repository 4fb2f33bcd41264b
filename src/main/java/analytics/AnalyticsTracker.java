/*
 * Every public method ends in Logger.debug, directly or through another overload: the many event
 * and trace names are aliases of logEvent, start and end. Traces pair up by name: start stores the
 * current time in TRACES and end takes it out again to log the elapsed milliseconds.
 */
package analytics;

import android.os.Bundle;

import log.Logger;

/**
 * Usage events and timed traces of the app. No analytics service is linked in: each event goes
 * to the log.
 */
public final class AnalyticsTracker {
    /**
     * Start times in milliseconds by trace name; a HashMap, so start and end, its only users, are
     * synchronized.
     */
    private static final java.util.Map<String, Long> TRACES = new java.util.HashMap<>();

    private AnalyticsTracker() {
    }

    public static void trackPage(String page) {
        Logger.debug("page", page);
    }

    public static void logEvent(String event) {
        Logger.debug("event", event);
    }

    public static void logEvent(String event, Bundle params) {
        Logger.debug("event", event, params);
    }

    public static void logEvent(String event, String value) {
        Logger.debug("event", event, value);
    }

    public static void logEvent(String event, String key, String value) {
        Logger.debug("event", event, key + "=" + value);
    }

    public static void logEventWithParam(String event, String key, String value) {
        logEvent(event, key, value);
    }

    public static void logBundleEvent(String event, Bundle params) {
        logEvent(event, params);
    }

    public static void logEventWithBundle(String event, Bundle params) {
        logEvent(event, params);
    }

    public static void logEventWithParams(String event, Bundle params) {
        logEvent(event, params);
    }

    public static void trackEvent(String category, String action, String label) {
        logEvent(category, action, label);
    }

    public static void logConnect(String name) {
        // Logged as the event name with the value "connect".
        logEvent(name, "connect");
    }

    public static synchronized void start(String trace) {
        TRACES.put(trace, System.currentTimeMillis());
    }

    public static void startTrace(String trace) {
        start(trace);
    }

    public static void logStart(String trace) {
        start(trace);
    }

    /** Ends a trace started under the same name, logging its result and duration. */
    public static synchronized void end(String trace, String result) {
        // remove clears the entry, so a second end for the same name, or one with no start, logs
        // an empty duration; a start repeated under one name replaces the earlier time.
        Long started = TRACES.remove(trace);
        Logger.debug("trace", trace, result, started == null ? "" : (System.currentTimeMillis() - started) + "ms");
    }

    public static void endTrace(String trace, String result) {
        end(trace, result);
    }
}

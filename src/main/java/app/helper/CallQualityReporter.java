package app.helper;

import android.os.Bundle;

import analytics.AnalyticsTracker;

/**
 * Sends the SIP stack's dump of a running call, with the call's details, to analytics.
 */
public class CallQualityReporter {

    public static void report(String dump, Bundle bundle) {
        bundle.putString("dump", dump == null ? "" : dump.trim());
        AnalyticsTracker.logEvent("Call_Quality", bundle);
    }
}

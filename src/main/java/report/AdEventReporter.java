package report;

import com.free.ads.bean.AdObject;

import analytics.AnalyticsTracker;

/**
 * Ad shows, clicks and load failures, sent to the analytics log.
 */
public class AdEventReporter {
    public static void reportEvent(String event, AdObject adObject) {
        AnalyticsTracker.logEvent(event, "place", adObject.getAdPlaceId());
    }

    public static void reportLoadFailed(String placementId, int errorCode) {
        AnalyticsTracker.logEvent("AD_LoadFailed", placementId, String.valueOf(errorCode));
    }
}

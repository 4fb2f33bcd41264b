package stats;

import android.content.Context;

import analytics.AnalyticsTracker;

/**
 * Reports each rewarded video the user has closed.
 */
public class RewardTracker {

    public static void track(Context context) {
        AnalyticsTracker.logEvent("RewardVideo_Closed");
    }
}

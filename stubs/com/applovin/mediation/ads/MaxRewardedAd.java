// Stand-in for com.applovin.mediation.ads.MaxRewardedAd (AppLovin MAX SDK, not served): one instance per ad unit.
// Reports on the main looper: loadAd -> onAdLoaded (or onAdLoadFailed with MaxError.NO_FILL while failNextLoads > 0);
// showAd -> onAdDisplayed, onRewardedVideoStarted, onRewardedVideoCompleted, onUserRewarded (REWARD_AMOUNT), then
// onAdHidden in a later message. isReady is true from a load until the ad is shown.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    /** Test switch: this many next loads fail. */
    public static int failNextLoads;
    public static final int REWARD_AMOUNT = 1;

    private static final Map<String, MaxRewardedAd> instances = new HashMap<>();
    private final String adUnitId;
    private MaxRewardedAdListener listener;
    private boolean ready;

    private MaxRewardedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        MaxRewardedAd ad = instances.get(adUnitId);
        if (ad == null) {
            ad = new MaxRewardedAd(adUnitId);
            instances.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fail = failNextLoads > 0;
        if (fail) {
            failNextLoads--;
        }
        main().post(() -> {
            ready = !fail;
            if (listener == null) {
                return;
            }
            if (fail) {
                listener.onAdLoadFailed(adUnitId, () -> MaxError.NO_FILL);
            } else {
                listener.onAdLoaded(ad());
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (!ready) {
            return;
        }
        ready = false;
        main().post(() -> {
            if (listener == null) {
                return;
            }
            MaxAd ad = ad();
            listener.onAdDisplayed(ad);
            listener.onRewardedVideoStarted(ad);
            listener.onRewardedVideoCompleted(ad);
            listener.onUserRewarded(ad, new MaxReward() {
                @Override
                public String getLabel() {
                    return "coins";
                }

                @Override
                public int getAmount() {
                    return REWARD_AMOUNT;
                }
            });
            main().post(() -> listener.onAdHidden(ad));
        });
    }

    private MaxAd ad() {
        return () -> adUnitId;
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}

// Stand-in for com.applovin.mediation.ads.MaxInterstitialAd (AppLovin MAX SDK, not served). Reports on the main looper:
// loadAd -> onAdLoaded (or onAdLoadFailed with MaxError.NO_FILL while failNextLoads > 0); showAd -> onAdDisplayed, then
// onAdHidden in a later message. isReady is true from a load until the ad is shown.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;

public class MaxInterstitialAd {
    /** Test switch: this many next loads fail. */
    public static int failNextLoads;

    private final String adUnitId;
    private MaxAdListener listener;
    private boolean ready;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdListener listener) {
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
            if (listener != null) {
                listener.onAdDisplayed(ad());
                main().post(() -> listener.onAdHidden(ad()));
            }
        });
    }

    private MaxAd ad() {
        return () -> adUnitId;
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}

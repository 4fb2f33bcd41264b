// Stand-in for com.facebook.ads.InterstitialAd (Facebook Audience Network SDK, not served). Reports on the main looper:
// loadAd -> onAdLoaded (or onError with NO_FILL_ERROR_CODE while failNextLoads > 0); show -> onInterstitialDisplayed,
// onLoggingImpression, then onInterstitialDismissed in a later message.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    /** Test switch: this many next loads fail. */
    public static int failNextLoads;

    private final String placementId;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    public String getPlacementId() {
        return placementId;
    }

    @Override
    public boolean isAdLoaded() {
        return loaded;
    }

    @Override
    public void loadAd() {
        final boolean fail = failNextLoads > 0;
        if (fail) {
            failNextLoads--;
        }
        main().post(() -> {
            loaded = !fail;
            if (listener == null) {
                return;
            }
            if (fail) {
                listener.onError(this, new AdError(AdError.NO_FILL_ERROR_CODE, "No fill"));
            } else {
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean show() {
        if (!loaded) {
            return false;
        }
        loaded = false;
        main().post(() -> {
            if (listener != null) {
                listener.onInterstitialDisplayed(this);
                listener.onLoggingImpression(this);
                // Dismissal is posted at once with no user action; with the real SDK it comes only
                // when the user closes the shown ad.
                main().post(() -> listener.onInterstitialDismissed(this));
            }
        });
        return true;
    }

    @Override
    public void destroy() {
        loaded = false;
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}

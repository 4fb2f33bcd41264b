// Stand-in for com.google.android.gms.ads.appopen.AppOpenAd (Google Mobile Ads SDK, not served).
// load and show report on the main looper: loaded (or failed while failNextLoads > 0), then on show: showed,
// impression, and dismissed in a later message.
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

public class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;
    /** Test switch: this many next loads fail with LoadAdError.NO_FILL. */
    public static int failNextLoads;

    private final String adUnitId;
    private FullScreenContentCallback fullScreenContentCallback;

    private AppOpenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * The request and orientation are ignored in this stub.
     */
    public static void load(Context context, String adUnitId, AdRequest request, int orientation,
                            final AppOpenAdLoadCallback callback) {
        if (failNextLoads > 0) {
            failNextLoads--;
            main().post(() -> callback.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL, "No fill: " + adUnitId)));
        } else {
            final AppOpenAd ad = new AppOpenAd(adUnitId);
            main().post(() -> callback.onAdLoaded(ad));
        }
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        // With no callback set, this stub shows nothing; the SDK still shows the ad, only without
        // reporting its events.
        if (callback == null) {
            return;
        }
        main().post(() -> {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            main().post(callback::onAdDismissedFullScreenContent);
        });
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}

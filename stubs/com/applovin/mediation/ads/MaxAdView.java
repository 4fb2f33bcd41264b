// Stand-in for com.applovin.mediation.ads.MaxAdView (AppLovin MAX SDK, not served): a banner view from XML (ad unit in
// the maxads:adUnitId attribute). loadAd reports onAdLoaded, or onAdLoadFailed with MaxError.NO_FILL while
// failNextLoads > 0, on the main looper.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {
    /** Test switch: this many next loads fail. */
    public static int failNextLoads;

    private final String adUnitId;
    private MaxAdViewAdListener listener;

    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        String unit = attrs == null ? null : attrs.getAttributeValue("http://schemas.applovin.com/android/1.0", "adUnitId");
        adUnitId = unit == null ? "" : unit;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fail = failNextLoads > 0;
        if (fail) {
            failNextLoads--;
        }
        main().post(() -> {
            if (listener == null) {
                return;
            }
            if (fail) {
                listener.onAdLoadFailed(adUnitId, () -> MaxError.NO_FILL);
            } else {
                listener.onAdLoaded(() -> adUnitId);
            }
        });
    }

    public void stopAutoRefresh() {
    }

    public void destroy() {
        listener = null;
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}

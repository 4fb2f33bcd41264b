// Stand-in for com.facebook.ads.NativeAd (Facebook Audience Network SDK, not served). Reports on the main looper:
// loadAd -> onAdLoaded (or onError with NO_FILL_ERROR_CODE while failNextLoads > 0); registerViewForInteraction ->
// onLoggingImpression, and a click on a registered view -> onAdClicked.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends NativeAdBase {
    /** Test switch: this many next loads fail. */
    public static int failNextLoads;

    private final String placementId;
    private final List<View> registered = new ArrayList<>();
    private NativeAdListener listener;
    private boolean loaded;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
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
                listener.onMediaDownloaded(this);
                listener.onAdLoaded(this);
            }
        });
    }

    /**
     * The ad view, media view and icon view are ignored here; the real SDK renders the ad's media
     * and icon into them and tracks the ad view.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, MediaView iconView, List<View> clickableViews) {
        unregisterView();
        for (View v : clickableViews) {
            if (v != null) {
                v.setOnClickListener(clicked -> {
                    if (listener != null) {
                        listener.onAdClicked(this);
                    }
                });
                registered.add(v);
            }
        }
        // The impression is posted as soon as views are registered, whether or not anything is on
        // screen; the real SDK logs it only once the ad is actually displayed.
        main().post(() -> {
            if (listener != null) {
                listener.onLoggingImpression(this);
            }
        });
    }

    public void unregisterView() {
        for (View v : registered) {
            v.setOnClickListener(null);
        }
        registered.clear();
    }

    @Override
    public void destroy() {
        unregisterView();
        loaded = false;
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}

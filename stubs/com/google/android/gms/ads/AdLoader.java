// Stand-in for com.google.android.gms.ads.AdLoader (Google Mobile Ads SDK, not served): loadAd reports on the main looper
// a native ad with fixed texts and a plain icon (or a failure while failNextLoads > 0); the ad's impression and clicks
// go to the AdListener given to the builder.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

public class AdLoader {
    /** Test switch: this many next loads fail with LoadAdError.NO_FILL. */
    public static int failNextLoads;

    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener loadedListener;
    private final AdListener adListener;
    private boolean loading;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        loadedListener = builder.loadedListener;
        adListener = builder.adListener != null ? builder.adListener : new AdListener() {
        };
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The request and its network extras are ignored here; no network call is made, and the result
     * arrives on the main looper with fixed assets.
     */
    public void loadAd(AdRequest request) {
        loading = true;
        final boolean fail = failNextLoads > 0;
        if (fail) {
            failNextLoads--;
        }
        main().post(() -> {
            loading = false;
            if (fail) {
                adListener.onAdFailedToLoad(new LoadAdError(LoadAdError.NO_FILL, "No fill: " + adUnitId));
            } else if (loadedListener != null) {
                loadedListener.onNativeAdLoaded(new LoadedNativeAd(adListener));
            }
        });
    }

    private static class LoadedNativeAd extends NativeAd {
        private final AdListener adListener;
        private boolean impressionRecorded;

        LoadedNativeAd(AdListener adListener) {
            this.adListener = adListener;
        }

        @Override
        public String getHeadline() {
            return "Test ad";
        }

        @Override
        public String getBody() {
            return "A native ad from the ad stand-in";
        }

        @Override
        public String getCallToAction() {
            return "Install";
        }

        @Override
        public String getAdvertiser() {
            return "Advertiser";
        }

        @Override
        public Image getIcon() {
            return new Image() {
                @Override
                public Drawable getDrawable() {
                    return new ColorDrawable(Color.rgb(66, 133, 244));
                }
            };
        }

        @Override
        public boolean recordImpression(Bundle bundle) {
            if (impressionRecorded) {
                return false;
            }
            impressionRecorded = true;
            main().post(adListener::onAdImpression);
            return true;
        }

        @Override
        public void performClick(Bundle bundle) {
            adListener.onAdClicked();
        }

        @Override
        public void destroy() {
        }
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener loadedListener;
        private AdListener adListener;

        /**
         * The context is neither kept nor used in this stub.
         */
        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            loadedListener = listener;
            return this;
        }

        /**
         * The options are ignored in this stub, so AdChoices placement and video options change
         * nothing; the SDK applies them to the loaded ad.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    private static Handler main() {
        return new Handler(Looper.getMainLooper());
    }
}

/*
 * Wraps an Audience Network NativeAd held in the inherited adItem. loadAd starts the request, and
 * the listener installed by setAdListener passes SDK events to the inherited onBase hooks. showAd
 * does not draw anything itself: it opens the NativeIntAd screen with this ad's place and
 * placement ids.
 */
package com.free.ads.bean;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.free.ads.mix.NativeIntAd;
import com.free.base.helper.util.Utils;

/**
 * Audience Network native ad, shown through the NativeIntAd screen like AdmobUnifiedAdvanceAd.
 */
public class FbNativeAd extends AdObject<NativeAd> {
    /**
     * True from loadAd until the SDK reports success or an error.
     */
    private boolean isLoading;

    public FbNativeAd() {
        adFormatType = "nav";
    }

    @Override
    public boolean isAdAvailable() {
        boolean notExpired = (System.currentTimeMillis() - cacheTime) < EXPIRED_TIME;
        // Available only when loaded and younger than EXPIRED_TIME, counted from the inherited
        // cacheTime.
        return adItem != null && adItem.isAdLoaded() && notExpired;
    }

    @Override
    public void destroy() {
        if (adItem != null) {
            adItem.destroy();
        }
    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void loadAd() {
        startLoadTime = System.currentTimeMillis();
        isLoading = true;
        // adItem must already be set and setAdListener called, so that this request's outcome
        // reaches the callbacks.
        adItem.loadAd();
        onBaseAdLoadStart();
    }

    @Override
    protected void setAdListener() {
        if (adItem == null) {
            return;
        }
        adItem.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                loadFinishTime = System.currentTimeMillis();
                isLoading = false;
                onBaseAdLoadSuccess();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                loadFinishTime = System.currentTimeMillis();
                isLoading = false;
                isLoadFailed = true;
                onBaseAdLoadError(adError.getErrorCode());
            }

            @Override
            public void onAdClicked(Ad ad) {
                onBaseAdClicked();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ads are counted as shown on impression, since showAd only opens a screen.
                reportAdShowEvent();
            }
        });
    }

    @Override
    public boolean showAd() {
        if (isAdAvailable()) {
            // With no caller given, the screen starts from the app context; unlike FbIntAd, the ad
            // is not removed from the cache here.
            NativeIntAd.start(Utils.getContext(), adPlaceId, adPlacementId);
            return true;
        }
        return false;
    }

    @Override
    public boolean showAd(Activity activity) {
        // A null activity gives false rather than falling back to the app context.
        if (isAdAvailable() && activity != null) {
            NativeIntAd.start(activity, adPlaceId, adPlacementId);
            return true;
        }
        return false;
    }

    @Override
    public boolean showAd(Fragment fragment) {
        // isAdded makes sure the fragment is attached, so getContext has a context to start the
        // screen from.
        if (isAdAvailable() && fragment != null && fragment.isAdded()) {
            NativeIntAd.start(fragment.getContext(), adPlaceId, adPlacementId);
            return true;
        }
        return false;
    }
}

/*
 * Wraps an Audience Network InterstitialAd held in the inherited adItem. loadAd starts the
 * request, and the listener installed by setAdListener turns SDK events into the inherited onBase
 * hooks. showAd shows the ad only when it is loaded and unexpired.
 */
package com.free.ads.bean;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import ad.core.AdManager;

/**
 * Audience Network interstitial. It is shown once, then cleared.
 */
public class FbIntAd extends AdObject<InterstitialAd> {
    /**
     * True from loadAd until the SDK reports success or an error.
     */
    private boolean isLoading;

    public FbIntAd() {
        adFormatType = "int";
    }

    @Override
    public boolean isAdAvailable() {
        // Age is counted from cacheTime, which onAdLoaded sets, so the ad goes stale EXPIRED_TIME
        // milliseconds after loading.
        boolean notExpired = (System.currentTimeMillis() - cacheTime) < EXPIRED_TIME;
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
        // adItem must already be set and setAdListener called, or the result of this request goes
        // unheard.
        adItem.loadAd();
        onBaseAdLoadStart();
    }

    @Override
    protected void setAdListener() {
        if (adItem == null) {
            return;
        }
        adItem.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                cacheTime = System.currentTimeMillis();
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
            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                onBaseAdClosed();
            }
        });
    }

    @Override
    public boolean showAd() {
        if (isAdAvailable()) {
            // The show is reported and the ad leaves the AdManager cache before show runs, so it
            // is not handed out again even if show returns false.
            reportAdShowEvent();
            AdManager.getInstance().removeCachedAd(this);
            return adItem.show();
        }
        return false;
    }

    @Override
    public boolean showAd(Activity activity) {
        // The interstitial shows in its own screen, so the activity and fragment are not used.
        return showAd();
    }

    @Override
    public boolean showAd(Fragment fragment) {
        return showAd();
    }
}

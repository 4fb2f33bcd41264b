/*
 * Wraps one AdMob interstitial. loadAd sends a consent-aware request; on success the ad is stored
 * through setAdItem, which attaches the full-screen callback, and cacheTime is stamped.
 * showAd(Activity) reports the show, drops this object from AdManager's cache and displays the ad.
 * Once the ad has shown, the item is cleared, so one loaded ad can be shown only once.
 */
package com.free.ads.bean;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.free.base.helper.util.Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import ad.core.AdManager;

import log.Logger;

public class AdmobIntAd extends AdObject<InterstitialAd> {
    /**
     * True from the moment loadAd issues a request until either load callback runs.
     */
    private boolean isLoading;

    public AdmobIntAd() {
        isLoading = false;
        adFormatType = "int";
    }

    @Override
    public boolean isAdAvailable() {
        // The age is measured from cacheTime, which the success callback sets; a null item makes
        // the ad unavailable whatever its age.
        boolean notExpired = (System.currentTimeMillis() - cacheTime) < EXPIRED_TIME;
        return adItem != null && notExpired;
    }

    @Override
    public void destroy() {

    }

    @Override
    public boolean isLoading() {
        return isLoading;
    }

    @Override
    public void loadAd() {
        startLoadTime = System.currentTimeMillis();
        AdRequest.Builder builder = new AdRequest.Builder();
        checkIfAddAdmobNPA(builder);
        // Set before the load is issued, so isLoading already reports true when the start hooks
        // fire.
        isLoading = true;
        AdRequest adRequest = builder.build();
        InterstitialAd.load(Utils.getContext(), getAdPlacementId(), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        super.onAdLoaded(interstitialAd);
                        setAdItem(interstitialAd);
                        cacheTime = System.currentTimeMillis();
                        loadFinishTime = System.currentTimeMillis();
                        isLoading = false;
                        onBaseAdLoadSuccess();
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Logger.e("adPlaceId = " + adPlaceId + " adPlacementId = " + adPlacementId + " errorCode = " + loadAdError.getCode());
                        // Clears any earlier item, so isAdAvailable turns false after a failed
                        // reload; setAdListener returns early on null.
                        setAdItem(null);
                        loadFinishTime = System.currentTimeMillis();
                        isLoading = false;
                        onBaseAdLoadError(loadAdError.getCode());
                    }
                });
        // The start hooks fire after the request is issued, not from the load callback.
        onBaseAdLoadStart();
    }

    @Override
    public void setAdListener() {
        if (adItem == null) {
            return;
        }
        adItem.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                super.onAdDismissedFullScreenContent();
                onBaseAdClosed();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                // Called when fullscreen content failed to show.
                super.onAdFailedToShowFullScreenContent(adError);
                // A failure to show goes through the load-error path, so adCallback.onLoadFailed
                // and the failure reporting also receive show errors.
                onBaseAdLoadError(adError.getCode());
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();
                // Clearing the item as soon as it shows makes isAdAvailable false and blocks a
                // second show of the same ad.
                setAdItem(null);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                onBaseAdClicked();
            }
        });
    }

    @Override
    public boolean showAd() {
        return false;
    }

    @Override
    public boolean showAd(Activity activity) {
        // Any exception while showing is printed and reported to the caller as false.
        try {
            if (isAdAvailable()) {
                reportAdShowEvent();
                // The object leaves AdManager's cache before display, so it is not handed out
                // again while on screen.
                AdManager.getInstance().removeCachedAd(this);
                adItem.show(activity);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean showAd(Fragment fragment) {
        // A fragment not attached to an activity cannot show the ad.
        FragmentActivity activity = fragment.getActivity();
        if (activity == null)
            return false;
        return showAd(activity);
    }
}

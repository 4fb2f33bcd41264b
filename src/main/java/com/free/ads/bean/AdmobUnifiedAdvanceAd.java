/*
 * Loads one AdMob native ad for display on the NativeIntAd screen, which is started with the place
 * and placement ids, not with this object. loadAd builds an AdLoader with muted video and an
 * AdChoices corner chosen from layout direction, adStyle and adScreen. The show event is reported
 * on impression rather than in showAd. For place "voip_rewardvideo" the impression also fires the
 * rewarded start and a reward of 50.
 */
package com.free.ads.bean;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.free.ads.mix.NativeIntAd;
import com.free.base.helper.util.Utils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.rewarded.RewardItem;

import app.helper.RtlHelper;

import log.Logger;

public class AdmobUnifiedAdvanceAd extends AdObject<NativeAd> {

    /**
     * Set on the first loaded ad; availability also needs the age check against cacheTime.
     */
    private boolean isLoaded;
    private AdLoader adLoader;

    public AdmobUnifiedAdvanceAd() {
        adFormatType = "adv_nav";
    }

    @Override
    public boolean isAdAvailable() {
        // This class never sets cacheTime itself, so the ad is available only once setCacheTime
        // has been called.
        boolean notExpired = (System.currentTimeMillis() - cacheTime) < EXPIRED_TIME;
        return notExpired && isLoaded;
    }

    @Override
    public void destroy() {
        if (adItem != null) {
            adItem.destroy();
        }
    }

    /**
     * Delegates to the last built AdLoader, and is false before the first loadAd.
     */
    @Override
    public boolean isLoading() {
        if (adLoader != null) {
            return adLoader.isLoading();
        }
        return false;
    }

    @Override
    public void loadAd() {
        // The style and screen must be set before this call, because the AdChoices placement is
        // fixed when the loader is built.
        AdLoader.Builder builder = new AdLoader.Builder(Utils.getContext(), adPlacementId);
        builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(@NonNull NativeAd nativeAd) {
                isLoaded = true;
                setAdItem(nativeAd);
                onBaseAdLoadSuccess();
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();
        NativeAdOptions.Builder optionsBuilder = new NativeAdOptions.Builder();
        // Full-screen layouts with style 0, 2 or 3 put AdChoices in the corner opposite the usual
        // one. For example, RTL with style 2 and screen "full" gives top right, and the same case
        // in LTR gives top left. Any other case uses top left in RTL and top right in LTR.
        if (RtlHelper.isRtlLayout()) {
            if ((adStyle == 2 || adStyle == 3 || adStyle == 0) && TextUtils.equals(adScreen, "full")) {
                optionsBuilder.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT);
            } else {
                optionsBuilder.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT);
            }
        } else {
            if ((adStyle == 2 || adStyle == 3 || adStyle == 0) && TextUtils.equals(adScreen, "full")) {
                optionsBuilder.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT);
            } else {
                optionsBuilder.setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_RIGHT);
            }
        }
        optionsBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(optionsBuilder.build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                super.onAdFailedToLoad(adError);
                Logger.e("adPlaceId = " + adPlaceId + " adPlacementId = " + adPlacementId + " errorCode = " + adError.getCode());
                // Sets the public failure flag before notifying the load callback.
                isLoadFailed = true;
                onBaseAdLoadError(adError.getCode());
            }

            @Override
            public void onAdClicked() {
                super.onAdClicked();
                onBaseAdClicked();
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
                // The show is counted at impression time, which also advances the per-place count
                // that style 4 rotates on.
                reportAdShowEvent();
                // This place grants its reward on impression, with amount 50 and the place id as
                // the type, without waiting for the viewer to finish.
                if (TextUtils.equals(adPlaceId, "voip_rewardvideo")) {
                    onBaseAdOnRewardVideoStarted();
                    onBaseAdOnRewarded(new RewardItem() {
                        @Override
                        public int getAmount() {
                            return 50;
                        }

                        @Override
                        public String getType() {
                            return adPlaceId;
                        }
                    });
                }
            }
        });
        // The loader is kept so isLoading can query it while this load runs.
        adLoader = builder.build();
        AdRequest.Builder requestBuilder = new AdRequest.Builder();
        checkIfAddAdmobNPA(requestBuilder);
        adLoader.loadAd(requestBuilder.build());
        onBaseAdLoadStart();
    }

    /**
     * Left empty because all listeners are attached to the AdLoader builder in loadAd.
     */
    @Override
    protected void setAdListener() {

    }

    @Override
    public boolean showAd() {
        // Starts the screen from the application context when no Activity is given.
        if (isAdAvailable()) {
            NativeIntAd.start(Utils.getContext(), adPlaceId, adPlacementId);
            return true;
        }
        return false;
    }

    @Override
    public boolean showAd(Activity activity) {
        if (isAdAvailable() && activity != null) {
            NativeIntAd.start(activity, adPlaceId, adPlacementId);
            return true;
        }
        return false;
    }


    @Override
    public boolean showAd(Fragment fragment) {
        if (isAdAvailable()) {
            // An available ad is still not shown if the fragment is null or not attached.
            if (fragment != null && fragment.isAdded()) {
                NativeIntAd.start(fragment.getContext(), adPlaceId, adPlacementId);
                return true;
            }
            return false;
        }
        return false;
    }
}

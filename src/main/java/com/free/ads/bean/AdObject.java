/*
 * Base for one ad unit wrapping a network object of type T, holding its ids, source, format,
 * timing and style metadata plus four optional caller callbacks. Subclasses implement loading and
 * showing and call the onBase* hooks at each lifecycle step. Those hooks first report to the stats
 * and tracking helpers, then forward to the matching callback, skipping any that is null. A loaded
 * item must be stored through setAdItem, because that also calls setAdListener so the subclass can
 * attach listeners to the new item.
 */
package com.free.ads.bean;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.free.base.helper.util.Utils;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.android.gms.ads.rewarded.RewardItem;

import ad.callback.AdLoadCallback;
import ad.core.AdManager;

import callback.AdClickCallback;
import callback.AdCloseListener;
import callback.AdRewardedCallback;

import log.Logger;

import report.AdEventReporter;

import stats.AdClickStats;

import track.AdLoadTracker;

public abstract class AdObject<T> {
    /**
     * Moment the item was cached; subclasses compare its age against EXPIRED_TIME to decide
     * availability.
     */
    protected long cacheTime;
    protected long createTime;

    protected String adPlaceId;
    public String adPlacementId;
    public String adFormatType;

    protected String adScreen;
    public AdLoadCallback adCallback;
    public AdClickCallback adClickCallback;
    public AdCloseListener adOnCloseListener;
    public AdRewardedCallback adOnRewardedCallback;
    protected long startLoadTime;
    protected long loadFinishTime;
    protected String adSize;
    protected String sourceName;
    protected int weight;
    protected int adStyle;
    protected int luckyBonus;

    /**
     * Public flag for callers; subclasses set it when a load fails.
     */
    public boolean isLoadFailed;

    protected T adItem;

    /**
     * 1000 * 3000 = 3,000,000 ms, so a cached item counts as usable for 50 minutes.
     */
    protected static final int EXPIRED_TIME = 1000 * 3000;

    abstract public boolean isAdAvailable();

    abstract public void loadAd();

    abstract public boolean showAd();

    abstract public boolean showAd(Activity activity);

    abstract public boolean showAd(Fragment fragment);

    abstract protected void setAdListener();

    abstract public void destroy();

    abstract public boolean isLoading();

    /**
     * Returns this so a load callback can be set inline while building the object.
     */
    public AdObject setAdCallback(AdLoadCallback callback) {
        adCallback = callback;
        return this;
    }

    public void setAdClickCallback(AdClickCallback callback) {
        this.adClickCallback = callback;
    }

    public void setAdOnCloseListener(AdCloseListener adOnCloseListener) {
        this.adOnCloseListener = adOnCloseListener;
    }

    public void setAdPlacementId(String adPlacementId) {
        this.adPlacementId = adPlacementId;
    }

    public void setAdPlaceId(String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setAdFormatType(String adFormatType) {
        this.adFormatType = adFormatType;
    }

    /**
     * Every item change, including a reset to null, re-runs setAdListener, so subclass listeners
     * must handle a null item.
     */
    public void setAdItem(T adItem) {
        this.adItem = adItem;
        setAdListener();
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    public void setLoadFinishTime(long time) {
        this.loadFinishTime = time;
    }

    public void setStartLoadTime(long time) {
        this.startLoadTime = time;
    }

    public void setAdSize(String adSize) {
        this.adSize = adSize;
    }

    /**
     * Style 4 rotates among styles 1, 2 and 3 by the per-place count from AdManager, so adPlaceId
     * must be set before this call. For example, a count of 7 gives index 7 % 3 = 1 and style 2.
     * Any other value is stored unchanged.
     */
    public void setAdStyle(int style) {
        if (style == 4) {
            int count = AdManager.getPlaceClickCount(adPlaceId);
            int index = count % 3;
            int[] values = new int[]{1, 2, 3};
            int finalStyle = values[index];
            Logger.e("adPlaceId = " + adPlaceId + " showCount = " + count + " index = " + index + " finalStyle = " + finalStyle);
            adStyle = finalStyle;
        } else {
            adStyle = style;
        }
    }

    public void setAdScreen(String adScreen) {
        this.adScreen = adScreen;
    }

    /**
     * Exact, case-sensitive match; a null sourceName gives false here and in isFacebook.
     */
    public boolean isAdmob() {
        return TextUtils.equals(sourceName, "admob");
    }

    public boolean isFacebook() {
        return TextUtils.equals(sourceName, "fb");
    }

    public String getAdPlacementId() {
        return adPlacementId;
    }

    public String getAdPlaceId() {
        return adPlaceId;
    }

    public String getAdFormatType() {
        return adFormatType;
    }

    public String getSourceName() {
        return sourceName;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public long getLoadFinishTime() {
        return loadFinishTime;
    }

    public long getStartLoadTime() {
        return startLoadTime;
    }

    public int getWeight() {
        return weight;
    }

    public String getAdSize() {
        return adSize;
    }

    public T getAdItem() {
        return adItem;
    }

    public int getAdStyle() {
        return adStyle;
    }

    public String getAdScreen() {
        return adScreen;
    }

    public void setAdOnRewardedCallback(AdRewardedCallback callback) {
        this.adOnRewardedCallback = callback;
    }

    public int getLuckyBonus() {
        return luckyBonus;
    }

    public void setLuckyBonus(int luckyBonus) {
        this.luckyBonus = luckyBonus;
    }

    @Override
    public String toString() {
        return "AdObject{" +
                ", adPlaceId='" + adPlaceId + '\'' +
                ", adPlacementId='" + adPlacementId + '\'' +
                ", sourceName='" + sourceName + '\'' +
                ", adFormatType='" + adFormatType + '\'' +
                '}';
    }

    /**
     * The caller callback runs first, then the tracker gets status 0; success later sends 1 and
     * error sends 2.
     */
    public void onBaseAdLoadStart() {
        if (adCallback != null) {
            adCallback.onLoadStart();
        }
        AdLoadTracker.trackLoadStatus(this, 0);
    }

    /**
     * Reporting comes before the callback, so tracking is recorded even if the callback throws.
     */
    public void onBaseAdLoadSuccess() {
        reportAdLoadSuccessEvent();
        if (adCallback != null) {
            adCallback.onLoadSuccess(this);
        }
    }

    /**
     * The error code is reported to both the event reporter and the load tracker before the caller
     * hears of the failure.
     */
    public void onBaseAdLoadError(int errorCode) {
        reportAdLoadFailedEvent(errorCode);
        if (adCallback != null) {
            adCallback.onLoadFailed(errorCode);
        }
    }

    /**
     * The click is counted globally and per place before the caller's click callback runs.
     */
    public void onBaseAdClicked() {
        AdManager.recordAdClick();
        reportAdClickEvent();
        if (adClickCallback != null) {
            adClickCallback.onAdClicked();
        }
    }

    public void onBaseAdClosed() {
        if (adOnCloseListener != null) {
            adOnCloseListener.onAdClose();
        }
    }

    /**
     * Bumps the per-place count that setAdStyle reads, so the style rotation advances with each
     * reported show.
     */
    public void reportAdShowEvent() {
        AdManager.incrementPlaceClickCount(adPlaceId);
        AdEventReporter.reportEvent("AD_Show", this);
    }

    public void reportAdClickEvent() {
        AdEventReporter.reportEvent("AD_Click", this);
        AdClickStats.recordClick(adPlaceId);
    }

    public void reportAdLoadSuccessEvent() {
        AdLoadTracker.trackLoadStatus(this, 1);
    }

    /**
     * Reports by placement id (the network unit) rather than by place id.
     */
    public void reportAdLoadFailedEvent(int errorCode) {
        AdEventReporter.reportLoadFailed(adPlacementId, errorCode);
        AdLoadTracker.trackLoadError(this, 2, String.valueOf(errorCode));
    }

    public void onBaseAdOnRewardVideoClosed() {
        if (adOnRewardedCallback != null) {
            adOnRewardedCallback.onRewardVideoClosed();
        }
    }

    public void onBaseAdOnRewardVideoOpened() {
        if (adOnRewardedCallback != null) {
            adOnRewardedCallback.onRewardVideoOpened();
        }
    }

    public void onBaseAdOnRewardVideoStarted() {
        if (adOnRewardedCallback != null) {
            adOnRewardedCallback.onRewardVideoStarted();
        }
    }

    public void onBaseAdOnRewarded(RewardItem rewardItem) {
        if (adOnRewardedCallback != null) {
            adOnRewardedCallback.onRewarded(rewardItem);
        }
    }

    /**
     * When consent is NON_PERSONALIZED, adds an AdMob extras bundle with "npa" set to "1". Any
     * other status leaves the builder unchanged.
     */
    protected void checkIfAddAdmobNPA(AdRequest.Builder builder) {
        ConsentStatus consentStatus = ConsentInformation.getInstance(Utils.getContext()).getConsentStatus();
        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

    }

    /**
     * Same consent check as the AdRequest overload, for ad-manager request builders.
     */
    protected void checkIfAddAdmobNPA(AdManagerAdRequest.Builder builder) {
        ConsentStatus consentStatus = ConsentInformation.getInstance(Utils.getContext()).getConsentStatus();
        if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
        }

    }
}

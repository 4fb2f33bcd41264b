/*
 * Loads one ad for a place by trying its configured sources in order until one succeeds. start
 * dispatches the current source, by source name and format, to a loader for that type. Each loader
 * builds the ad wrapper, copies place and source settings into it, and registers a callback that
 * leads to onSourceLoaded or onSourceFailed. A failure advances sourceIndex and calls start again;
 * a success caches the ad through AdManager and then tells the listener. setListener must come
 * before start for onLoadStart to be seen, and destroy releases the wrappers the loader created.
 */
package ad.core;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobIntAd;
import com.free.ads.bean.AdmobRewardAd;
import com.free.ads.bean.AdmobUnifiedAdvanceAd;
import com.free.ads.bean.FbIntAd;
import com.free.ads.bean.FbNativeAd;
import com.free.ads.bean.GameAd;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.config.AdSourcesBean;
import com.free.base.helper.util.DateUtils;

import java.util.List;

import ad.callback.AdLoadCallback;
import app.install.FbAdsChecker;
import log.Logger;

public class AdPlaceLoader {
    private AdLoadCallback listener;
    /**
     * Each of these fields keeps the wrapper of its kind so destroy can release it. A later source
     * of the same kind replaces the reference.
     */
    private FbIntAd interstitialAd;
    private FbNativeAd nativeAd;
    private AdmobIntAd admobInterstitial;
    private AdmobRewardAd admobReward;
    private AdmobUnifiedAdvanceAd admobUnified;
    /**
     * Index into sources of the source being tried. It only grows, so one loader walks the list a
     * single time.
     */
    private int sourceIndex;
    private Context context;
    private AdPlaceBean placeBean;
    /**
     * Taken once at construction. When it is null or empty, start returns null and no callback
     * fires.
     */
    private final List<AdSourcesBean> sources;
    /**
     * Reset on every start, including retries, so the logged load time covers only the last source
     * tried.
     */
    private long startTime;

    /**
     * placeBean must be non-null because its sources are read here.
     */
    public AdPlaceLoader(Context context, AdPlaceBean placeBean) {
        this.context = context;
        this.placeBean = placeBean;
        sources = placeBean.getAdSources();
    }

    /**
     * Only the listed name and format pairs load. Any other pair, including an unknown source
     * name, goes straight to tryNextSource.
     */
    private void loadBySource(AdSourcesBean adSourcesBean) {
        String adSourceFormat = adSourcesBean.getAdFormatType();
        String sourceName = adSourcesBean.getAdSourceName();
        if (TextUtils.equals(sourceName, "fb")) {
            if ("nav".equals(adSourceFormat)) {
                loadFbNative(adSourcesBean);
                return;
            } else if ("int".equals(adSourceFormat)) {
                loadFbInterstitial(adSourcesBean);
                return;
            }
        } else if (TextUtils.equals(sourceName, "admob")) {
            if ("int".equals(adSourceFormat)) {
                loadAdmobInterstitial(adSourcesBean);
                return;
            } else if ("adv_nav".equals(adSourceFormat)) {
                loadAdmobUnified(adSourcesBean);
                return;
            } else if ("reward".equals(adSourceFormat)) {
                loadAdmobReward(adSourcesBean);
                return;
            } else if ("game".equals(adSourceFormat)) {
                loadGame(adSourcesBean);
                return;
            }
        }
        tryNextSource();
    }

    private void loadAdmobInterstitial(AdSourcesBean adSourcesBean) {
        // A disabled source counts as a failed load with code -1, so the next source is tried. The
        // other typed loaders, except loadGame, do the same.
        if (adSourcesBean.getAdStatus() == 0) {
            onSourceFailed(-1);
            return;
        }
        admobInterstitial = new AdmobIntAd();
        admobInterstitial.setCreateTime(System.currentTimeMillis());
        admobInterstitial.setAdPlaceId(placeBean.getAdPlaceID());
        admobInterstitial.setAdPlacementId(adSourcesBean.getAdPlaceID());
        admobInterstitial.setSourceName(adSourcesBean.getAdSourceName());
        admobInterstitial.setWeight(adSourcesBean.getAdWeight());
        admobInterstitial.setLuckyBonus(adSourcesBean.getLuckyBonus());
        admobInterstitial.setAdCallback(new AdLoadCallback() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadSuccess(AdObject adObject) {
                onSourceLoaded(adObject);
            }

            @Override
            public void onLoadFailed(int errorCode) {
                onSourceFailed(errorCode);
            }

        });
        // The loader continues only when this callback fires onSourceLoaded or onSourceFailed;
        // loadAd itself reports nothing back here.
        admobInterstitial.loadAd();
    }

    private void loadAdmobReward(AdSourcesBean adSourcesBean) {
        if (adSourcesBean.getAdStatus() == 0) {
            onSourceFailed(-1);
            return;
        }
        admobReward = new AdmobRewardAd();
        admobReward.setAdPlaceId(placeBean.getAdPlaceID());
        admobReward.setAdPlacementId(adSourcesBean.getAdPlaceID());
        admobReward.setWeight(adSourcesBean.getAdWeight());
        admobReward.setLuckyBonus(adSourcesBean.getLuckyBonus());
        admobReward.setAdSize(adSourcesBean.getAdSize());
        admobReward.setAdScreen(adSourcesBean.getAdScreen());
        admobReward.setSourceName(adSourcesBean.getAdSourceName());
        admobReward.setAdCallback(new AdLoadCallback() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadSuccess(AdObject adObject) {
                onSourceLoaded(adObject);
            }

            @Override
            public void onLoadFailed(int errorCode) {
                onSourceFailed(errorCode);
            }

        });
        admobReward.loadAd();
    }

    private void loadAdmobUnified(AdSourcesBean adSourcesBean) {
        if (adSourcesBean.getAdStatus() == 0) {
            onSourceFailed(-1);
            return;
        }
        admobUnified = new AdmobUnifiedAdvanceAd();
        admobUnified.setAdPlaceId(placeBean.getAdPlaceID());
        admobUnified.setAdPlacementId(adSourcesBean.getAdPlaceID());
        admobUnified.setWeight(adSourcesBean.getAdWeight());
        admobUnified.setLuckyBonus(adSourcesBean.getLuckyBonus());
        admobUnified.setAdSize(adSourcesBean.getAdSize());
        admobUnified.setAdStyle(placeBean.getAdStyle());
        admobUnified.setAdScreen(adSourcesBean.getAdScreen());
        admobUnified.setSourceName(adSourcesBean.getAdSourceName());
        admobUnified.setAdCallback(new AdLoadCallback() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadSuccess(AdObject adObject) {
                onSourceLoaded(adObject);
            }

            @Override
            public void onLoadFailed(int errorCode) {
                onSourceFailed(errorCode);
            }

        });
        admobUnified.loadAd();
    }

    private void loadFbInterstitial(AdSourcesBean adSourcesBean) {
        // Facebook sources fail with -1 when FbAdsChecker disallows loading, before the status
        // check is made.
        if (!FbAdsChecker.canLoadFbAds()) {
            onSourceFailed(-1);
            return;
        }
        if (adSourcesBean.getAdStatus() == 0) {
            onSourceFailed(-1);
            return;
        }
        // The SDK interstitial is built with the source's ad ID and handed to the wrapper, whose
        // loadAd drives it.
        final InterstitialAd fbAd =
                new InterstitialAd(context, adSourcesBean.getAdPlaceID());
        interstitialAd = new FbIntAd();
        interstitialAd.setAdPlaceId(placeBean.getAdPlaceID());
        interstitialAd.setCreateTime(System.currentTimeMillis());
        interstitialAd.setAdItem(fbAd);
        interstitialAd.setWeight(adSourcesBean.getAdWeight());
        interstitialAd.setLuckyBonus(adSourcesBean.getLuckyBonus());
        interstitialAd.setAdPlacementId(adSourcesBean.getAdPlaceID());
        interstitialAd.setSourceName(adSourcesBean.getAdSourceName());
        interstitialAd.setAdCallback(new AdLoadCallback() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadSuccess(AdObject adObject) {
                onSourceLoaded(adObject);
            }

            @Override
            public void onLoadFailed(int errorCode) {
                onSourceFailed(errorCode);
            }
        });
        interstitialAd.loadAd();
    }

    private void loadFbNative(AdSourcesBean adSourcesBean) {
        if (!FbAdsChecker.canLoadFbAds()) {
            onSourceFailed(-1);
            return;
        }
        if (adSourcesBean.getAdStatus() == 0) {
            onSourceFailed(-1);
            return;
        }
        NativeAd nativeAd = new NativeAd(context, adSourcesBean.getAdPlaceID());
        this.nativeAd = new FbNativeAd();
        this.nativeAd.setAdPlaceId(placeBean.getAdPlaceID());
        this.nativeAd.setAdPlacementId(adSourcesBean.getAdPlaceID());
        this.nativeAd.setAdItem(nativeAd);
        this.nativeAd.setAdStyle(placeBean.getAdStyle());
        this.nativeAd.setAdSize(adSourcesBean.getAdSize());
        this.nativeAd.setAdScreen(adSourcesBean.getAdScreen());
        this.nativeAd.setWeight(adSourcesBean.getAdWeight());
        this.nativeAd.setLuckyBonus(adSourcesBean.getLuckyBonus());
        this.nativeAd.setSourceName(adSourcesBean.getAdSourceName());
        this.nativeAd.setAdCallback(new AdLoadCallback() {
            @Override
            public void onLoadStart() {

            }

            @Override
            public void onLoadSuccess(AdObject adObject) {
                onSourceLoaded(adObject);
            }

            @Override
            public void onLoadFailed(int errorCode) {
                onSourceFailed(errorCode);
            }

        });
        // Test devices are registered before every native load; this has an effect only in debug
        // mode.
        AdManager.getInstance().addTestDevices();
        this.nativeAd.loadAd();
    }

    /**
     * Game sources skip the status check and set no weight or lucky bonus, so a disabled game
     * source still loads.
     */
    private void loadGame(AdSourcesBean adSourcesBean) {
        GameAd gameAd = new GameAd();
        gameAd.setAdPlaceId(placeBean.getAdPlaceID());
        gameAd.setAdFormatType(adSourcesBean.getAdFormatType());
        gameAd.setAdItem(adSourcesBean.getAdPlaceID());
        gameAd.setAdCallback(new AdLoadCallback() {
            @Override
            public void onLoadStart() {
            }

            @Override
            public void onLoadSuccess(AdObject adObject) {
                onSourceLoaded(adObject);
            }

            @Override
            public void onLoadFailed(int errorCode) {
                onSourceFailed(errorCode);
            }

        });
        gameAd.loadAd();
    }

    private void notifyStart() {
        AdLoadCallback listener = this.listener;
        if (listener != null) {
            listener.onLoadStart();
        }
    }

    /**
     * Calls destroy on each wrapper this loader created, whatever its state. That includes a
     * wrapper already handed to the cache.
     */
    public void destroy() {
        FbIntAd fbIntAd = interstitialAd;
        if (fbIntAd != null) {
            fbIntAd.destroy();
        }
        FbNativeAd fbNativeAd = nativeAd;
        if (fbNativeAd != null) {
            fbNativeAd.destroy();
        }
        AdmobIntAd admobIntAd = admobInterstitial;
        if (admobIntAd != null) {
            admobIntAd.destroy();
        }
        AdmobRewardAd admobRewardAd = admobReward;
        if (admobRewardAd != null) {
            admobRewardAd.destroy();
        }
        AdmobUnifiedAdvanceAd admobUnifiedAdvanceAd = admobUnified;
        if (admobUnifiedAdvanceAd != null) {
            admobUnifiedAdvanceAd.destroy();
        }
    }

    /**
     * Also serves as the retry step: tryNextSource and onSourceFailed call it after advancing
     * sourceIndex. Each call restarts the timer, fires onLoadStart again, sets the loading flag
     * and loads the source at sourceIndex.
     */
    public AdPlaceLoader start() {
        if (sources == null) {
            return null;
        } else if (sources.isEmpty()) {
            return null;
        }
        startTime = System.currentTimeMillis();
        notifyStart();
        placeBean.setLoading(true);
        loadBySource(sources.get(sourceIndex));
        return this;
    }

    /**
     * Handles unsupported source types. When no source is left, the listener receives -10000
     * instead of a source's own error code.
     */
    public void tryNextSource() {
        sourceIndex++;
        if (sourceIndex < sources.size()) {
            this.start();
        } else {
            placeBean.setLoading(false);
            AdLoadCallback listener = this.listener;
            if (listener != null) {
                listener.onLoadFailed(-10000);
            }
        }
    }

    /**
     * Example with three sources: a failure at index 0 moves to 1 and restarts. A failure at index
     * 2 makes sourceIndex 3, clears the loading flag and passes that source's errorCode to the
     * listener.
     */
    public void onSourceFailed(int errorCode) {
        sourceIndex++;
        Logger.warn("adPlaceID = " + placeBean.getAdPlaceID() + " " +
                "加载失败 errorCode = " + errorCode + "，开始加载下一个广告 position = " + sourceIndex +
                " adSourceSize = " + sources.size());
        if (sourceIndex < sources.size()) {
            this.start();
        } else {
            placeBean.setLoading(false);
            AdLoadCallback listener = this.listener;
            if (listener != null) {
                listener.onLoadFailed(errorCode);
            }
        }
    }

    /**
     * The loading flag is cleared and the ad cached before the listener is told, so a listener can
     * already find the ad through AdManager. Exceptions from the time span or from the listener
     * are printed and swallowed.
     */
    public void onSourceLoaded(AdObject adObject) {
        placeBean.setLoading(false);
        AdManager.getInstance().cacheAd(adObject);
        try {
            long loadTime = DateUtils.getTimeSpanFromNow(startTime, 1000);
            Logger.debug("adPlaceID = " + placeBean.getAdPlaceID() + "加载成功 loadPosition = "
                    + sourceIndex + " loadTime = " + loadTime);
            if (listener != null) {
                listener.onLoadSuccess(adObject);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns this so it can be chained before start. Replacing the listener during a load
     * redirects all later callbacks.
     */
    public AdPlaceLoader setListener(AdLoadCallback adLoadCallback) {
        listener = adLoadCallback;
        return this;
    }

}

/*
 * Chooses the renderer and card form for a native ad from its concrete type, place id, screen and
 * size, after removing it from the AdManager cache and making the container visible.
 */
package app.ads.render;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.free.ads.bean.AdObject;
import com.free.ads.bean.AdmobUnifiedAdvanceAd;
import com.free.ads.bean.FbNativeAd;

import ad.core.AdManager;
import listener.AdClickListener;

public class NativeAdDispatcher {
    /**
     * Branch order settles overlaps: an AdMob ad at place vpn_shouye2 is always small, even with
     * screen full, and screen full or a listed place wins over size big.
     */
    public static void showAd(AdObject nativeAd, ViewGroup view, int ads_theme, AdClickListener listener) {
        AdManager.getInstance().removeCachedAd(nativeAd);
        view.removeAllViews();
        // Visibility is set before any branch is tried, so an ad that matches none, e.g. an AdMob
        // ad sized small at an unlisted place, leaves an empty visible container.
        view.setVisibility(View.VISIBLE);
        if (nativeAd instanceof AdmobUnifiedAdvanceAd) {
            if (TextUtils.equals(nativeAd.getAdPlaceId(), "vpn_shouye2")) {
                AdmobNativeRenderer.showSmallAd((AdmobUnifiedAdvanceAd) nativeAd, ads_theme, view);
            }  else if (TextUtils.equals(nativeAd.getAdScreen(), "full")
                    || TextUtils.equals(nativeAd.getAdPlaceId(), "voip_close")
                    || TextUtils.equals(nativeAd.getAdPlaceId(), "voip_lucky")
                    || TextUtils.equals(nativeAd.getAdPlaceId(), "voip_jifen")
                    || TextUtils.equals(nativeAd.getAdPlaceId(), "voip_startpage")
                    || TextUtils.equals(nativeAd.getAdPlaceId(), "voip_jifen_wheel")
                    || TextUtils.equals(nativeAd.getAdPlaceId(), "voip_jifen_video")) {
                AdmobNativeRenderer.showFullAd((AdmobUnifiedAdvanceAd) nativeAd, ads_theme, view, listener);
            } else if (TextUtils.equals(nativeAd.getAdSize(), "big") || TextUtils.equals(nativeAd.getAdPlaceId(), "voip_win")) {
                AdmobNativeRenderer.showBigAd((AdmobUnifiedAdvanceAd) nativeAd, ads_theme, view);
            }
        } else if (nativeAd instanceof FbNativeAd) {
            if (TextUtils.equals(nativeAd.getAdScreen(), "full") || TextUtils.equals(nativeAd.getAdPlaceId(), "voip_close")) {
                FacebookNativeRenderer.showFullAd((FbNativeAd) nativeAd, ads_theme, view, listener);
            } else if ("big".equals(nativeAd.getAdSize())) {
                FacebookNativeRenderer.showBigAd((FbNativeAd) nativeAd, ads_theme, view, listener);
            }
        }
    }
}

/*
 * Renders a loaded AdMob native ad into a host ViewGroup as a small, big or full-screen card. Each
 * show method clears the container, inflates a layout whose root is a NativeAdView, has
 * bindNativeAd register and fill the shared asset views, lets AdStyleHelper decorate the full and
 * small forms, and only then adds the view. Exceptions are caught per call, so a failed render
 * leaves the container empty.
 */
package app.ads.render;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.free.ads.R;
import com.free.ads.bean.AdmobUnifiedAdvanceAd;
import com.free.ads.config.AdPlaceBean;
import com.free.base.helper.util.Utils;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import ad.core.AdManager;
import listener.AdClickListener;

public class AdmobNativeRenderer {
    /**
     * Big form: shared binding only, with no style helper and no click listener.
     */
    public static void showBigAd(AdmobUnifiedAdvanceAd nativeAd, int ads_theme, ViewGroup view) {
        // Cleared before the null check, so a null wrapper or a missing NativeAd leaves the
        // container empty.
        view.removeAllViews();

        try {
            if (nativeAd == null || nativeAd.getAdItem() == null)
                return;
            NativeAd unifiedNativeAd = nativeAd.getAdItem();
            // Inflated with the container as parent but not attached, so the container's layout
            // params apply while the view is still being filled.
            NativeAdView adView = (NativeAdView) LayoutInflater.from(Utils.getContext()).inflate(R.layout.ad_admob_adv_unified_big_layout, view, false);
            bindNativeAd(unifiedNativeAd, adView, ads_theme);
            view.removeAllViews();
            view.addView(adView);
        } catch (Exception e) {
            // Any exception during inflation or binding ends up here; because the container was
            // cleared first, it is left empty.
            e.printStackTrace();
        }
    }

    public static void showFullAd(AdmobUnifiedAdvanceAd nativeAd, int ads_theme, ViewGroup view, AdClickListener listener) {
        view.removeAllViews();

        try {
            if (nativeAd == null || nativeAd.getAdItem() == null)
                return;
            NativeAd unifiedNativeAd = nativeAd.getAdItem();
            // Looked up by the ad's place id and passed on only to the skip and hi style helpers.
            AdPlaceBean adPlaceBean = AdManager.getInstance().findAdPlace(nativeAd.getAdPlaceId());
            int layout = R.layout.ad_admob_adv_unified_full_layout_normal;
            // Style codes map to layouts as 1 skip, 2 lucky, 3 hi, and any other value normal;
            // e.g. style 3 picks the hi layout, then applyHiStyle and setupHiView below, while
            // style 0 or 7 gets the normal layout, applyNormalStyle and setupCommonView.
            if (nativeAd.getAdStyle() == 1) {
                layout = R.layout.ad_admob_adv_unified_full_layout_skip;
            } else if (nativeAd.getAdStyle() == 2) {
                layout = R.layout.ad_admob_adv_unified_full_layout_lucky;
            } else if (nativeAd.getAdStyle() == 3) {
                layout = R.layout.ad_admob_adv_unified_full_layout_hi;
            }
            NativeAdView adView = (NativeAdView) LayoutInflater.from(Utils.getContext()).inflate(layout, view, false);

            bindNativeAd(unifiedNativeAd, adView, ads_theme);

            if (nativeAd.getAdStyle() == 1) {
                AdStyleHelper.applySkipStyle(adPlaceBean, adView, listener);
            } else if (nativeAd.getAdStyle() == 2) {
                AdStyleHelper.applyLuckyStyle(adView, listener);
            } else if (nativeAd.getAdStyle() == 3) {
                AdStyleHelper.applyHiStyle(adPlaceBean, adView, listener);
            } else {
                AdStyleHelper.applyNormalStyle(adView, listener);
            }

            if (nativeAd.getAdStyle() == 3) {
                AdStyleHelper.setupHiView(adView, unifiedNativeAd);
            } else {
                AdStyleHelper.setupCommonView(adView, unifiedNativeAd);
            }

            view.removeAllViews();
            view.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Small form: shared binding plus setupCommonView, with no style-specific decoration and no
     * click listener.
     */
    public static void showSmallAd(AdmobUnifiedAdvanceAd nativeAd, int ads_theme, ViewGroup view) {
        view.removeAllViews();

        try {
            if (nativeAd == null || nativeAd.getAdItem() == null)
                return;
            NativeAd unifiedNativeAd = nativeAd.getAdItem();
            NativeAdView adView = (NativeAdView) LayoutInflater.from(Utils.getContext()).inflate(R.layout.ad_admob_adv_unified_small_layout, view, false);
            bindNativeAd(unifiedNativeAd, adView, ads_theme);
            AdStyleHelper.setupCommonView(adView, unifiedNativeAd);

            view.removeAllViews();
            view.addView(adView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the media, headline, body, call-to-action, icon and advertiser views found by id,
     * then colors and fills them. The layout must supply all six ids, with TextViews for the text
     * slots and an ImageView for the icon, or the lookups and casts here throw.
     */
    public static void bindNativeAd(NativeAd nativeAd, NativeAdView adt, int ads_theme) {
        MediaView mediaView = adt.findViewById(R.id.ad_native_media_view);
        mediaView.setVisibility(View.VISIBLE);
        adt.setMediaView(mediaView);
        adt.setHeadlineView(adt.findViewById(R.id.ad_native_title));
        adt.setBodyView(adt.findViewById(R.id.ad_native_body));
        adt.setCallToActionView(adt.findViewById(R.id.ad_native_call_to_action));
        adt.setIconView(adt.findViewById(R.id.ad_native_icon));
        adt.setAdvertiserView(adt.findViewById(R.id.ad_native_icon_text));
        // Theme 0 selects the light color set; any other value, e.g. 1 or 2, selects the dark set.
        if (ads_theme == 0) {
            ((TextView) adt.getHeadlineView()).setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.ad_color_title));
            ((TextView) adt.getBodyView()).setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.ad_color_subtitle));
            ((TextView) adt.getAdvertiserView()).setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.ad_color_title));
        } else {
            ((TextView) adt.getHeadlineView()).setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.ad_dark_color_title));
            ((TextView) adt.getBodyView()).setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.ad_dark_color_subtitle));
            ((TextView) adt.getAdvertiserView()).setTextColor(ContextCompat.getColor(Utils.getContext(), R.color.ad_dark_color_title));
        }
        ((TextView) adt.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adt.getBodyView()).setText(nativeAd.getBody());
        ((TextView) adt.getCallToActionView()).setText(nativeAd.getCallToAction());
        TextView AdvertiserText = (TextView) adt.getAdvertiserView();
        ImageView im = (ImageView) adt.getIconView();
        NativeAd.Image icon = nativeAd.getIcon();
        // Icon and advertiser text share one slot: with an icon, the image shows and the
        // advertiser name is hidden; without one, the name is shown in its place.
        if (icon != null) {
            im.setVisibility(View.VISIBLE);
            AdvertiserText.setVisibility(View.GONE);
            im.setImageDrawable(icon.getDrawable());
        } else {
            im.setVisibility(View.GONE);
            AdvertiserText.setVisibility(View.VISIBLE);
            AdvertiserText.setText(nativeAd.getAdvertiser());
        }
        // Hands the ad to the view last, once every asset view is registered and populated.
        adt.setNativeAd(nativeAd);
    }
}

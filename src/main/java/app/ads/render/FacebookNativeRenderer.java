/*
 * Renders a loaded Facebook Audience Network native ad into a host ViewGroup as a big card or a
 * full-screen card. Both methods run the same sequence: clear the container, unregister the ad
 * from earlier views, inflate into a throwaway FrameLayout, add the AdChoices view, color and fill
 * the text, drop the ad from the AdManager cache, decorate the close control, then add the tree
 * and register it for interaction. They differ in layout choice and close styling: the big form
 * sizes its close button from the ad place, and the full form delegates to AdStyleHelper.
 */
package app.ads.render;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.free.ads.R;
import com.free.ads.bean.FbNativeAd;
import com.free.ads.config.AdPlaceBean;
import com.free.base.helper.util.DisplayUtils;
import com.free.base.helper.util.Utils;

import java.util.ArrayList;
import java.util.List;

import ad.core.AdManager;
import listener.AdClickListener;

public class FacebookNativeRenderer {
    /**
     * Big form: a fixed layout whose close button is wired to the listener and sized from the ad
     * place config.
     */
    public static void showBigAd(FbNativeAd facebookUnifiedAd, int ads_theme, ViewGroup view, AdClickListener listener) {
        view.removeAllViews();
        // Detached from any earlier views first, so the same ad can be registered again on the
        // newly inflated layout.
        facebookUnifiedAd.getAdItem().unregisterView();
        final NativeAd nativeAd = facebookUnifiedAd.getAdItem();
        LayoutInflater inflater = LayoutInflater.from(Utils.getContext());
        // With a non-null root, inflate attaches the layout to the new FrameLayout and returns
        // that FrameLayout, so v is the wrapper and every lookup below searches beneath it.
        View v = inflater.inflate(R.layout.ad_fb_native_new_big_layout, new FrameLayout(Utils.getContext()));
        NativeAdLayout nativeAdLayout = v.findViewById(R.id.fb_native_ad_layout);
        LinearLayout adChoicesContainer = v.findViewById(R.id.ad_native_choice_container);
        adChoicesContainer.setVisibility(View.VISIBLE);
        // AdOptionsView is built against the NativeAdLayout from the inflated tree and replaces
        // anything the layout left in the choice container.
        AdOptionsView adOptionsView = new AdOptionsView(Utils.getContext(), nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView);


        MediaView nativeAdIcon = v.findViewById(R.id.ad_native_icon);
        TextView nativeAdTitle = v.findViewById(R.id.ad_native_title);
        MediaView nativeAdMedia = v.findViewById(R.id.ad_native_media_view);
        TextView nativeAdBody = v.findViewById(R.id.ad_native_body);
        if (ads_theme == 0) {
            nativeAdTitle.setTextColor(Utils.getContext().getResources().getColor(R.color.ad_color_title));
            nativeAdBody.setTextColor(Utils.getContext().getResources().getColor(R.color.ad_color_subtitle));
        } else {
            nativeAdTitle.setTextColor(Utils.getContext().getResources().getColor(R.color.ad_dark_color_title));
            nativeAdBody.setTextColor(Utils.getContext().getResources().getColor(R.color.ad_dark_color_subtitle));
        }

        TextView nativeAdCallToAction = v.findViewById(R.id.ad_native_call_to_action);
        // The ad is taken out of the shared cache once it is being shown.
        AdManager.getInstance().removeCachedAd(facebookUnifiedAd);
        ImageView close = v.findViewById(R.id.ad_native_close);
        close.setOnClickListener(listener);
        AdPlaceBean adPlaceBean = AdManager.getInstance().findAdPlace(facebookUnifiedAd.getAdPlaceId());
        // Without a matching place, the close button keeps the layout's own size and background.
        if (adPlaceBean != null) {
            // The configured size goes through DisplayUtils.dpToPx and is used for both width and
            // height, giving a square button.
            int w = DisplayUtils.dpToPx(adPlaceBean.getShowCloseSize());
            ((GradientDrawable) close.getBackground()).setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));
            // New RelativeLayout params replace the layout's own, pinning the button to the
            // parent's right and end edges with a 2 dp bottom margin.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(w, w);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            layoutParams.setMargins(0, 0, 0, DisplayUtils.dpToPx(2.0F));
            close.setLayoutParams(layoutParams);
        }
        // The title slot shows the advertiser name, not a headline.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        // INVISIBLE rather than GONE keeps the button's space, so the card does not shift when
        // there is no call to action.
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        // These five views become clickable; the close button is not in the list, so taps on it
        // reach only its own listener.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdBody);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdCallToAction);

        // Added to the container before registering, and the container itself, not v, is passed as
        // the ad view.
        view.addView(v);
        nativeAd.registerViewForInteraction(view, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    public static void showFullAd(FbNativeAd facebookUnifiedAd, int ads_theme, ViewGroup view, AdClickListener listener) {
        view.removeAllViews();
        facebookUnifiedAd.getAdItem().unregisterView();
        final NativeAd nativeAd = facebookUnifiedAd.getAdItem();
        // Same style codes as the AdMob renderer: 1 skip, 2 lucky, 3 hi, anything else normal;
        // e.g. style 2 inflates the lucky layout and later calls applyLuckyStyle, which takes no
        // ad place.
        int layout = R.layout.ad_fb_native_new_full_layout_normal;
        if (facebookUnifiedAd.getAdStyle() == 1) {
            layout = R.layout.ad_fb_native_new_full_layout_skip;
        } else if (facebookUnifiedAd.getAdStyle() == 2) {
            layout = R.layout.ad_fb_native_new_full_layout_lucky;
        } else if (facebookUnifiedAd.getAdStyle() == 3) {
            layout = R.layout.ad_fb_native_new_full_layout_hi;
        }
        LayoutInflater inflater = LayoutInflater.from(Utils.getContext());
        View v = inflater.inflate(layout, new FrameLayout(Utils.getContext()));
        NativeAdLayout nativeAdLayout = v.findViewById(R.id.fb_native_ad_layout);
        LinearLayout adChoicesContainer = v.findViewById(R.id.ad_native_choice_container);
        adChoicesContainer.setVisibility(View.VISIBLE);
        AdOptionsView adOptionsView = new AdOptionsView(Utils.getContext(), nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView);


        MediaView nativeAdIcon = v.findViewById(R.id.ad_native_icon);
        TextView nativeAdTitle = v.findViewById(R.id.ad_native_title);
        MediaView nativeAdMedia = v.findViewById(R.id.ad_native_media_view);
        TextView nativeAdBody = v.findViewById(R.id.ad_native_body);
        if (ads_theme == 0) {
            nativeAdTitle.setTextColor(Utils.getContext().getResources().getColor(R.color.ad_color_title));
            nativeAdBody.setTextColor(Utils.getContext().getResources().getColor(R.color.ad_color_subtitle));
        } else {
            nativeAdTitle.setTextColor(Utils.getContext().getResources().getColor(R.color.ad_dark_color_title));
            nativeAdBody.setTextColor(Utils.getContext().getResources().getColor(R.color.ad_dark_color_subtitle));
        }

        TextView nativeAdCallToAction = v.findViewById(R.id.ad_native_call_to_action);
        AdManager.getInstance().removeCachedAd(facebookUnifiedAd);
        // Only the skip and hi styles receive the ad place, and every style helper here gets the
        // FrameLayout wrapper v.
        AdPlaceBean adPlaceBean = AdManager.getInstance().findAdPlace(facebookUnifiedAd.getAdPlaceId());
        if (facebookUnifiedAd.getAdStyle() == 1) {
            AdStyleHelper.applySkipStyle(adPlaceBean, v, listener);
        } else if (facebookUnifiedAd.getAdStyle() == 2) {
            AdStyleHelper.applyLuckyStyle(v, listener);
        } else if (facebookUnifiedAd.getAdStyle() == 3) {
            AdStyleHelper.applyHiStyle(adPlaceBean, v, listener);
        } else {
            AdStyleHelper.applyNormalStyle(v, listener);
        }
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdCallToAction.setVisibility(
                nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdBody);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdCallToAction);

        view.addView(v);
        nativeAd.registerViewForInteraction(view, nativeAdMedia, nativeAdIcon, clickableViews);
    }
}

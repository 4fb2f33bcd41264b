package app.ads.render;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.free.ads.R;
import com.free.ads.config.AdPlaceBean;
import com.free.ads.view.CircleProgressView;
import com.free.base.helper.util.DisplayUtils;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import listener.AdClickListener;

/**
 * The close button of a full-screen native ad in its style (normal, skip, lucky, hi), and the
 * last touches on the bound ad view.
 */
public class AdStyleHelper {
    /** Seconds the skip style counts down before its close button works. */
    static final int SKIP_SECONDS = 5;

    public static void applyNormalStyle(View view, AdClickListener listener) {
        view.findViewById(R.id.ad_native_close).setOnClickListener(listener);
    }

    public static void applyLuckyStyle(View view, AdClickListener listener) {
        applyNormalStyle(view, listener);
    }

    public static void applyHiStyle(AdPlaceBean adPlaceBean, View view, AdClickListener listener) {
        View close = view.findViewById(R.id.ad_native_close);
        applyPlaceClose(adPlaceBean, close);
        close.setOnClickListener(listener);
    }

    /**
     * The close button shows a countdown ring and only closes the ad once it has run out.
     */
    public static void applySkipStyle(AdPlaceBean adPlaceBean, View view, final AdClickListener listener) {
        final CircleProgressView close = view.findViewById(R.id.ad_native_close);
        applyPlaceClose(adPlaceBean, close);
        close.setMaxProgress(SKIP_SECONDS);
        countDown(close, listener, SKIP_SECONDS);
    }

    private static void countDown(final CircleProgressView close, final AdClickListener listener, final int left) {
        if (left <= 0) {
            close.setShowClose(true);
            close.setOnClickListener(listener);
            return;
        }
        close.setText(String.valueOf(left));
        close.setProgress(SKIP_SECONDS - left);
        close.postDelayed(() -> countDown(close, listener, left - 1), 1000);
    }

    /**
     * Size and colour of the close button from the place config, where it sets them.
     */
    private static void applyPlaceClose(AdPlaceBean adPlaceBean, View close) {
        if (adPlaceBean == null) {
            return;
        }
        if (adPlaceBean.getShowCloseSize() > 0) {
            ViewGroup.LayoutParams params = close.getLayoutParams();
            params.width = params.height = DisplayUtils.dpToPx(adPlaceBean.getShowCloseSize());
            close.setLayoutParams(params);
        }
        Drawable background = close.getBackground();
        if (!TextUtils.isEmpty(adPlaceBean.getBackGroundColor()) && background instanceof GradientDrawable) {
            ((GradientDrawable) background).setColor(Color.parseColor(adPlaceBean.getBackGroundColor()));
        }
    }

    /**
     * An ad without a call to action hides the button.
     */
    public static void setupCommonView(NativeAdView adView, NativeAd nativeAd) {
        adView.getCallToActionView().setVisibility(
                TextUtils.isEmpty(nativeAd.getCallToAction()) ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The hi style puts the call to action in capitals.
     */
    public static void setupHiView(NativeAdView adView, NativeAd nativeAd) {
        setupCommonView(adView, nativeAd);
        if (!TextUtils.isEmpty(nativeAd.getCallToAction())) {
            ((android.widget.TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction().toUpperCase());
        }
    }
}

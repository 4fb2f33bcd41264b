/*
 * A FrameLayout slot for a small native ad, built the same way as BigCtaNativeAdView: each
 * constructor only stores the Context, and detaching from the window destroys whichever of the
 * AdObject and NativeAdLoader is set.
 */
package com.free.ads.fragment;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.free.ads.bean.AdObject;

import core.NativeAdLoader;

public class SmallNativeAdView extends FrameLayout {
    private Context context;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the thread that
     * builds the view, normally the main thread when inflated from a layout.
     */
    private Handler handler = new Handler();
    private AdObject adObject;

    public int adIndex = 0;
    public int refreshCount = 0;
    public String placeId = "vpn_shouye2";
    private NativeAdLoader adHelper;

    public SmallNativeAdView(@NonNull Context context) {
        super(context);
        setupViews(context);
    }

    public SmallNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public SmallNativeAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    private void setupViews(Context context) {
        this.context = context;
    }

    private void releaseAd() {
        if (adObject != null) {
            adObject.destroy();
        }

        if (adHelper != null) {
            adHelper.destroy();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Each reference is checked for null, so detaching before any ad has loaded does nothing.
        releaseAd();
    }
}

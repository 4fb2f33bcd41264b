/*
 * Shows an already cached native ad in its own full-screen activity. start packs the ad place id
 * and placement id into the Intent; onCreate picks a random window animation, looks the cached ad
 * up by both ids, resolves its ad place and hands the ad to NativeAdDispatcher to render. A
 * missing extra, ad or place ends in closeAd, which reports the close to the ad object before
 * finishing, and onDestroy then destroys the ad.
 */
package com.free.ads.mix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.free.ads.R;
import com.free.ads.bean.AdObject;
import com.free.ads.config.AdPlaceBean;
import com.free.base.helper.util.StatusBarUtils;

import java.util.Random;

import base.BaseAdActivity;

import listener.AdClickListener;

import ad.core.AdManager;

import app.ads.render.NativeAdDispatcher;

public class NativeIntAd extends BaseAdActivity {
    private AdPlaceBean adPlace;
    private AdObject adObject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setStatusBarTransparent(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_native_container_layout);
        applyWindowAnimation();
        Intent intent = getIntent();
        if (intent == null) {
            closeAd();
            return;
        }
        String adPlacementId = intent.getStringExtra("ad_placement_id");
        if (TextUtils.isEmpty(adPlacementId)) {
            closeAd();
            return;
        }
        String adPlaceId = getIntent().getStringExtra("ad_place_id");
        if (TextUtils.isEmpty(adPlaceId)) {
            closeAd();
            return;
        }
        this.adObject = AdManager.getInstance().getCachedAdByPlacement(adPlacementId, adPlaceId);
        if (adObject == null) {
            closeAd();
            return;
        }
        // The place is resolved from the ad object's own place id rather than the Intent extra,
        // and it later governs Back handling and the rewarded-video callback.
        this.adPlace = AdManager.getInstance().findAdPlace(adObject.getAdPlaceId());
        if (adPlace == null) {
            closeAd();
            return;
        }
        showNativeAd();
    }

    private void showNativeAd() {
        final ViewGroup container = findViewById(R.id.ad_native_container);
        // Ads of style 2 are rendered into the container as it is; every other style goes through
        // setupContainer first.
        if (adObject.getAdStyle() != 2) {
            setupContainer(container);
        }
        StatusBarUtils.setStatusBarColor(this, Color.argb(0, 0, 0, 0));
        // Top padding equal to the status bar height keeps the ad below the transparent status
        // bar.
        container.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
        try {
            NativeAdDispatcher.showAd(adObject, container, 0, new AdClickListener() {
                @Override
                public void onClick(View v) {
                    closeAd();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // A rendering failure finishes directly, so the close callbacks in closeAd are not
            // sent.
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adObject != null) {
            adObject.destroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only works when the place sets isBack to 1; otherwise, and when no place was
        // resolved, it is ignored.
        if (adPlace != null && adPlace.getIsBack() == 1) {
            super.onBackPressed();
        }
    }

    private void applyWindowAnimation() {
        // nextInt(10) yields 0 to 9 and % 5 folds that evenly onto 0 to 4, so each of the five
        // animations has a one-in-five chance; for example 7 gives 2, the down-to-up animation.
        int animValue = new Random().nextInt(10) % 5;
        WindowManager.LayoutParams wl = getWindow().getAttributes();
        switch (animValue) {
            case 0:
                wl.windowAnimations = R.style.AdSlideInFromLeftAnim;
                break;
            case 1:
                wl.windowAnimations = R.style.AdSlideInFromRightAnim;
                break;
            case 2:
                wl.windowAnimations = R.style.AdDownToUpAnim;
                break;
            case 3:
                wl.windowAnimations = R.style.AdUpToDownAnim;
                break;
            case 4:
                wl.windowAnimations = R.style.AdFadeAnim;
                break;
            default:
                wl.windowAnimations = R.style.AdFadeAnim;
        }
        getWindow().setAttributes(wl);
    }

    /**
     * 启动Activity
     */
    public static void start(Context context, String adPlaceId, String adPlacementId) {
        try {
            Intent intent = new Intent(context, NativeIntAd.class);
            intent.putExtra("ad_place_id", adPlaceId);
            intent.putExtra("ad_placement_id", adPlacementId);
            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Exception e) {
            // Start failures are only logged, so callers get no signal that the ad was not shown.
            e.printStackTrace();
        }
    }

    /**
     * 关闭广告
     */
    private void closeAd() {
        // The rewarded-video close callback fires only for that one place and always before the
        // general close callback.
        if (adPlace != null && TextUtils.equals(adPlace.getAdPlaceID(), "voip_rewardvideo")) {
            if (adObject != null) {
                adObject.onBaseAdOnRewardVideoClosed();
            }
        }

        if (adObject != null) {
            adObject.onBaseAdClosed();
        }
        finish();
    }


}

package com.free.base.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.free.base.bean.AdsConfig;

import app.data.AppRepository;
import launcher.IntentLauncher;

/**
 * Promotes the app of the custom ads config (key_custom_ads_config); hidden without one. A tap
 * opens that app's store page.
 */
public class CustomAdsView extends AppCompatTextView {

    public CustomAdsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        refresh();
    }

    public void refresh() {
        AdsConfig config = AppRepository.getCustomAdsConfig();
        setVisibility(config == null ? GONE : VISIBLE);
        if (config == null) return;
        setText(config.getPackageName());
        setOnClickListener(v -> IntentLauncher.openMarket(getContext(), config.getPackageName()));
    }
}

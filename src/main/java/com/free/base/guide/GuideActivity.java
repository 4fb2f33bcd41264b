package com.free.base.guide;

import android.app.Activity;
import android.content.Intent;

import com.free.base.R;
import com.free.base.helper.util.PreferenceHelper;

import app.helper.IntentActionUtils;
import ui.BaseActivity;

/**
 * First-run page shown once after the terms are accepted; Start leads to the main screen and turns
 * the guide off.
 */
public class GuideActivity extends BaseActivity {

    public GuideActivity() {
        super(R.layout.activity_guide);
    }

    /**
     * True until the guide has been completed once.
     */
    public static boolean shouldShowGuide() {
        return PreferenceHelper.getInstance().getBoolean("key_guide_enabled", true);
    }

    public static void setGuideEnabled(boolean enabled) {
        PreferenceHelper.getInstance().putBoolean("key_guide_enabled", enabled);
    }

    public static void startGuide(Activity activity) {
        activity.startActivity(new Intent(activity, GuideActivity.class));
    }

    @Override
    protected void initViews() {
        findViewById(R.id.guide_start).setOnClickListener(v -> {
            setGuideEnabled(false);
            startActivity(new Intent(IntentActionUtils.buildAction(".MAIN")).setPackage(getPackageName()));
            finish();
        });
    }
}

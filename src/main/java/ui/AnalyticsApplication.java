/*
 * Sets up the app at startup: onCreate initialises Utils and the GoogleAnalytics instance, then
 * registers lifecycle callbacks that count started activities. getTracker builds one shared
 * Tracker from that instance on first use, and only when the package name matches a fixed value,
 * so it relies on onCreate having run first.
 */
package ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.multidex.MultiDexApplication;

import com.free.base.R;
import com.free.base.helper.util.AppInfoHelper;
import com.free.base.helper.util.Utils;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a subclass of {@link MultiDexApplication} used to provide a
 * single instance of tracking id used by all activities.
 */
public class AnalyticsApplication extends MultiDexApplication {

    private static Tracker tracker;
    private static GoogleAnalytics analytics;
    /**
     * Raised in onActivityStarted and lowered in onActivityStopped, so it holds the number of
     * activities currently started.
     */
    private static int startedCount;

    public List<BaseActivity> activities;

    /**
     * Synchronized so concurrent first calls create only one Tracker; under any other package it
     * returns null, which callers such as BaseActivity check for.
     */
    public synchronized Tracker getTracker() {
        if (TextUtils.equals("free.call.international.phone.wifi.calling", AppInfoHelper.getPackageName())) {
            if (tracker == null) {
                tracker = analytics.newTracker(R.xml.global_tracker);
            }
            // Runs on every call, not just when the tracker is created.
            tracker.enableAdvertisingIdCollection(true);
            return tracker;
        } else {
            return null;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Utils.init(this);
        analytics = GoogleAnalytics.getInstance(this);
        activities = new ArrayList<>();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }
}

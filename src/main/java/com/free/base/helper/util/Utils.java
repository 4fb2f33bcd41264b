package com.free.base.helper.util;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application so that helpers can reach a context without one being passed in.
 */
public final class Utils {
    private static Application app;

    private Utils() {
    }

    public static void init(Application application) {
        app = application;
    }

    public static Application getApp() {
        return app;
    }

    public static Application getApplication() {
        return app;
    }

    public static Context getContext() {
        return app;
    }
}

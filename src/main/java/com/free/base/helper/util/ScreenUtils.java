/*
 * Gives the screen width in pixels, read from the display metrics of the application that Utils
 * holds.
 */
package com.free.base.helper.util;

/**
 * Screen size in pixels.
 */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth() {
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }
}

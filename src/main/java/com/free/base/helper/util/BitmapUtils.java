/*
 * Loads an app drawable by resource id and converts it to a bitmap with ImageHelper.toBitmap.
 */
package com.free.base.helper.util;

import android.graphics.Bitmap;

import androidx.core.content.ContextCompat;

/**
 * Bitmaps of the app's drawables.
 */
public final class BitmapUtils {
    private BitmapUtils() {
    }

    public static Bitmap getBitmap(int resId) {
        // ContextCompat.getDrawable throws Resources.NotFoundException for an id that does not
        // exist.
        return ImageHelper.toBitmap(ContextCompat.getDrawable(Utils.getApp(), resId));
    }
}

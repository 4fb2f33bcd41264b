/*
 * Tells whether shared external storage is mounted and gives its root directory, both read
 * straight from Environment.
 */
package com.free.base.helper.util;

import android.os.Environment;

import java.io.File;

/**
 * The shared external storage.
 */
public final class StorageHelper {
    private StorageHelper() {
    }

    public static boolean isExternalAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getExternalDir() {
        return Environment.getExternalStorageDirectory();
    }
}

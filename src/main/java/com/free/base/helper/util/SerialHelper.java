package com.free.base.helper.util;

import android.annotation.SuppressLint;
import android.os.Build;

/**
 * The device's serial number where the system still tells it.
 */
public final class SerialHelper {
    private SerialHelper() {
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getSerialNumber() {
        try {
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            return Build.UNKNOWN;
        }
    }
}

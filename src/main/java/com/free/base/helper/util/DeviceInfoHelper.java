/*
 * Reads device identifiers: the ANDROID_ID setting, with null turned into "", and the Wi-Fi MAC
 * address. The MAC address is read first from the "wlan0" network interface, and WifiManager is
 * asked only when no such interface is listed.
 */
package com.free.base.helper.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Hardware and system identifiers of the device.
 */
public final class DeviceInfoHelper {
    private DeviceInfoHelper() {
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId() {
        String id = Settings.Secure.getString(Utils.getApp().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Null becomes "", so callers never receive null.
        return id == null ? "" : id;
    }

    /** The Wi-Fi MAC address, "" when the device has none to tell. */
    @SuppressLint("HardwareIds")
    public static String getMacAddress() throws Exception {
        for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            // Only the interface named wlan0, matched ignoring case, is used; all others are
            // skipped.
            if (!"wlan0".equalsIgnoreCase(ni.getName())) {
                continue;
            }
            byte[] mac = ni.getHardwareAddress();
            if (mac == null) {
                // If wlan0 exists but reports no hardware address, the result is "" at once and
                // WifiManager is not asked.
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                // For a byte argument, %02x prints its unsigned value, so bytes 0x02 and 0xAB give
                // "02:ab:".
                sb.append(String.format("%02x:", b));
            }
            // Drops the trailing colon, so "02:ab:" becomes "02:ab". An empty address array gives
            // "".
            return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : "";
        }
        // Reached only when no wlan0 interface is listed.
        WifiManager wifi = (WifiManager) Utils.getApp().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        // A missing service, connection info or address gives "".
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }
}

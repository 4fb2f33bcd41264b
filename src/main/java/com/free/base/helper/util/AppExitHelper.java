/*
 * Kills this app's process at once, with no activity callbacks or cleanup.
 */
package com.free.base.helper.util;

/**
 * Ends the app's process.
 */
public final class AppExitHelper {
    private AppExitHelper() {
    }

    public static void exitProcess() {
        android.os.Process.killProcess(android.os.Process.myPid());
        // Runs only if killProcess has not already ended the process.
        System.exit(0);
    }
}

package track;

import com.free.ads.bean.AdObject;

import log.Logger;

/**
 * Logs the load progress of each ad: 0 start, 1 success, 2 error.
 */
public class AdLoadTracker {
    public static void trackLoadStatus(AdObject adObject, int status) {
        Logger.debug("ad load status = " + status + " " + adObject);
    }

    public static void trackLoadError(AdObject adObject, int status, String errorCode) {
        Logger.debug("ad load status = " + status + " errorCode = " + errorCode + " " + adObject);
    }
}

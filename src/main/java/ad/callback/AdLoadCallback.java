package ad.callback;

import com.free.ads.bean.AdObject;

/**
 * Load progress of one ad: AdPlaceLoader listens to each source through it, and AdObject reports
 * to it.
 */
public interface AdLoadCallback {
    void onLoadStart();

    void onLoadSuccess(AdObject adObject);

    void onLoadFailed(int errorCode);
}

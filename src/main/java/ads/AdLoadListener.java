package ads;

/**
 * Outcome of an app-open ad load (AppOpenHelper.loadAd): onSuccess or onLoadError, then onFinish.
 */
public interface AdLoadListener {
    void onSuccess();

    void onLoadError();

    void onFinish();
}

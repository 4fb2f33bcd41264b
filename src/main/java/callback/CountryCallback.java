package callback;

/**
 * Result of an IP country lookup: the ISO country code, or an error message; onFinish follows
 * either.
 */
public interface CountryCallback {
    void onSuccess(String country);

    void onError(String error);

    void onFinish();
}

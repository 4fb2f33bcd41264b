package listener;

/**
 * Told when CountryProvider's account sign-in has succeeded or failed.
 */
public interface ProviderListener {
    void onSuccess();

    void onFailure();
}

package listener;

/**
 * Told when the account is signed in and requests can be made, or when signing in failed.
 */
public interface ReadyListener {
    void onReady();

    void onFailed();
}

package auth;

/**
 * Result of CountryProvider.signIn.
 */
public interface SignInCallback {
    void onSuccess();

    void onFailure();
}

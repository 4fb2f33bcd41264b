// Stand-in for com.google.firebase.auth.GoogleAuthProvider (Firebase Auth, not served): a credential from a Google sign-in's id token.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static final String PROVIDER_ID = "google.com";

    private GoogleAuthProvider() {
    }

    public static AuthCredential getCredential(final String idToken, String accessToken) {
        return new AuthCredential(PROVIDER_ID) {
            @Override
            String subject() {
                return idToken;
            }
        };
    }
}

// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Auth, not served): proof of an identity at a provider.
package com.google.firebase.auth;

public abstract class AuthCredential {
    private final String provider;

    AuthCredential(String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }

    /** The identity at the provider that the credential proves, the same for each sign-in of one person. */
    abstract String subject();

    /** The email the provider vouches for, or null. */
    String email() {
        return null;
    }
}

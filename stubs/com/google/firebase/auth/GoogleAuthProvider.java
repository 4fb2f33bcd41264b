// Stand-in for com.google.firebase.auth.GoogleAuthProvider (Firebase Auth, not served): a credential from a Google sign-in's id token.
package com.google.firebase.auth;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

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

            /** A Google id token is a JWT whose middle part, base64url JSON, holds the account's email. */
            @Override
            String email() {
                String[] parts = idToken.split("\\.");
                try {
                    return parts.length == 3 ? new JSONObject(new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8)).optString("email", null) : null;
                } catch (IllegalArgumentException | JSONException e) {
                    return null;
                }
            }
        };
    }
}

// Stand-in for FirebaseUI Auth's AuthUI (firebase-ui-auth needs the unserved firebase-auth): the sign-in
// intent opens PhoneSignInActivity, the stand-in's phone-number sign-in screen.
package com.firebase.ui.auth;

import android.content.Intent;

import com.free.base.helper.util.Utils;

import java.util.List;

public class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class SignInIntentBuilder {
        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public Intent build() {
            return new Intent(Utils.getApp(), PhoneSignInActivity.class);
        }
    }

    public static class IdpConfig {
        public static class PhoneBuilder {
            public IdpConfig build() {
                return new IdpConfig();
            }
        }
    }
}

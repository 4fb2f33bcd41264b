// Stand-in for FirebaseUI Auth's IdpResponse: the outcome PhoneSignInActivity puts in its result intent.
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private final FirebaseUiException error;

    private IdpResponse(FirebaseUiException error) {
        this.error = error;
    }

    /** Null when the user left the flow without an answer. */
    public static IdpResponse fromResultIntent(Intent data) {
        if (data == null || !data.hasExtra("phone")) {
            return null;
        }
        String message = data.getStringExtra("error");
        return new IdpResponse(message == null ? null : new FirebaseUiException(data.getIntExtra("errorCode", 0), message));
    }

    public FirebaseUiException getError() {
        return error;
    }
}

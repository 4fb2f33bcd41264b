// Stand-in for com.google.firebase.auth.AuthResult (Firebase Auth, not served): the user a sign-in gave.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}

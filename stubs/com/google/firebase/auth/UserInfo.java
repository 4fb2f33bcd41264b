// Stand-in for com.google.firebase.auth.UserInfo (Firebase Auth, not served): one sign-in provider of a user.
package com.google.firebase.auth;

public interface UserInfo {
    String getProviderId();
}

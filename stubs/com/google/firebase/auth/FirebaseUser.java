// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Auth, not served): a user of the
// local account store of FirebaseAuth's stand-in, with the providers linked to it.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;

    FirebaseUser(FirebaseAuth auth, String uid) {
        this.auth = auth;
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return auth.read(uid + ".email");
    }

    public String getPhoneNumber() {
        return auth.read(uid + ".phone");
    }

    public List<UserInfo> getProviderData() {
        List<UserInfo> list = new ArrayList<>();
        for (final String provider : auth.providersOf(uid)) {
            list.add(() -> provider);
        }
        return list;
    }

    public Task<AuthResult> linkWithCredential(AuthCredential credential) {
        return auth.link(uid, credential);
    }
}

// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Auth, not served). Accounts live in
// the app's SharedPreferences file "firebase_auth_standin": anonymous sign-in makes a new user;
// sign-in with a credential finds the user that credential was linked to, or makes one. The
// signed-in user stays signed in across starts. Results come through play-services-tasks' Task.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.free.base.helper.util.Utils;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class FirebaseAuth {
    private final SharedPreferences store;

    private FirebaseAuth(Context context) {
        store = context.getSharedPreferences("firebase_auth_standin", Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new object in this stub, unlike Firebase's per-app singleton; state is
     * shared only through the preferences file.
     */
    public static FirebaseAuth getInstance() {
        return new FirebaseAuth(Utils.getApp());
    }

    public FirebaseUser getCurrentUser() {
        String uid = read("current");
        return uid == null ? null : new FirebaseUser(this, uid);
    }

    /** No user is signed in afterwards; the accounts stay in the store. */
    public void signOut() {
        store.edit().remove("current").commit();
    }

    /** An anonymous user already signed in stays the user; otherwise a new one is made. */
    public Task<AuthResult> signInAnonymously() {
        String uid = read("current");
        if (uid == null || !providersOf(uid).isEmpty()) {
            uid = newUid();
        }
        store.edit().putString("current", uid).commit();
        return success(uid);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (wrongCode(credential)) {
            return failure(WRONG_CODE);
        }
        String uid = read(linkKey(credential));
        if (uid == null) {
            uid = newUid();
            addLink(uid, credential);
        }
        store.edit().putString("current", uid).commit();
        return success(uid);
    }

    Task<AuthResult> link(String uid, AuthCredential credential) {
        String owner = read(linkKey(credential));
        if (owner != null && !owner.equals(uid)) {
            return failure("This credential is already associated with a different user account.");
        }
        if (wrongCode(credential)) {
            return failure(WRONG_CODE);
        }
        addLink(uid, credential);
        return success(uid);
    }

    private static final String WRONG_CODE = "The sms verification code used to create the phone auth credential is invalid.";

    /** A phone credential whose code is not the one sent. */
    private static boolean wrongCode(AuthCredential credential) {
        return credential instanceof PhoneAuthCredential && !PhoneAuthProvider.matches((PhoneAuthCredential) credential);
    }

    String read(String key) {
        return store.getString(key, null);
    }

    List<String> providersOf(String uid) {
        String providers = read(uid + ".providers");
        return TextUtils.isEmpty(providers) ? new ArrayList<>() : new ArrayList<>(Arrays.asList(providers.split(",")));
    }

    private void addLink(String uid, AuthCredential credential) {
        List<String> providers = providersOf(uid);
        if (!providers.contains(credential.getProvider())) {
            providers.add(credential.getProvider());
        }
        SharedPreferences.Editor editor = store.edit()
                .putString(linkKey(credential), uid)
                .putString(uid + ".providers", TextUtils.join(",", providers));
        if (credential instanceof PhoneAuthCredential) {
            editor.putString(uid + ".phone", credential.subject());
        }
        if (credential.email() != null) {
            editor.putString(uid + ".email", credential.email());
        }
        editor.commit();
    }

    private static String linkKey(AuthCredential credential) {
        return "link." + credential.getProvider() + "." + credential.subject();
    }

    private static String newUid() {
        return UUID.randomUUID().toString().replace("-", "").substring(0, 28);
    }

    private Task<AuthResult> success(String uid) {
        final FirebaseUser user = new FirebaseUser(this, uid);
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        // Tasks here are already complete when returned, whereas Firebase completes them later.
        source.setResult(() -> user);
        return source.getTask();
    }

    /**
     * Failures here are plain FirebaseException; Firebase uses typed subclasses such as
     * FirebaseAuthInvalidCredentialsException or FirebaseAuthUserCollisionException.
     */
    private static Task<AuthResult> failure(String message) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        source.setException(new FirebaseException(message));
        return source.getTask();
    }
}

// Stand-in for com.google.firebase.auth.PhoneAuthProvider (Firebase Auth, not served). No SMS is
// sent: verifyPhoneNumber makes a verification id and a six-digit code for it (getSentCode tells the
// code, as the SMS would), and a credential signs in only with that code.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    public static final String PROVIDER_ID = "phone";
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();
    private static final Map<String, String[]> SENT = new HashMap<>();

    public static class ForceResendingToken {
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks) {
        Handler main = new Handler(Looper.getMainLooper());
        if (phoneNumber == null || !phoneNumber.matches("\\+[0-9]{6,15}")) {
            main.post(() -> callbacks.onVerificationFailed(new FirebaseException("The format of the phone number is invalid.")));
            return;
        }
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format("%06d", new SecureRandom().nextInt(1000000));
        synchronized (SENT) {
            SENT.put(verificationId, new String[]{phoneNumber, code});
        }
        main.post(() -> callbacks.onCodeSent(verificationId, new ForceResendingToken()));
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /** The code "sent" for a verification id, null for an unknown id. */
    public static String getSentCode(String verificationId) {
        return sent(verificationId, 1);
    }

    static String phoneOf(String verificationId) {
        return sent(verificationId, 0);
    }

    /** Field i (0 the phone, 1 the code) of what was sent for the verification id, null for an unknown id. */
    private static String sent(String verificationId, int i) {
        synchronized (SENT) {
            String[] sent = SENT.get(verificationId);
            return sent == null ? null : sent[i];
        }
    }

    static boolean matches(PhoneAuthCredential credential) {
        String code = getSentCode(credential.verificationId);
        return code != null && code.equals(credential.getSmsCode());
    }
}

// Stand-in for FirebaseUI Auth's phone sign-in screens: the user types a number; the Firebase Auth stand-in's
// PhoneAuthProvider sends a code, which is read back as Android's SMS auto-retrieval does, and the phone is
// linked to the signed-in user (or signs in a new one). The result intent carries the number or the error.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

public class PhoneSignInActivity extends Activity {
    public EditText phoneInput;
    public Button verifyButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        phoneInput = new EditText(this);
        phoneInput.setHint("+1 555 0100");
        phoneInput.setInputType(InputType.TYPE_CLASS_PHONE);
        verifyButton = new Button(this);
        verifyButton.setText("Verify");
        // Only spaces are stripped and nothing is validated, so an empty or malformed number goes
        // straight to verifyPhoneNumber; FirebaseUI's screen has a country picker and rejects
        // invalid numbers first.
        verifyButton.setOnClickListener(v -> verify(phoneInput.getText().toString().replace(" ", "")));
        layout.addView(phoneInput);
        layout.addView(verifyButton);
        setContentView(layout);
    }

    private void verify(final String phone) {
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, this,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        onVerificationCompleted(PhoneAuthProvider.getCredential(id, PhoneAuthProvider.getSentCode(id)));
                    }

                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                        Task<AuthResult> task = user != null ? user.linkWithCredential(credential)
                                : FirebaseAuth.getInstance().signInWithCredential(credential);
                        task.addOnCompleteListener(t -> finish(phone, t.isSuccessful() ? null : t.getException()));
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                        finish(phone, e);
                    }
                });
    }

    private void finish(String phone, Exception error) {
        Intent data = new Intent().putExtra("phone", phone);
        if (error != null) {
            // Every failure gets error code 1 whatever its cause; FirebaseUI's codes distinguish
            // kinds of failure.
            data.putExtra("errorCode", 1).putExtra("error", String.valueOf(error.getMessage()));
        }
        setResult(error == null ? RESULT_OK : RESULT_CANCELED, data);
        finish();
    }
}

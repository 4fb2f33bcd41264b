/*
 * Confirms a phone number by Firebase SMS. The number arrives as an intent extra, and a code is
 * requested as soon as the views are set up. The code is then typed by the user or filled in by
 * automatic retrieval. A valid code signs in to Firebase, after which the number is sent to the
 * server as caller id, stored as verified, and the app returns to MainActivity with a credits
 * action. verifySmsCode depends on the verification id saved by onCodeSent; until it arrives,
 * codes are ignored.
 */
package free.call.india.phone.calling.global.main.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import free.call.india.phone.calling.global.main.MainActivity;

import toast.ToastUtils;

import java.util.concurrent.TimeUnit;

import org.pjsip.pjsua2.app.R;

import log.Logger;

import ui.BaseActivity;

import analytics.AnalyticsTracker;

import app.helper.IntentActionUtils;

import country.CountryProvider;

import callback.SipVerifyCallback;

import app.data.AppRepository;

public class VerifyPhoneActivity extends BaseActivity {
    ProgressBar progressBar;
    TextInputEditText codeInput;
    AppCompatButton verifyButton;
    private String phoneNumber;
    private String verificationId;
    /**
     * onCodeSent stores the id needed to build a credential. onVerificationCompleted fires without
     * a typed code: if the SMS code is known it takes the normal sign-in path, otherwise the
     * number is registered directly without a Firebase sign-in.
     */
    private PhoneAuthProvider.OnVerificationStateChangedCallbacks verificationCallbacks = new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
        @Override
        public void onCodeSent(@NonNull String id, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken) {
            Logger.log("TAYLOR verificationID:" + id);
            super.onCodeSent(id, forceResendingToken);
            verificationId = id;
        }

        @Override
        public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
            String code = phoneAuthCredential.getSmsCode();
            if (code != null) {
                codeInput.setText(code);
                verifySmsCode(code);
            } else {
                registerPhoneNumber();
            }
        }

        @Override
        public void onVerificationFailed(FirebaseException e) {
            Toast.makeText(VerifyPhoneActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
            // A failure shows the Firebase message and hides the progress bar; the user can only
            // retry by reopening the screen.
            progressBar.setVisibility(View.GONE);
        }
    };

    private FirebaseAuth firebaseAuth;

    public VerifyPhoneActivity() {
        super(R.layout.activity_verify_phone_number);
    }

    /**
     * With fromVerifyAction true, the intent gets the credits action and a credit event with vol
     * 1000 is logged. Either way MainActivity is started and this screen finishes.
     */
    private void onVerificationSuccess(boolean fromVerifyAction) {

        ToastUtils.show(this, R.string.verify_number_success);

        CountryProvider.getInstance().setPendingRefresh(false);
        Intent intent = new Intent(VerifyPhoneActivity.this, MainActivity.class);
        if (fromVerifyAction) {
            intent.setAction(IntentActionUtils.buildAction(".ADD_VERIFY_CREDITS_ACTION"));
            AnalyticsTracker.logEvent("PhoneNo_Setted");
            Bundle bundle = new Bundle();
            bundle.putString("source", "verify");
            bundle.putString("vol",String.valueOf(1000));
            AnalyticsTracker.logEventWithBundle("Credit_Produce",bundle);

        }
        startActivity(intent);
        finish();
    }

    /**
     * Needs both the phone number from the extra and a stored sip number; if either is missing,
     * loading is dismissed and a toast is shown. The verified number and caller-id flag are stored
     * only after the server accepts the update.
     */
    private void registerPhoneNumber() {
        showLoading();
        String phoneNumber = this.phoneNumber;
        if (!(phoneNumber == null || phoneNumber.length() <= 0)) {
            String sipNumber = AppRepository.getSipNumber();
            if (!TextUtils.isEmpty(sipNumber)) {
                CountryProvider.getInstance().updateCallerId(sipNumber,this.phoneNumber, new SipVerifyCallback() {
                    @Override
                    public void onFailure() {
                        ToastUtils.showText(VerifyPhoneActivity.this, "internal error, please try again later.");
                        dismissLoading();
                    }

                    @Override
                    public void onSuccess() {
                        AppRepository.setVerifiedPhoneNumber(VerifyPhoneActivity.this.phoneNumber);
                        AppRepository.setShowCallerId(true);
                        onVerificationSuccess(true);
                        dismissLoading();
                    }
                });
            } else {
                dismissLoading();
                ToastUtils.showText(VerifyPhoneActivity.this, "sip number is null, please restart app.");
            }
        } else {
            dismissLoading();
            ToastUtils.showText(this, "internal error, please try again later.");
        }
    }

    private void signInWithPhoneCredential(PhoneAuthCredential phoneAuthCredential) {
        firebaseAuth.signInWithCredential(phoneAuthCredential)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // A failed sign-in shows the Firebase error and stops, so the number is
                        // not sent to the server.
                        if (task.isSuccessful()) {
                            registerPhoneNumber();
                        } else {
                            Toast.makeText(VerifyPhoneActivity.this, task.getException().getMessage(), Toast.LENGTH_LONG).show();
                            progressBar.setVisibility(View.GONE);
                        }
                    }
                });

    }


    /**
     * Asks Firebase to send a code with a 60 second timeout, with callbacks tied to this activity.
     * The call returns at once, and results arrive later through verificationCallbacks, so the
     * progress bar is hidden again right after the request.
     */
    private void sendVerificationCode(String phoneNumber) {
        progressBar.setVisibility(View.VISIBLE);
        Logger.log("TAYLOR: sendVerificationCode " + phoneNumber);
        PhoneAuthProvider.getInstance().verifyPhoneNumber(
                phoneNumber,
                60,
                TimeUnit.SECONDS,
                this,
                verificationCallbacks
        );
        progressBar.setVisibility(View.GONE);
    }

    private void verifySmsCode(String code) {
        // Before onCodeSent has supplied an id, the code is dropped without feedback.
        if (!TextUtils.isEmpty(verificationId)) {
            PhoneAuthCredential phoneAuthCredential = PhoneAuthProvider.getCredential(verificationId, code);
            if (phoneAuthCredential != null) {
                signInWithPhoneCredential(phoneAuthCredential);
            }
        }
    }

    @Override
    protected void initViews() {
        firebaseAuth = FirebaseAuth.getInstance();

        // Read before sendVerificationCode, which passes it straight to Firebase; no check for a
        // missing extra is made here.
        phoneNumber = getIntent().getStringExtra("phoneNumber");

        progressBar = findViewById(R.id.progressBar);
        codeInput = findViewById(R.id.code);
        verifyButton = findViewById(R.id.verify_phone_button);
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = codeInput.getText().toString().trim();
                // Codes shorter than 6 characters get an inline error and focus. Longer codes are
                // passed on unchanged.
                if (TextUtils.isEmpty(code) || code.length() < 6) {
                    codeInput.setError(getString(R.string.verify_enter_code));
                    codeInput.requestFocus();
                    return;
                }
                verifySmsCode(code);
            }
        });

        sendVerificationCode(phoneNumber);

    }


}

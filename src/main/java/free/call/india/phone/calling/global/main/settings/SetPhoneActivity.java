/*
 * Sets the phone number used as caller ID for the account's SIP number. The confirm button opens
 * MainActivity, while the other button starts FirebaseUI phone sign-in; a verified number from
 * that sign-in, or a number read from the SIM after a permission request and confirmed in a
 * dialog, is passed with the SIP number to CountryProvider.bindPhoneNumber. On success the number
 * is saved as verified, caller ID is turned on, analytics events are logged and the screen
 * finishes. showLoading is called before each asynchronous step, and the result paths dismiss it.
 */
package free.call.india.phone.calling.global.main.settings;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.data.AppRepository;
import app.helper.PhoneHelper;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.free.base.helper.util.PreferenceHelper;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import analytics.AnalyticsTracker;

import free.call.india.phone.calling.global.app.App;
import free.call.india.phone.calling.global.main.MainActivity;

import toast.ToastUtils;

import java.util.Arrays;
import java.util.List;

import org.pjsip.pjsua2.app.R;

import log.Logger;

import country.CountryProvider;

import ui.BaseActivity;

import callback.SipVerifyCallback;

public class SetPhoneActivity extends BaseActivity {
    /**
     * Request code for the FirebaseUI sign-in screen, checked in onActivityResult.
     */
    public static int REQUEST_CODE_SIGN_IN = 99;
    /**
     * Only the phone-number provider is offered in the sign-in screen.
     */
    List<AuthUI.IdpConfig> providers = Arrays.asList(
            new AuthUI.IdpConfig.PhoneBuilder().build()
    );

    private Unbinder unbinder;
    /**
     * Request code that onRequestPermissionsResult waits for before reading the SIM number.
     */
    private final int phonePermissionRequestCode = 888;

    public SetPhoneActivity() {
        super(R.layout.activity_set_phone_number);
    }

    /**
     * Both views are wired to this method by SetPhoneActivity_ViewBinding.
     */
    @OnClick({R.id.btn_setup_confirm, R.id.tv_setup_number_another})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setup_confirm:
                openMainScreen();
                break;
            case R.id.tv_setup_number_another:
                startPhoneAuthUi();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTransparentStatusBar(true);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbinder is null if initViews never ran; unbinding twice would throw.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * Forwards the launching intent's action and any non-empty "deliver_phone_number" extra to
     * MainActivity, then finishes so back does not return here.
     */
    private void openMainScreen() {
        Intent intent = new Intent(this, MainActivity.class);
        if (getIntent() != null) {
            intent.setAction(getIntent().getAction());
            String deliverPhoneNumber = getIntent().getStringExtra("deliver_phone_number");
            if (!TextUtils.isEmpty(deliverPhoneNumber)) {
                intent.putExtra("deliver_phone_number", deliverPhoneNumber);
            }
        }
        startActivity(intent);
        finish();
    }

    /**
     * Shared end of the binding paths: clears the loading view and the verifying flag in
     * CountryProvider and finishes in every case. Only success logs "PhoneNo_Setted" and a
     * "Credit_Produce" event with source "verify" and vol "1000".
     */
    private void completeSetup(boolean success) {
        dismissLoading();
        CountryProvider.getInstance().setVerifying(false);
        if (success) {
            AnalyticsTracker.logEvent("PhoneNo_Setted");
            Bundle bundle = new Bundle();
            bundle.putString("source", "verify");
            bundle.putString("vol", String.valueOf(1000));
            AnalyticsTracker.logEventWithParams("Credit_Produce", bundle);
        }
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == phonePermissionRequestCode) {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            // Any one of the three permissions is enough to read the line number; the grant
            // results array is not read. If none is held, nothing happens.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_NUMBERS) == PackageManager.PERMISSION_GRANTED
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                // getLine1Number can be null or empty, in which case confirmPhoneNumber falls back
                // to the phone sign-in screen.
                confirmPhoneNumber(telephonyManager.getLine1Number());
            }
        }
    }

    @Override
    protected void initViews() {
        unbinder = ButterKnife.bind(this);
        // Records when this screen was last set up, each time initViews runs.
        PreferenceHelper.getInstance().putLong("key_last_alert_set_phone_number_time", System.currentTimeMillis());
        applyStatusBarPadding(R.id.rootView);
    }

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, SetPhoneActivity.class));
    }

    /**
     * The loading view shown here stays until onActivityResult handles the sign-in result; the
     * sign-in screen opens 600 ms later on the App handler.
     */
    private void startPhoneAuthUi() {
        showLoading();
        App.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivityForResult(AuthUI.getInstance().createSignInIntentBuilder().setAvailableProviders(providers).build(), REQUEST_CODE_SIGN_IN);
            }
        }, 600);
    }

    public void confirmPhoneNumber(final String phoneNumber) {
        // Null, empty or invalid numbers skip the dialog and go straight to phone sign-in.
        if (phoneNumber == null || phoneNumber.length() <= 0 || !PhoneHelper.isValidPhoneNumber(phoneNumber)) {
            startPhoneAuthUi();
            return;
        }
        // Ask the user to confirm the detected number
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AlertDialog);
        builder.setTitle(R.string.caller_id_display);
        builder.setMessage(phoneNumber);
        builder.setPositiveButton(getResources().getString(R.string.menu_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Logger.info("phoneNumber = " + phoneNumber);
                final String sipNumber = AppRepository.getSipNumber();
                showLoading();
                // Binding needs the account's SIP number; without it the loading view is dismissed
                // and the user is told to restart.
                if (!TextUtils.isEmpty(sipNumber)) {
                    CountryProvider.getInstance().bindPhoneNumber(sipNumber, phoneNumber, new SipVerifyCallback() {
                        @Override
                        public void onSuccess() {
                            AppRepository.setVerifiedPhoneNumber(phoneNumber);
                            AppRepository.setShowCallerId(true);
                            completeSetup(true);
                        }

                        @Override
                        public void onFailure() {
                            // Failure finishes the screen through completeSetup without a message,
                            // unlike the sign-in path below.
                            completeSetup(false);
                        }
                    });
                } else {
                    dismissLoading();
                    ToastUtils.showToast( SetPhoneActivity.this, "sip number is null, please restart app.");
                }
            }
        });
        // Cancel only closes the dialog; nothing is bound.
        builder.setNegativeButton(getResources().getString(R.string.menu_cancel), null);
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_SIGN_IN) {
            final IdpResponse response = IdpResponse.fromResultIntent(data);

            if (resultCode == RESULT_OK) {
                // After a successful FirebaseUI phone sign-in, the current Firebase user carries
                // the verified number.
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                Logger.info("nxwong phoneNumber " + user.getPhoneNumber());
                final String phoneNumber = user.getPhoneNumber();

                if (phoneNumber != null) {
                    String sipNumber = AppRepository.getSipNumber();
                    if (!TextUtils.isEmpty(sipNumber)) {
                        CountryProvider.getInstance().bindPhoneNumber(sipNumber, phoneNumber, new SipVerifyCallback() {
                            @Override
                            public void onSuccess() {
                                AppRepository.setVerifiedPhoneNumber(phoneNumber);
                                AppRepository.setShowCallerId(true);
                                completeSetup(true);
                                ToastUtils.showSuccessToast(SetPhoneActivity.this, R.string.verify_number_success);
                            }

                            @Override
                            public void onFailure() {
                                // Unlike the dialog path, failure here keeps the screen open so
                                // the user can try again.
                                dismissLoading();
                                ToastUtils.showToast(SetPhoneActivity.this, "an error occurred, please try again later.");
                            }
                        });
                    } else {
                        dismissLoading();
                        ToastUtils.showToast(this, "sip number is null, please restart app.");
                    }
                } else {
                    dismissLoading();
                    ToastUtils.showToast(this, "internal error, please try again later.");
                }
            } else {
                dismissLoading();
                // A null response, or one without an error, is treated as a cancel and shows
                // nothing; otherwise the error code and message are shown.
                if (response == null || response.getError() == null) {
                    return;
                }
                ToastUtils.showToast(this, response.getError().getErrorCode() + " " + response.getError().getMessage());
            }
        } else {
            // Any other request code ends the screen through completeSetup(false).
            completeSetup(false);
        }
    }
}

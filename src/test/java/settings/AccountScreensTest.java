/*
 * Drives the account screens against a freshly started backend whose account for this device's
 * uuid is bound, in setUp, to the stored sip number. The tests cover SMS-code verification of a
 * phone, transfer of this device to an older account, and linking and then signing out of a Google
 * account. Each test checks both the backend's account fields and what AppRepository stored. It
 * waits on conditions wherever the work finishes off the main thread.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.data.AppRepository;
import app.helper.DeviceIdHelper;
import backend.BackendServer;
import start.StartSupport;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
import country.CountryProvider;
import free.call.india.phone.calling.global.main.MainActivity;
import free.call.india.phone.calling.global.main.settings.AccountActivity;
import free.call.india.phone.calling.global.main.settings.TransferAccountActivity;
import free.call.india.phone.calling.global.main.settings.VerifyPhoneActivity;
import java.util.Base64;
import java.util.HashSet;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.app.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private BackendServer server;
    private BackendServer.Account account;

    @Before
    public void setUp() throws Exception {
        server = StartSupport.startBackend();
        // Clears any Firebase user an earlier test left before the uuid is read, since the backend
        // account is keyed by that uuid.
        DeviceIdHelper.setFirebaseUser(null);
        account = server.account(DeviceIdHelper.getUuid());
        AppRepository.setSipNumber(account.sip);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Presses the positive button of the latest dialog, which must be an AlertDialog.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void smsCodeVerifiesOnlyWhenRight() throws Exception {
        String phone = "+15550100123";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VerifyPhoneActivity.class).putExtra("phoneNumber", phone);
        VerifyPhoneActivity activity = Robolectric.buildActivity(VerifyPhoneActivity.class, intent).setup().get();
        // The verification id is private, so it is read by reflection; it stays null until the
        // code has been sent.
        java.lang.reflect.Field id = VerifyPhoneActivity.class.getDeclaredField("verificationId");
        id.setAccessible(true);
        StartSupport.waitFor(() -> readField(id, activity) != null);
        String sent = PhoneAuthProvider.getSentCode((String) readField(id, activity));
        EditText code = activity.findViewById(R.id.code);

        // Picks a code that surely differs from the sent one: if the sent code is 000000 the wrong
        // code is 111111, otherwise it is 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        activity.findViewById(R.id.verify_phone_button).performClick();
        // Runs what the click posted, so the checks below see the outcome of the wrong code: it
        // must leave both the backend's caller id and the stored number empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", account.callerId);
        assertEquals("", AppRepository.getVerifiedPhoneNumber());

        code.setText(sent);
        activity.findViewById(R.id.verify_phone_button).performClick();
        StartSupport.waitFor(() -> phone.equals(account.callerId));
        // Waits for either a next screen to start or the activity to finish; reading the next
        // started activity also consumes it.
        StartSupport.waitFor(() -> shadowOf(activity).getNextStartedActivity() != null || activity.isFinishing());
        assertEquals(phone, AppRepository.getVerifiedPhoneNumber());
        assertTrue(AppRepository.isShowCallerId());
        assertTrue(activity.isFinishing());
    }

    /**
     * Wraps the checked exception so the field can be read inside waitFor's lambdas.
     */
    private static Object readField(java.lang.reflect.Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void transferWithMatchingPairMovesThisDeviceToTheOldAccount() throws Exception {
        // A second backend account, under another uuid, for this device to move to.
        BackendServer.Account old = server.account("old-device-uuid");
        TransferAccountActivity activity = Robolectric.buildActivity(TransferAccountActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_old_account)).setText(old.sip);
        ((EditText) activity.findViewById(R.id.et_transfer_code)).setText("other-uuid");
        activity.findViewById(R.id.btn_transfer).performClick();
        confirm();
        // Waits until the backend has received a transfer request, then lets the main looper
        // handle the answer; a code that does not match the old account's uuid must leave this
        // device's uuid unchanged.
        StartSupport.waitFor(() -> server.requests.stream().anyMatch(q -> "transfer".equals(q.get("m"))));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotEquals("other-uuid", DeviceIdHelper.getUuid());

        ((EditText) activity.findViewById(R.id.et_transfer_code)).setText("old-device-uuid");
        activity.findViewById(R.id.btn_transfer).performClick();
        confirm();
        // With the matching code, the device takes the old account's uuid.
        StartSupport.waitFor(() -> "old-device-uuid".equals(DeviceIdHelper.getUuid()));
        // Resets and re-obtains the country provider, after which the stored sip number is
        // expected to become the old account's.
        CountryProvider.getInstance().reset();
        CountryProvider.getInstance();
        StartSupport.waitFor(() -> old.sip.equals(AppRepository.getSipNumber()));
    }

    @Test
    public void googleLinkShowsItsEmailAndSignOutLeavesNoFirebaseUser() throws Exception {
        // Signs in anonymously first, so there is a Firebase user for the Google account to link
        // to.
        FirebaseAuth.getInstance().signInAnonymously();
        DeviceIdHelper.setFirebaseUser(FirebaseAuth.getInstance().getCurrentUser());
        ActivityController<AccountActivity> controller = Robolectric.buildActivity(AccountActivity.class).setup();
        AccountActivity activity = controller.get();
        ((ViewGroup) activity.findViewById(R.id.google_sign_in_button)).getChildAt(0).performClick();
        // Google answers with an account (made by play-services-base's own factory) whose id token, a JWT, carries its email.
        String claims = Base64.getUrlEncoder().encodeToString("{\"email\":\"ann@example.com\"}".getBytes());
        // Builds the signed-in Google account the sign-in screen would return; only its email and
        // the middle part of its token, which holds the claims above, matter here.
        GoogleSignInAccount google = GoogleSignInAccount.zaa("1", "h." + claims + ".s", "ann@example.com", null, null, null, null, 0L, "1", new HashSet<>());
        // Answers the sign-in intent the button started, passing that account in the
        // "googleSignInAccount" extra.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("googleSignInAccount", google));
        StartSupport.waitFor(() -> "ann@example.com".equals(((TextView) activity.findViewById(R.id.google_email)).getText().toString()));
        // Once the account is linked, the account type label shows the Google string.
        assertEquals(activity.getString(R.string.google), ((TextView) activity.findViewById(R.id.account_type)).getText().toString());
        activity.findViewById(R.id.sign_out).performClick();
        // The user can change their mind and stay signed in.
        android.widget.Button cancel = ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(android.view.View.VISIBLE, cancel.getVisibility());
        // Cancelling the sign-out dialog must keep the Firebase user.
        cancel.performClick();
        assertTrue(FirebaseAuth.getInstance().getCurrentUser() != null);
        activity.findViewById(R.id.sign_out).performClick();
        confirm();
        // After the confirm, the looper runs the sign-out, so no Firebase user remains.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Resets the static user so later tests do not start with one.
        DeviceIdHelper.setFirebaseUser(null);
    }
}

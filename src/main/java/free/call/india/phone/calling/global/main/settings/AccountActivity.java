/*
 * Shows whether the device's Firebase user is linked to a Google account and lets the user link
 * one or sign out. initViews finds the views, calls updateAccountView, then builds firebaseAuth
 * and a Google sign-in client that requests an ID token and email. Tapping sign-in launches
 * Google's sign-in screen with request code 9001; onActivityResult takes the account, and
 * linkGoogleAccount links its credential to the user held by DeviceIdHelper and refreshes the
 * view. Sign-out passes through a confirm dialog, signs out of Firebase and Google, and ends at a
 * dialog whose only button restarts the app.
 */
package free.call.india.phone.calling.global.main.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import app.helper.DeviceIdHelper;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import toast.ToastUtils;

import org.pjsip.pjsua2.app.R;

import log.Logger;

import ui.BaseActivity;

public class AccountActivity extends BaseActivity {

    private TextView accountTypeView;
    private TextView emailView;
    private TextView unlinkedHintView;
    private SignInButton signInButton;
    private Button signOutButton;
    /**
     * Set in initViews; used when a link succeeds and when signing out.
     */
    private FirebaseAuth firebaseAuth;
    /**
     * Set in initViews with ID-token and email requests; linkGoogleAccount needs the ID token.
     */
    private GoogleSignInClient googleSignInClient;
    private ProgressBar progressBar;

    public AccountActivity() {
        super(R.layout.activity_account);
    }

    private void onSignOutClicked(View v) {
        showSignOutConfirmDialog();
    }

    /**
     * The progress bar shown here stays visible until onActivityResult reports a failure or
     * linkGoogleAccount finishes.
     */
    private void startGoogleSignIn(View view) {
        Intent signInIntent = googleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, 9001);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void linkGoogleAccount(GoogleSignInAccount account) {
        // The Google ID token alone makes the credential; no access token is passed.
        AuthCredential credential = GoogleAuthProvider.getCredential(account.getIdToken(), null);
        DeviceIdHelper.getFirebaseUser().linkWithCredential(credential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(@NonNull Task<AuthResult> task) {
                // The success path reads the current user again from firebaseAuth and stores it in
                // DeviceIdHelper, so updateAccountView sees the Google-linked user.
                if (task.isSuccessful()) {
                    FirebaseUser user = firebaseAuth.getCurrentUser();
                    DeviceIdHelper.setFirebaseUser(user);
                    updateAccountView();
                    progressBar.setVisibility(View.GONE);
                    Logger.info("link in google: succcess " + user.getUid() + " " + user.getEmail());
                } else {
                    progressBar.setVisibility(View.GONE);
                    ToastUtils.showErrorToast(AccountActivity.this, R.string.link_failed);
                    // Signing the Google client out after a failed link keeps that Google account
                    // from staying signed in to this app's client.
                    googleSignInClient.signOut();
                    Logger.warn("link in google: failure " + task.getException());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 9001 matches the code used in startGoogleSignIn; other results are left to the
        // superclass.
        if (requestCode == 9001) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                // getResult throws ApiException when sign-in failed or was cancelled; the catch
                // hides the progress bar and nothing is linked.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Logger.info("firebaseAuthWithGoogle:" + account.getId());
                linkGoogleAccount(account);
            } catch (ApiException e) {
                Logger.error("Google sign in failed", e);
                progressBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        ((TextView)findViewById(R.id.title_text)).setText(R.string.my_account);

        accountTypeView = findViewById(R.id.account_type);
        emailView = findViewById(R.id.google_email);
        unlinkedHintView = findViewById(R.id.unlinked_hint);
        signInButton = findViewById(R.id.google_sign_in_button);
        progressBar = findViewById(R.id.progress);
        signOutButton = findViewById(R.id.sign_out);
        // Called before firebaseAuth and googleSignInClient are set; this works because the
        // listeners it installs use them only when clicked.
        updateAccountView();

        firebaseAuth = FirebaseAuth.getInstance();
        GoogleSignInOptions signInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, signInOptions);
    }

    /**
     * For a Google-linked user, shows the email and swaps the sign-in button for the sign-out
     * button. Otherwise only the sign-in listener is set and the views keep their layout state.
     */
    private void updateAccountView() {
        if (DeviceIdHelper.isGoogleSignedIn()) {
            accountTypeView.setText(R.string.google);
            emailView.setText(DeviceIdHelper.getFirebaseUser().getEmail());
            unlinkedHintView.setVisibility(View.GONE);
            signInButton.setVisibility(View.GONE);
            signOutButton.setVisibility(View.VISIBLE);
            signOutButton.setOnClickListener(v -> onSignOutClicked(v));
        } else {
            signInButton.setOnClickListener(v -> startGoogleSignIn(v));
        }
    }

    /**
     * Not cancelable, so the only way out is the restart button.
     */
    private void showSignOutSuccessDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(AccountActivity.this, R.style.Theme_AlertDialog);
        builder.setTitle(R.string.sign_out_successful)
                .setCancelable(false)
                .setMessage(R.string.application_restart)
                .setPositiveButton(R.string.restart, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        restartApp();
                    }
                });
        AlertDialog restartAppDialog = builder.create();
        restartAppDialog.show();
    }

    /**
     * Confirming calls signOutUser; the cancel button only closes the dialog.
     */
    private void showSignOutConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Theme_AlertDialog);
        builder.setTitle(R.string.sign_out_confirmation)
                .setCancelable(false)
                .setMessage(R.string.application_need_restart)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signOutUser();
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        AlertDialog needRestartAppDialog = builder.create();
        needRestartAppDialog.show();
    }

    private void signOutUser() {
        // Firebase sign-out happens at once; the success dialog waits for the Google client's
        // sign-out task.
        firebaseAuth.signOut();
        // Registered with this activity, so the listener is removed if the activity stops before
        // the task completes.
        googleSignInClient.signOut().addOnCompleteListener(this,
                new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        // onComplete runs whether or not the Google sign-out succeeded, so the
                        // success dialog shows in both cases.
                        showSignOutSuccessDialog();
                    }
                });
    }

    /**
     * Launcher with no extras.
     */
    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AccountActivity.class));
    }
}

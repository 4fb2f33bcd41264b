/*
 * Runs the launch sequence: decide whether an identity exists, get storage permission where
 * needed, sign in with Firebase (Google or anonymous) if there is no user, settle the country
 * code, show an ad, then open the main screen. initViews starts the chain through
 * checkPermissionAndInit and initEssential, and every successful sign-in path converges on
 * proceedAfterSignIn. That method picks between a country lookup and the start page ad, and each
 * of these ends in scheduleMainNavigation, which shows the suspension dialog or posts goToMain.
 * Navigation requested while not resumed waits in navigationPending until onResume.
 */
package free.call.india.phone.calling.global.main.splash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.free.ads.AppOpenHelper;
import com.free.base.guide.GuideActivity;
import com.free.base.helper.util.AppExitHelper;
import com.free.base.helper.util.AppInfoHelper;
import com.free.base.helper.util.NetworkUtils;
import com.free.base.helper.util.StatusBarUtils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GoogleAuthProvider;

import fr.castorflex.android.circularprogressbar.CircularProgressBar;

import free.call.india.phone.calling.global.main.MainActivity;

import app.data.AppRepository;
import app.helper.DeviceIdHelper;
import app.helper.NotificationHelper;
import app.helper.SimInfo;

import analytics.AnalyticsTracker;

import toast.ToastUtils;

import permission.PermissionCallback;

import ads.AdLoadListener;
import ads.AdShowListener;

import org.pjsip.pjsua2.app.R;

import log.Logger;

import country.CountryProvider;

import login.LoginDialogFragment;

import ui.BaseActivity;

import callback.CountryCallback;

import listener.ProviderListener;

public class SplashActivity extends BaseActivity implements LoginDialogFragment.Listener {
    /**
     * Request code for the Google sign-in activity; onActivityResult only reacts to this value.
     */
    private final int signInRequestCode = 100;
    protected CircularProgressBar progressBar;
    private LoginDialogFragment loginDialog;
    private FirebaseAuth auth;
    private TextView privacyText;
    private long startTime;
    private String phoneNumber;
    private MaxInterstitialAd interstitialAd;

    /**
     * Supplies the app-open ad that loadStartPageAd tries first.
     */
    private AppOpenHelper appOpenHelper;

    private View contentView;
    private View loadingView;
    /**
     * Non-null only while the 10-second ad timeout is armed; startTimeout uses this to avoid
     * arming twice, and cancelTimeout resets it to null.
     */
    private Handler timeoutHandler;
    /**
     * Set by goToMain when it fires while not resumed; onResume clears it and schedules navigation
     * again with no delay.
     */
    private boolean navigationPending;

    public SplashActivity() {
        super(R.layout.activity_splash);
    }

    /**
     * The tag lookup keeps a second copy from being shown when the dialog is already attached, for
     * example if initEssential runs again; the fragment instance is created once and reused.
     */
    private void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = LoginDialogFragment.newInstance();
        }
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = manager.findFragmentByTag(LoginDialogFragment.class.toString());
        if (fragment == null) {
            loginDialog.show(manager, LoginDialogFragment.class.toString());
        }
    }

    /**
     * Tries the app-open ad first and falls back to an interstitial. A load success cancels the
     * timeout and shows the ad, dismissal navigates after 300 ms, and a load or show failure
     * starts loadInterstitialAd. The timeout armed afterwards navigates anyway if nothing answers
     * within 10 seconds.
     */
    private void loadStartPageAd() {
        appOpenHelper.loadAd(new AdLoadListener() {
            @Override
            public void onSuccess() {
                cancelTimeout();
                appOpenHelper.showAdIfAvailable(new AdShowListener() {
                    @Override
                    public void onAdDismissed() {
                        scheduleMainNavigation(300);
                    }

                    @Override
                    public void onAdShown() {
                    }

                    @Override
                    public void onAdShowFailed() {
                        loadInterstitialAd();
                    }
                });
            }

            @Override
            public void onLoadError() {
                Logger.debug("startLoadStartPageAd onLoadSuccess onLoadError");
                loadInterstitialAd();
            }

            @Override
            public void onFinish() {
            }
        });
        startTimeout();
    }

    private void startTimeout() {
        if (timeoutHandler == null) {
            timeoutHandler = new Handler(Looper.getMainLooper());
            // Move on to the main screen if the start page ad does not respond in time
            timeoutHandler.postDelayed(this::onTimeout, 10000);
        }
    }

    private void cancelTimeout() {
        // Removes the pending onTimeout post; clearing the field lets a later startTimeout arm a
        // fresh one.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        timeoutHandler = null;
    }

    /**
     * Navigates with no extra delay, since the 10 seconds have already passed.
     */
    private void onTimeout() {
        scheduleMainNavigation(0);
    }

    /**
     * Keeps the number from a tel: URI for goToMain to forward; for example data tel:12345 gives
     * phoneNumber 12345. An intent without data or with another scheme leaves the previous value
     * untouched.
     */
    private void handleIntentPhone(Intent intent) {
        if (intent == null) {
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            return;
        }
        String value = uri.toString();
        if (value.startsWith("tel:")) {
            phoneNumber = uri.getSchemeSpecificPart();
            Logger.debug("phone = " + phoneNumber);
        }
    }

    /**
     * When scoped storage is required, the storage permission is not requested and initialization
     * runs directly; otherwise PermissionHelper calls initEssential only once the permission is
     * held.
     */
    private void checkPermissionAndInit() {
        if (DeviceIdHelper.isScopedStorageRequired()) {
            initEssential();
        } else {
            PermissionHelper.requestStoragePermission(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == signInRequestCode) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                Logger.debug("firebaseAuthWithGoogle:" + account.getId());
                firebaseAuthWithGoogle(account.getIdToken());
            } catch (ApiException e) {
                Logger.error(e.getMessage());
                ToastUtils.showErrorToast(this, R.string.signin_failed);
            }
        }
    }

    private void firebaseAuthWithGoogle(String idToken) {
        // Only the Google ID token is passed; the access token argument is null. The listener is
        // tied to this activity, so it is dropped if the activity stops before the task completes.
        AuthCredential credential = GoogleAuthProvider.getCredential(idToken, null);

        auth.signInWithCredential(credential)
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            // Sign in success, update UI with the signed-in user's information
                            FirebaseUser user = auth.getCurrentUser();
                            Logger.debug("signInWithCredential:success " + user.getUid());
                            DeviceIdHelper.setFirebaseUser(user);
                            proceedAfterSignIn();
                        } else {
                            // If sign in fails, display a message to the user.
                            Logger.warn("signInWithCredential:failure", task.getException());
                            ToastUtils.showErrorToast(SplashActivity.this, R.string.signin_failed);
                        }
                    }
                });
    }

    /**
     * IP-based country lookup. A success stores the code, and an error leaves the stored code
     * unchanged. onFinish navigates after 600 ms in both cases. startTime is shared with
     * loadIpInfoCountry and feeds only the duration log.
     */
    private void loadIpApiCountry() {
        startTime = System.currentTimeMillis();
        CountryProvider.getInstance().loadFromIpApi(new CountryCallback() {
            @Override
            public void onSuccess(String country) {
                Logger.debug("ipAPI countryCode = " + country);
                AppRepository.setPublicParamCountryCode(country);
            }

            @Override
            public void onError(String country) {

            }

            @Override
            public void onFinish() {
                Logger.debug("ip api load duration = " + (System.currentTimeMillis() - startTime) + "ms");
                scheduleMainNavigation(600);
            }
        });
    }

    /**
     * Same flow as loadIpApiCountry against the other IP source, also ending in navigation after
     * 600 ms.
     */
    private void loadIpInfoCountry() {
        startTime = System.currentTimeMillis();
        CountryProvider.getInstance().loadFromIpInfo(new CountryCallback() {
            @Override
            public void onSuccess(String country) {
                Logger.debug("ipInfo countryCode = " + country);
                AppRepository.setPublicParamCountryCode(country);
            }

            @Override
            public void onError(String country) {

            }

            @Override
            public void onFinish() {
                Logger.debug("ip info load duration = " + (System.currentTimeMillis() - startTime) + "ms");
                scheduleMainNavigation(600);
            }
        });
    }

    private void dismissLoginDialog() {
        if (loginDialog != null && loginDialog.isAdded()) {
            loginDialog.dismiss();
        }
    }

    /**
     * Common continuation after any sign-in or stored identity. On first open the country comes
     * from the SIM unless it reports "UN", in which case the IP lookup decides, and navigation
     * follows without the start page ad. When a country check is due, a "UN" SIM picks the IP
     * source by whether the Google and device country codes match, while a usable SIM code leads
     * to the ad. Otherwise the ad is loaded directly.
     */
    private void proceedAfterSignIn() {
        progressBar.setVisibility(View.VISIBLE);
        dismissLoginDialog();

        Logger.debug("ifSuspend = " + CountryProvider.getSuspendStatus());
        if (AppRepository.isFirstOpen()) {
            String countryIso = SimInfo.getCountryIso();
            if (TextUtils.equals(countryIso, "UN")) {
                loadIpInfoCountry();
            } else {
                Logger.debug("simCountryIso = " + countryIso);
                AppRepository.setPublicParamCountryCode(countryIso);
                scheduleMainNavigation(600);
            }
            // Resets the provider when it reports failure; success needs no action here.
            CountryProvider.getInstance().setListener(new ProviderListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailure() {
                    CountryProvider.getInstance().reset();
                }
            });
        } else if (AppRepository.needCountryCheck()) {
            String countryIso = SimInfo.getCountryIso();
            if (TextUtils.equals(countryIso, "UN")) {
                String googleCountryCode = AppRepository.getGoogleCountryCode();
                String deviceCountryCode = AppRepository.getDeviceCountryCode();
                if (TextUtils.equals(googleCountryCode, deviceCountryCode)) {
                    loadIpApiCountry();
                } else {
                    loadIpInfoCountry();
                }
            } else {
                Logger.debug("simCountryIso = " + countryIso);
                AppRepository.setPublicParamCountryCode(countryIso);
                loadStartPageAd();
            }
        } else {
            loadStartPageAd();
        }

        NotificationHelper.cancelMainNotification(this);
        // Reads the launching intent here so goToMain can forward a dialed number.
        handleIntentPhone(getIntent());
    }

    /**
     * A navigation that fires while the activity is not resumed is kept pending, and onResume
     * posts it again.
     */
    private void goToMain() {
        if (!resumed) {
            navigationPending = true;
            return;
        }

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        Intent intent = new Intent(this, MainActivity.class);

        // Passes the launching intent's action, the captured phone number and any route page on to
        // MainActivity, skipping empty values.
        if (getIntent() != null) {
            if (!TextUtils.isEmpty(getIntent().getAction())) {
                intent.setAction(getIntent().getAction());
            }
            if (!TextUtils.isEmpty(phoneNumber)) {
                intent.putExtra("deliver_phone_number", phoneNumber);
            }
            final String routePage = getIntent().getStringExtra("key_route_page");
            if (!TextUtils.isEmpty(routePage)) {
                intent.putExtra("key_route_page", routePage);
            }
        }
        // While the guide is pending, the terms screen opens instead of the main screen; in both
        // cases the splash finishes.
        if (GuideActivity.shouldShowGuide()) {
            TermsActivity.start(this);
        } else {
            startActivity(intent);
            // The fallback interstitial is shown only after MainActivity has been started, and
            // only if it has finished loading.
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.showAd();
            }

        }
        finish();
    }

    @Override
    protected void initViews() {
        auth = FirebaseAuth.getInstance();
        progressBar = findViewById(R.id.progressBar);
        loadingView = findViewById(R.id.loading_view);
        contentView = findViewById(R.id.content_view);
        findViewById(R.id.rootView).setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0);
        // Under scoped storage only a Firebase user counts as authenticated; otherwise a stored
        // UUID is enough as well.
        boolean hasAuthenticated;
        if (DeviceIdHelper.isScopedStorageRequired()) {
            hasAuthenticated = auth.getCurrentUser() != null;
        } else {
            hasAuthenticated = DeviceIdHelper.hasUuidStored() || auth.getCurrentUser() != null;
        }
        // A first run shows the privacy link and continue controls and waits for the user; a
        // returning user goes straight into the permission and init chain.
        if (!hasAuthenticated) {
            privacyText = findViewById(R.id.privacy);
            Spanned html = Html.fromHtml(getString(R.string.splash_btn_privacy_terms, AppInfoHelper.getAppName()));
            privacyText.setText(html);
            privacyText.setOnClickListener(this::onPrivacyClicked);

            continueButton = findViewById(R.id.continue_time);
            continueButton.setVisibility(View.VISIBLE);
            // The view bound here closes the splash; the separate continue_btn starts
            // initialization.
            continueButton.setOnClickListener(this::onCloseClicked);
            findViewById(R.id.continue_btn).setOnClickListener(this::onContinueClicked);
        } else {
            loadingView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            checkPermissionAndInit();
        }
    }

    private void onPrivacyClicked(View view) {
        openPrivacyPolicy();
    }

    private void onCloseClicked(View view) {
        finish();
    }

    /**
     * Common exit of every loading path. A suspended service replaces navigation with a dialog
     * whose only button leaves the app; otherwise goToMain is posted on mainHandler after delay
     * ms.
     */
    protected void scheduleMainNavigation(long delay) {
        if (CountryProvider.isSuspended()) {
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
            showServiceSuspended();
        } else {
            mainHandler.postDelayed(this::goToMain, delay);
        }
    }

    /**
     * Carries the navigation posts; cancelTimeout does not touch it, so a scheduled goToMain still
     * runs after the ad timeout is cancelled.
     */
    private Handler mainHandler = new Handler();

    /**
     * Runs once permission is settled. Without a network it stops at the unreachable message. A
     * missing identity (no Firebase user under scoped storage, or neither a stored UUID nor a
     * Firebase user otherwise) opens the login dialog and stops, and the login result re-enters
     * through proceedAfterSignIn.
     */
    void initEssential() {
        Logger.debug("initEssential");
        // Recorded before the network check, so it is set even when that check stops the flow.
        AppRepository.setGetStarted();
        if (!NetworkUtils.isNetworkAvailable()) {
            showNetworkUnreachable();
            return;
        }
        if (DeviceIdHelper.isScopedStorageRequired()) {
            FirebaseUser firebaseUser = auth.getCurrentUser();
            if (firebaseUser == null) {
                showLoginDialog();
                return;
            }
            DeviceIdHelper.setFirebaseUser(firebaseUser);
        } else {
            if (!DeviceIdHelper.hasUuidStored()) {
                FirebaseUser firebaseUser = auth.getCurrentUser();
                if (firebaseUser == null) {
                    showLoginDialog();
                    return;
                }
                DeviceIdHelper.setFirebaseUser(firebaseUser);
            } else {
                // A stored UUID is used without Firebase; the loading view is hidden because no
                // login dialog follows.
                loadingView.setVisibility(View.GONE);
            }
        }
        proceedAfterSignIn();
    }

    @Override
    public void onLoginChoice(boolean isGoogle) {
        if (isGoogle) {
            onGoogleClicked(null);
        } else {
            onAnonymousClicked(null);
        }
    }

    public void onGoogleClicked(View v) {
        // Requests an ID token for the web client ID so that firebaseAuthWithGoogle can build a
        // Firebase credential from it.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        GoogleSignInClient client = GoogleSignIn.getClient(this, gso);
        startActivityForResult(client.getSignInIntent(), signInRequestCode);
    }

    public void onAnonymousClicked(View v) {
        auth.signInAnonymously()
                .addOnCompleteListener(this, this::onAnonymousSignInComplete);
    }

    /**
     * On success the new Firebase user becomes the device identity and the flow continues; on
     * failure only a toast is shown.
     */
    private void onAnonymousSignInComplete(Task task) {
        if (task.isSuccessful()) {
            FirebaseUser user = auth.getCurrentUser();
            DeviceIdHelper.setFirebaseUser(user);
            proceedAfterSignIn();
            Logger.debug("signInAnonymously:succcess " + user.getUid());
        } else {
            Logger.warn("signInAnonymously:failure " + task.getException());
            ToastUtils.showErrorToast(this, R.string.signin_failed);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug("SplashActivity onNewIntent");
        handleIntentPhone(intent);
    }

    private View continueButton;

    /**
     * Hides the close control and starts permission and init for a first-run user.
     */
    private void onContinueClicked(View v) {
        continueButton.setVisibility(View.GONE);
        checkPermissionAndInit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.handlePermissionResult(this, requestCode, grantResults);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setTransparentStatusBar(true);
        // Fetched before super.onCreate so it is set before any later step can reach
        // loadStartPageAd.
        appOpenHelper = AppOpenHelper.Companion.getInstance(getApplication());
        super.onCreate(savedInstanceState);
        loadingShown = false;
        Intent intent = getIntent();

        // Counts opens that came from the foreground notification.
        if (TextUtils.equals(intent.getStringExtra("key_extra"), "from_foreground_notification")) {
            AnalyticsTracker.logEventWithParam("Notification_Open", "type", "foreground");
        }
        Logger.debug("SplashActivity intent extra = " + intent.getExtras());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending ad timeout so onTimeout cannot fire after destruction.
        cancelTimeout();
    }

    /**
     * Shown after a permanent denial. The dialog cannot be cancelled; OK exits the process, and
     * Cancel only finishes the splash.
     */
    void showNeverAskAgainDialog() {
        if (AppInfoHelper.isDebugBuild()) {
            ToastUtils.showDebugToast(this, "Phone and Storage onNeverAskAgain");
        }
        Spanned spanned = Html.fromHtml(getString(R.string
                .phone_microphone_and_storage_permission_never_ask_again));
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                .setMessage(spanned.toString())
                .setCancelable(false)
                .setPositiveButton(R.string.ok, this::onNeverAskExit)
                .setNegativeButton(R.string.cancel, this::onNegativeNeverAsk).show();
    }

    /**
     * Shown when the backend has suspended the service in the user's region. The dialog cannot be
     * cancelled, and its button leaves the app.
     */
    void showServiceSuspended() {
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                .setMessage(R.string.service_suspended_tips)
                .setCancelable(false)
                .setPositiveButton(R.string.exit_app, (dialog, which) -> finishAll()).show();
    }

    private void onNeverAskExit(DialogInterface dialog, int which) {
        AppExitHelper.exitProcess();
        finish();
    }

    private void onNegativeNeverAsk(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Rationale dialog for storage. Allow makes the callback request the permission again; Deny
     * lets the callback finish the activity and finishes it here as well.
     */
    void showStoragePermissionTips(PermissionCallback callback) {
        Spanned spanned = Html.fromHtml(getString(R.string
                .request_storage_permission_tips, AppInfoHelper.getAppName()));
        new AlertDialog.Builder(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert)
                .setMessage(spanned.toString())
                .setCancelable(false)
                .setPositiveButton(R.string.button_allow, (dialog, which) -> onAllowStorage(callback, dialog, which))
                .setNegativeButton(R.string.button_deny, (dialog, which) -> onDenyStorage(callback, dialog, which)).show();
    }

    private static void onAllowStorage(PermissionCallback callback, DialogInterface dialog, int which) {
        callback.retry();
    }

    private void onDenyStorage(PermissionCallback callback, DialogInterface dialog, int which) {
        callback.cancel();
        finish();
    }

    void finishWithoutPermission() {
        finish();
    }

    /**
     * Fallback when the app-open ad fails. A loaded ad navigates after 600 ms, but only while
     * resumed, and goToMain shows it later. A load or display failure navigates after 1200 ms.
     */
    private void loadInterstitialAd() {
        interstitialAd = new MaxInterstitialAd("YOUR_MAX_INTERSTITIAL_AD_UNIT_ID", this);
        interstitialAd.setListener(new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                if (resumed) {
                    scheduleMainNavigation(600);
                }
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                Logger.debug("Max onAdHidden");
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                scheduleMainNavigation(1200);
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                Logger.debug("Max onAdDisplayed");
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                Logger.debug("Max onAdHidden");
            }

            @Override
            public void onAdLoadFailed(String adUnitId, MaxError error) {
                scheduleMainNavigation(1200);
            }
        });
        interstitialAd.loadAd();
    }

    @Override
    protected void onResume() {
        super.onResume();
        NetworkUtils.isNetworkAvailable();
        if (navigationPending) {
            navigationPending = false;
            scheduleMainNavigation(0);
        }
    }
}

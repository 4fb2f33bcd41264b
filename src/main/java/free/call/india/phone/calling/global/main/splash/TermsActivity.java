/*
 * Shows the terms screen and, for requests located in the EEA or unknown, the consent form. Each
 * such resume reloads the form and hides the accept button until it loads or fails, so onAccept
 * does nothing in between. Accepting either shows the form once or, depending on the launching
 * intent's action, finishes, opens the main screen or starts the guide. Closing the form leads
 * back into onAccept or to the purchase screen.
 */
package free.call.india.phone.calling.global.main.splash;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.free.base.guide.GuideActivity;
import com.free.base.helper.util.AppInfoHelper;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

import app.data.AppRepository;

import analytics.AnalyticsTracker;

import toast.ToastUtils;

import app.helper.IntentActionUtils;

import org.pjsip.pjsua2.app.R;

import log.Logger;

import ui.BaseActivity;

public class TermsActivity extends BaseActivity implements View.OnClickListener {

    private ConsentForm consentForm;
    private TextView acceptView;
    /**
     * Set when the current form has loaded; onAccept shows the form only if it has loaded and has
     * not yet been opened.
     */
    private boolean consentLoaded;
    /**
     * Set once the form opens, so a later accept skips the form and takes an exit branch.
     */
    private boolean consentOpened;
    /**
     * Action of the launching intent, read in initViews; it chooses the branch in onAccept and
     * whether the form opens as soon as it loads.
     */
    public String action;

    public TermsActivity() {
        super(R.layout.activity_terms);
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        action = intent.getAction();

        TextView termsContent = findViewById(R.id.termsContent);
        String content = getString(R.string.privacy_content2, AppInfoHelper.getAppName());
        termsContent.setText(content);

        Button privacyView = findViewById(R.id.privacyPolicy);
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicy();
            }
        });

        acceptView = findViewById(R.id.accept);
        acceptView.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Back is ignored; the user has to accept or exit
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.accept) {
            AnalyticsTracker.logEvent("Terms_Accept");
            onAccept(v);
        }
    }


    private void showAcceptView() {
        acceptView.setVisibility(View.VISIBLE);
    }

    private void hideAcceptView() {
        acceptView.setVisibility(View.GONE);
    }

    /**
     * Builds and loads a new consent form. Accept stays hidden until onConsentFormLoaded or
     * onConsentFormError shows it again.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://api.privacy-host.example/app_privacy.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        hideAcceptView();

        ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        Logger.debug("onConsentFormLoaded");
                        consentLoaded = true;
                        showAcceptView();

                        // For the two consent-first actions the form opens on load instead of
                        // waiting for accept, provided the activity is resumed.
                        if (TextUtils.equals(action, "show_consent_when_load")
                                || TextUtils.equals(action, "show_consent_when_load_from_settings")) {
                            if (consentForm != null && resumed) {
                                consentForm.show();
                            }
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                        Logger.debug("onConsentFormOpened");
                        consentOpened = true;
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        Logger.debug("onConsentFormClosed userPrefersAdFree = " + userPrefersAdFree);
                        // By the time the form closes, consentOpened is already true, so onAccept
                        // does not reopen the form and takes its action-based exit.
                        if (userPrefersAdFree) {
                            openPurchaseScreen();
                        } else {
                            onAccept(acceptView);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        Logger.debug("onConsentFormError errorDescription = " + errorDescription);
                        showAcceptView();
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption();
        // The ad-free choice is offered only when some activity handles the purchase action.
        if (canResolvePurchaseScreen()) {
            builder.withAdFreeOption();
        }
        consentForm = builder.build();
        consentForm.load();
    }

    /**
     * A failure to start the purchase screen is caught and reported with a toast.
     */
    private void openPurchaseScreen() {
        try {
            Intent intent = new Intent();
            intent.setAction(IntentActionUtils.buildAction(".IabAction"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showFailureToast(this, R.string.operation_failed);
        }
    }

    /**
     * Resolves the purchase action without starting it; any exception counts as not resolvable.
     */
    private boolean canResolvePurchaseScreen() {
        try {
            Intent intent = new Intent();
            intent.setAction(IntentActionUtils.buildAction(".IabAction"));
            ComponentName resolve = intent.resolveActivity(getPackageManager());
            return resolve != null;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // Each resume that passes this check reloads the form and clears consentLoaded and
        // consentOpened, so accepting can show the form again once the new one loads.
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            consentLoaded = false;
            consentOpened = false;
            showConsentForm();
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, TermsActivity.class);
        context.startActivity(intent);
    }

    /**
     * Branches on action. The settings action just finishes, and show_consent_when_load opens the
     * main action. Otherwise the consent form is shown once, if it has loaded, has not been
     * opened, the user is not VIP and the activity is resumed. Past that point, go_main_activity
     * opens main and disables the guide, and any other action starts the guide.
     */
    public void onAccept(View v) {
        // Ignores taps while the form is loading, because accept is hidden then.
        if (acceptView.getVisibility() != View.VISIBLE) {
            return;
        }

        boolean isVip = AppRepository.isVip();

        if (TextUtils.equals(action, "show_consent_when_load_from_settings")) {
            finish();
        } else if (TextUtils.equals(action, "show_consent_when_load")) {
            Intent intent = new Intent();
            intent.setAction(IntentActionUtils.buildAction(".MAIN"));
            startActivity(intent);
            finish();
        } else if (consentForm != null && consentLoaded && !consentOpened && !isVip && resumed) {
            consentForm.show();
        } else {
            if (TextUtils.equals(action, "go_main_activity")) {
                Intent intent = new Intent();
                intent.setAction(IntentActionUtils.buildAction(".MAIN"));
                startActivity(intent);
                GuideActivity.setGuideEnabled(false);
                finish();
            } else {
                GuideActivity.startGuide(this);
                finish();
            }
        }
    }

    /**
     * Logs the exit, then closes the app's activities through finishAll.
     */
    public void onExit(View v) {
        AnalyticsTracker.logEvent("Terms_Exit");
        finishAll();
    }
}

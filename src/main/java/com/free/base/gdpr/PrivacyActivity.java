/*
 * Shows a privacy-terms screen. When the location is in the EEA or unknown, every resume builds
 * and loads a Google consent form, and the accept button is replaced by a progress bar until the
 * form loads or fails. The form's callbacks set consentLoaded and consentOpened, and closing the
 * form either opens the in-app purchase screen or re-enters onAccept. onAccept picks the next
 * screen from the intent action, showing the form first when it is loaded, not yet opened and
 * AppRepository.isVip is false, and then records that the policy was accepted.
 */
package com.free.base.gdpr;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.free.base.R;
import com.free.base.guide.GuideActivity;
import com.free.base.helper.util.AppInfoHelper;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.net.MalformedURLException;
import java.net.URL;

import app.data.AppRepository;
import app.helper.IntentActionUtils;

import analytics.AnalyticsTracker;

import toast.ToastUtils;

import log.Logger;

import ui.BaseActivity;

public class PrivacyActivity extends BaseActivity implements View.OnClickListener {
    private TextView acceptButton;
    private ProgressBar progressBar;
    private ConsentForm consentForm;
    private boolean consentLoaded;
    private boolean consentOpened;
    /**
     * Read from the launching intent in initViews; the consent callbacks and onAccept compare it
     * with fixed action strings.
     */
    public String action;

    public PrivacyActivity() {
        super(R.layout.activity_privacy);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
            // While this check passes, every resume rebuilds and reloads the form, and clearing
            // consentLoaded and consentOpened lets onAccept open it again once the new one loads.
            consentLoaded = false;
            consentOpened = false;
            showConsentForm();
        }
    }

    @Override
    protected void initViews() {
        action = getIntent().getAction();
        ((ImageView)findViewById(R.id.ivAppIcon)).setImageDrawable(AppInfoHelper.getAppIcon());
        ((TextView)findViewById(R.id.tvPrivacyContent)).setText(getString(R.string.privacy_content,
                AppInfoHelper.getAppName()));
        TextView tv=findViewById(R.id.tvPrivacyLink);
        // Html.fromHtml renders the markup in the string resource, and a tap anywhere on the text
        // view calls openPrivacyPolicy from the base class.
        tv.setText(Html.fromHtml(getString(R.string.privacy_detail_link)));
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicy();
            }
        });
        acceptButton = findViewById(R.id.btnAccept);
        acceptButton.setOnClickListener(this);
        progressBar = findViewById(R.id.btnProgressBar);
    }

    private void showConsentForm() {
        // If parsing fails, privacyUrl stays null and is still passed to the builder.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL("http://api.privacy-host.example/privacy.html");
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        // Hides the accept button until the loaded or error callback calls showContent; onAccept
        // ignores calls while the button is hidden.
        showProgress();
        ConsentForm.Builder builder = new ConsentForm.Builder(this, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Consent form was closed.
                        Logger.e("onConsentFormClosed userPrefersAdFree = " + userPrefersAdFree);
                        // Choosing ad-free opens the purchase screen. Any other close goes through
                        // onAccept with consentOpened already true, so it skips the form branch
                        // and moves on.
                        if (userPrefersAdFree) {
                            openIab();
                        } else {
                            onAccept(acceptButton);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // Consent form error.
                        Logger.e("onConsentFormError errorDescription = " + errorDescription);
                        showContent();
                    }

                    @Override
                    public void onConsentFormLoaded() {
                        // Consent form loaded successfully.
                        Logger.e("onConsentFormLoaded");
                        consentLoaded = true;
                        showContent();
                        // For the two show-consent actions, the form opens as soon as it loads,
                        // but only while the base class reports the activity as resumed.
                        if (TextUtils.equals(action, "show_consent_when_load")
                                || TextUtils.equals(action, "show_consent_when_load_from_settings")) {
                            if (consentForm != null && resumed) {
                                consentForm.show();
                            }
                        }
                    }

                    @Override
                    public void onConsentFormOpened() {
                        // Consent form is open
                        Logger.e("onConsentFormOpened");
                        consentOpened = true;
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption();
        // The ad-free choice is offered only when some activity resolves the same IAB action that
        // openIab starts.
        if (canResolveIab()) {
            builder.withAdFreeOption();
        }
        consentForm = builder.build();
        consentForm.load();
    }

    private void openIab() {
        try {
            Intent intent = new Intent();
            intent.setAction(IntentActionUtils.buildAction(".IabAction"));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show(this, R.string.operation_failed);
        }
    }

    private boolean canResolveIab() {
        try {
            Intent intent = new Intent();
            intent.setAction(IntentActionUtils.buildAction(".IabAction"));
            if (intent.resolveActivity(getPackageManager()) != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void showContent() {
        acceptButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    private void showProgress() {
        acceptButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void onAccept(View view) {
        // Taps made while the progress bar is showing do nothing.
        if (acceptButton.getVisibility() != View.VISIBLE) return;
        boolean shouldShowConsentForm = !AppRepository.isVip();

        // Branch order matters. The two consent actions leave before the form check, so onAccept
        // never shows the form for them. The form branch does not finish the activity, so it stays
        // open until the close callback calls onAccept again.
        if (TextUtils.equals(action, "show_consent_when_load_from_settings")) {
            finish();
        } else if (TextUtils.equals(action, "show_consent_when_load")) {
            Intent intent = new Intent();
            intent.setAction(IntentActionUtils.buildAction(".MAIN"));
            startActivity(intent);
            finish();
        } else if (consentForm != null && shouldShowConsentForm &&
                consentLoaded &&
                !consentOpened &&
                resumed) {
            consentForm.show();
        } else if (TextUtils.equals(action, "go_main_activity")) {
            Intent intent = new Intent();
            intent.setAction(IntentActionUtils.buildAction(".MAIN"));
            startActivity(intent);
            GuideActivity.setGuideEnabled(false);
            finish();
        } else {
            // When a caller is waiting for a result, SaveUuidActivity is started with
            // FLAG_ACTIVITY_FORWARD_RESULT, so its result goes straight to that caller.
            if (getCallingActivity() != null) {
                Intent intent = new Intent(this, SaveUuidActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
                startActivity(intent);
            } else {
                GuideActivity.startGuide(this);
            }
            finish();
        }
        // Runs on every path past the visibility check, including the one that only shows the
        // consent form.
        AppRepository.setPolicyAccepted(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnAccept) {
            AnalyticsTracker.logEvent("Terms_Accept");
            onAccept(v);
        }
    }

    public void onExit(View view) {
        AnalyticsTracker.logEvent("Terms_Exit");
        // A result is set only when the activity was started for one; finishAll then closes the
        // activities.
        if (getCallingActivity() != null) {
            setResult(RESULT_CANCELED);
        }
        finishAll();
    }
}

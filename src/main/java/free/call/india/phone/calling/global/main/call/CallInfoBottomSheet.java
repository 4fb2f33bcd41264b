/*
 * Shows a bottom sheet that prices a call to one phone number and then places it over SIP.
 * onCreateDialog reads the number and an optional country from the arguments and converts the
 * number to E.164. It stores the matching dial plan in AppRepository, which refreshCountryInfo,
 * makeCall and updateCountryCode all read. refreshCountryInfo starts a price lookup whose success
 * fills priceBean, the clocks and the balance, and only then swaps the spinner back to the Call
 * button. A Call tap goes through the permission helper to makeCall. makeCall checks rates, credit
 * and number validity in that order, then either dials at once or logs in to SIP and dials when
 * onEvent sees a successful registration.
 */
package free.call.india.phone.calling.global.main.call;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import dialog.SafeProgressDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.free.base.bean.DialPlan;
import com.free.base.bean.PriceBean;
import com.free.base.country.CountryListActivity;
import com.free.base.view.CustomTimeView;
import com.free.base.view.WatchView;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import analytics.AnalyticsTracker;
import app.call.PhoneUtils;
import app.call.SipManager;
import app.data.AppRepository;
import app.helper.CountryFlagLoader;
import app.helper.TimeZoneHelper;
import callback.PriceCallback;
import event.RegistrationEvent;
import listener.BalanceListener;
import log.Logger;
import country.CountryProvider;
import toast.ToastUtils;
import ui.CallErrorHandler;

import free.call.india.phone.calling.global.main.contacts.ContactManager;
import free.call.india.phone.calling.global.main.contacts.PhoneContact;
import free.call.india.phone.calling.global.model.CallRecord;
import free.call.india.phone.calling.global.model.DataManager;
import free.call.india.phone.calling.global.model.PhoneNumberInfo;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pjsip.pjsua2.app.R;

public class CallInfoBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final String TAG = CallInfoBottomSheet.class.getSimpleName();
    protected BottomSheetDialog bottomSheetDialog;

    @BindView(R.id.tv_calling_total_points)
    protected TextView tvCallingTotalPoints;

    @BindView(R.id.tv_calling_time_remaining)
    protected TextView tvCallingTimeRemaining;

    @BindView(R.id.tv_points_price)
    protected TextView tvPointsPrice;

    @BindView(R.id.btn_call)
    protected TextView btnCall;

    @BindView(R.id.dct_time_view)
    protected CustomTimeView customTimeView;

    @BindView(R.id.watch_view)
    protected WatchView watchView;

    @BindView(R.id.iv_country_flag)
    protected ImageView ivCountryFlag;

    @BindView(R.id.tv_country_info)
    protected TextView tvCountryInfo;

    @BindView(R.id.tv_country_name)
    protected TextView tvCountryName;

    @BindView(R.id.tv_calling_with_number)
    protected TextView tvCallingWithNumber;

    @BindView(R.id.call_btn_progress)
    protected ProgressBar callBtnProgress;

    @BindView(R.id.tv_contact_name)
    protected TextView tvContactName;

    @BindView(R.id.tv_receiver_number)
    protected TextView tvReceiverNumber;

    /**
     * ISO region code used to pick the dial plan; it comes from the arguments or, when empty, is
     * derived from dialNumber.
     */
    private String callCountryCode;
    private PhoneContact contact;
    protected String phoneNumber;
    /**
     * E.164 form of phoneNumber; pricing, call records and analytics use it, and updateCountryCode
     * rewrites its calling-code prefix.
     */
    protected String dialNumber;
    private CallErrorHandler callListener;

    static final String ARGS_PHONE_NUMBER = "args_phone_number";
    static final String ARGS_CALL_COUNTRY_CODE = "args_call_country_code";
    /**
     * Set only by showPriceInfo; makeCall returns early while it is null, so Call taps do nothing
     * until a price has arrived.
     */
    protected PriceBean priceBean;

    /**
     * Exceptions thrown by queryPrice are swallowed, so the sheet then stays with the call button
     * replaced by a spinner. Rate failures close the sheet, and tell the callListener if one is set.
     */
    private void fetchPrice(String dialNumber) {
        try {
            CountryProvider.getInstance().queryPrice(dialNumber, new PriceCallback() {

                @Override
                public void onSuccess(PriceBean model) {
                    // Only errcode 0 counts as success; a non-null model with any other code is
                    // handled exactly like a network error.
                    if (model != null && model.getErrcode() == 0) {
                        showPriceInfo(model);
                    } else {
                        if (callListener != null) {
                            callListener.onRatesNotFound();
                        }
                        bottomSheetDialog.dismiss();
                    }
                }

                @Override
                public void onError(String error) {
                    if (callListener != null) {
                        callListener.onRatesNotFound();
                    }
                    bottomSheetDialog.dismiss();
                }

                @Override
                public void onStart() {
                    // The lookup may begin after the fragment detached, and its views are then not
                    // usable, so the spinner swap is skipped.
                    if (!isAdded()) {
                        return;
                    }
                    callBtnProgress.setVisibility(View.VISIBLE);
                    btnCall.setVisibility(View.GONE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showPriceInfo(PriceBean model) {

        // Assigned before the null check, so a null model also clears any earlier price and
        // disables makeCall.
        this.priceBean = model;

        if (model == null) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        try {
            tvPointsPrice.setText(getString(R.string.call_rates, model.getPoints()));

            // The carrier line replaces the country name set by refreshCountryInfo only when both
            // geo and carrier are non-empty; otherwise the country name stays.
            if (!TextUtils.isEmpty(model.getGeo()) && !TextUtils.isEmpty(model.getCarrier())) {
                tvCountryInfo.setText(getString(R.string.caller_info_type_carrier, model.getGeo(), model.getCarrier()));
            }

            // One calendar in the callee's zone feeds both the digital and the analog clock, so
            // they show the same local time.
            Calendar timeZoned = TimeZoneHelper.getCalendarInZone(model.getTz());
            customTimeView.showTime(timeZoned);
            watchView.setCalendar(timeZoned);

            // The geo, carrier and type from the lookup are cached locally against the priced
            // number.
            PhoneNumberInfo phoneNumberInfo = new PhoneNumberInfo(model.getPhone(), model.getGeo(), model.getCarrier(), model.getType());
            DataManager.save2LocalDb(phoneNumberInfo);

            // Runs last because its callback divides by priceBean's points, which must already be
            // stored.
            refreshBalanceUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @OnClick(R.id.tv_country_name)
    public void onSelectCountry(View view) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, CountryListActivity.class);
        // 2019 is the request code for the country picker result
        startActivityForResult(intent, 2019);
    }


    // Invoked by the permission dispatcher when the call permission is denied
    void onPermissionDenied() {
        Logger.e("onRequestPermissionDenied");
        bottomSheetDialog.dismiss();
    }

    @Override
    @OnClick({R.id.ibBack, R.id.btn_call})
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_call) {
            // A Call tap only asks for permission; the call itself proceeds in makeCall.
            CallInfoBottomSheetPermissions.requestRecordPermission(this);

        } else if (id == R.id.ibBack) {
            bottomSheetDialog.dismiss();
        }
    }

    // Invoked by the permission dispatcher once the call permission is granted
    void makeCall() {

        if (priceBean == null) {
            return;
        }
        int currentPoints = AppRepository.getPoints();
        int callPoints = priceBean.getPoints();

        Bundle bundle = new Bundle();
        bundle.putString("contact", dialNumber);
        bundle.putString("target", PhoneUtils.getCountryCallingCode(dialNumber));
        bundle.putString("price", String.valueOf(callPoints));
        bundle.putString("credits", String.valueOf(currentPoints));

        // Checked first, so a number priced at or above the maximum is rejected even when credit
        // suffices. If the fragment is no longer added, this branch is skipped and the credit
        // check runs next.
        if (callPoints >= CountryProvider.getInstance().getMaxRates() && isAdded()) {
            if (callListener != null) {
                callListener.onExceedMaxRates();
            }
            dismiss();
            bundle.putString("return", "district_not_supported");
            AnalyticsTracker.logEvent("Call_Dial", bundle);
            return;
        }

        // Example: 10 credits against a price of 15 takes this branch. The sheet closes, a call
        // record is stored and the call detail screen opens with its auto-hangup flag instead of
        // dialing.
        if (currentPoints < callPoints && isAdded()) {
            dismiss();
            // Matched contacts are recorded by full name, and unmatched numbers by the dial number
            // itself.
            String targetName = contact != null ? contact.getFullName() : dialNumber;
            CallRecord callRecord = DataManager.createCallRecord(targetName, dialNumber);
            DialPlan phoneNumberDialPlan = AppRepository.getInstance().getDialPlan();
            callRecord.setCountryPrefix(phoneNumberDialPlan.getCountryCallingCode());
            callRecord.setCountryIso(phoneNumberDialPlan.getCountryCode());
            callRecord.setRates(priceBean.getPoints());
            callRecord.setTz(priceBean.getTz());
            SipManager.getInstance().setCurrentCallRecord(callRecord);

            CallDetailNewActivity.startWithAutoHangup(getActivity(), true);
            bundle.putString("return", "credit_insufficient");
            AnalyticsTracker.logEvent("Call_Dial", bundle);
            return;
        }

        // Validity is checked only after both credit checks pass. An invalid number is logged and
        // reported to the listener, but the sheet stays open.
        if (PhoneUtils.isPossibleNumber(dialNumber)) {
            bundle.putString("return", "success");
            AnalyticsTracker.logEvent("Call_Dial", bundle);

            String targetName = contact != null ? contact.getFullName() : dialNumber;
            CallRecord callRecord = DataManager.createCallRecord(targetName, dialNumber);
            DialPlan phoneNumberDialPlan = AppRepository.getInstance().getDialPlan();
            callRecord.setCountryPrefix(phoneNumberDialPlan.getCountryCallingCode());
            callRecord.setCountryIso(phoneNumberDialPlan.getCountryCode());
            callRecord.setRates(priceBean.getPoints());
            callRecord.setTz(priceBean.getTz());
            SipManager.getInstance().setCurrentCallRecord(callRecord);

            // The current call record must already be set on SipManager here, because the dial may
            // happen later, from onEvent.
            ensureLoggedIn();

        } else {
            bundle.putString("return", "phone_number_invalid");
            AnalyticsTracker.logEvent("Call_Dial", bundle);
            if (callListener != null && isAdded()) {
                callListener.onWrongNumber();
            }
        }
    }


    private SafeProgressDialog loginProgressDialog;


    /**
     * If SIP is not ready, the call resumes in onEvent once registration succeeds, while the login
     * progress still shows.
     */
    private void ensureLoggedIn() {
        if (SipManager.getInstance().isSipReady()) {
            startCall();
        } else {
            showLoginDialog();
            SipManager.getInstance().login(getContext());
        }
    }

    private void dismissLoginProgress() {
        // Clearing the reference makes onEvent's isShowing check see no pending login, so a later
        // registration will not dial.
        if (loginProgressDialog != null && loginProgressDialog.isShowing()) {
            loginProgressDialog.dismiss();
            loginProgressDialog = null;
        }
    }

    private void showLoginDialog() {
        FragmentActivity activity = getActivity();
        if (!isAdded() || activity == null) {
            return;
        }
        loginProgressDialog = new SafeProgressDialog(activity);
        loginProgressDialog.setMessage(getString(R.string.sip_server_login));
        loginProgressDialog.show();
        // Closing the progress while SIP is still not ready, by a user cancel or by the failure
        // path in onEvent, logs out and abandons the pending login.
        loginProgressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!SipManager.getInstance().isSipReady()) {
                    SipManager.getInstance().logout();
                }
            }
        });
    }

    private void startCall() {
        // The listener is notified before dialing, since the sheet is dismissed at the end of this
        // method.
        if (callListener != null) {
            callListener.onNetworkRetry();
        }

        // Rate and time zone are handed to SipManager before makeCall so the call it starts uses
        // this price.
        SipManager.getInstance().setCallRate(priceBean.getPoints());
        SipManager.getInstance().setTimeZone(priceBean.getTz());
        SipManager.getInstance().makeCall(getContext());
        bottomSheetDialog.dismiss();
    }

    public void updateCountryCode(String iso) {
        if (!isAdded()) {
            return;
        }
        // Nothing changes unless both plans exist and a dial number is set; then even the stored
        // dial plan keeps its old value.
        DialPlan oldDialPlan = AppRepository.getInstance().getDialPlan();
        DialPlan newDialPlan = PhoneUtils.getDialPlanByCode(iso);

        if (newDialPlan != null && oldDialPlan != null && !TextUtils.isEmpty(dialNumber)) {
            // replaceFirst treats the old code as a regex and swaps its first match. For example,
            // old code "1" and new code "44" turn "+15550100" into "+445550100".
            dialNumber = dialNumber.replaceFirst(oldDialPlan.getCountryCallingCode(),
                    newDialPlan.getCountryCallingCode());
            AppRepository.getInstance().setDialPlan(newDialPlan);
            // Re-running refreshCountryInfo also starts a new price lookup for the rewritten
            // number.
            refreshCountryInfo();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        bottomSheetDialog = new BottomSheetDialog(getActivity());
        bottomSheetDialog.setContentView(R.layout.fragment_bottom_call_info);
        // Views are bound to the dialog's content here, so they exist before refreshCountryInfo
        // and the price callbacks touch them.
        ButterKnife.bind(this, bottomSheetDialog);

        Bundle arguments = getArguments();
        if (arguments != null) {
            phoneNumber = arguments.getString(ARGS_PHONE_NUMBER);
            callCountryCode = arguments.getString(ARGS_CALL_COUNTRY_CODE);
        }

        try {
            // A failed contact lookup is swallowed; contact stays null and the UI falls back to
            // the bare number.
            contact = ContactManager.getInstance().getContactByNumber(phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        dialNumber = PhoneUtils.toE164(phoneNumber);

        // A country passed in the arguments takes precedence over the one inferred from the
        // number.
        if (TextUtils.isEmpty(callCountryCode)) {
            callCountryCode = PhoneUtils.getRegionCode(dialNumber);
        }

        DialPlan dialPlan = PhoneUtils.getDialPlanByCode(callCountryCode);
        // This shared dial plan may be null for an unknown region, and refreshCountryInfo then
        // warns instead of pricing.
        AppRepository.getInstance().setDialPlan(dialPlan);

        refreshCountryInfo();
        return bottomSheetDialog;
    }

    private void refreshCountryInfo() {

        // The contact name view is only ever made visible here, never hidden again.
        if (contact != null) {
            tvContactName.setVisibility(View.VISIBLE);
            tvContactName.setText(contact.getFullName());
        }
        DialPlan dialPlan = AppRepository.getInstance().getDialPlan();
        if (dialPlan != null) {
            // The number is shown in international format for the dial plan's region.
            String receiverNumber = PhoneUtils.formatNumber(dialNumber, dialPlan.getCountryCode(), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
            tvReceiverNumber.setText(receiverNumber);

            String countryCode = dialPlan.getCountryCode();
            String countryName = CountryFlagLoader.getCountryName(countryCode);
            tvCountryName.setText(countryName);

            Bitmap bitmap = CountryFlagLoader.getFlagBitmap(countryCode);
            // setCompoundDrawables draws with each drawable's existing bounds, so both are sized
            // to their intrinsic minimum first: the flag on the left, the arrow on the right.
            BitmapDrawable leftDrawable = new BitmapDrawable(getResources(), bitmap);
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            Drawable downDrawable = getResources().getDrawable(R.drawable.ic_arrow_down);
            downDrawable.setBounds(0, 0, downDrawable.getMinimumWidth(), downDrawable.getMinimumHeight());
            tvCountryName.setCompoundDrawables(leftDrawable, null, downDrawable,null);

            ivCountryFlag.setImageBitmap(CountryFlagLoader.getFlagBitmap(countryCode));
            tvCountryInfo.setText(CountryFlagLoader.getCountryName(countryCode));
            // Every refresh starts a new lookup, so each country change reprices the call.
            fetchPrice(dialNumber);
        }else{
            // For an unsupported region no lookup runs, so the Call button never replaces the
            // spinner.
            ToastUtils.showWarning(requireContext(), R.string.region_not_support);
        }
    }

    private void refreshBalanceUi() {

        CountryProvider.getInstance().refreshBalance(new BalanceListener() {

            @Override
            public void onBalanceChanged() {

                if (!isAdded()) {
                    return;
                }

                int currentPoints = AppRepository.getPoints();
                int callPoints = priceBean.getPoints();

                tvCallingTotalPoints.setText(getString(R.string.calling_credit_balance_title, AppRepository.getPoints()));

                // Stays 0 when the price is 0 or less, which avoids dividing by zero.
                int timeRemaining = 0;
                if (callPoints > 0) {
                    // Whole units only. Example: 25 credits at 7 per unit gives floor(3.57) = 3.
                    timeRemaining = (int) Math.floor(currentPoints * 1.0 / callPoints);
                }

                tvCallingTimeRemaining.setText(getString(R.string.calling_time_remaining_with_title, timeRemaining));

                // The spinner swap from the lookup's onStart is undone only here, after both price
                // and balance are known.
                callBtnProgress.setVisibility(View.GONE);
                btnCall.setVisibility(View.VISIBLE);
                btnCall.setText(getString(R.string.call_with_points, callPoints));
            }

            // A balance failure leaves the spinner showing and the Call button hidden.
            @Override
            public void onBalanceFailed() {
            }
        });
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subscription lives from view creation to view destruction, matching the unregister
        // in onDestroyView.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Matches the request code used in onSelectCountry; a cancelled picker or a missing intent
        // leaves the dial plan unchanged.
        if (requestCode == 2019
                && resultCode == Activity.RESULT_OK
                && data != null) {
            handleCountryResult(data.getExtras());
        }
    }

    private void handleCountryResult(Bundle extras) {
        Logger.e("update calling dial plan");
        if (extras != null) {
            // The picker returns the chosen country's ISO code under this key, and
            // updateCountryCode converts it to a dial plan.
            String iso = extras.getString("key_country_code");
            updateCountryCode(iso);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RegistrationEvent event) {
        Logger.e("state = " + event.registered);
        // Both branches close the login progress first. Success then starts the call, but only for
        // a login that a tap on Call started; failure only shows an error toast.
        if (event.registered) {
            if (loginProgressDialog == null || !loginProgressDialog.isShowing()) {
                return;
            }
            dismissLoginProgress();
            startCall();
            bottomSheetDialog.dismiss();
        } else {
            dismissLoginProgress();
            ToastUtils.showError(requireContext(), R.string.sip_server_login_failed);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded so the permission helper can match the request code and continue
        // or stop the call.
        CallInfoBottomSheetPermissions.onPermissionResult(this, requestCode, grantResults);
    }
}

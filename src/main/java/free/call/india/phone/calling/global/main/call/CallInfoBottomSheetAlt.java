/*
 * Shows a bottom sheet that prices a call to one number and then places it. onCreateDialog reads
 * the number and an optional country code from the arguments, turns the number into E.164 form,
 * stores a dial plan in AppRepository and calls refreshNumberDisplay, which fetches the price.
 * applyPrice keeps the result in priceBean, and refreshCallPoints signs in to show the balance and
 * reveal the Call button. makeCall then sorts the call into one of four outcomes: unsupported
 * destination, too little credit, invalid number, or a SIP login followed by dialing through
 * SipManager. The dial plan lives in AppRepository, and the call-placing paths read priceBean, so
 * a price must arrive first.
 */
package free.call.india.phone.calling.global.main.call;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import analytics.AnalyticsTracker;

import country.CountryProvider;

import auth.SignInCallback;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.call.PhoneUtils;
import app.call.SipManager;

import com.free.base.bean.DialPlan;
import com.free.base.bean.PriceBean;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import app.data.AppRepository;

import dialog.SafeProgressDialog;

import event.RegistrationEvent;

import app.helper.CountryFlagLoader;

import free.call.india.phone.calling.global.main.contacts.ContactManager;
import free.call.india.phone.calling.global.main.contacts.PhoneContact;
import free.call.india.phone.calling.global.model.CallRecord;
import free.call.india.phone.calling.global.model.DataManager;
import free.call.india.phone.calling.global.model.PhoneNumberInfo;


import java.text.SimpleDateFormat;
import java.util.Date;

import log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.pjsip.pjsua2.app.R;

import callback.PriceCallback;

import toast.ToastUtils;

import ui.CallErrorHandler;

public class CallInfoBottomSheetAlt extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final String TAG = CallInfoBottomSheetAlt.class.getSimpleName();
    /**
     * Built in onCreateDialog; ButterKnife binds the views against it, and every path that closes
     * the sheet goes through it.
     */
    protected BottomSheetDialog dialog;

    @BindView(R.id.tv_country_name)
    protected TextView tvCountryName;
    @BindView(R.id.iv_country_flag)
    protected ImageView ivCountryFlag;

    @BindView(R.id.tv_points_price)
    protected TextView tvPointsPrice;
    @BindView(R.id.btn_call)
    protected TextView btnCall;
    @BindView(R.id.call_btn_progress)
    protected ProgressBar callBtnProgress;

    @BindView(R.id.tv_receiver_number)
    protected TextView tvReceiverNumber;
    @BindView(R.id.tv_calling_total_points)
    protected TextView tvCallingTotalPoints;
    @BindView(R.id.tv_calling_time_remaining)
    protected TextView tvCallingTimeRemaining;
    @BindView(R.id.tvDateTime)
    protected TextView tvDateTime;

    /**
     * Raw number as passed in the arguments; formattedNumber holds its E.164 form, which
     * changeCountry may rewrite.
     */
    protected String phoneNumber;
    protected String formattedNumber;
    /**
     * Stays null if the contact lookup throws, and makeCall then names the call record by the
     * number.
     */
    private PhoneContact contact;
    private CallErrorHandler callListener;
    /**
     * Set only while a login started by ensureLoggedIn is pending; onEvent uses its showing state
     * to decide whether a registration belongs to a Call tap.
     */
    private SafeProgressDialog progressDialog;
    private String countryCode;
    /**
     * Null until a price arrives; makeCall returns without doing anything while it is null.
     */
    protected PriceBean priceBean;

    /**
     * A null bundle is ignored; otherwise the "key_country_code" extra goes to changeCountry.
     */
    private void updateDialPlan(Bundle args) {
        Logger.e("update calling dial plan");
        if (args != null) {
            String countryCode = args.getString("key_country_code");
            changeCountry(countryCode);
        }
    }

    /**
     * When SIP is not ready, login runs in the background and the call continues in onEvent once a
     * RegistrationEvent arrives while the login progress still shows.
     */
    private void ensureLoggedIn() {
        if (SipManager.getInstance().isSipReady()) {
            completeCallSetup();
        } else {
            showLoginDialog();
            SipManager.getInstance().login(getContext());
        }
    }

    private void dismissProgressDialog() {
        // The field is cleared only after a real dismiss, so a later registration fails onEvent's
        // showing check; a dialog that is already hidden keeps its reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The argument keys match the ones onCreateDialog reads; the target fragment is attached with
     * request code 0, and only when one is given.
     */
    public static CallInfoBottomSheetAlt newInstance(String phoneNumberE164, String countryCode, @Nullable Fragment targetFragment) {
        CallInfoBottomSheetAlt sheet = new CallInfoBottomSheetAlt();
        Bundle args = new Bundle();
        args.putString("args_phone_number", phoneNumberE164);
        args.putString("args_call_country_code", countryCode);
        sheet.setArguments(args);
        if (targetFragment != null) {
            sheet.setTargetFragment(targetFragment, 0);
        }
        return sheet;
    }

    private void applyPrice(PriceBean p) {
        // Stored before the null and attached checks, so makeCall sees the latest value even if
        // the views cannot be updated.
        this.priceBean = p;
        if (p != null && isAdded()) {
            try {
                tvPointsPrice.setText(getString(R.string.call_rate_min, p.getPoints()));
                if (!TextUtils.isEmpty(p.getGeo())) {
                    TextUtils.isEmpty(p.getCarrier());
                }
                // Pattern gives the weekday name, day-month, and a 12-hour time with an AM/PM
                // marker.
                SimpleDateFormat sdf = new SimpleDateFormat("EEEE dd-MM, hh:mm aa");
                tvDateTime.setText(sdf.format(new Date()));
                // Caches the number's geo, carrier and type locally before the balance refresh;
                // any exception in this block is printed and swallowed.
                DataManager.save2LocalDb(new PhoneNumberInfo(p.getPhone(),
                        p.getGeo(), p.getCarrier(), p.getType()));
                refreshCallPoints();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void fetchPrice(String phoneNumber) {
        try {
            // onStart swaps the Call button for a spinner; the spinner is hidden again only in
            // refreshCallPoints.
            CountryProvider.getInstance().queryPrice(phoneNumber, new PriceCallback() {
                @Override
                public void onError(String msg) {
                    // The sheet is closed only when a listener is set.
                    if (callListener != null) {
                        callListener.onRatesNotFound();
                        dialog.dismiss();
                    }
                }

                @Override
                public void onStart() {
                    // Views are touched only while the fragment is attached, since the callback
                    // can arrive after it leaves.
                    if (isAdded()) {
                        callBtnProgress.setVisibility(View.VISIBLE);
                        btnCall.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onSuccess(PriceBean p) {
                    // A null bean or a nonzero errcode counts as no rate, the same as onError.
                    if (p == null || p.getErrcode() != 0) {
                        if (callListener != null) {
                            callListener.onRatesNotFound();
                            dialog.dismiss();
                        }
                    } else {
                        applyPrice(p);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void refreshNumberDisplay() {
        DialPlan dialPlan = AppRepository.getInstance().getDialPlan();
        // Without a dial plan this shows a toast and returns before any price is fetched.
        if (dialPlan == null) {
            ToastUtils.showShort(requireContext(), R.string.region_not_support);
            return;
        }
        // Formatted in international style, using the dial plan's region code as the default
        // region.
        String receiverNumber = PhoneUtils.formatNumber(formattedNumber,
                dialPlan.getCountryCode(), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        tvReceiverNumber.setText(receiverNumber);

        String countryCode = dialPlan.getCountryCode();
        // The region code itself is shown as the country name, alongside its flag bitmap.
        tvCountryName.setText(countryCode);
        ivCountryFlag.setImageBitmap(CountryFlagLoader.getFlagBitmap(countryCode));

        fetchPrice(formattedNumber);
    }

    private void showLoginDialog() {
        FragmentActivity activity = getActivity();
        // Does nothing if detached, and progressDialog then stays null.
        if (!isAdded() || activity == null) {
            return;
        }

        progressDialog = new SafeProgressDialog(activity, R.style.DarkDialog);
        progressDialog.setMessage(getString(R.string.sip_server_login));
        progressDialog.show();
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Logs out when the dialog closes while SIP is still not ready, so closing it
                // abandons the pending login. This also runs when onEvent closes the dialog after
                // a failed registration.
                if (!SipManager.getInstance().isSipReady()) {
                    SipManager.getInstance().logout();
                }
            }
        });
    }

    private void completeCallSetup() {
        if (callListener != null) {
            callListener.onNetworkRetry();
        }
        // Rate and time zone go to SipManager before makeCall. priceBean is non-null here because
        // both callers are reached only after makeCall's null check.
        SipManager.getInstance().setCallRate(priceBean.getPoints());
        SipManager.getInstance().setTimeZone(priceBean.getTz());
        SipManager.getInstance().makeCall(getContext());
        dialog.dismiss();
    }

    public void changeCountry(String countryCode) {
        if (isAdded()) {
            DialPlan lastDialPlan = AppRepository.getInstance().getDialPlan();
            DialPlan newDialPlan = PhoneUtils.getDialPlanByCode(countryCode);
            // Nothing changes if detached, if either plan is missing, or if the number is empty.
            if (newDialPlan != null && lastDialPlan != null && !TextUtils.isEmpty(formattedNumber)) {
                // Only the first match of the old calling code is swapped. For example, with old
                // code 44 and new code 91, the first "44" in the number becomes "91".
                formattedNumber = formattedNumber.replaceFirst(lastDialPlan.getCountryCallingCode(),
                        newDialPlan.getCountryCallingCode());
                AppRepository.getInstance().setDialPlan(newDialPlan);
                refreshNumberDisplay();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2019 with RESULT_OK is handled, and only when an Intent comes back.
        if (requestCode == 2019 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                Bundle args = data.getExtras();
                updateDialPlan(args);
            }
        }
    }

    @OnClick(R.id.btn_call)
    @Override
    public void onClick(View view) {
        // Only the Call button is handled; the runtime permission request is passed to
        // CallInfoBottomSheetAltPermissions.
        if (view.getId() == R.id.btn_call) {
            CallInfoBottomSheetAltPermissions.requestCallPermissions(this);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(R.layout.fragment_bottom_call_info_alt);

        // Must come after setContentView so the ids resolve inside the dialog's content.
        ButterKnife.bind(this, dialog);

        Bundle args = getArguments();
        if (args != null) {
            phoneNumber = args.getString("args_phone_number");
            countryCode = args.getString("args_call_country_code");
        }
        try {
            // A failed lookup is printed and leaves contact null.
            contact = ContactManager.getInstance().getContactByNumber(phoneNumber);
        } catch (Exception e) {
            e.printStackTrace();
        }

        formattedNumber = PhoneUtils.toE164(phoneNumber);

        // With no country code passed in, the region is derived from the E.164 number.
        if (TextUtils.isEmpty(countryCode)) {
            countryCode = PhoneUtils.getRegionCode(formattedNumber);
        }
        // May be null for an unknown code, in which case refreshNumberDisplay shows its
        // unsupported-region toast.
        DialPlan dialPlan = PhoneUtils.getDialPlanByCode(countryCode);

        AppRepository.getInstance().setDialPlan(dialPlan);
        refreshNumberDisplay();

        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The subscription is tied to the view's lifetime, so onEvent runs only between
        // onCreateView and onDestroyView.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread, so the dialog and toast calls are safe to make here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RegistrationEvent event) {
        Logger.e("state = " + event.registered);
        // Both outcomes close the progress dialog; only success goes on to place the call, and only
        // for a login that a tap on Call started.
        if (event.registered) {
            if (progressDialog == null || !progressDialog.isShowing()) {
                return;
            }
            dismissProgressDialog();
            completeCallSetup();
            dialog.dismiss();
        } else {
            // The failure toast shows whether or not this sheet started the login.
            dismissProgressDialog();
            ToastUtils.showLong(requireContext(), R.string.sip_server_login_failed);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The request code and grant results go to the permissions helper, which decides the next
        // step.
        CallInfoBottomSheetAltPermissions.onPermissionResult(this, requestCode, grantResults);
    }

    void onPermissionDenied() {
        Logger.e("onRequestPermissionDenied");
        dialog.dismiss();
    }

    /**
     * Checks run in a fixed order: maximum rate, then balance, then number validity. Each branch
     * logs "Call_Dial" with the number, calling code, price, credits and a "return" outcome. When
     * the fragment is detached, the first two branches are skipped and the number check decides.
     * For example, with a maximum of 100, a rate of 120 is unsupported, while a rate of 50 against
     * a balance of 80 with a possible number is dialed.
     */
    void makeCall() {
        if (priceBean == null) {
            return;
        }

        // For example, a balance of 30 against a rate of 50 takes the insufficient-credit branch.
        int currentPoints = AppRepository.getPoints();
        int callPoints = priceBean.getPoints();

        Bundle args = new Bundle();
        args.putString("contact", formattedNumber);
        args.putString("target", PhoneUtils.getCountryCallingCode(formattedNumber));
        args.putString("price", String.valueOf(callPoints));
        args.putString("credits", String.valueOf(currentPoints));

        // a rate at or above the server's limit means the destination is not supported
        if (callPoints >= CountryProvider.getInstance().getMaxRates() && isAdded()) {
            if (callListener != null) {
                callListener.onExceedMaxRates();
            }
            dismiss();
            args.putString("return", "district_not_supported");
            AnalyticsTracker.logEvent("Call_Dial", args);
        } else if (currentPoints < callPoints && isAdded()) {
            // Too little credit still builds a full call record and opens the call detail screen
            // with automatic hang-up instead of dialing.
            dismiss();
            CallRecord callRecord = DataManager.createCallRecord(contact != null ? contact.getFullName()
                    : formattedNumber, formattedNumber);
            DialPlan dialPlan = AppRepository.getInstance().getDialPlan();
            callRecord.setCountryPrefix(dialPlan.getCountryCallingCode());
            callRecord.setCountryIso(dialPlan.getCountryCode());
            callRecord.setRates(priceBean.getPoints());
            callRecord.setTz(priceBean.getTz());
            SipManager.getInstance().setCurrentCallRecord(callRecord);
            CallDetailNewActivity.startWithAutoHangup(getActivity(), true);
            args.putString("return", "credit_insufficient");
            AnalyticsTracker.logEvent("Call_Dial", args);
        } else {
            if (PhoneUtils.isPossibleNumber(formattedNumber)) {
                args.putString("return", "success");
                AnalyticsTracker.logEvent("Call_Dial", args);
                CallRecord callRecord = DataManager.createCallRecord(contact != null ? contact.getFullName()
                        : formattedNumber, formattedNumber);
                DialPlan dialPlan = AppRepository.getInstance().getDialPlan();
                callRecord.setCountryPrefix(dialPlan.getCountryCallingCode());
                callRecord.setCountryIso(dialPlan.getCountryCode());
                callRecord.setRates(priceBean.getPoints());
                callRecord.setTz(priceBean.getTz());
                SipManager.getInstance().setCurrentCallRecord(callRecord);
                // The record is set on SipManager before login, so it is in place when
                // completeCallSetup dials.
                ensureLoggedIn();
            } else {
                args.putString("return", "phone_number_invalid");
                AnalyticsTracker.logEvent("Call_Dial", args);
                if (callListener != null && isAdded()) {
                    callListener.onWrongNumber();
                }
            }
        }
    }

    private void refreshCallPoints() {
        // The balance is read only after sign-in succeeds; on failure nothing changes, so the
        // spinner shown by onStart stays up.
        CountryProvider.getInstance().signIn(new SignInCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess() {
                Logger.e("jdoe signIn success...");
                if (isAdded()) {
                    int currentPoints = AppRepository.getPoints();
                    int callPoints = priceBean.getPoints();

                    tvCallingTotalPoints.setText(Integer.toString(AppRepository.getPoints()));
                    // minutes the current balance covers at this rate
                    int remaining = callPoints > 0 ? (int) Math.floor(currentPoints * 1.0 / callPoints) : 0;
                    tvCallingTimeRemaining.setText(getString(R.string.calling_time_remaining, remaining));

                    callBtnProgress.setVisibility(View.GONE);
                    btnCall.setVisibility(View.VISIBLE);
                    btnCall.setText(getString(R.string.call_with_points, callPoints));
                }
            }
        });
    }

    /**
     * The listener is optional. Without it, a missing rate leaves the sheet open, and the max-rate
     * and wrong-number callbacks are skipped.
     */
    public void setCallListener(CallErrorHandler listener) {
        this.callListener = listener;
    }
}

/*
 * A dial-pad screen. The keypad types into the address field, and every text change filters the
 * call-log list below by the digits typed. The call button joins the shown calling code with the
 * typed number, runs it through number, network and lock checks, and then opens a call-info bottom
 * sheet. Picking a country, or arriving with a phone extra, stores a new default dial plan in
 * AppRepository and redraws the flag, the name and the calling code. Logs reload off the main
 * thread on every resume; allCallLogs holds them all, and filteredCallLogs, shared with the
 * adapter, holds what is shown.
 */
package free.call.india.phone.calling.global.main.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.free.base.bean.CallLogBean;
import com.free.base.bean.CallLogInfo;
import com.free.base.bean.DialPlan;
import com.free.base.country.CountryListActivityAlt;
import com.free.base.helper.util.NetworkUtils;
import com.free.base.view.AddressText;

import free.call.india.phone.calling.global.view.numpad.CallButton;
import free.call.india.phone.calling.global.view.numpad.NumberPad;

import app.call.CallLogRepository;
import app.call.PhoneUtils;
import app.data.AppRepository;
import app.helper.CountryFlagLoader;
import log.Logger;
import toast.ToastUtils;
import ui.BaseCallActivity;

import java.util.ArrayList;
import java.util.List;

import org.pjsip.pjsua2.app.R;

public class DialActivity extends BaseCallActivity implements CallButton.CallButtonListener {

    /**
     * Intent extra key: when it carries a number, initViews pre-fills the field with it rather
     * than only showing the default country.
     */
    public static String PHONE_EXTRA_KEY = "phone_extra";
    /**
     * The sheet from the latest call attempt; each placeCall that gets past its checks replaces
     * it.
     */
    private CallInfoBottomSheetAlt callInfoSheet;
    /**
     * Returned by ButterKnife.bind in initViews and released in onDestroy.
     */
    private Unbinder unbinder;

    protected @BindView(R.id.number_pad) NumberPad numberPad;
    protected @BindView(R.id.number_pad_controls) ViewGroup numberPadControls;
    protected @BindView(R.id.number_edit) AddressText addressText;
    protected @BindView(R.id.dial_pad_call) CallButton callButton;
    protected @BindView(R.id.credit_text) TextView creditText;
    protected @BindView(R.id.tv_calling_code) TextView tvCallingCode;
    protected @BindView(R.id.tv_country_title) TextView tvCountryTitle;
    protected @BindView(R.id.rvCallLogs) RecyclerView recyclerView;

    /**
     * Built in initViews around filteredCallLogs, so positions in its listeners index into that
     * list.
     */
    private CallLogInfoAdapter callLogAdapter;
    private List<CallLogInfo> allCallLogs = new ArrayList<>();
    /**
     * The same list object the adapter was given, so it is only ever cleared and refilled in place
     * and then followed by notifyDataSetChanged, never reassigned.
     */
    private List<CallLogInfo> filteredCallLogs = new ArrayList<>();

    public DialActivity() {
        super(R.layout.activity_dial);
    }

    /**
     * Rebuilds the visible list from allCallLogs by a substring match on the number of each
     * entry's latest call. Example: typing "98-7" gives keyword "987", so an entry whose latest
     * number is "+919876543210" stays, while entries with no latest call or a null number are
     * dropped.
     */
    private void filterCallLogs(String keyword) {
        // The list is made visible on every call, even when nothing matches.
        recyclerView.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(keyword)) {
            // 过滤数字以外的字符
            keyword = keyword.replaceAll("[^0-9]", "");
            // If the text had no digits at all, keyword is now empty, and since contains("") is
            // true, every entry with a number passes.
            callLogAdapter.setKeyword(keyword);

            filteredCallLogs.clear();
            for (CallLogInfo callLog : allCallLogs) {
                // Only the latest call in each entry is compared, not older calls to other
                // numbers.
                CallLogBean callLogBean = callLog.getLatestCallLog();
                if (callLogBean == null) {
                    continue;
                }
                if (callLogBean.getNumber() != null && callLogBean.getNumber().contains(keyword)) {
                    filteredCallLogs.add(callLog);
                }
            }
            callLogAdapter.notifyDataSetChanged();
        } else {
            // An empty field clears the adapter keyword and shows every loaded entry.
            callLogAdapter.setKeyword(null);
            filteredCallLogs.clear();
            filteredCallLogs.addAll(allCallLogs);
            callLogAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The result returns under 4001, which onActivityResult here does not act on; the list is
     * still refreshed by onResume when this screen returns.
     */
    private void openCallLogDetail(CallLogInfo callLog) {
        Intent intent = new Intent(DialActivity.this, CallLogDetailActivity.class);
        intent.putExtra("key_call_log", callLog);
        startActivityForResult(intent, 4001);
    }


    /**
     * The checks run in order and each one ends the attempt: number shape, then network, then the
     * message lock. Any exception is printed and swallowed, so a failing check leaves the screen
     * open with no sheet shown. The number already carries the calling-code prefix added by
     * onCallBtnClick.
     */
    private void placeCall(String number) {
        Logger.debug("number = " + number);
        try {
            if (!PhoneUtils.isPossibleNumber(number)) {
                showInvalidNumber();
                return;
            }

            if (!NetworkUtils.isNetworkAvailable()) {
                showNetworkSettings();
                return;
            }

            if (AppRepository.isMsgLocked()) {
                ToastUtils.showWarning(this, R.string.see_alert_msg_tips);
                return;
            }

            // Once isPossibleNumber has passed, this only guards against an empty string.
            if (!TextUtils.isEmpty(number)) {
                // The sheet gets the number plus the country code of the current default plan;
                // without a plan it takes the country from the number.
                DialPlan dialPlan = AppRepository.getDefaultDialPlan();
                callInfoSheet = CallInfoBottomSheetAlt.newInstance(number, dialPlan != null ? dialPlan.getCountryCode() : null, null);
                callInfoSheet.setCallListener(this);
                callInfoSheet.show(getSupportFragmentManager(), CallInfoBottomSheetAlt.TAG);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the default plan fresh each time, so it shows whatever setDialPlan stored last.
     * initFormatter runs even with no plan; in that case the country views keep their previous
     * text and drawables.
     */
    private void refreshCountryDisplay() {
        DialPlan dialPlan = AppRepository.getDefaultDialPlan();
        addressText.initFormatter();
        if (dialPlan != null) {
            tvCountryTitle.setText(dialPlan.getCountryName());

            Bitmap imgBitmap = CountryFlagLoader.getFlagBitmap(dialPlan.getCountryCode());

            BitmapDrawable leftDrawable = new BitmapDrawable(getResources(), imgBitmap);
            // setCompoundDrawables uses each drawable's own bounds, so without setBounds the icons
            // would have zero size and not appear.
            leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());

            Drawable rightDrawable = getResources().getDrawable(R.drawable.ic_arrow_down_fill);
            rightDrawable.setBounds(0, 0, rightDrawable.getMinimumWidth(), rightDrawable.getMinimumHeight());

            tvCountryTitle.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
            // This text is also the prefix that onCallBtnClick puts before the typed number, so it
            // must match the stored plan.
            tvCallingCode.setText(getString(R.string.format_number, dialPlan.getCountryCallingCode()));
        }
    }

    /**
     * Handles the country-picker result: it stores the picked code as the home default, looks up
     * its plan, saves it and redraws. These are the same steps as applyCountryCode, with the code
     * read from the bundle.
     */
    private void applyCountryFromResult(Bundle bundle) {
        Logger.info("update home dial plan");
        String countryCode = bundle.getString("key_country_code");
        AppRepository.setHomeDefaultCountryCode(countryCode);

        DialPlan dialPlan = PhoneUtils.getDialPlanByCode(countryCode);
        AppRepository.getInstance().setDialPlan(dialPlan);
        refreshCountryDisplay();
    }

    private void applyCountryCode(String countryCode) {
        AppRepository.setHomeDefaultCountryCode(countryCode);
        DialPlan dialPlan = PhoneUtils.getDialPlanByCode(countryCode);
        AppRepository.getInstance().setDialPlan(dialPlan);
        refreshCountryDisplay();
    }

    /**
     * A number with a country prefix switches the country to the region of its E.164 form and
     * leaves only the national part in the field. The calling-code view and the field together
     * then rebuild the full number when Call is pressed. setText also fires afterTextChanged,
     * which filters the list.
     */
    public void setDialedNumber(String number) {
        String e164Number = PhoneUtils.toE164(number);
        String countryCode = PhoneUtils.getRegionCode(e164Number);
        applyCountryCode(countryCode);
        String nationalNumber = PhoneUtils.getNationalNumber(e164Number, countryCode);
        addressText.setText(nationalNumber);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.debug("onActivityResult requestCode = " + requestCode);
        // Only the country picker's request (2018) with RESULT_OK and extras is applied; a
        // cancelled pick keeps the current plan.
        if (requestCode == 2018 && resultCode == RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                applyCountryFromResult(data.getExtras());
            }
        }
    }

    @Override
    public void onCallBtnClick() {
        // Example: if the calling-code view shows "+91" and the field holds " 9876543210 ",
        // placeCall receives "+919876543210".
        String address = tvCallingCode.getText() + addressText.getText().toString().trim();
        placeCall(address);
    }

    /**
     * Both country views open the same picker under 2018, whose result onActivityResult applies.
     */
    @OnClick({R.id.tv_calling_code, R.id.tv_country_title})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_calling_code:
            case R.id.tv_country_title:
                Intent intent = new Intent(this, CountryListActivityAlt.class);
                startActivityForResult(intent, 2018);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The check covers a destroy before initViews has bound anything.
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Credit and logs are refreshed each time the screen comes back, for example after a call
        // or the detail screen.
        super.onResume();
        creditText.setText(Integer.toString(AppRepository.getPoints()));

        reloadCallLogs();
    }

    @Override
    protected void initViews() {
        // Must run first: every later step uses the bound views.
        unbinder = ButterKnife.bind(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        numberPadControls.setVisibility(View.VISIBLE);
        // The keypad writes digits into the field and reads the calling-code view.
        numberPad.setAddressWidget(addressText);
        numberPad.setCallingCodeWidget(tvCallingCode);

        addressText.setAddressTextListener(new AddressText.OnAddressTouchListener() {
            @Override
            public void onAddressTouched() {
            }
        });

        addressText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit refilters the list, whether from the keypad or from setText in
                // setDialedNumber.
                filterCallLogs(s.toString().trim());
            }
        });
        callButton.setCallButtonListener(this);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });

        callLogAdapter = new CallLogInfoAdapter(filteredCallLogs);
        callLogAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    CallLogInfo callLogInfo = filteredCallLogs.get(position);
                    CallLogBean callLogBean = callLogInfo.getLatestCallLog();
                    // Call info uses the latest call's E.164 number and country code; any
                    // exception here is caught and printed.
                    PhoneUtils.showCallInfo(DialActivity.this, null, callLogBean.getFormatE164Number(), callLogBean.getCountryCode(), DialActivity.this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        callLogAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    // The dialog's dismissal reloads the logs, so a deletion shows up. Returning
                    // true consumes the long press.
                    CallLogOperationDialog.show(DialActivity.this, filteredCallLogs.get(position))
                            .setListener(new CallLogOperationDialog.OperationListener() {
                        @Override
                        public void onDeleted() {
                            ToastUtils.showToast(DialActivity.this, "delete success");
                        }

                        @Override
                        public void onSelected(CallLogInfo callLog) {
                            openCallLogDetail(callLog);
                        }

                        @Override
                        public void onCopied() {
                            ToastUtils.showInfo(DialActivity.this, R.string.call_log_action_copy_msg);
                        }

                        @Override
                        public void onDismiss() {
                            reloadCallLogs();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
        });

        callLogAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the detail child view is handled; other child clicks are ignored.
                if (view.getId() == R.id.tv_deatil) {
                    CallLogInfo callLog = filteredCallLogs.get(position);
                    if (callLog != null) {
                        openCallLogDetail(callLog);
                    }
                }
            }
        });

        recyclerView.setAdapter(callLogAdapter);

        // This runs after the adapter is set because setDialedNumber's setText triggers
        // filterCallLogs, which uses callLogAdapter.
        String oldPhone = getIntent().getStringExtra(PHONE_EXTRA_KEY);
        if (TextUtils.isEmpty(oldPhone)) {
            refreshCountryDisplay();
        } else {
            setDialedNumber(oldPhone);
        }

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Starts without the phone extra, so the screen opens showing the default country.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DialActivity.class);
        context.startActivity(intent);
    }

    /**
     * Loads all call logs on a pool thread and hands them to the activity's lists on the main
     * thread. It is an inner class, so it holds the activity while running.
     */
    @SuppressLint("StaticFieldLeak")
    private class DialCallLogLoader extends AsyncTask<Void, Void, List<CallLogInfo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<CallLogInfo> doInBackground(Void... voids) {
            return CallLogRepository.loadCallLogs();
        }

        @Override
        protected void onPostExecute(List<CallLogInfo> callLogInfos) {
            super.onPostExecute(callLogInfos);
            // A null result, or a load that finishes before initViews has created the adapter,
            // leaves the lists untouched.
            if (callLogInfos == null || callLogAdapter == null) {
                return;
            }

            try {
                // Emptying the visible list and notifying before allCallLogs changes keeps the
                // adapter's count in step with its list; filterCallLogs then refills it and
                // notifies again.
                filteredCallLogs.clear();
                callLogAdapter.notifyDataSetChanged();

                allCallLogs.clear();
                // The visible list is refilled through the digits still typed.
                allCallLogs.addAll(callLogInfos);
                filterCallLogs(addressText.getText().toString().trim());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Each call starts a new loader on the pool, so several can overlap, and the one that finishes
     * last sets the list.
     */
    public void reloadCallLogs() {
        new DialCallLogLoader().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}

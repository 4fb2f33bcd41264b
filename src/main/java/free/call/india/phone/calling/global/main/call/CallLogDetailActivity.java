/*
 * Shows the call history for one number. It reads a CallLogInfo from the launching intent, fills
 * the header from that info's latest record, and lists every record through CallLogDetailAdapter.
 * The toolbar's more button opens CallLogDetailBottomSheet; its delete callback removes all of the
 * records and finishes with RESULT_OK. Tapping the contact row opens ContactDetailActivity with
 * request code 3001. A result of 5001 from that screen is passed back up with the same code and
 * tab index, so the screen that started this one receives the tab switch.
 */
package free.call.india.phone.calling.global.main.call;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.free.base.bean.CallLogBean;
import com.free.base.bean.CallLogInfo;
import com.free.base.view.ActivityTopToolBar;

import free.call.india.phone.calling.global.main.contacts.ContactDetailActivity;
import free.call.india.phone.calling.global.main.contacts.ContactManager;
import free.call.india.phone.calling.global.main.contacts.PhoneContact;
import free.call.india.phone.calling.global.model.DataManager;

import app.helper.CountryFlagLoader;

import org.pjsip.pjsua2.app.R;

import toast.ToastUtils;

import ui.BaseCallActivity;

import app.call.PhoneUtils;

public class CallLogDetailActivity extends BaseCallActivity {

    private CallLogDetailAdapter adapter;
    /**
     * Set from the intent extra "key_call_log" in initViews. Every action below reads either its
     * latest record or its full record list.
     */
    private CallLogInfo callLogInfo;

    @BindView(R.id.activity_top_toolbar)
    protected ActivityTopToolBar activityTopToolBar;
    @BindView(R.id.tv_contact_name)
    protected TextView tvContactName;
    @BindView(R.id.tv_contact_phone_number)
    protected TextView tvContactPhoneNumber;
    @BindView(R.id.recycler_view)
    protected RecyclerView recyclerView;
    @BindView(R.id.open_contact_btn)
    protected ImageButton openContactBtn;
    @BindView(R.id.tv_contact_country)
    protected TextView tvContactCountry;
    @BindView(R.id.iv_contact_country_flag)
    protected ImageView ivContactCountryFlag;

    public CallLogDetailActivity() {
        super(R.layout.activity_call_log_detail);
    }

    @Override
    protected void initViews() {
        // Must run before any bound field is touched. ButterKnife throws if a bound view id is
        // missing from the layout.
        ButterKnife.bind(this);
        activityTopToolBar.setToolbarTitle(R.string.call_log_title);
        activityTopToolBar.setOnBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        activityTopToolBar.setMoreBtnVisibility(View.VISIBLE);
        activityTopToolBar.setOnMoreBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu();
            }
        });

        // With no intent or no "key_call_log" extra, the screen closes before any field is read.
        // This is the only path that leaves callLogInfo null.
        if (getIntent()==null || getIntent().getParcelableExtra("key_call_log")==null){
            finish();
            return;
        }
        callLogInfo = getIntent().getParcelableExtra("key_call_log");
        // The header, the flag lookup and the contact lookup all use this one record, while the
        // list below is built from all records.
        CallLogBean latestCallLog = callLogInfo.getLatestCallLog();

        tvContactName.setText(latestCallLog.getName());
        tvContactPhoneNumber.setText(latestCallLog.getFormatNumber());
        // The region code comes from the E.164 form of the number. When it is empty, the flag and
        // the country text are left unset.
        String regionCode = PhoneUtils.getRegionCode(latestCallLog.getFormatE164Number());
        if (!TextUtils.isEmpty(regionCode)) {
            ivContactCountryFlag.setImageBitmap(CountryFlagLoader.getFlagBitmap(regionCode));
            tvContactCountry.setText(DataManager.getGeoAndCarrier(latestCallLog.getFormatE164Number()));
        }

        adapter = new CallLogDetailAdapter(callLogInfo.getCallLogs());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        // The open-contact button is made visible only when the number matches a saved contact.
        // Nothing here hides it again, so a later run of initViews keeps it shown.
        PhoneContact contact = ContactManager.getInstance().getContactByNumber(latestCallLog.getNumber());
        if (contact!=null) {
            openContactBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passes null, so the sheet gets no target fragment. Tapping delete triggers onDelete and then
     * onDismiss, in that order.
     */
    private void showMoreMenu(){
        CallLogDetailBottomSheet sheet = CallLogDetailBottomSheet.newInstance(null);
        sheet.setListener(new CallLogDetailBottomSheet.BottomSheetListener() {
            @Override
            public void onDelete() {
                deleteCallRecords();
            }

            @Override
            public void onDismiss() {
                // Re-runs the whole setup: the views are bound again, the header is refilled and a
                // new adapter is built from callLogInfo.
                initViews();
            }
        });
        sheet.show(getSupportFragmentManager(), CallLogDetailBottomSheet.TAG);
    }

    @OnClick({R.id.contact_layout, R.id.dial_btn, R.id.call_btn})
    public void onClick(View view) {
        // The dial and call buttons share one path, and both start a call to the latest number.
        switch (view.getId()) {
            case R.id.contact_layout:
                openContactDetail();
                break;
            case R.id.dial_btn:
            case R.id.call_btn:
                callContact();
                break;
        }
    }

    private void callContact(){
        CallLogBean latestCallLog = callLogInfo.getLatestCallLog();
        if (latestCallLog!=null) {
            // Uses the E.164 form of the number. When the latest record is null, nothing happens.
            PhoneUtils.showCallInfo(this, null, latestCallLog.getFormatE164Number(), null, this);
        }
    }

    /**
     * Does nothing when the number has no saved contact. A found contact is passed as a
     * Serializable under "key_contact".
     */
    private void openContactDetail(){
        CallLogBean latestCallLog = callLogInfo.getLatestCallLog();
        PhoneContact contact = ContactManager.getInstance().getContactByNumber(latestCallLog.getNumber());
        if (contact!=null) {
            Intent intent = new Intent(this, ContactDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("key_contact", contact);
            intent.putExtras(bundle);
            // Request code 3001 is the value onActivityResult checks before it forwards a tab
            // switch.
            startActivityForResult(intent, 3001);
        }
    }

    /**
     * Returns result code 5001 with the tab index, then closes; the calling screen acts on the
     * index.
     */
    protected void switchMainTab(int tabIndex){
        Intent intent = new Intent();
        intent.putExtra("key_switch_main_tab_index", tabIndex);
        setResult(5001, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the pair 3001 and 5001 is forwarded. If the extra is absent, the index falls back
        // to 2, so such a result switches to tab 2.
        if (requestCode==3001 && resultCode==5001){
            if (data!=null) {
                int tabIndex = data.getIntExtra("key_switch_main_tab_index", 2);
                switchMainTab(tabIndex);
            }
        }
    }

    private void deleteCallRecords(){
        // Removes every record of this number, not only the latest one, then shows a fixed English
        // toast.
        DataManager.removeCallRecord(callLogInfo.getCallLogs());
        ToastUtils.show(this, "delete success");

        // RESULT_OK tells the caller that records were removed.
        setResult(RESULT_OK);
        finish();
    }
}

/*
 * Static helpers over the app's ObjectBox store for credit records, caller lookup data and call
 * history. Each method opens the Box it needs from App.getBoxStore() on every call and runs a
 * single put, query or remove, so callers need no setup or instance. Phone lookup rows are
 * deduplicated by exact phone string, while credit and call rows are stored as given.
 */
package free.call.india.phone.calling.global.model;

import android.text.TextUtils;

import com.free.base.bean.CallLogBean;
import com.free.base.helper.util.Utils;

import app.helper.CountryFlagLoader;

import free.call.india.phone.calling.global.app.App;

import io.objectbox.Box;

import java.util.List;

import log.Logger;

import org.pjsip.pjsua2.app.R;

import app.call.PhoneUtils;

public class DataManager {

    private static DataManager instance;

    /**
     * Creates the instance lazily. The second null check inside the lock stops two racing threads
     * from each creating one.
     */
    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    /**
     * 添加一条新的记录
     */
    public static void save2LocalDb(int addNum, String type) {
        // Every call appends a new row, so repeated calls with the same values create duplicates.
        Box<AddCreditsRecord> recordBox = App.getBoxStore().boxFor(AddCreditsRecord.class);
        recordBox.put(new AddCreditsRecord(addNum, type));
    }

    public static void save2LocalDb(PhoneNumberInfo phoneNumberInfo) {
        Logger.e("phoneNumberInfo = " + phoneNumberInfo);
        // A null info or a null or empty phone is ignored, so no row without a phone is stored.
        if (phoneNumberInfo == null || TextUtils.isEmpty(phoneNumberInfo.getPhone())) {
            return;
        }
        Box<PhoneNumberInfo> recordBox = App.getBoxStore().boxFor(PhoneNumberInfo.class);
        // Matching is by exact phone string. If any row already has that phone, the new info is
        // dropped and the existing row is left unchanged.
        long count = recordBox.query(PhoneNumberInfo_.phone.equal(phoneNumberInfo.getPhone()))
                .build().count();
        Logger.e("count = " + count);
        if (count == 0) {
            recordBox.put(phoneNumberInfo);
        }
    }

    public static PhoneNumberInfo getPhoneNumberInfo(String phone) {
        // The number is normalized with PhoneUtils.toE164 before the query, so a stored row only
        // matches if its phone was saved in that same form. A result that is null or empty returns
        // null without querying.
        phone = PhoneUtils.toE164(phone);
        if (!TextUtils.isEmpty(phone)) {
            return App.getBoxStore().boxFor(PhoneNumberInfo.class)
                    .query(PhoneNumberInfo_.phone.equal(phone))
                    .build().findFirst();
        }
        return null;
    }

    public static String getGeoAndCarrier(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            // Unlike getPhoneNumberInfo, the phone is matched exactly as passed, without
            // normalizing.
            PhoneNumberInfo info = App.getBoxStore().boxFor(PhoneNumberInfo.class)
                    .query(PhoneNumberInfo_.phone.equal(phone))
                    .build().findFirst();
            // The combined string needs both geo and carrier. Otherwise, including when no row
            // exists, the result falls back to the country name for the number's region code.
            if (info != null && !TextUtils.isEmpty(info.getGeo()) && !TextUtils.isEmpty(info.getCarrier())) {
                return Utils.getApp().getString(R.string.caller_info_type_carrier, info.getGeo(), info.getCarrier());
            } else {
                return CountryFlagLoader.getCountryName(PhoneUtils.getRegionCode(phone));
            }
        }
        return null;
    }

    public static void saveCallRecord(CallRecord callRecord) {
        App.getBoxStore().boxFor(CallRecord.class).put(callRecord);
    }

    public static List<CallRecord> getCallRecordList() {
        // Returns all call records, newest createTime first.
        return App.getBoxStore().boxFor(CallRecord.class).query().orderDesc(CallRecord_.createTime).build().find();
    }

    public static CallRecord createCallRecord(String displayName, String phone) {
        // The record is only built, not stored; pass it to saveCallRecord to persist it.
        CallRecord call = new CallRecord();
        call.setDisplayName(displayName);
        call.setPhoneNumber(phone);
        call.setInternal(true);
        call.setType(CallRecord.TYPE_OUT_GOING);
        return call;
    }

    public static void removeCallRecord(CallRecord callRecord) {
        App.getBoxStore().boxFor(CallRecord.class).remove(callRecord);
    }

    public static void removeCallRecord(long id) {
        App.getBoxStore().boxFor(CallRecord.class).remove(id);
    }

    public static void removeCallRecord(long... ids) {
        App.getBoxStore().boxFor(CallRecord.class).remove(ids);
    }

    public static void removeCallRecord(List<CallLogBean> callLogBeanList) {
        if (callLogBeanList == null || callLogBeanList.isEmpty()) {
            return;
        }
        int size = callLogBeanList.size();
        long[] ids = new long[size];
        for (int i = 0; i < size; i++) {
            CallLogBean log = callLogBeanList.get(i);
            // Each bean's raw id is used as the CallRecord id to delete.
            ids[i] = log.getRawId();
        }
        // Passing a long[] selects the varargs overload, not the single-id one.
        removeCallRecord(ids);
    }
}

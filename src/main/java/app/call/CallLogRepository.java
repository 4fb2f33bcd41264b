package app.call;

import android.provider.CallLog;
import android.text.TextUtils;

import com.free.base.bean.CallLogBean;
import com.free.base.bean.CallLogInfo;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;

import free.call.india.phone.calling.global.model.CallRecord;
import free.call.india.phone.calling.global.model.DataManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The call log, built from the app's own stored call records (newest first), one group per number.
 * Call from a background thread: it reads the database.
 */
public class CallLogRepository {

    public static List<CallLogInfo> loadCallLogs() {
        return search(null);
    }

    /** The groups whose name or number contains the keyword, ignoring case; all of them for an empty keyword. */
    public static List<CallLogInfo> search(String keyword) {
        String key = keyword == null ? "" : keyword.toLowerCase(Locale.ROOT);
        // The region that numbers without a calling code are read in, looked up once per search.
        String region = PhoneUtils.getCountryCode();
        Map<String, CallLogInfo> groups = new LinkedHashMap<>();
        for (CallRecord record : DataManager.getCallRecordList()) {
            CallLogBean bean = toCallLog(record, region);
            CallLogInfo group = groups.get(bean.getNumber());
            if (group == null) {
                group = new CallLogInfo();
                groups.put(bean.getNumber(), group);
            }
            group.getCallLogs().add(bean);
        }
        List<CallLogInfo> result = new ArrayList<>();
        for (CallLogInfo group : groups.values()) {
            CallLogBean latest = group.getLatestCallLog();
            if (String.valueOf(latest.getName()).toLowerCase(Locale.ROOT).contains(key)
                    || String.valueOf(latest.getNumber()).toLowerCase(Locale.ROOT).contains(key)) {
                result.add(group);
            }
        }
        return result;
    }

    private static CallLogBean toCallLog(CallRecord record, String region) {
        CallLogBean bean = new CallLogBean();
        bean.setRawId(record.getId());
        bean.setNumber(record.getPhoneNumber());
        bean.setName(TextUtils.isEmpty(record.getDisplayName()) ? record.getPhoneNumber() : record.getDisplayName());
        bean.setDate(record.getCreateTime());
        bean.setDuration(record.getDuration());
        bean.setRates(record.getRates());
        bean.setInternal(record.isInternal());
        bean.setCountryCode(record.getCountryIso());
        bean.setFormatE164Number(PhoneUtils.formatNumber(record.getPhoneNumber(), region, PhoneNumberFormat.E164));
        bean.setFormatNumber(PhoneUtils.formatNumber(record.getPhoneNumber(), region, PhoneNumberFormat.INTERNATIONAL));
        // Records keep their own direction codes (1 = outgoing); the lists read Android's call-log codes.
        bean.setType(record.getType() == CallRecord.TYPE_OUT_GOING ? CallLog.Calls.OUTGOING_TYPE : CallLog.Calls.INCOMING_TYPE);
        return bean;
    }
}

/*
 * Adapter for call-log search rows. Each CallLogInfo is drawn from its latest call as a name, a
 * relative date, a call-type icon and a second line built from the number and a duration or
 * status. The activity sets the keyword before refreshing, and matching text is coloured in the
 * primary colour.
 */
package free.call.india.phone.calling.global.main.search;

import android.provider.CallLog;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.base.bean.CallLogBean;
import com.free.base.bean.CallLogInfo;
import com.free.base.helper.util.Utils;

import java.util.List;

import app.helper.TimeFormatter;

import org.pjsip.pjsua2.app.R;

public class SearchCallLogAdapter extends BaseQuickAdapter<CallLogInfo, BaseViewHolder> {

    /**
     * Null or empty means no highlighting. It is read whenever a row is bound, so it must be set
     * before notifyDataSetChanged.
     */
    private String keyword;

    public SearchCallLogAdapter(@Nullable List<CallLogInfo> data) {
        super(R.layout.item_contact_search_layout, data);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /**
     * Returns null for empty text. The search is case-sensitive and colours only the first match;
     * for "+91 98 Missed" with keyword "98", characters 4 to 6 are coloured.
     */
    private SpannableString highlightKeyword(String sourceStr) {
        if (TextUtils.isEmpty(sourceStr)) {
            return null;
        }
        SpannableString spannableString = new SpannableString(sourceStr);
        if (sourceStr.contains(keyword)) {
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(Utils.getContext(), R.color.colorPrimary));
            try {
                // SPAN_INCLUSIVE_EXCLUSIVE lets text inserted at the start of the match join the
                // span, but not text inserted at its end.
                spannableString.setSpan(foregroundColorSpan, sourceStr.indexOf(keyword), sourceStr.indexOf(keyword) + keyword.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return spannableString;
    }

    @Override
    protected void convert(BaseViewHolder helper, CallLogInfo item) {
        CallLogBean callLogBean = item.getLatestCallLog();
        helper.setText(R.id.tv_date, TimeFormatter.formatRelativeTime(callLogBean.getDate()));
        String name = callLogBean.getName();
        // The name is lowercased for this test, but highlightKeyword matches case-sensitively. For
        // example, "Anna" with keyword "an" reaches highlightKeyword yet gets no colour.
        if (TextUtils.isEmpty(keyword) || !name.toLowerCase().contains(keyword)) {
            helper.setText(R.id.tv_name, name);
        } else {
            helper.setText(R.id.tv_name, highlightKeyword(name));
        }
        long duration = callLogBean.getDuration();
        int type = callLogBean.getType();
        // When the name equals the number, meaning there is no separate name, the second line
        // omits the number. Incoming and outgoing calls show a duration only when it is above
        // zero; an incoming call without one shows only the number.
        switch (type) {
            case CallLog.Calls.INCOMING_TYPE: {
                helper.setImageResource(R.id.iv_call_type, R.mipmap.call_type_in);
                if (duration > 0) {
                    if (TextUtils.equals(name, callLogBean.getNumber())) {
                        helper.setText(R.id.tv_number, Utils.getContext().getString(R.string.call_duration, TimeFormatter.formatDuration(duration)));
                    } else {
                        helper.setText(R.id.tv_number, highlightKeyword(callLogBean.getNumber()
                                + " " + Utils.getContext().getString(R.string.call_duration, TimeFormatter.formatDuration(duration))));
                    }
                } else {
                    helper.setText(R.id.tv_number, TextUtils.equals(name, callLogBean.getNumber()) ? "" : highlightKeyword(callLogBean.getNumber()));
                }
                break;
            }
            // A missed call uses the unknown-type icon and always shows the missed label, after
            // the number when a separate name exists.
            case CallLog.Calls.MISSED_TYPE: {
                helper.setImageResource(R.id.iv_call_type, R.mipmap.call_type_unknown);
                if (TextUtils.equals(name, callLogBean.getNumber())) {
                    helper.setText(R.id.tv_number, R.string.call_type_missed);
                } else {
                    helper.setText(R.id.tv_number, highlightKeyword(callLogBean.getNumber()
                            + " " + Utils.getContext().getString(R.string.call_type_missed)));
                }
                break;
            }
            // A rejected call reuses the incoming icon and shows the refused label in the same way
            // as a missed call.
            case CallLog.Calls.REJECTED_TYPE: {
                helper.setImageResource(R.id.iv_call_type, R.mipmap.call_type_in);
                if (TextUtils.equals(name, callLogBean.getNumber())) {
                    helper.setText(R.id.tv_number, R.string.call_type_refused);
                } else {
                    helper.setText(R.id.tv_number, highlightKeyword(callLogBean.getNumber()
                        + " " + Utils.getContext().getString(R.string.call_type_refused)));
                }
                break;
            }
            case CallLog.Calls.OUTGOING_TYPE: {
                helper.setImageResource(R.id.iv_call_type, R.mipmap.call_type_out);
                if (duration > 0) {
                    if (TextUtils.equals(name, callLogBean.getNumber())) {
                        helper.setText(R.id.tv_number, Utils.getContext().getString(R.string.call_duration, TimeFormatter.formatDuration(duration)));
                    } else {
                        helper.setText(R.id.tv_number, highlightKeyword(callLogBean.getNumber()
                                + " " + Utils.getContext().getString(R.string.call_duration, TimeFormatter.formatDuration(duration))));
                    }
                } else {
                    // A zero-duration outgoing call shows only the not-answered label, whether or
                    // not the name equals the number. Types other than these four set neither the
                    // icon nor the second line.
                    helper.setText(R.id.tv_number, R.string.call_type_not_answer);
                }
                break;
            }
        }
    }
}

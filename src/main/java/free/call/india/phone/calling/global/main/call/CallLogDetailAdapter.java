/*
 * Binds each CallLogBean of one number into a row of item_call_log_detail, showing the date, a
 * type label, a direction icon and a result text. The label and icon depend on the call type. For
 * incoming and outgoing calls, the result text also depends on whether the duration is positive.
 */
package free.call.india.phone.calling.global.main.call;

import android.provider.CallLog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.base.bean.CallLogBean;
import com.free.base.helper.util.Utils;
import com.free.base.helper.util.DateUtils;

import java.util.List;

import app.helper.TimeFormatter;

import org.pjsip.pjsua2.app.R;

public class CallLogDetailAdapter extends BaseQuickAdapter<CallLogBean, BaseViewHolder> {
    public CallLogDetailAdapter(List<CallLogBean> data) {
        super(R.layout.item_call_log_detail, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallLogBean item) {
        // Duration is read only in the incoming and outgoing branches; missed and rejected rows
        // ignore it.
        long duration = item.getDuration();
        int callType = item.getType();

        helper.setText(R.id.tv_date, DateUtils.formatDate(item.getDate()));
        // Missed and rejected calls are also labelled as incoming, and differ only by icon and
        // result text. Any other type leaves tv_type, iv_type and tv_result as they were.
        switch (callType){
            case CallLog.Calls.INCOMING_TYPE:
                helper.setText(R.id.tv_type, R.string.call_type_incoming);
                helper.setImageResource(R.id.iv_type, R.drawable.to_in);
                // An incoming call with zero duration shows no result text.
                if (duration > 0) {
                    // The formatted duration is inserted into the call_duration string resource.
                    String result = Utils.getContext().getString(R.string.call_duration, TimeFormatter.formatDuration(duration));
                    helper.setText(R.id.tv_result, result);
                } else {
                    helper.setText(R.id.tv_result, "");
                }
                break;
            case CallLog.Calls.OUTGOING_TYPE:
                helper.setText(R.id.tv_type, R.string.call_type_outgoing);
                helper.setImageResource(R.id.iv_type, R.drawable.to_out);
                // An outgoing call with a duration of 0 or less shows the not-answered text
                // instead of a duration.
                if (duration > 0) {
                    String result = Utils.getContext().getString(R.string.call_duration, TimeFormatter.formatDuration(duration));
                    helper.setText(R.id.tv_result, result);
                } else {
                    helper.setText(R.id.tv_result, R.string.call_type_not_answer);
                }
                break;
            case CallLog.Calls.MISSED_TYPE:
                helper.setText(R.id.tv_type, R.string.call_type_incoming);
                helper.setImageResource(R.id.iv_type, R.drawable.to_missed);
                helper.setText(R.id.tv_result, R.string.call_type_missed);
                break;
            case CallLog.Calls.REJECTED_TYPE:
                helper.setText(R.id.tv_type, R.string.call_type_incoming);
                // A rejected call reuses the incoming icon, so only the refused text tells it
                // apart from an answered incoming call.
                helper.setImageResource(R.id.iv_type, R.drawable.to_in);
                helper.setText(R.id.tv_result, R.string.call_type_refused);
                break;
        }
    }
}

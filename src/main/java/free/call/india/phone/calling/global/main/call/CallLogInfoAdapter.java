/*
 * Binds one CallLogInfo to each row of item_call_log_info. Each row shows the latest record's
 * name, a relative time and an icon for its call type. Rows whose latest record is null keep
 * whatever those views held before. Taps on tv_deatil are reported through the base adapter's
 * child-click listener.
 */
package free.call.india.phone.calling.global.main.call;

import android.provider.CallLog;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.free.base.bean.CallLogBean;
import com.free.base.bean.CallLogInfo;

import java.util.List;

import app.helper.TimeFormatter;

import org.pjsip.pjsua2.app.R;

public class CallLogInfoAdapter extends BaseQuickAdapter<CallLogInfo, BaseViewHolder> {
    private String keyword;

    public CallLogInfoAdapter(List<CallLogInfo> data) {
        super(R.layout.item_call_log_info, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CallLogInfo item) {
        CallLogBean log = item.getLatestCallLog();
        if (log!=null) {
            //not empty
            helper.setText(R.id.name_text_view, log.getName());
            // Shows a relative time here, while the detail list shows a formatted date.
            helper.setText(R.id.tv_date, TimeFormatter.formatRelativeTime(log.getDate()));

            int type = log.getType();
            // Any other type, such as rejected, clears iv_type.
            switch (type) {
                case CallLog.Calls.MISSED_TYPE:
                    helper.setImageResource(R.id.iv_type, R.drawable.to_missed);
                    break;
                case CallLog.Calls.INCOMING_TYPE:
                    helper.setImageResource(R.id.iv_type, R.drawable.to_in);
                    break;
                case CallLog.Calls.OUTGOING_TYPE:
                    helper.setImageResource(R.id.iv_type, R.drawable.to_out);
                    break;
                default:
                    helper.setImageResource(R.id.iv_type, 0);
                    break;
            }
        }

        // Routes taps on tv_deatil to the adapter's child click listener. This is registered
        // even when the row has no latest record.
        helper.addOnClickListener(R.id.tv_deatil);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}

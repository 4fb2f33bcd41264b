/*
 * A dialog of actions on one CallLogInfo: select it, copy its number, delete it, or tap the root
 * view to close. Each action reports to an optional OperationListener, which is set after
 * construction or after the static show. Only the delete path calls onDismiss; the other paths
 * close through dismiss alone.
 */
package free.call.india.phone.calling.global.main.call;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.free.base.bean.CallLogBean;
import com.free.base.bean.CallLogInfo;

import free.call.india.phone.calling.global.model.DataManager;

import dialog.BaseDialog;

import app.helper.ClipboardUtils;

import org.pjsip.pjsua2.app.R;

public class CallLogOperationDialog extends BaseDialog {
    private OperationListener operationListener;
    private CallLogInfo callLogInfo;
    private CallLogBean latestCallLog;


    @BindView(R.id.tv_name)
    protected TextView tvName;

    /**
     * callLogInfo must be non-null. Its latest record is read at once to fill the name, so the
     * layout is set and bound before bindName runs.
     */
    public CallLogOperationDialog(Activity context, CallLogInfo callLogInfo) {
        super(context, R.style.dialog_untransparent);
        this.setCancelable(true);
        setContentView(R.layout.dialog_call_log_operation);

        ButterKnife.bind(this);
        this.callLogInfo = callLogInfo;
        this.latestCallLog = callLogInfo.getLatestCallLog();
        bindName();
    }

    @OnClick({R.id.dialog_root_view, R.id.btn_select, R.id.btn_copy, R.id.btn_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialog_root_view:
                dismiss();
                break;
            case R.id.btn_select:
                if (operationListener!=null){
                    operationListener.onSelected(callLogInfo);
                }
                dismiss();
                break;
            case R.id.btn_copy:
                // Copies the E.164 form of the number, not the displayed name.
                ClipboardUtils.copyText(latestCallLog.getFormatE164Number());
                if (operationListener!=null){
                    operationListener.onCopied();
                }
                dismiss();
                break;
            case R.id.btn_delete:
                deleteCallLog();
                break;
        }
    }

    private void closeDialog(){
        if (operationListener!=null){
            operationListener.onDismiss();
        }
        dismiss();
    }

    /**
     * Removes every record grouped in this CallLogInfo, then calls onDeleted before onDismiss.
     */
    private void deleteCallLog(){
        DataManager.removeCallRecord(callLogInfo.getCallLogs());
        if (operationListener!=null){
            operationListener.onDeleted();
        }
        closeDialog();
    }

    /**
     * The dialog is already showing when the caller receives it. Clicks reach a listener only
     * after setListener has been called on the returned object.
     */
    public static CallLogOperationDialog show(Activity context, CallLogInfo callLogInfo) {
        CallLogOperationDialog dialog = new CallLogOperationDialog(context, callLogInfo);
        dialog.show();
        return dialog;
    }

    private void bindName() {
        tvName.setText(latestCallLog.getName());
    }

    public void setListener(OperationListener listener){
        this.operationListener = listener;
    }

    public interface OperationListener{
        public void onSelected(CallLogInfo callLogInfo);
        public void onCopied();
        public void onDeleted();
        public void onDismiss();
    }
}

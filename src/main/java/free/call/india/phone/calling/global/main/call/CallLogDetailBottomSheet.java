/*
 * A bottom sheet with a delete button and a cancel button, which reports the user's choice through
 * BottomSheetListener. Delete calls onDelete, then onDismiss, then dismisses the sheet. Cancel
 * calls onDismiss and dismisses. The listener is optional and is set by the caller after
 * newInstance.
 */
package free.call.india.phone.calling.global.main.call;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.pjsip.pjsua2.app.R;

public class CallLogDetailBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {
    public static final String TAG = CallLogDetailBottomSheet.class.getSimpleName();
    private BottomSheetDialog dialog;
    private BottomSheetListener listener;

    public CallLogDetailBottomSheet() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content view is set on the dialog itself, so ButterKnife binds against the dialog
        // rather than a fragment view.
        dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(R.layout.bottom_sheet_call_detail);
        ButterKnife.bind(this, dialog);

        return dialog;
    }

    public void setListener(BottomSheetListener listener) {
        this.listener = listener;
    }

    @Override
    @OnClick({R.id.btn_call_log_delete, R.id.btn_cancel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                dismissAndNotify();
                break;
            case R.id.btn_call_log_delete:
                // onDelete runs before onDismiss, so the listener sees the deletion before the
                // dismissal.
                notifyDelete();
                dismissAndNotify();
                break;

        }
    }

    private void notifyDelete() {
        if (listener != null) {
            listener.onDelete();
        }
    }

    private void dismissAndNotify() {
        if (listener != null) {
            listener.onDismiss();
        }
        dismiss();
    }

    /**
     * An empty arguments bundle is always attached. When a fragment is given, it becomes the
     * target fragment with request code 0.
     */
    public static CallLogDetailBottomSheet newInstance(@Nullable Fragment fragment) {

        CallLogDetailBottomSheet sheet = new CallLogDetailBottomSheet();
        sheet.setArguments(new Bundle());
        if (fragment != null) {
            sheet.setTargetFragment(fragment, 0);
        }
        return sheet;
    }

    /**
     * Both methods are called from a button click on the UI thread.
     */
    public interface BottomSheetListener {
        void onDelete();

        void onDismiss();
    }
}

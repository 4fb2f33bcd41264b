/*
 * A bottom-sheet dialog fragment with a close icon and three rows; each tap is reported to a
 * SheetCallback and then closes the sheet. onCreateDialog builds the dialog from its layout and
 * binds the clicks to onClick. The owner must call setListener before the user taps, or the
 * actions are dropped without notice. Every click path ends in dismissWithCallback, which calls
 * onDismiss before dismissing.
 */
package free.call.india.phone.calling.global.main.contacts;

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

import toast.ToastUtils;

public class ContactDetailBottomSheet extends BottomSheetDialogFragment implements View.OnClickListener {

    public static final String TAG = ContactDetailBottomSheet.class.getSimpleName();
    private SheetCallback listener;
    private BottomSheetDialog dialog;

    /**
     * The arguments are always an empty bundle; a target fragment is set only when one is given,
     * with request code 0.
     */
    public static ContactDetailBottomSheet newInstance(@Nullable Fragment target) {
        ContactDetailBottomSheet fragment = new ContactDetailBottomSheet();
        Bundle args = new Bundle();
        fragment.setArguments(args);

        if (target != null) {
            fragment.setTargetFragment(target, 0);
        }

        return fragment;
    }

    /**
     * The listener's onDismiss runs before dismiss, while the sheet is still showing.
     */
    private void dismissWithCallback() {
        if (listener != null) {
            listener.onDismiss();
        }
        dismiss();
    }

    private void notifyDeleteRequested() {
        if (listener != null) {
            listener.onDelete();
        }
    }

    @Override
    @OnClick({R.id.close_iv, R.id.ll_sheet_files, R.id.ll_sheet_close_all, R.id.ll_sheet_blocked})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_iv:
                dismissWithCallback();
                break;
            // The files row is the edit action: onEdit runs first, then onDismiss.
            case R.id.ll_sheet_files:
                if (listener != null) {
                    listener.onEdit();
                }
                dismissWithCallback();
                break;
            // The close-all row only shows a toast; the only callback it calls is onDismiss.
            case R.id.ll_sheet_close_all:
                ToastUtils.showText(requireContext(), "add home screen");
                dismissWithCallback();
                break;
            // The blocked row requests deletion: onDelete runs before onDismiss.
            case R.id.ll_sheet_blocked:
                notifyDeleteRequested();
                dismissWithCallback();
                break;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content is set on the dialog, so Butter Knife binds against the dialog rather than a
        // fragment view.
        dialog = new BottomSheetDialog(getActivity());
        dialog.setContentView(R.layout.fragment_bottom_contact_detail);
        butterknife.ButterKnife.bind(this, dialog);
        return dialog;
    }

    public void setListener(SheetCallback listener) {
        this.listener = listener;
    }

    public interface SheetCallback {
        void onEdit();
        void onDelete();
        void onDismiss();
    }
}

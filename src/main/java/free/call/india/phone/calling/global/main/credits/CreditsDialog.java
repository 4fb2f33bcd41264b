/*
 * Shows a modal dialog announcing a number of received credits, which newInstance passes in
 * through the fragment arguments. The amount is shown with a leading plus sign. Pressing the
 * confirm button first notifies an optional listener and then dismisses the dialog, and touching
 * outside does not close it. The show override adds the fragment with a state-loss-tolerant commit
 * and does nothing when the fragment is already added.
 */
package free.call.india.phone.calling.global.main.credits;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import org.pjsip.pjsua2.app.R;

public class CreditsDialog extends DialogFragment {
    private TextView amountView;
    private Button confirmButton;
    private OnCreditsConfirmListener listener;

    /**
     * Keeps the amount in the arguments Bundle so it survives fragment recreation; the listener
     * from setListener is a plain field and is not restored that way.
     */
    public static CreditsDialog newInstance(int credits){
        CreditsDialog dialog = new CreditsDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("credits", credits);
        dialog.setArguments(bundle);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_credits, null);
        builder.setView(view);

        amountView = view.findViewById(R.id.tvReceivedCredits);
        Bundle args = getArguments();
        // For example, 50 credits is displayed as "+50".
        String amount = "+"+Integer.toString(args.getInt("credits"));
        amountView.setText(amount);
        confirmButton = view.findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss; without a listener the button only closes the
                // dialog.
                if(listener!=null){listener.onConfirm();}
                CreditsDialog.this.dismiss();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        alertDialog.requestWindowFeature((Window.FEATURE_NO_TITLE));

        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();
        // Once the dialog is showing, its window is widened to the full screen width, with a
        // height that fits the content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void show(@NonNull FragmentManager manager, @Nullable String tag) {
        // Calling show again on an instance that is already added changes nothing, so it is added
        // only once.
        if (isAdded()) {
            return;
        }
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        // commitAllowingStateLoss lets the dialog be added even after the activity state is saved,
        // where a plain commit would throw.
        ft.commitAllowingStateLoss();
    }

    public void setListener(OnCreditsConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnCreditsConfirmListener{
        void onConfirm();
    }
}

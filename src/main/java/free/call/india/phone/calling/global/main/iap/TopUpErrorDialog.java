/*
 * Builds the top-up failure alert from the arguments set by newInstance: with isError false it
 * shows the generic error string, and with isError true it shows the given message. The positive
 * button asks the listener to retry and the negative one to send a support email. Both buttons do
 * nothing beyond closing the dialog when no listener is set.
 */
package free.call.india.phone.calling.global.main.iap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import org.pjsip.pjsua2.app.R;

public class TopUpErrorDialog extends DialogFragment{
    /**
     * Not kept in the arguments, so after the fragment is recreated it is null and both buttons
     * only close the dialog.
     */
    private TopUpErrorListener listener;
    /**
     * Read back from the arguments in onCreateDialog, so it reflects the value given to
     * newInstance.
     */
    private boolean isError = false;
    private String message;

    public static TopUpErrorDialog newInstance(boolean isError, String message){
        TopUpErrorDialog dialog = new TopUpErrorDialog();
        Bundle args = new Bundle();
        args.putBoolean("isError", isError);
        args.putString("message", message);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isError = getArguments().getBoolean("isError");
        message = getArguments().getString("message");
        // For example, newInstance(true, "expired") shows "expired", while newInstance(false, "")
        // shows the top_up_error_msg string.
        String text = !isError ? getString(R.string.top_up_error_msg) : message;
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AlertDialog);
        builder.setTitle(R.string.top_up_error_title)
                .setMessage(text)
                .setPositiveButton(R.string.top_up_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The AlertDialog closes itself after this handler, so the retry request
                        // runs without the dialog staying open.
                        if(listener!=null){
                            listener.onRetry();
                        }
                    }
                })
                .setNegativeButton(R.string.send_topup_email, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Same null check as retry; when a listener is set, it decides how the
                        // support email is sent.
                        if(listener!=null){
                            listener.onEmailSupport();
                        }
                    }
                });
        return builder.create();
    }

    public void setListener(TopUpErrorListener listener) {
        this.listener = listener;
    }

    public interface TopUpErrorListener{
        void onEmailSupport();

        void onRetry();
    }
}

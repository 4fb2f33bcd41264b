/*
 * Shows a sign-in choice that the user cannot dismiss: a Google button and a button to go on
 * without an account. Either click passes the choice to the host activity through Listener. The
 * dialog does not close itself, so dismissing it is left to the host.
 */
package login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import org.pjsip.pjsua2.app.R;

/**
 * Asks a new user to sign in with Google or to go on without an account; the host activity gets
 * the choice through Listener.
 */
public class LoginDialogFragment extends DialogFragment {

    public interface Listener {
        void onLoginChoice(boolean isGoogle);
    }

    public static LoginDialogFragment newInstance() {
        return new LoginDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and touches outside do nothing, so the dialog stays until the host
        // dismisses it.
        setCancelable(false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_login, container, false);
        view.findViewById(R.id.login_google).setOnClickListener(v -> choose(true));
        view.findViewById(R.id.login_anonymous).setOnClickListener(v -> choose(false));
        return view;
    }

    private void choose(boolean isGoogle) {
        // If the host activity does not implement Listener, the click is ignored and the dialog
        // stays open.
        if (getActivity() instanceof Listener) {
            ((Listener) getActivity()).onLoginChoice(isGoogle);
        }
    }
}

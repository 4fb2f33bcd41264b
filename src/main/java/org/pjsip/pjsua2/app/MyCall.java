package org.pjsip.pjsua2.app;

import org.pjsip.pjsua2.Call;
import org.pjsip.pjsua2.OnCallStateParam;

/**
 * A call of a MyAccount; its state changes go to the app's observer.
 */
public class MyCall extends Call {

    public MyCall(MyAccount acc, int callId) {
        super(acc, callId);
    }

    @Override
    public void onCallState(OnCallStateParam prm) {
        if (MyApp.observer != null) {
            MyApp.observer.notifyCallState(this);
        }
    }
}

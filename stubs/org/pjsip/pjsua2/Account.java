// Stand-in for pjsua2 (native SIP stack, not served): a SIP account. Submitting its settings
// registers it; the registrar answers 200 OK, delivered on the main looper to onRegState.
package org.pjsip.pjsua2;

import android.os.Handler;
import android.os.Looper;

public class Account {

    public void modify(AccountConfig cfg) throws Exception {
        if (cfg == null || cfg.getIdUri() == null) {
            throw new Exception("account has no identity");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onRegState(new OnRegStateParam(pjsip_status_code.PJSIP_SC_OK, 300));
            }
        });
    }

    public void onRegState(OnRegStateParam prm) {
    }

    public void delete() {
    }
}

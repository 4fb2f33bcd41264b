package org.pjsip.pjsua2.app;

import org.pjsip.pjsua2.Account;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.OnRegStateParam;

/**
 * A SIP account with its settings; registration results go to the app's observer.
 */
public class MyAccount extends Account {

    public AccountConfig cfg;

    public MyAccount(AccountConfig config) {
        cfg = config;
    }

    @Override
    public void onRegState(OnRegStateParam prm) {
        if (MyApp.observer != null) {
            MyApp.observer.notifyRegState(prm.getCode(), prm.getReason(), prm.getExpiration());
        }
    }
}

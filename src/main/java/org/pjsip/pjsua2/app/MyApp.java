package org.pjsip.pjsua2.app;

import org.pjsip.pjsua2.AccountConfig;

/**
 * Holds the SIP stack for the process and hands its events to one observer.
 */
public class MyApp {

    public static MyAppObserver observer;

    public void init(MyAppObserver obs) {
        observer = obs;
    }

    public MyAccount addAcc(AccountConfig cfg) {
        return new MyAccount(cfg);
    }

    public void handleNetworkChange() {
        if (observer != null) {
            observer.notifyChangeNetwork();
        }
    }
}

package org.pjsip.pjsua2.app;

/**
 * A presence contact of the SIP account; the app subscribes to none.
 */
public class MyBuddy {
}

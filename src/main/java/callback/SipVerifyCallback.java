package callback;

/**
 * Result of binding a phone number or a caller id to the SIP account.
 */
public interface SipVerifyCallback {
    void onSuccess();

    void onFailure();
}

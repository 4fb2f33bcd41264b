package callback;

/**
 * Result of looking an account up by its transfer code: the account id (SIP number) found.
 */
public interface SipTransferCallback {
    void onAccountFound(String accountId);

    void onFailure();
}

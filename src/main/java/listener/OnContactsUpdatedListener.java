package listener;

/**
 * Told on the main thread when the contacts list has been read again.
 */
public interface OnContactsUpdatedListener {
    void onContactsUpdated();
}

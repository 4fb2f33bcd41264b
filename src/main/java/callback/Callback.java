package callback;

/**
 * The host of the main tabs: an error is passed as a message string, a tab to switch to as its
 * index, and a number to call.
 */
public interface Callback {
    void onException(String e);
    void onSwitchTab(int tab);
    void onCallNumber(String number);
}

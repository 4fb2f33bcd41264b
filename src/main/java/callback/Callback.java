package callback;

/**
 * Failure is passed as a message string and progress as an int.
 */
public interface Callback {
    void onException(String e);
    void onSwitchTab(int tab);
    void onCallNumber(String number);
}

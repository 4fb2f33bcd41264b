package event;

/**
 * Credits earned (key) by an action type (value), to be stored as a record.
 */
public class SaveDataEvent {
    private final int key;
    private final String value;

    public SaveDataEvent(int key, String value) {
        this.key = key;
        this.value = value;
    }

    public int getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

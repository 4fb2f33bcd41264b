package event;

/**
 * Credits earned (points) by an action type (value), to be stored as a record.
 */
public class SaveDataEvent {
    private final int points;
    private final String value;

    public SaveDataEvent(int points, String value) {
        this.points = points;
        this.value = value;
    }

    public int getPoints() {
        return points;
    }

    public String getValue() {
        return value;
    }
}

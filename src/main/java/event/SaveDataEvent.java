package event;

/**
 * Credits earned (points) by an action type, to be stored as a record.
 */
public class SaveDataEvent {
    private final int points;
    private final String type;

    public SaveDataEvent(int points, String type) {
        this.points = points;
        this.type = type;
    }

    public int getPoints() {
        return points;
    }

    public String getType() {
        return type;
    }
}

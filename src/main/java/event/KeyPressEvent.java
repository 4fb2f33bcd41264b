package event;

/**
 * Posted on the EventBus when a dial pad key is pressed, with the key's character.
 */
public class KeyPressEvent {
    public final String keycode;

    public KeyPressEvent(String keycode) {
        this.keycode = keycode;
    }
}

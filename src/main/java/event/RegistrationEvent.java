package event;

/**
 * Posted on the EventBus when a SIP login ends: registered tells whether the account registered.
 */
public class RegistrationEvent {
    public boolean registered;
}

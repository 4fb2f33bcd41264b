package event;

/**
 * Posted on EventBus after a new ads config from the backend is stored.
 */
public class ConfigUpdateEvent {
}

package event;

/**
 * The account's credits changed on the server.
 */
public class CreditsChangedEvent {
}

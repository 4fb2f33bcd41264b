package event;

/**
 * The account's profile (balance, limits) changed; the credits page refreshes its total.
 */
public class ProfileUpdatedEvent {
}

package event;

/**
 * Asks the foreground notification to show current figures.
 */
public class ForegroundRefreshEvent {
}

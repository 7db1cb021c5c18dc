package h2;

/**
 * Holds the event that MyFirebaseMessagingService posts when a push message arrives.
 */
public class DateFormatter {

    /**
     * Posted on the EventBus for each received notification; MainTabActivity switches to the
     * notifications tab.
     */
    public static class MessageEvent {
    }
}

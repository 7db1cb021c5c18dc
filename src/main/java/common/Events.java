package common;

/**
 * Events posted on the EventBus.
 */
public class Events {

    /**
     * Posted by PostFragment once enough featured media has answered to show the list.
     */
    public static class NoticesLoadedEvent {
    }

    /**
     * Posted on the EventBus for each received notification; MainTabActivity switches to the
     * notifications tab.
     */
    public static class MessageEvent {
    }
}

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
}

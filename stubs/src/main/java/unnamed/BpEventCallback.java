package unnamed;

/*
 * Stand-in for the music player plugin's event callback: an event type and its JSON arguments.
 */
public interface BpEventCallback {
    void onEvent(String type, String args);
}

/*
 * Five abstract methods carry every event; the many defaults only forward to them by argument
 * shape. One action goes to track, an action with a key and value goes to trackWithParam, and an
 * action with a Bundle goes to trackWithBundle. A name goes to one of the two notification
 * methods. An implementation only supplies the five abstract methods.
 */
package unnamed;

import android.os.Bundle;

/**
 * Tracker of the cards' shows, clicks and notifications (PushNotificationTracker). The cards call
 * it under several names: each default below is one of the implemented events.
 */
public interface CardClickEvent {

    /**
     * Receives every three-string default, so each such event carries one key-value pair.
     */
    void trackWithParam(String action, String key, String value);

    void track(String action);

    void trackWithBundle(String action, Bundle bundle);

    void onNotificationShown(String name);

    void onNotificationClicked(String name);

    default void report(String action) {
        track(action);
    }

    default void reportClick(String action) {
        track(action);
    }

    default void reportEvent(String action) {
        track(action);
    }

    default void logEvent(String action) {
        track(action);
    }

    default void record(String action) {
        track(action);
    }

    /**
     * Overloads reportEvent(String); the argument count alone picks the tracking method.
     */
    default void reportEvent(String action, String key, String value) {
        trackWithParam(action, key, value);
    }

    default void reportWithParam(String action, String key, String value) {
        trackWithParam(action, key, value);
    }

    default void logEventParam(String action, String key, String value) {
        trackWithParam(action, key, value);
    }

    default void send(String action, String key, String value) {
        trackWithParam(action, key, value);
    }

    /**
     * A one-string track call binds to the abstract track(String) instead.
     */
    default void track(String action, String key, String value) {
        trackWithParam(action, key, value);
    }

    default void report(String action, String key, String value) {
        trackWithParam(action, key, value);
    }

    default void click(String action, String key, String value) {
        trackWithParam(action, key, value);
    }

    default void track(String action, Bundle bundle) {
        trackWithBundle(action, bundle);
    }

    default void logEventBundle(String action, Bundle bundle) {
        trackWithBundle(action, bundle);
    }

    default void reportNotificationSent(String name) {
        onNotificationShown(name);
    }

    default void reportNotificationClick(String name) {
        onNotificationClicked(name);
    }

    /**
     * This method and trackLogisticsStatus both forward to onNotificationClicked, so they are
     * counted as notification clicks.
     */
    default void trackCategory(String name) {
        onNotificationClicked(name);
    }

    default void trackLogisticsStatus(String name) {
        onNotificationClicked(name);
    }
}

package unnamed;

import com.transsion.kolun.assistant.common.components.event.EventBus;

/**
 * One abstract method, so a lambda can implement it.
 */
public interface EventListener {
    /**
     * Called when some kind of Event happens.
     *
     * @param event The Event which invoked this method.
     */
    void onEvent(EventBus.Event event);
}

package unnamed;

import com.transsion.kolun.assistant.common.components.event.EventBus;

/**
 * An EventListener that receives the broadcast events under its own name.
 */
public interface BusEventReceiver extends EventListener {
    void onBusEventReceived(EventBus.Event event);

    @Override
    default void onEvent(EventBus.Event event) {
        onBusEventReceived(event);
    }
}

/*
 * Maps event names to LivingEvent subclasses and turns each incoming LivingEvent into new
 * instances of the registered classes, posting each one on the default EventBus. Both methods
 * synchronize on the class, so registration and dispatch never run at the same time.
 */
package com.transsion.kolun.assistant.common.components.event;

import android.util.Log;

import com.transsion.kolun.event.LivingEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EventAgent {
    private static final String TAG = "EventAgent";

    // 事件名 -> 注册的事件类
    private static final HashMap<String,
            List<Class<? extends LivingEvent>>> sEventMap = new HashMap<>();

    /**
     * 触发事件
     */
    public static synchronized void onEvent(LivingEvent event) {
        // If no class is registered under this name, the event is dropped.
        List<Class<? extends LivingEvent>> classes = sEventMap.get(event.getEventName());
        if (classes == null) {
            return;
        }

        classes.forEach((c) -> {
            try {
                // This needs a public constructor taking one LivingEvent. Each failure is caught
                // and printed for that class alone, so the remaining classes are still tried.
                EventBus.Event e = (EventBus.Event) c.getConstructor(LivingEvent.class).newInstance(event);
                Log.e(TAG, "EventAgent onEvent ready to send " + e + " ==> "
                        + e.getClass().getSimpleName());
                EventBus.getDefault().send(e);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /**
     * 注册事件
     */
    public static synchronized void registerEvent(
            String event, Class<? extends LivingEvent> caller) {
        if (caller == null) {
            return;
        }
        List<Class<? extends LivingEvent>> callers = sEventMap.get(event);
        if (callers == null) {
            callers = new ArrayList<>();
        }
        // A duplicate registration is skipped, so each class yields one instance per event.
        if (!callers.contains(caller)) {
            callers.add(caller);
        }
        sEventMap.put(event, callers);
    }
}

/*
 * Stand-in for the OxygenBus host and the other processes it reaches (the AI engine, the data
 * center, the system app service, the secondary home): in the product these serve the remote
 * channels of the api router over IPC. Here a channel/api/method answers only what a caller has
 * put in with serve().
 */
package com.transsion.oxygenbus.host;

import java.util.HashMap;
import java.util.Map;

public final class OxygenBusHost {
    /**
     * answers one remote method with the request's parameter values
     */
    public interface Handler {
        Object handle(Object[] parameters) throws Exception;
    }

    private static final Map<String, Handler> HANDLERS = new HashMap<>();

    private OxygenBusHost() {
    }

    private static String key(String channel, String apiName, String method) {
        return channel + "/" + apiName + "/" + method;
    }

    public static synchronized void serve(String channel, String apiName, String method, Handler handler) {
        HANDLERS.put(key(channel, apiName, method), handler);
    }

    public static synchronized void clear() {
        HANDLERS.clear();
    }

    /**
     * the bus counts as connected while any remote method is served
     */
    public static synchronized boolean isConnected() {
        return !HANDLERS.isEmpty();
    }

    public static synchronized boolean isServed(String channel, String apiName, String method) {
        return HANDLERS.containsKey(key(channel, apiName, method));
    }

    public static Object call(String channel, String apiName, String method, Object[] parameters) throws Exception {
        Handler handler;
        synchronized (OxygenBusHost.class) {
            handler = HANDLERS.get(key(channel, apiName, method));
        }
        if (handler == null) {
            throw new NoSuchMethodException(key(channel, apiName, method));
        }
        return handler.handle(parameters);
    }
}

/*
 * Event carrying the android.net.Network given at construction; getAvailableNetwork returns it
 * unchanged to handlers.
 */
package com.transsion.kolun.assistant.common.components.event;

import android.net.Network;

public class NetworkAvailableEvent extends EventBus.Event {
    private final Network mNetwork;

    public NetworkAvailableEvent(Network network) {
        super();
        mNetwork = network;
    }

    public Network getAvailableNetwork() {
        return mNetwork;
    }
}

package com.transsion.kolun.oxygenbus;

import com.transsion.oxygenbus.host.OxygenBusHost;

/**
 * This app's view of the OxygenBus, the bus of the remote api channels.
 */
public final class OxygenBusService {
    private OxygenBusService() {
    }

    public static boolean isOxygenBusConnected() {
        return OxygenBusHost.isConnected();
    }
}

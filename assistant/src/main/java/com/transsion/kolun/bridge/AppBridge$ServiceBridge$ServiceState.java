/*
 * Connection states a service bridge reports, from refusal to disconnection.
 */
package com.transsion.kolun.bridge;

public enum AppBridge$ServiceBridge$ServiceState {
    REFUSE,
    BINDING,
    CONNECTED,
    DISCONNECTED,
    UNKNOWN
}

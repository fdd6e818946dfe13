package com.transsion.apiinvoke.subscribe;

/**
 * publisher side of the bus subscriptions
 */
public class Publisher {
    /**
     * the channel and service that publish a data stream
     */
    public static class Host {
        public final String channel;
        public final String service;

        public Host(String channel, String service) {
            this.channel = channel;
            this.service = service;
        }
    }
}

/*
 * Tracks the device's default network and passes changes on to listeners. The constructor
 * registers networkCallback for the default network with ConnectivityManager. Each callback
 * records the new state in networkState and notifies every registered NetworkStatusListener while
 * holding the callbacks lock. onAvailable also sends a NetworkAvailableEvent to the
 * ServiceLocator's EventListener, if one exists, and to the EventBus. registerCallback replays the
 * last known state to a new listener, so it doesn't have to wait for the next change.
 */
package com.transsion.kolun.assistant.common.components.controller;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.NetworkAvailableEvent;

import java.util.ArrayList;
import java.util.List;

import unnamed.EventListener;
import unnamed.ServiceLocator;

public class NetworkStatus {

    /**
     * This is 0 until the first system callback, then NETWORK_AVAILABLE (1), NETWORK_LOST (2) or
     * NETWORK_UNAVAILABLE (3). It is written from the connectivity callback and read by
     * getNetworkState without locking.
     */
    public int networkState;
    public final ConnectivityManager connectivityManager;
    public final List<NetworkStatusListener> callbacks = new ArrayList<>();
    public final ConnectivityManager.NetworkCallback networkCallback
            = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(final Network network) {
            // The state is set before events and listeners run, so anything that reads
            // getNetworkState from them sees the new value.
            networkState = NETWORK_AVAILABLE;
            NetworkAvailableEvent networkAvailableEvent = new NetworkAvailableEvent(network);
            EventListener listener = ServiceLocator.getInstance().getService(EventListener.class);
            if (listener != null) {
                listener.onEvent(networkAvailableEvent);
            }
            EventBus.getDefault().send(networkAvailableEvent);

            // Listeners run while the lock is held, so a registration or unregistration from
            // another thread waits until this loop ends.
            synchronized (callbacks) {
                if (callbacks.isEmpty()) {
                    return;
                }
                for (final NetworkStatusListener callback : callbacks) {
                    callback.onNetworkAvailable(network);
                }
            }
        }

        @Override
        public void onLost(final Network network) {
            networkState = NETWORK_LOST;
            synchronized (callbacks) {
                if (callbacks.isEmpty()) {
                    return;
                }
                for (final NetworkStatusListener callback : callbacks) {
                    callback.onNetworkLost(network);
                }
            }
        }

        @Override
        public void onUnavailable() {
            networkState = NETWORK_UNAVAILABLE;
            synchronized (callbacks) {
                if (callbacks.isEmpty()) {
                    return;
                }
                for (final NetworkStatusListener callback : callbacks) {
                    callback.onNetworkUnavailable();
                }
            }
        }
    };

    public NetworkStatus(Context context) {
        connectivityManager = (ConnectivityManager)
                context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // If the system service is missing, no callback is registered and networkState stays 0.
        if (connectivityManager != null) {
            connectivityManager.registerDefaultNetworkCallback(networkCallback);
        }
    }
    public int getNetworkState() {
        return networkState;
    }
    public boolean registerCallback(final NetworkStatusListener callback) {
        if (callback == null) {
            return false;
        }

        synchronized (callbacks) {
            // Duplicates are not filtered, so a listener added twice is notified twice per change.
            // The replay below passes a null network because only the state is stored, and state 0
            // replays nothing.
            callbacks.add(callback);
            switch (networkState) {
                case NETWORK_AVAILABLE:
                    callback.onNetworkAvailable(null);
                    break;
                case NETWORK_LOST:
                    callback.onNetworkLost(null);
                    break;
                case NETWORK_UNAVAILABLE:
                    callback.onNetworkUnavailable();
                    break;
                default:
                    break;
            }

        }

        return true;
    }

    public void unregisterCallback(final NetworkStatusListener callback) {
        if (callback == null) {
            return;
        }

        // remove drops only the first occurrence of a listener that was added more than once.
        synchronized (callbacks) {
            if (!callbacks.contains(callback)) {
                return;
            }
            callbacks.remove(callback);
        }
    }

    /**
     * Network status listener.
     */
    public interface NetworkStatusListener {

        /**
         * Network available
         */
        void onNetworkAvailable(Network network);

        /**
         * Network lost
         */
        void onNetworkLost(Network network);

        /**
         * Network unavailable
         */
        void onNetworkUnavailable();
    }

    /**
     * These are the values stored in networkState. 0 is left free for the state before any
     * callback, which PhoneStatus also returns when no NetworkStatus exists.
     */
    private static final int NETWORK_UNAVAILABLE = 3;
    private static final int NETWORK_LOST = 2;
    private static final int NETWORK_AVAILABLE = 1;
}

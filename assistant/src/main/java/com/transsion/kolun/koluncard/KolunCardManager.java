/*
 * Keeps a binding to a card service in another package and wraps its remote calls, using the
 * application context's package name as the caller. A connection callback binds the remote
 * interface and registers one shared hub callback, which fans card events out to weakly held
 * client listeners. Query results are cached in a CardState, and the cached value is returned when
 * a call fails or the service is unbound. The flags field chooses the triggers: connect on resume,
 * connect on demand, and refresh on time or update broadcasts. Those broadcasts and package
 * replacement feed back into connect() or updateCard() through the shared needUpdate flag.
 */
package com.transsion.kolun.koluncard;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.LocaleList;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.transsion.remote.utils.IInterfaceProxy;

public class KolunCardManager {

    /**
     * Optional hooks that the owner gets after the binding's own work in onServiceConnected and
     * onServiceDisconnected.
     */
    public interface ServiceListener {
        void onServiceConnected();
        void onServiceDisconnected();
    }

    private static final String TAG = "KolunCardManager";

    public static final ComponentName SERVICE_COMPONENT = new ComponentName(
            "com.transsion.kolun.assistant",
            "com.transsion.kolun.assistant.widget.CardWidgetService");

    /**
     * An explicit intent for the single service component, used both to bind and to check that the
     * service is installed.
     */
    public static final Intent SERVICE_INTENT = new Intent().setComponent(SERVICE_COMPONENT);
    /**
     * Read once when the class loads; it only gates the extra debug logs, and the error and info
     * logs are written either way.
     */
    public static boolean DEBUG = Log.isLoggable("koluncard", Log.INFO);

    public Context context;
    public BroadcastReceiver receiver;
    /**
     * Starts with a null interface, so isConnected() is false until onServiceConnected binds the
     * real one and disconnect() removes it again.
     */
    public IInterfaceProxy<IKolunCardInterface> service = new IInterfaceProxy<>(IKolunCardInterface.class, null);

    public Handler handler;
    public final CardState cardState;
    public final ServiceListener listener;
    public final int flags;
    /**
     * Set when an update is asked for while unbound, then read and cleared in onServiceConnected
     * so that the update runs once after binding completes.
     */
    public boolean needUpdate = false;

    /**
     * Last values fetched from the service, returned by the query methods when a remote call fails
     * or the service is unbound.
     */
    public class CardState {
        public boolean featureEnabled = false;
        public List<String> permissions = null;
        public int[] featureIds = null;
        public List<KolunCard> cards = null;
    }


    /**
     * True when at least one service resolves for SERVICE_INTENT; getAvailableCards uses this to
     * return null rather than stale cards.
     */
    public static boolean isCardServiceAvailable(Context context) {
        final List<ResolveInfo> ls = context.getPackageManager()
                .queryIntentServices(SERVICE_INTENT, PackageManager.MATCH_ALL);
        return ls != null && ls.size() > 0;
    }

    public KolunCardManager(Context context, ServiceListener listener, Handler handler, int flags) {
        // Keeps the application context so the manager does not hold on to the caller's component
        // context.
        this.context = context.getApplicationContext();
        this.listener = listener;
        this.flags = flags;
        cardState = new CardState();
        this.handler = handler;

        // The package listener is set up at construction, so removal or replacement of the service
        // package is tracked before any connect call.
        registerPackageListener();
    }

    /**
     * Exceptions such as unregistering a receiver the context does not know are logged and
     * swallowed, and receiver stays set in that case.
     */
    private void unregisterReceiver() {
        try {
            if (receiver != null) {
                if (DEBUG) {
                    Log.d(TAG, "unregisterReceiver ");
                }
                context.unregisterReceiver(receiver);
                receiver = null;
            }
        } catch (Exception e) {
            Log.e(TAG, "unregisterReceiver error : " + e);
        }
    }

    private void registerReceiver() {
        // The mask 0x1e is bits 2, 4, 8 and 16. With flags = 2 the check passes but no action is
        // added, so countActions() is 0 and receiver is reset to null below.
        if (receiver == null && (flags & 0x1e) != 0) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    boolean isInteractive = pm.isInteractive();
                    if (DEBUG) {
                        Log.d(TAG, "onReceive " + intent + " isInteractive: " + isInteractive);
                    }
                    // Broadcasts that arrive while the device is not interactive are dropped, so
                    // no refresh happens with the screen off.
                    if (!isInteractive) {
                        return;
                    }
                    String action = intent == null ? null : intent.getAction();
                    // Each action is acted on only if its own flag bit is set: 4 for time tick, 8
                    // for time changed, 0x10 for the card update action.
                    if ((Intent.ACTION_TIME_TICK.equals(action) && (flags & 4) != 0)
                        || (Intent.ACTION_TIME_CHANGED.equals(action) && (flags & 8) != 0)
                        || ("com.transsion.kolun.card.UPDATE_CARD".equals(action) && (flags & 0x10) != 0)) {
                        // When unbound, the refresh is deferred through needUpdate and then runs
                        // in onServiceConnected once the bind finishes.
                        if (!service.isConnected()) {
                            connect("broadcast " + action);
                            needUpdate = true;
                        } else {
                            updateCard(-1);
                        }
                    }
                }
            };
            final IntentFilter filter = new IntentFilter();
            if ((flags & 4) != 0) {
                filter.addAction(Intent.ACTION_TIME_TICK);
            }
            if ((flags & 8) != 0) {
                filter.addAction(Intent.ACTION_TIME_CHANGED);
            }
            if ((flags & 0x10) != 0) {
                filter.addAction("com.transsion.kolun.card.UPDATE_CARD");
            }

            if (filter.countActions() > 0) {
                if (DEBUG) {
                    Log.d(TAG, "registerReceiver");
                }
                // RECEIVER_EXPORTED allows broadcasts sent by other apps, including the custom
                // update action, to reach this receiver.
                context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                receiver = null;
            }
        }
    }

    /**
     * Bit 1 of flags binds eagerly on resume. The receiver is registered either way, on the
     * handler's thread.
     */
    public void onResume() {
        if ((flags & 1) == 1) {
            connect("onResume");
        }
        registerReceiverAsync();
    }

    public final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder newService) {
            Log.i(TAG, "onServiceConnected ");
            try {
                // Wraps the raw binder, then sets a level and registers the hub singleton, so
                // every manager in the process shares one remote callback object.
                service.bindInterface(IKolunCardInterface.Stub.asInterface(newService));
                service.getInterface().setLevel(context.getPackageName(), 25);
                service.getInterface().registerListener(context.getPackageName(), CardListenerHub.getInstance());
            } catch (RemoteException e) {
                Log.i(TAG, "Failed to registerClient " + e);
            } catch (Exception e) {
                Log.e(TAG, "Failed to get interface " + e);
                // If a NullPointerException left the proxy unbound, the binding is released and
                // the pending update and owner callback are both skipped.
                if (e instanceof NullPointerException && !service.isConnected()) {
                    context.unbindService(connection);
                    return;
                }
            }
            if (needUpdate) {
                needUpdate = false;
                // Runs the update that was deferred while the bind was pending; mode -1 is the
                // same value the broadcast path passes.
                updateCard(-1);
            }
            if (listener != null) {
                listener.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "onServiceDisconnected ");
            if (listener != null) {
                listener.onServiceDisconnected();
            }
        }

        @Override
        public void onBindingDied(ComponentName name) {
            Log.i(TAG, "onBindingDied ");
            context.unbindService(connection);
        }
    };

    public void unregisterReceiverAsync() {
        // Posted to the same handler as registerReceiverAsync, so the two run in the order they
        // were called and receiver is only touched on that thread.
        handler.post(this::unregisterReceiver);
    }

    public final void registerPackageListener() {
        PackageBroadcastReceiver.register(context).setListener(new PackageBroadcastReceiver.PackageListener() {
            @Override
            public void onRemoved() {
                // Removing the service package makes cached cards invalid, so they are dropped;
                // cardState itself stays.
                if (cardState.cards != null) {
                    cardState.cards.clear();
                }
            }

            @Override
            public void onReplaced() {
                // After the service package is updated, resume logic runs again to rebind (if flag
                // 1 is set) and to re-register the receiver.
                KolunCardManager.this.onResume();
            }
        });
    }

    public final void registerReceiverAsync() {
        handler.post(this::registerReceiver);
    }

    /**
     * A null id array is passed, so descriptions come back for all cards. Failure or no binding
     * yields a new empty list, never null.
     */
    public List<KolunCardDescription> queryCardDescriptions() {
        if (service.isConnected()) {
            try {
                return service.getInterface().getDescriptions(context.getPackageName(), null, LocaleList.getEmptyLocaleList());
            } catch (Exception e) {
                Log.w(TAG, "Failed to invoke querySupportedCardDescription " + e);
            }
        } else {
            Log.e(TAG, "Failed to invoke querySupportedCardDescription, service is disconnected");
        }
        return new ArrayList<>();
    }

    /**
     * Same remote call as queryCardDescriptions but limited to the given ids; errors also give an
     * empty list.
     */
    public List<KolunCardDescription> queryCardDescriptionsByIds(int[] ids) {
        if (service.isConnected()) {
            try {
                return service.getInterface().getDescriptions(context.getPackageName(), ids, LocaleList.getEmptyLocaleList());
            } catch (Exception e) {
                Log.w(TAG, "Failed to invoke querySupportedCardDescription " + e);
            }
        } else {
            Log.e(TAG, "Failed to invoke querySupportedCardDescription, service is disconnected");
        }
        return new ArrayList<>();
    }

    public List<String> queryCardRequirePermissions() {
        if (service.isConnected()) {
            try {
                // A successful result replaces the cache. On failure the previous cached list is
                // returned below, or an empty list if nothing was ever cached.
                cardState.permissions = service.getInterface().getNames(context.getPackageName(), null);
            } catch (Exception e) {
                Log.w(TAG, "Failed to invoke querySupportedCardRequirePermissionList " + e);
            }
        } else {
            Log.e(TAG, "Failed to invoke querySupportedCardDescription, service is disconnected");
        }
        return cardState.permissions == null ? new ArrayList<>() : cardState.permissions;
    }

    /**
     * Does nothing when unbound; the setting is not queued for a later connection.
     */
    public void setCardFeatureSettings(boolean enabled, int[] ids) {
        if (service.isConnected()) {
            try {
                service.getInterface().setConfig(context.getPackageName(), enabled, ids);
            } catch (Exception e) {
                Log.e(TAG, "Failed to invoke setCardFeatureSettingsStateExt, service is disconnected");
            }
        }
    }

    public void updateCard(int mode) {
        if (service.isConnected()) {
            try {
                service.getInterface().setMode(context.getPackageName(), mode);
            } catch (Exception e) {
                Log.w(TAG, "Failed to invoke updateCard " + e);
            }
        } else {
            // Connect on demand and run the update once the service is bound
            if ((flags & 2) != 0) {
                connect("update");
                needUpdate = true;
            }
            Log.e(TAG, "Failed to invoke updateCard, service is disconnected");
        }
    }

    /**
     * Returns true at once when already bound. Otherwise it returns the result of bindService,
     * which only means a bind request was accepted, since onServiceConnected arrives later.
     */
    public final boolean connect(String reason) {
        if (DEBUG) {
            Log.d(TAG, "ask connect, reason is " + reason);
        }
        if (!service.isConnected()) {
            Log.d(TAG, "connect, reason is " + reason);
            try {
                return context.bindService(SERVICE_INTENT, connection, Context.BIND_AUTO_CREATE | 0x40000000);
            } catch (Exception e) {
                Log.w(TAG, "failed to connect remote services, " + e);
            }
            return false;
        }
        return true;
    }

    /**
     * Methods that call context.getPackageName(), bind, or unbind need context to be non-null, so
     * this must come after the last such call.
     */
    public void clearContext() {
        if (context != null) {
            context = null;
        }
    }

    /**
     * Unregisters the hub callback before unbinding so the service stops sending events, then
     * removes the interface so isConnected() turns false.
     */
    public final void disconnect(String reason ) {
        if (DEBUG) {
            Log.d(TAG, "ask disconnect, reason is " + reason);
        }
        if (service.isConnected()) {
            Log.d(TAG, "disconnect, reason is " + reason);
            try {
                service.getInterface().unregisterListener(context.getPackageName(), CardListenerHub.getInstance());
            } catch (Exception e) {
                Log.e(TAG, "failed to unlisten remote services, " +e);
            }
            // Checked again after the unregister attempt; unbind and remove run only while the
            // proxy still reports a connection.
            if (service.isConnected()) {
                context.unbindService(connection);
                service.remove();
            }
        }
        // Cached cards are cleared even when the service was not bound.
        if (cardState != null && cardState.cards != null) {
            cardState.cards.clear();
        }
    }

    public List<KolunCard> getAvailableCards() {
        if (service.isConnected()) {
            try {
                // A successful call refreshes the cache and returns it. On failure, the fallback
                // gives null when the service is not installed and otherwise the last cached list,
                // which may itself be null.
                cardState.cards = service.getInterface().getCards(context.getPackageName());
                return cardState.cards;
            } catch (Exception e) {
                Log.w(TAG, "Failed to invoke getAvailableCardList " + e);
            }
        } else {
            Log.e(TAG, "Failed to invoke getAvailableCardList, service is disconnected");
        }
        return !isCardServiceAvailable(context) ? null : cardState.cards;
    }

    public LauncherConfig getCardConfig(KolunCard card) {
        if (card == null) {
            return null;
        }
        if (service.isConnected()) {
            try {
                final LauncherConfig config = service.getInterface().getLauncherConfig(context.getPackageName(), card.cardId);
                // A null config from the service, an exception, or no binding all fall back to
                // buildDefaultConfig for the same card.
                return config == null ? buildDefaultConfig(card) : config;
            } catch (Exception e) {
                Log.w(TAG, "Failed to invoke getCardConfig " + e);
            }
        }
        return buildDefaultConfig(card);
    }

    public final LauncherConfig buildDefaultConfig(KolunCard card) {
        if (card == null) {
            return null;
        }
        // Builds a config only from fields the card carries: config id (or card id), slot, default
        // priority and major priority.
        return new LauncherConfig(card.getConfigIdOrCardId(), card.getConfigSlot(), card.getDefPriority(), card.getMajorPriority());
    }

    /**
     * Returns null on failure or when unbound, unlike the list queries, which return empty lists.
     */
    public KolunCardProtocol getCardProtocol() {
        if (service.isConnected()) {
            try {
                return service.getInterface().getProtocol(context.getPackageName());
            } catch (Exception e) {
                Log.w(TAG, "Failed to invoke getCardProtocol " + e);
            }
        } else {
            Log.e(TAG, "Failed to invoke getCardProtocol, service is disconnected");
        }
        return null;
    }

    public boolean isCardFeatureEnabled() {
        if (service.isConnected()) {
            try {
                // Caches the answer so that a later call while unbound returns the last known
                // value, which is false before any successful call.
                cardState.featureEnabled = service.getInterface().isSupported(context.getPackageName());
                return cardState.featureEnabled;
            } catch (Exception e) {
                Log.w(TAG, "Failed to invoke isCardFeatureEnabled " + e);
            }
        } else {
            Log.e(TAG, "Failed to invoke isCardFeatureEnabled, service is disconnected");
        }
        return cardState.featureEnabled;
    }

    public boolean connectClient() {
        return connect("client");
    }

    public void disconnectClient() {
        disconnect("client");
    }

    /**
     * Listeners go into the process-wide hub rather than this manager, so they receive events from
     * whichever manager instance registered the hub.
     */
    public void addListener(IListener listener) {
        CardListenerHub.getInstance().addListener(listener);
    }

    public void removeListener(IListener listener) {
        CardListenerHub.getInstance().removeListener(listener);
    }

    // Holds the listener weakly so that registering it does not keep it alive
    public static class ListenerProxy extends IListener.Stub {
        public final WeakReference<IListener> listenerRef ;

        public ListenerProxy(IListener listener) {
            listenerRef = new WeakReference<>(listener);
        }

        public final IListener getListener() {
            return listenerRef.get();
        }

        @Override
        public void onCardAdded(KolunCard card) throws RemoteException {
            // Reads the reference once into a local so a collection between the null check and the
            // call cannot cause a NullPointerException.
            final IListener listener = listenerRef.get();
            if (listener != null) {
                listener.onCardAdded(card);
            }
        }

        @Override
        public void onCardUpdated2(KolunCard card, boolean isSystemCall) throws RemoteException {
            final IListener listener = listenerRef.get();
            if (listener != null) {
                listener.onCardUpdated2(card, isSystemCall);
            }
        }

        @Override
        public void onEvent(int event, Bundle bundle) throws RemoteException {
            final IListener listener = listenerRef.get();
            if (listener != null) {
                listener.onEvent(event, bundle);
            }
        }
    }

    // Single remote callback that forwards every event to all registered listeners
    public static class CardListenerHub extends IListener.Stub {
        /**
         * Eager singleton; the same instance is passed to registerListener and unregisterListener,
         * so the service sees one callback per process.
         */
        public static final CardListenerHub INSTANCE = new CardListenerHub();
        public final List<ListenerProxy> listeners = new ArrayList<>();

        @Override
        public void onCardUpdated2(KolunCard card, boolean isSystemCall) {
            if (DEBUG)
                Log.i(TAG, "onCardStatusChanged " + card);
            synchronized (listeners) {
                // Dispatch holds the list lock, so add and remove calls made from another thread
                // wait until every listener has been called.
                listeners.forEach(c -> dispatchStatusChanged(card, isSystemCall, c));
            }
        }

        @Override
        public void onCardAdded(KolunCard card) {
            if (DEBUG)
                Log.i(TAG, "onCardUpdated " + card);
            synchronized (listeners) {
                listeners.forEach(c -> dispatchCardUpdated(card, c));
            }
        }

        @Override
        public void onEvent(int event, Bundle bundle) throws RemoteException {
            if (DEBUG)
                Log.i(TAG, "onCardActionTracking : id= " + event);
            synchronized (listeners) {
                listeners.forEach(c -> dispatchActionTracking(event, bundle, c));
            }
        }

        public void addListener(IListener listener) {
            synchronized (listeners) {
                for (ListenerProxy c : listeners) {
                    // Duplicates are found by identity against each proxy's current referent, so
                    // registering the same object twice keeps one proxy.
                    if (c.getListener() == listener) {
                        Log.w(TAG, "duplicate to register listener");
                        return;
                    }
                }
                final ListenerProxy proxy = new ListenerProxy(listener);
                listeners.add(proxy);
            }
        }

        public void removeListener(IListener listener) {
            synchronized (listeners) {
                ListenerProxy remove = null;
                for (ListenerProxy c : listeners) {
                    // Only the first proxy whose referent is this exact object is removed.
                    if (c.getListener() == listener) {
                        remove = c;
                        break;
                    }
                }
                if (remove != null) {
                    listeners.remove(remove);
                }
            }
        }

        /**
         * Errors from one listener are logged so that the forEach goes on to the rest.
         */
        public static void dispatchActionTracking(int event, Bundle bundle, ListenerProxy c) {
            try {
                c.onEvent(event, bundle);
            } catch (Exception e) {
                Log.e(TAG, "onCardActionTracking error", e);
            }
        }

        public static void dispatchStatusChanged(KolunCard card, boolean isSystemCall, ListenerProxy c) {
            try {
                c.onCardUpdated2(card, isSystemCall);
            } catch (Exception e) {
                Log.e(TAG, "onCardStatusChanged error", e);
            }
        }

        public static void dispatchCardUpdated(KolunCard card, ListenerProxy c) {
            try {
                // Only a RemoteException is caught and logged here; the status and event
                // dispatchers catch every Exception.
                c.onCardAdded(card);
            } catch (RemoteException e) {
                Log.e(TAG, "onCardStatusChanged error", e);
            }
        }

        public static CardListenerHub getInstance() {
            return INSTANCE;
        }
    }
}

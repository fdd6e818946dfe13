/*
 * Represents one connected card consumer and forwards card changes to the remote IListener
 * callbacks it has registered. Card updates and active-status changes are wrapped in runnables and
 * posted to the card controller's main handler. There, each one checks this client's ignore state
 * before calling the listeners; events, by contrast, reach listeners on the calling thread. Ignore
 * state lives in the shared client controller, keyed by this client's token. onConnected and
 * onDisconnected toggle a connection flag, and disconnecting also drops every registered listener.
 */
package com.transsion.kolun.assistant.card;

import android.os.Bundle;
import android.os.RemoteException;

import com.transsion.kolun.koluncard.IListener;
import com.transsion.kolun.koluncard.KolunCard;

import java.util.function.Consumer;

import unnamed.BinderRegistry;
import unnamed.DebugOverrides;
import unnamed.Logger;

public class CardClient implements ClientController.IClient {

    private static final String TAG = "CardClient";
    private static final boolean DEBUG = DebugOverrides.isDebuggable(TAG);
    public final int index;
    public final int uid;

    public final String packageName;
    public final String token;
    /**
     * Reported client version; it stays 5 until onClientRegisterVersion replaces it.
     */
    private int mVersion = 5;
    /**
     * Volatile so a change made by a connect or disconnect callback on one thread is visible to
     * reads on another.
     */
    private volatile boolean mIsConnected = false;
    /**
     * Remote listeners for this client; every dispatch loop below holds this object's monitor
     * while it iterates.
     */
    private final BinderRegistry<IListener> mListenerList = new BinderRegistry<>(TAG, null);

    public static CardClient create(int index, int uid, String packageName) {
        return new CardClient(index, uid, packageName);
    }

    private CardClient(int index, int uid, String packageName) {
        this.index = index;
        this.uid = uid;
        this.packageName = packageName;
        // A client in this same process gets the fixed token "host"; any other gets uid and
        // package joined by a colon, e.g. uid 10123 with package "pkg.a" gives "10123:pkg.a".
        this.token = uid == android.os.Process.myUid() ? "host" : uid + ":" + packageName;
    }

    public void cancelIgnoreCard(int id, int subId) {
        CardController.getClientController().cancelIgnoreCard(this.token, id, subId);
    }

    public int getClientVersion() {
        return this.mVersion;
    }

    public String getToken() {
        return this.token;
    }

    /**
     * Ignore and cancel-ignore both delegate to the shared client controller under this client's
     * token, so the state outlives this object.
     */
    public void ignoreCard(int id, int subId) {
        CardController.getClientController().ignoreCard(this.token, id, subId);
    }

    /**
     * Only the card id is passed, so the sub id plays no part in this check.
     */
    public boolean isCardIgnored(Card card) {
        return CardController.getClientController().isCardIgnored(this.token, card.getId());
    }

    @Override
    public void onCardActiveStatusChanged(final Card card, boolean isActive) {
        if (card == null) {
            return;
        }
        // The work is posted rather than run inline, so it runs later on the controller's main
        // handler; a null card is dropped before anything is queued.
        CardThreadHelper.getCardControllerMainHandler().post(new updateCardStatusRunnable(this, card, isActive));
    }

    @Override
    public void onCardUpdated(Card card) {
        if (card == null) {
            return;
        }
        CardThreadHelper.getCardControllerMainHandler().post(new CardUpdateRunnable(this, card));
    }


    @Override
    public void onCardEventSent(final int eventId, final Bundle bundle) {
        if (bundle == null) {
            return;
        }
        // Events go out on the caller's thread, under the same lock as the update paths, so an
        // event loop and an update loop never run at once.
        synchronized (this.mListenerList) {
            this.mListenerList.getClients().forEach(new Consumer() {
                public final void accept(Object item) {
                    if (item != null) {
                        try {
                            ((IListener) item).onEvent(eventId, bundle);
                        } catch (RemoteException | NullPointerException e) {
                            // A failure on one listener is logged and the loop continues with the
                            // rest.
                            Logger.warn(CardClient.TAG, "Failed invoke onCardEventSent" + e);
                        }
                    }

                }
            });
        }
    }

    @Override
    public void onClientRegisterVersion(int version) {
        mVersion = version;
    }

    @Override
    public void onConnected() {
        if (DEBUG) {
            Logger.debug(TAG, "onConnected " + this.packageName + " " + this.mVersion);
        }
        this.mIsConnected = true;
    }

    @Override
    public void onDisconnected() {
        if (DEBUG) {
            Logger.debug(TAG, "onDisconnected " + this.packageName + " " + this.mVersion);
        }
        this.mIsConnected = false;
        // Listeners are dropped on disconnect, so a client that reconnects must register them
        // again.
        this.mListenerList.clear();
    }

    @Override
    public void onRegisterListener(IListener callback) {
        if (DEBUG) {
            Logger.debug(TAG, this + ", onRegisterListener " + callback);
        }
        this.mListenerList.register(callback);
    }

    @Override
    public void onUnregisterListener(IListener callback) {
        if (DEBUG) {
            Logger.debug(TAG, this + ", onUnregisterListener " + callback);
        }
        this.mListenerList.unregister(callback);
    }

    @Override
    public String toString() {
        return "Client { " + token + "}";
    }

    /**
     * Runs on the main handler via CardUpdateRunnable: skips ignored cards, builds this client's
     * KolunCard once and hands it to every listener through onCardAdded.
     */
    private void updateCardInner(final Card card) {
        if (isCardIgnored(card)) {
            if (DEBUG) {
                Logger.info(TAG, this.token + " card is ignore, not update " + card + ", client : " + this);
            }
            return;
        }
        // The KolunCard is built for this client; if it is null, no listener is called at all.
        final KolunCard kolunCard = card.getKolunCard(this);
        if (kolunCard == null) {
            Logger.error(TAG, this.token + " onCardUpdated kolun card is null in " + card);
            return;
        }
        Logger.info(TAG, this.token + " onCardUpdated kolun card " + card.getId());
        synchronized (this.mListenerList) {
            this.mListenerList.getClients().forEach(new Consumer() {
                @Override
                public final void accept(Object item) {
                    final IListener iListener = (IListener) item;
                    if (iListener != null) {
                        try {
                            iListener.onCardAdded(kolunCard);
                        } catch (RemoteException | NullPointerException e) {
                            Logger.warnWithCause(TAG, "Failed invoke onCardUpdated" + e, e);
                        }
                    }
                }
            });
        }
    }

    private void updateCardActiveStatusInner(final Card card, boolean isActive) {
        boolean isIgnored = isCardIgnored(card);
        if (DEBUG) {
            Logger.info(TAG, this.token + " onCardActiveStatusChanged  isActive=" + isActive + ", isIgnored=" + isIgnored);
        }
        // The dispatch is skipped only when the card is both active and ignored. For example,
        // isActive=false with isIgnored=true still notifies, so listeners always learn that an
        // ignored card went inactive.
        if (!isActive || !isIgnored) {
            // Availability and the KolunCard are computed once, before the loop, so every listener
            // receives the same values.
            final boolean isAvailable = card.isAvailable(this);
            final KolunCard kolunCard = card.getKolunCard(this);
            if (kolunCard == null) {
                Logger.error(TAG, "onCardUpdated kolun card is null in " + card);
                return;
            }
            synchronized (this.mListenerList) {
                this.mListenerList.getClients().forEach(new Consumer() {
                    @Override
                    public final void accept(Object item) {
                        final IListener iListener = (IListener) item;
                        if (iListener != null) {
                            try {
                                iListener.onCardUpdated2(kolunCard, isAvailable);
                            } catch (RemoteException | NullPointerException e) {
                                Logger.warn(CardClient.TAG, "Failed invoke onCardStatusChanged" + e);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Reuses the parent's run(), logging and recycling included, and only swaps the task for the
     * active-status update with the stored flag.
     */
    public static class updateCardStatusRunnable extends CardClient.CardUpdateRunnable {
        private final boolean isActive;

        private updateCardStatusRunnable(CardClient client, Card card, boolean isActive) {
            super(client, card);
            this.isActive = isActive;
        }

        @Override
        public void doUpdateTask(CardClient client, Card card) {
            client.updateCardActiveStatusInner(card, this.isActive);
        }

    }

    /**
     * Carries a client and a card to the main handler. run() logs, calls doUpdateTask, then
     * recycle() drops both references, so each instance serves a single run.
     */
    public static class CardUpdateRunnable implements Runnable {
        public Card mUpdateCard;
        private CardClient mClient;

        private CardUpdateRunnable(CardClient client, Card card) {
            this.mClient = client;
            this.mUpdateCard = card;
        }

        public void doUpdateTask(CardClient client, Card card) {
            client.updateCardInner(card);
        }

        public void recycle() {
            this.mClient = null;
            this.mUpdateCard = null;
        }

        @Override
        public void run() {
            Logger.info(CardClient.TAG, "execute update start" + this.mUpdateCard.getId() + " " + getClass().getSimpleName());
            doUpdateTask(this.mClient, this.mUpdateCard);
            Logger.info(CardClient.TAG, "execute update success" + this.mUpdateCard.getId() + " " + getClass().getSimpleName());
            recycle();
        }
    }
}

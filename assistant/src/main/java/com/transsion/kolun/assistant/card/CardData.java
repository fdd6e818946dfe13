/*
 * Base class for a card's data source. Subclasses implement onActive and onInactive, and this
 * class tracks the resulting active flag, the work handler and weakly held update listeners.
 * active runs onActive on the calling thread after cancelling any deactivation still queued;
 * inactive queues onInactive on the work handler when one is set. notifyDataUpdate delivers
 * onDataUpdate to live listeners, on the work handler when one exists, always while holding this
 * object's monitor, which is the same lock that guards registration.
 */
package com.transsion.kolun.assistant.card;

import android.content.Context;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import unnamed.Registrar;

public abstract class CardData {

    private Context mApplication;
    private final Registrar mDataBase;
    private volatile boolean mIsActive;
    private Runnable mPendingInactive;
    /**
     * Weak references, so registering here does not keep a listener alive.
     */
    private List<WeakReference<IDataUpdateListener>> mListeners;
    private Handler mWorkHandler;

    public interface IDataUpdateListener {
        void onDataUpdate();
    }

    public CardData() {
        this(CardDataBaseHelper.getInstance());
    }

    public CardData(Registrar dataBaseHelper) {
        this.mListeners = new ArrayList();
        this.mIsActive = false;
        this.mDataBase = dataBaseHelper;
    }

    public void active(Handler workHandler, Context application) {
        Handler oldHandler = this.mWorkHandler;
        // Cancels a deactivation posted earlier but not yet run, so a quick inactive-then-active
        // pair ends active rather than being undone by the queued runnable.
        if (oldHandler != null && this.mPendingInactive != null) {
            oldHandler.removeCallbacks(this.mPendingInactive);
            this.mPendingInactive = null;
        }
        this.mWorkHandler = workHandler;
        this.mApplication = application.getApplicationContext();
        // The flag takes whatever onActive returns, so a subclass that returns false stays
        // inactive.
        this.mIsActive = onActive();
    }

    public void inactive() {
        Handler workHandler = this.mWorkHandler;
        if (workHandler != null) {
            this.mPendingInactive = new Runnable() {
                @Override
                public final void run() {
                    // Inverted: a true result from onInactive means deactivation succeeded, which
                    // sets mIsActive to false.
                    mIsActive = !onInactive();
                }
            };
            workHandler.post(this.mPendingInactive);
        } else {
            this.mIsActive = !onInactive();
        }
    }

    public abstract boolean onActive();

    public abstract boolean onInactive();

    /**
     * Duplicates are matched by identity against the live referents, so registering the same
     * object twice keeps one entry.
     */
    public void registerListener(IDataUpdateListener listener) {
        synchronized (this) {
            for (WeakReference<IDataUpdateListener> weakReference : this.mListeners) {
                if (listener == weakReference.get()) {
                    return;
                }
            }
            this.mListeners.add(new WeakReference(listener));
        }
    }

    public void unregisterListener(IDataUpdateListener listener) {
        synchronized (this) {
            Object found = null;
            for (WeakReference<IDataUpdateListener> weakReference : this.mListeners) {
                if (listener == weakReference.get()) {
                    found = weakReference;
                }
            }
            if (found != null) {
                this.mListeners.remove(found);
            }
        }
    }

    private void notifyLocked() {
        // Entries whose referent has been collected are skipped but stay in the list.
        this.mListeners.forEach(new Consumer() {
            @Override
            public final void accept(Object item) {
                final IDataUpdateListener iDataUpdateListener = (IDataUpdateListener) ((WeakReference) item).get();
                if (iDataUpdateListener != null) {
                    iDataUpdateListener.onDataUpdate();
                }

            }
        });
    }

    public Context getApplicationContext() {
        return this.mApplication;
    }

    public String getCardDataType() {
        return "";
    }

    public Registrar getDataBase() {
        return this.mDataBase;
    }

    public Handler getWorkHandler() {
        return this.mWorkHandler;
    }

    public boolean isActive() {
        return this.mIsActive;
    }

    /**
     * Without a work handler, listeners are called inline on the caller's thread; otherwise the
     * call is posted and takes the lock again when it runs.
     */
    public void notifyDataUpdate() {
        synchronized (this) {
            Handler handler = this.mWorkHandler;
            if (handler == null) {
                notifyLocked();
            } else {
                handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        synchronized (CardData.this) {
                            notifyLocked();
                        }
                    }
                });
            }
        }
    }
}

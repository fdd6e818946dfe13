package unnamed;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * A local template card that the app fills itself (the to-do card 9000): the TimedEventService
 * activates it while it is subscribed, forwards its clicks, and hands what the card sends to
 * its callback on to the template side.
 */
public abstract class BaseCard {
    protected final Application mApplication;
    protected final Callback mCallback;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public BaseCard(Application app, Callback callback) {
        this.mApplication = app;
        this.mCallback = callback;
    }

    public Handler getMainHandler() {
        return mMainHandler;
    }

    public void updateCardStatus(boolean active) {
        Logger.d(getClass().getSimpleName(), "card " + getId() + " active = " + active);
    }

    public abstract long getId();

    public abstract boolean activate();

    public abstract boolean inactivate();

    public abstract void onClickEvent(int actionId, Bundle bundle);

    public abstract void onReload();

    /**
     * Receives the card's content, a template card record, each time it changes.
     */
    public interface Callback {
        void update(long cardId, String content);
    }
}

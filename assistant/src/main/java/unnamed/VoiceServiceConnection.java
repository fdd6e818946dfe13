/*
 * Talks to the voice service through raw Binder transactions. Each call writes the interface token
 * first. speak then adds its text, and both speak and addPlayCallback add a callback binder; stop
 * sends the token alone. Callbacks wait in a queue until onServiceConnected, which stores the
 * binder and empties the queue under the list's lock, then runs the callbacks. unbind stops
 * speech, forgets the binder, and unbinds from context when that field has been set.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The binding to the voice assistant's external VoiceService: it holds the service's binder once bound,
 * runs the requests that waited for the binding, and forwards speak and play-callback requests with an
 * ExternalCallback that reports playStart and playEnd to the caller's PlayCallback.
 */
public class VoiceServiceConnection {
    private static final String TAG = "VoiceServiceConnection";
    static final String DESCRIPTOR = "com.transsion.aivoiceassistant.external.IVoiceService";
    /**
     * The codes follow the service interface's method order from FIRST_CALL_TRANSACTION: speak,
     * addPlayCallback, stop. Both sides must agree on them and on DESCRIPTOR.
     */
    static final int TRANSACTION_speak = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_addPlayCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 2;

    public Context context;
    private IBinder voiceService;
    /**
     * Holds the callbacks waiting for the binding. It is also the lock that guards them and the
     * binder assignment in onServiceConnected.
     */
    private final List<AiVoiceController.ServiceConnectedCallback> connectedCallbacks = new ArrayList<>();

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.d(TAG, "onServiceConnected " + name);
            List<AiVoiceController.ServiceConnectedCallback> waiting;
            synchronized (connectedCallbacks) {
                voiceService = service;
                // The list is copied and cleared under the lock, and the callbacks run outside it.
                // A callback that queues another therefore does not change the list being walked;
                // the new one waits for the next connection.
                waiting = new ArrayList<>(connectedCallbacks);
                connectedCallbacks.clear();
            }
            for (AiVoiceController.ServiceConnectedCallback callback : waiting) {
                callback.onServiceConnected();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.d(TAG, "onServiceDisconnected " + name);
            // Callbacks that are still queued stay queued until the service connects again.
            voiceService = null;
        }
    };

    public ServiceConnection getServiceConnection() {
        return serviceConnection;
    }

    public IBinder getVoiceService() {
        return voiceService;
    }

    /** Runs once the service is bound; requests made while unbound wait here. */
    public void addServiceConnectedCallback(AiVoiceController.ServiceConnectedCallback callback) {
        synchronized (connectedCallbacks) {
            // A callback is queued even when the service is already bound, and then runs only at a
            // later onServiceConnected.
            connectedCallbacks.add(callback);
        }
    }

    public void speak(String tts, AiVoiceController.PlayCallback callback) {
        call(TRANSACTION_speak, tts, callback);
    }

    public void addPlayCallback(AiVoiceController.PlayCallback callback) {
        call(TRANSACTION_addPlayCallback, null, callback);
    }

    /** Stops what the service is saying and lets the binding go. */
    public void unbind() {
        if (voiceService != null) {
            // Stop is sent before the binder is cleared, because call does nothing once
            // voiceService is null.
            call(TRANSACTION_stop, null, null);
            voiceService = null;
        }
        if (context != null) {
            try {
                context.unbindService(serviceConnection);
            } catch (IllegalArgumentException e) {
                Log.w(TAG, "voice service is not bound", e);
            }
        }
    }

    private void call(int code, String tts, AiVoiceController.PlayCallback callback) {
        // Read once into a local, so a disconnect on another thread between the null check and
        // transact cannot clear it in mid-call.
        IBinder service = voiceService;
        if (service == null) {
            Log.w(TAG, "voice service is not bound");
            return;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // The parcel holds token, text, then callback binder, and the service must read them
            // in that order.
            if (code == TRANSACTION_speak) {
                data.writeString(tts);
            }
            if (code != TRANSACTION_stop) {
                // A null callback is written as a null binder rather than skipped, so the parcel
                // layout stays the same.
                data.writeStrongBinder(callback == null ? null : new PlayCallbackBinder(callback).asBinder());
            }
            service.transact(code, data, reply, 0);
            // readException rethrows an exception the service wrote into the reply, as a
            // RuntimeException such as SecurityException, and the catch below logs it.
            reply.readException();
        } catch (RemoteException | RuntimeException e) {
            Log.e(TAG, "voice service call " + code + " failed", e);
        } finally {
            // Both parcels go back to the pool whether the call worked or failed.
            reply.recycle();
            data.recycle();
        }
    }

    /** The caller's PlayCallback as the ExternalCallback binder that the service reports to. */
    static class PlayCallbackBinder extends ExternalCallback.ExternalCallbackStub {
        private final AiVoiceController.PlayCallback callback;

        PlayCallbackBinder(AiVoiceController.PlayCallback callback) {
            this.callback = callback;
        }

        @Override
        public void playStart() {
            callback.playStart();
        }

        @Override
        public void playEnd(int status) {
            // The service's status code reaches the caller's callback unchanged.
            callback.playEnd(status);
        }
    }
}

/*
 * Stand-in for the voice assistant app's external VoiceService (package com.transsion.aivoiceassistant), which the
 * voice demo app (com.transsion.aiexternal) binds to have texts spoken. Nothing is said aloud: each request is
 * recorded in spokenTexts (and the log), and the caller's callback hears playStart, then playEnd(0) once the
 * "speech" is over, on the main looper.
 */
package com.transsion.aivoiceassistant.external;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class VoiceService extends Service {
    private static final String TAG = "VoiceService";
    static final String DESCRIPTOR = "com.transsion.aivoiceassistant.external.IVoiceService";
    static final String CALLBACK_DESCRIPTOR = "com.transsion.external.IExternalCallback";
    static final int TRANSACTION_speak = IBinder.FIRST_CALL_TRANSACTION;
    static final int TRANSACTION_addPlayCallback = IBinder.FIRST_CALL_TRANSACTION + 1;
    static final int TRANSACTION_stop = IBinder.FIRST_CALL_TRANSACTION + 2;
    static final int CALLBACK_playStart = IBinder.FIRST_CALL_TRANSACTION;
    static final int CALLBACK_playEnd = IBinder.FIRST_CALL_TRANSACTION + 1;

    /** What the service was asked to say, in order. */
    public static final List<String> spokenTexts = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** The callbacks waiting for the end of what is being said now. */
    private final List<IBinder> listeners = new ArrayList<>();
    private boolean speaking;

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < TRANSACTION_speak || code > TRANSACTION_stop) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            if (code == TRANSACTION_speak) {
                String text = data.readString();
                speak(text, data.readStrongBinder());
            } else if (code == TRANSACTION_addPlayCallback) {
                addPlayCallback(data.readStrongBinder());
            } else {
                stop();
            }
            reply.writeNoException();
            return true;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private void speak(String text, IBinder callback) {
        Log.i(TAG, "speak: " + text);
        synchronized (spokenTexts) {
            spokenTexts.add(text);
        }
        speaking = true;
        if (callback != null) {
            listeners.add(callback);
            send(callback, CALLBACK_playStart, 0);
        }
        handler.post(() -> finish(0));
    }

    /** The callback hears the end of what is being said, or at once when nothing is. */
    private void addPlayCallback(IBinder callback) {
        if (callback == null) {
            return;
        }
        if (speaking) {
            listeners.add(callback);
        } else {
            send(callback, CALLBACK_playEnd, 0);
        }
    }

    private void stop() {
        Log.i(TAG, "stop");
        handler.removeCallbacksAndMessages(null);
        finish(-1);
    }

    private void finish(int code) {
        speaking = false;
        List<IBinder> waiting = new ArrayList<>(listeners);
        listeners.clear();
        for (IBinder callback : waiting) {
            send(callback, CALLBACK_playEnd, code);
        }
    }

    private static void send(IBinder callback, int code, int status) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CALLBACK_DESCRIPTOR);
            if (code == CALLBACK_playEnd) {
                data.writeInt(status);
            }
            callback.transact(code, data, reply, 0);
            reply.readException();
        } catch (RemoteException | RuntimeException e) {
            Log.w(TAG, "callback failed", e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}

/*
 * Keeps the session in plain fields that change only through its methods. startTransfer resets
 * progress and moves to transferring. updateProgress and pauseTransfer act only on the current
 * transfer id while it is transferring; finishTransfer and cancelTransfer end it, and losing the
 * connection pauses a running transfer. Requests and session data each replace the last stored
 * Bundle of their kind. No method here is synchronized.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

/**
 * State of the data-transfer session that TransferService runs with its client: connection,
 * the running transfer and its progress, and the last request of each kind.
 */
public class TransferManager {
    private static final String TAG = "TransferManager";

    public static final int STATE_IDLE = 0;
    public static final int STATE_TRANSFERRING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_FINISHED = 3;
    public static final int STATE_CANCELLED = 4;

    private final Context context;
    private final Handler workHandler;

    private boolean connected;
    /**
     * Holds one of the STATE_ constants; it starts idle, and no method sets it back to idle.
     */
    private int state = STATE_IDLE;
    private int transferId;
    private int total;
    private int progress;
    private int resultCode;
    private Bundle lastListRequest;
    private Bundle lastDetailRequest;
    private Bundle lastInfoRequest;
    private Bundle sessionData;

    public TransferManager(Context context, Handler workHandler) {
        this.context = context;
        this.workHandler = workHandler;
    }

    /**
     * an action started on the service: the intent's extras are the session data it brings
     */
    public void handleIntent(Intent intent) {
        Logger.i(TAG, "handleIntent " + intent.getAction());
        if (intent.getExtras() != null) {
            // An intent without extras leaves the earlier session data in place.
            onSessionData(intent.getExtras());
        }
    }

    public void onRequestList(Bundle data) {
        Logger.i(TAG, "onRequestList");
        lastListRequest = data;
    }

    public void onRequestDetail(Bundle data) {
        Logger.i(TAG, "onRequestDetail");
        lastDetailRequest = data;
    }

    public void onRequestInfo(Bundle data) {
        Logger.i(TAG, "onRequestInfo");
        lastInfoRequest = data;
    }

    public void onSessionData(Bundle data) {
        Logger.i(TAG, "onSessionData");
        sessionData = data;
    }

    public void startTransfer(int transferId, int total) {
        Logger.i(TAG, "startTransfer " + transferId + " total " + total);
        this.transferId = transferId;
        this.total = total;
        // Progress restarts at zero even when the same id is started again, and the state becomes
        // transferring from any state, including finished or cancelled.
        this.progress = 0;
        this.state = STATE_TRANSFERRING;
    }

    public void updateProgress(int transferId, int progress) {
        // Updates for another transfer id, or while paused, finished or cancelled, are dropped.
        // For example, after startTransfer(7, 10), updateProgress(6, 3) changes nothing. A value
        // that gets through is stored as given, without a check against total.
        if (transferId != this.transferId || state != STATE_TRANSFERRING) {
            return;
        }
        this.progress = progress;
    }

    public void pauseTransfer(int transferId) {
        if (transferId == this.transferId && state == STATE_TRANSFERRING) {
            state = STATE_PAUSED;
        }
    }

    public void onResult(int transferId, int resultCode) {
        Logger.i(TAG, "onResult " + transferId + " code " + resultCode);
        // A result for another id is ignored, and the state is left as it is either way.
        if (transferId == this.transferId) {
            this.resultCode = resultCode;
        }
    }

    public void finishTransfer() {
        Logger.i(TAG, "finishTransfer " + transferId);
        state = STATE_FINISHED;
        // Progress jumps to total whatever the last update was: 4 of 10 becomes 10 of 10. Neither
        // the id nor the current state is checked.
        progress = total;
    }

    public void cancelTransfer() {
        Logger.i(TAG, "cancelTransfer " + transferId);
        state = STATE_CANCELLED;
    }

    public void setConnected(boolean connected) {
        Logger.i(TAG, "setConnected " + connected);
        this.connected = connected;
        // Only a running transfer is paused here, and reconnecting does not resume it:
        // startTransfer is the only way back to transferring.
        if (!connected && state == STATE_TRANSFERRING) {
            state = STATE_PAUSED;
        }
    }
}

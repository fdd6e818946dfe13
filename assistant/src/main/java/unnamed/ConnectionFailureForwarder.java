/*
 * Adapts a ClientBase.FailureListener to a ConnectionFailureListener by passing each failed
 * ConnectionResult, unchanged, to the wrapped listener.
 */
package unnamed;

import com.google.android.gms.common.ConnectionResult;

public final class ConnectionFailureForwarder implements ClientBase.FailureListener {
    public final ConnectionFailureListener listener;

    public ConnectionFailureForwarder(ConnectionFailureListener listener){
        this.listener = listener;
    }

    @Override
    public final void onConnectionFailed(ConnectionResult result) {
        this.listener.onConnectionFailed(result);
    }

}

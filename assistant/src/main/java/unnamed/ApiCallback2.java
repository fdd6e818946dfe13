/*
 * Defines the base for a callback that runs a request, reports runtime failures, delivers task
 * results and records a failed status, each supplied by a subclass. It also has helpers that turn
 * a RemoteException into a Status.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.TransactionTooLargeException;

import com.google.android.gms.common.api.Status;

public abstract class ApiCallback2 {
    public final int statusCode;

    public ApiCallback2(int i) {
        this.statusCode = i;
    }

    public abstract void doExecute(ApiCall.Request<?> request) throws DeadObjectException;

    public abstract void handleRuntimeFailure(RuntimeException runtimeException);

    public abstract void notifyTaskResult(TaskResultHolder taskHolder, boolean flag);

    public abstract void setFailedResult(Status status);

    public static Status statusFromRemoteException(RemoteException remoteException) {
        StringBuilder builder = new StringBuilder();

        // The exception type is added to the message only when ErrorUtils reports detailed errors
        // and the exception is a TransactionTooLargeException. Otherwise the message is the
        // exception's localized message alone.
        if (ErrorUtils.isDetailed() && (remoteException instanceof TransactionTooLargeException)) {
            builder.append("TransactionTooLargeException: ");
        }

        builder.append(remoteException.getLocalizedMessage());
        return new Status(8, builder.toString());
    }

    /**
     * Forwards to statusFromRemoteException, so both helpers return the same Status.
     */
    public static Status statusFromException(RemoteException remoteException) {
        return statusFromRemoteException(remoteException);
    }
}

/*
 * Binder interface reporting a callback handle and a version; either call may throw
 * RemoteException.
 */
package unnamed;

import android.os.IInterface;
import android.os.RemoteException;

public interface RemoteVersionedService extends IInterface {
  ObjectWrapper getCallbackHandle() throws RemoteException;

  int getVersion() throws RemoteException;
}

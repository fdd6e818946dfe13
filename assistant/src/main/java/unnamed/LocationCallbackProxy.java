/*
 * Wraps a binder as an ILocationCallback, handing the base class the location callback interface
 * descriptor.
 */
package unnamed;

import android.os.IBinder;

public final class LocationCallbackProxy extends BaseBinderProxy implements ILocationCallback {
    public LocationCallbackProxy(IBinder binder) {
        super(binder, "com.google.android.gms.location.ILocationCallback");
    }
}

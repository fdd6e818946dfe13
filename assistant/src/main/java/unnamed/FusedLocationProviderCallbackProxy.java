/*
 * Wraps a binder as the fused location provider callback interface, handing its interface
 * descriptor to BaseBinderProxy.
 */
package unnamed;

import android.os.IBinder;

public final class FusedLocationProviderCallbackProxy extends BaseBinderProxy implements IFusedLocationProviderCallback {
    public FusedLocationProviderCallbackProxy(IBinder binder) {
        super(binder, "com.google.android.gms.location.internal.IFusedLocationProviderCallback");
    }
}

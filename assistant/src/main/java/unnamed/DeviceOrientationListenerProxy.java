/*
 * Binder proxy for the IDeviceOrientationListener interface descriptor, passing the IBinder and
 * descriptor to BaseBinderProxy.
 */
package unnamed;

import android.os.IBinder;

public final class DeviceOrientationListenerProxy extends BaseBinderProxy implements OrientationListenerInterface {
    public DeviceOrientationListenerProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.location.IDeviceOrientationListener");
    }
}

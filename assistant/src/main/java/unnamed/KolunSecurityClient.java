/*
 * Wraps a binder-based security service that answers whether a package holds a given permission
 * type. The client binds at construction and, before each query, rebinds if the binder is missing
 * or dead. The shared instance is rebuilt whenever it has no service. System apps query through
 * SecurityProxy when that proxy reports the service available, and other callers use the bound
 * service directly. Any exception or empty proxy answer yields false.
 */
package unnamed;

import android.content.Context;
import android.os.IBinder;
import android.text.TextUtils;

public class KolunSecurityClient {
    public final Context context;
    public ISecurityService service;
    public static volatile KolunSecurityClient instance;

    public KolunSecurityClient(Context context) {
        // Stores the application context, so the shared instance does not hold on to the caller's
        // context.
        this.context = context.getApplicationContext();
        bindService();
    }

    public static KolunSecurityClient getInstance(Context context) {
        // A cached instance without a service is replaced, so each call retries binding until one
        // succeeds.
        if (instance == null || instance.service == null) {
            instance = new KolunSecurityClient(context);
        }
        return instance;
    }

    public final boolean ensureConnected() {
        if (!isServiceAlive()) {
            LogUtil.warn("KolunSecurity", " binder is not alive, try reconnect");
            bindService();
        }
        // Reports the state after the rebind attempt, so false means the service is still
        // unavailable.
        return isServiceAlive();
    }

    public boolean hasPermission(String packageName, int permissionType) {
        boolean grant = false;
        if (ensureConnected()) {
            try {
                // System apps ask the proxy when it provides the service, others the bound service.
                if (HiddenApiHelper.isSystemApp() && SecurityProxy.getInstance().isAvailable("KolunSecurity")) {

                    String checkPermission = SecurityProxy.getInstance().query("KolunSecurity", permissionType, packageName);
                    if (!TextUtils.isEmpty(checkPermission)) {
                        grant = Boolean.parseBoolean(checkPermission);
                        return grant;
                    }

                } else {
                    grant = service.checkPermission(permissionType, packageName);
                    return grant;
                }
            }catch (Exception e) {
                LogUtil.error("KolunSecurity", "Failed to checkPermission ", e);
            }
        }
        LogUtil.warn("KolunSecurity","request false");
        return grant;
    }




    public final void bindService() {
        final IBinder binder;
        try {
            // Fetch failures caught as IllegalStateException or NullPointerException leave service
            // null, which isServiceAlive treats as not alive.
            binder = new ServiceFetcher(context.getApplicationContext()).getService("KolunSecurity");
            service = ISecurityService.Stub.asInterface(binder);
        } catch (IllegalStateException | NullPointerException e) {
            LogUtil.warn("KolunSecurity", "this device don't support kolun Security "+ e);
            service = null;
        }
    }


    public boolean isServiceAlive() {
        return service != null && service.asBinder().isBinderAlive();
    }

}

package unnamed;

import android.os.RemoteException;

/**
 * The way a system app asks the vendor security services: a query by service name, answered as text.
 */
public class SecurityProxy {
    private static final SecurityProxy INSTANCE = new SecurityProxy();

    public static SecurityProxy getInstance() {
        return INSTANCE;
    }

    public boolean isAvailable(String name) {
        return new ServiceFetcher(AppContext.getContext()).getService(name) != null;
    }

    /**
     * "true" or "false", or null when the service is missing or fails
     */
    public String query(String name, int permissionType, String packageName) {
        ISecurityService service = ISecurityService.Stub.asInterface(new ServiceFetcher(AppContext.getContext()).getService(name));
        if (service == null) {
            return null;
        }
        try {
            return String.valueOf(service.checkPermission(permissionType, packageName));
        } catch (RemoteException e) {
            return null;
        }
    }
}

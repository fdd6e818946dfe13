package unnamed;

import android.content.Context;
import android.os.IBinder;

import com.transsion.kolun.vendor.VendorServiceManager;

/**
 * Fetches the binder of a vendor system service by its module name; null when the device has none.
 */
public class ServiceFetcher {
    private final Context context;

    public ServiceFetcher(Context context) {
        this.context = context;
    }

    public IBinder getService(String name) {
        return VendorServiceManager.getService(name);
    }
}

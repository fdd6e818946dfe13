/*
 * Reports whether the active network says it can reach the internet, returning false when
 * connectivity information is missing.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

/**
 * Whether the device can reach the internet now.
 */
public final class NetworkStateChecker {
    private NetworkStateChecker() {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = context.getSystemService(ConnectivityManager.class);
        if (connectivity == null) {
            return false;
        }
        // With no active network, or an unknown one, the capabilities come back null and the
        // method returns false.
        NetworkCapabilities capabilities = connectivity.getNetworkCapabilities(connectivity.getActiveNetwork());
        return capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }
}

/*
 * Listens for connectivity and location-provider changes. When the network and the policy both
 * allow it, it restarts all scheduled services, and when a location provider is on, it schedules
 * one job. Exceptions are printed and do not propagate.
 */
package unnamed;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;

public class NetworkChangeReceiver extends BroadcastReceiver {
  // The first connectivity broadcast is ignored.
  public boolean ignoreFirst = true;

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
      // The flag belongs to this instance, so a newly created receiver skips its first broadcast
      // again.
      if (ignoreFirst) {
        ignoreFirst = false;
        return;
      }

      try {
        // Both checks must pass. Services are cancelled before being started again.
        if (NetworkStateChecker.isNetworkAvailable(context) &&
            ConnectionPolicy.isPolicyMet(context)) {
          ServiceScheduler.cancelAll();
          ServiceScheduler.startAll();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else if (LocationManager.PROVIDERS_CHANGED_ACTION.equals(action)) {
      // Either location permission is enough to go on.
      if (PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
          PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
        try {
          LocationManager locationManager = (LocationManager) context.getApplicationContext()
              .getSystemService(Context.LOCATION_SERVICE);
          // Schedules on id 9999 only if GPS or network location is enabled. When both are off,
          // nothing happens.
          if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
              locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            ServiceScheduler.forId(9999).schedule(502, 3000L);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }
  }
}

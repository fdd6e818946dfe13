/*
 * Stand-in for the vendor's system service manager, which in the product hands out the binders of
 * the vendor system services (security, smart scene, ...) by module name. Here a service answers
 * once something has been put in with addService(); "KolunSecurity", "KolunAlarm", "KolunGeoFence", "KolunLiving" and
 * "SmartScene" start with the stand-ins KolunSecurityService, KolunAlarmService, GeoFenceService, KolunLivingService
 * and SmartSceneService.
 */
package com.transsion.kolun.vendor;

import android.os.IBinder;

import java.util.HashMap;
import java.util.Map;

public final class VendorServiceManager {
    private static final Map<String, IBinder> SERVICES = new HashMap<>();

    static {
        SERVICES.put(KolunSecurityService.NAME, KolunSecurityService.getInstance());
        SERVICES.put(KolunAlarmService.NAME, KolunAlarmService.getInstance());
        SERVICES.put(GeoFenceService.NAME, GeoFenceService.getInstance());
        SERVICES.put(KolunLivingService.NAME, KolunLivingService.getInstance());
        SERVICES.put(SmartSceneService.NAME, SmartSceneService.getInstance());
    }

    private VendorServiceManager() {
    }

    public static synchronized IBinder getService(String name) {
        return SERVICES.get(name);
    }

    public static synchronized void addService(String name, IBinder service) {
        SERVICES.put(name, service);
    }
}

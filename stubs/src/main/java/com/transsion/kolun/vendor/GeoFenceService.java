/*
 * Stand-in for the vendor's "KolunGeoFence" system service, the place algorithm that in the
 * product learns the user's places and follows the device's location. It knows the places put in
 * with setPlace() and the location put in with setLocation(), and answers the binder interface
 * "com.transsion.kolun.geofence.IGeoFenceService": 1 getPoiInfo(String poiType, double radius in
 * metres) -> {"isHome", "decisionTime"} JSON, whether the last location lies within the radius of
 * the place (null without the place or a location); 2 getLatestLocation() -> {"lat", "lon",
 * "time"} JSON (null without a location); 3 register(IBinder callback, String id, double lat,
 * double lon, int radius level: 0 = 200 m, 1 = 800 m, 2 = 2000 m) and 4 unregister(IBinder
 * callback) -> int 1/0. Each new location tells a watched fence's callback when the device entered
 * (transaction 1) or left (2) it, with (long time, double lat, double lon).
 */
package com.transsion.kolun.vendor;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class GeoFenceService extends Binder {
    public static final String NAME = "KolunGeoFence";
    public static final String DESCRIPTOR = "com.transsion.kolun.geofence.IGeoFenceService";
    private static final double EARTH_RADIUS_METERS = 6371000d;
    private static final double[] RADIUS_LEVEL_METERS = {200d, 800d, 2000d};
    private static final GeoFenceService INSTANCE = new GeoFenceService();

    private final Map<String, double[]> places = new HashMap<>();
    private final Map<IBinder, Fence> fences = new LinkedHashMap<>();
    private double[] location;
    private long locationTime;

    private GeoFenceService() {
    }

    public static GeoFenceService getInstance() {
        return INSTANCE;
    }

    public synchronized void setPlace(String poiType, double lat, double lon) {
        places.put(poiType, new double[]{lat, lon});
    }

    /**
     * the device is now here: each watched fence it entered or left hears so
     */
    public void setLocation(double lat, double lon, long timeMillis) {
        List<Object[]> crossings = new ArrayList<>();
        synchronized (this) {
            location = new double[]{lat, lon};
            locationTime = timeMillis;
            for (Map.Entry<IBinder, Fence> entry : fences.entrySet()) {
                Fence fence = entry.getValue();
                boolean inside = distanceMeters(fence.center, location) <= fence.radiusMeters;
                if (inside != fence.inside) {
                    fence.inside = inside;
                    crossings.add(new Object[]{entry.getKey(), inside ? 1 : 2});
                }
            }
        }
        for (Object[] crossing : crossings) {
            Parcel data = Parcel.obtain();
            try {
                data.writeLong(timeMillis);
                data.writeDouble(lat);
                data.writeDouble(lon);
                ((IBinder) crossing[0]).transact((Integer) crossing[1], data, null, FLAG_ONEWAY);
            } catch (RemoteException e) {
                synchronized (this) {
                    fences.remove((IBinder) crossing[0]);
                }
            } finally {
                data.recycle();
            }
        }
    }

    public synchronized int fenceCount() {
        return fences.size();
    }

    private static final class Fence {
        final double[] center;
        final double radiusMeters;
        boolean inside;

        Fence(double[] center, double radiusMeters) {
            this.center = center;
            this.radiusMeters = radiusMeters;
        }
    }

    public synchronized void clear() {
        fences.clear();
        places.clear();
        location = null;
        locationTime = 0;
    }

    private static double distanceMeters(double[] from, double[] to) {
        double dLat = Math.toRadians(to[0] - from[0]);
        double dLon = Math.toRadians(to[1] - from[1]);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(to[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * EARTH_RADIUS_METERS * Math.asin(Math.min(1d, Math.sqrt(a)));
    }

    private synchronized String poiInfo(String poiType, double radius) throws JSONException {
        double[] place = places.get(poiType);
        if (place == null || location == null) {
            return null;
        }
        return new JSONObject().put("isHome", distanceMeters(place, location) <= radius)
                .put("decisionTime", locationTime).toString();
    }

    private synchronized String latestLocation() throws JSONException {
        if (location == null) {
            return null;
        }
        return new JSONObject().put("lat", location[0]).put("lon", location[1]).put("time", locationTime).toString();
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < 1 || code > 4) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        if (code == 3 || code == 4) {
            IBinder callback = data.readStrongBinder();
            boolean done;
            synchronized (this) {
                if (code == 3) {
                    data.readString();
                    double[] center = {data.readDouble(), data.readDouble()};
                    int level = data.readInt();
                    done = callback != null && level >= 0 && level < RADIUS_LEVEL_METERS.length;
                    if (done) {
                        fences.put(callback, new Fence(center, RADIUS_LEVEL_METERS[level]));
                    }
                } else {
                    done = fences.remove(callback) != null;
                }
            }
            reply.writeNoException();
            reply.writeInt(done ? 1 : 0);
            return true;
        }
        try {
            String answer = code == 1 ? poiInfo(data.readString(), data.readDouble()) : latestLocation();
            reply.writeNoException();
            reply.writeString(answer);
        } catch (JSONException e) {
            reply.writeException(new IllegalStateException(e));
        }
        return true;
    }
}

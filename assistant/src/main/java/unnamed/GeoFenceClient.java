/*
 * Talks to the geofence system service through raw Binder transactions, looking it up by name on
 * every call. Queries for POI info and the latest location go through call, which returns the
 * reply string. Fence registration goes through fenceCall, which sends a FenceCallback binder for
 * the fence and turns the service's int reply into a boolean. fenceCallbacks keeps one callback
 * binder per fence, so unregister hands the service the same binder that register sent. A missing
 * service or a failed transaction is logged and gives null or false.
 */
package unnamed;

import android.content.Context;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Client of the device's geofence service (a vendor system service, "KolunGeoFence"): whether the
 * user is at one of the learned places, where the device was last, and the fences it watches for
 * the app. Answers null (false) when the device has no such service or the service knows nothing
 * yet.
 */
public class GeoFenceClient {
    private static final String TAG = "GeoFenceClient";
    private static final String SERVICE_NAME = "KolunGeoFence";
    private static final String DESCRIPTOR = "com.transsion.kolun.geofence.IGeoFenceService";
    /**
     * Codes passed to binder.transact; every request starts with the DESCRIPTOR interface token.
     */
    private static final int TRANSACTION_GET_POI_INFO = 1;
    private static final int TRANSACTION_GET_LATEST_LOCATION = 2;
    private static final int TRANSACTION_REGISTER = 3;
    private static final int TRANSACTION_UNREGISTER = 4;
    /** codes of the fence callback: the device entered or left the fence (long time, double lat, double lon) */
    private static final int CALLBACK_ENTER = 1;
    private static final int CALLBACK_EXIT = 2;
    private static volatile GeoFenceClient sInstance;

    private final Context context;
    /**
     * Keyed by GeoFence, which keeps identity equality, so only the very same fence object finds
     * its callback again; access is guarded by the map's monitor.
     */
    private final Map<GeoFence, Binder> fenceCallbacks = new HashMap<>();

    private GeoFenceClient(Context context) {
        this.context = context;
    }

    public static GeoFenceClient get(Context context) {
        if (sInstance == null) {
            synchronized (GeoFenceClient.class) {
                if (sInstance == null) {
                    // Keeps the application context when there is one, so the singleton holds no
                    // activity; the first caller's context is the one kept.
                    sInstance = new GeoFenceClient(context.getApplicationContext() != null
                            ? context.getApplicationContext() : context);
                }
            }
        }
        return sInstance;
    }

    public static GeoFenceClient getClient(Context context) {
        return get(context);
    }

    /**
     * the service watches the fence until unregister; false when it could not take it
     */
    public boolean register(GeoFence fence) {
        Binder callback;
        synchronized (fenceCallbacks) {
            callback = fenceCallbacks.get(fence);
            // A second register of the same fence reuses its binder, so the service gets the same
            // callback object again.
            if (callback == null) {
                callback = new FenceCallback(fence);
                fenceCallbacks.put(fence, callback);
            }
        }
        // The transaction runs outside the lock, so a slow service does not block other register
        // or unregister calls.
        return fenceCall(TRANSACTION_REGISTER, fence, callback);
    }

    public boolean unregister(GeoFence fence) {
        Binder callback;
        synchronized (fenceCallbacks) {
            // Removal happens before the call: a fence that was never registered gives false
            // without contacting the service, and the callback is forgotten even if the
            // transaction then fails.
            callback = fenceCallbacks.remove(fence);
        }
        return callback != null && fenceCall(TRANSACTION_UNREGISTER, fence, callback);
    }

    private boolean fenceCall(int code, GeoFence fence, Binder callback) {
        IBinder binder = new ServiceFetcher(context).getService(SERVICE_NAME);
        if (binder == null) {
            Logger.w(TAG, "no geofence service");
            return false;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            // Both register and unregister send the callback binder first; only register then
            // appends requestId, latitude, longitude and radius, in that order.
            data.writeStrongBinder(callback);
            if (code == TRANSACTION_REGISTER) {
                data.writeString(fence.requestId);
                data.writeDouble(fence.latitude);
                data.writeDouble(fence.longitude);
                data.writeInt(fence.radius);
            }
            binder.transact(code, data, reply, 0);
            // readException rethrows any exception the service wrote into the reply, which the
            // catch below turns into false; otherwise a nonzero int counts as success.
            reply.readException();
            return reply.readInt() != 0;
        } catch (RemoteException | RuntimeException e) {
            Logger.w(TAG, "geofence call " + code + " failed: " + e);
            return false;
        } finally {
            // Both parcels go back to the pool on every path, failures included.
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * hands the service's enter and exit calls to the fence's listeners
     */
    private static final class FenceCallback extends Binder {
        private final GeoFence fence;

        FenceCallback(GeoFence fence) {
            this.fence = fence;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any other code falls through to Binder's default handling, which answers the
            // standard interface transactions.
            if (code != CALLBACK_ENTER && code != CALLBACK_EXIT) {
                return super.onTransact(code, data, reply, flags);
            }
            // Read in the order time, latitude, longitude; the listener gets the fence's own
            // requestId, not one sent by the service.
            long time = data.readLong();
            double latitude = data.readDouble();
            double longitude = data.readDouble();
            GeoFence.Listener listener = code == CALLBACK_ENTER ? fence.onEnter : fence.onExit;
            if (listener != null) {
                // Runs on a binder thread of this process, not the main thread; when that
                // direction has no listener, the call is just acknowledged.
                listener.on(fence.requestId, time, latitude, longitude);
            }
            return true;
        }
    }

    public PoiHelper.Result getPoiInfo(PoiHelper.Query query) {
        // Only this code writes the POI type and radius; handling of a null reply is left to
        // PoiHelper.Result.parse.
        return PoiHelper.Result.parse(call(TRANSACTION_GET_POI_INFO, query.getPoiType(), query.getRadiusMeters()));
    }

    /**
     * {"lat", "lon", "time"}
     */
    public JSONObject getLatestLocation() {
        // The null type and zero radius are not written for this code.
        String location = call(TRANSACTION_GET_LATEST_LOCATION, null, 0);
        if (location == null) {
            return null;
        }
        try {
            // The reply text must be a JSON object; unparseable text gives null, the same as a
            // missing service.
            return new JSONObject(location);
        } catch (JSONException e) {
            Logger.w(TAG, "latest location unreadable: " + e);
            return null;
        }
    }

    private String call(int code, String poiType, double radiusMeters) {
        IBinder binder = new ServiceFetcher(context).getService(SERVICE_NAME);
        if (binder == null) {
            Logger.w(TAG, "no geofence service");
            return null;
        }
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            if (code == TRANSACTION_GET_POI_INFO) {
                data.writeString(poiType);
                data.writeDouble(radiusMeters);
            }
            binder.transact(code, data, reply, 0);
            reply.readException();
            // readString can be null, in which case getLatestLocation returns null as well.
            return reply.readString();
        } catch (RemoteException | RuntimeException e) {
            Logger.w(TAG, "geofence call " + code + " failed: " + e);
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}

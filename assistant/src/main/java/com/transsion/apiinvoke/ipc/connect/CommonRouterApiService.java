package com.transsion.apiinvoke.ipc.connect;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Pair;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.InvokeChain;
import com.transsion.apiinvoke.invoke.api.ApiCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * a service that serves a channel: requests reach {@link #onInvokeApiASync} through its binder,
 * or in this process through the router. Requests that come while it is not running wait until
 * it is created.
 */
public abstract class CommonRouterApiService extends Service {
    private static final Map<Class<?>, CommonRouterApiService> RUNNING = new HashMap<>();
    private static final List<Pair<Class<?>, Pair<ApiRequest, ApiCallback>>> PENDING = new ArrayList<>();

    /**
     * handles a request; the response, if any, goes to callback
     */
    public abstract void onInvokeApiASync(ApiRequest router, InvokeChain chain, ApiCallback callback);

    /**
     * the binder of a channel service: a bound client calls the channel with invokeAsync
     */
    public class RouterBinder extends Binder {
        public void invokeAsync(ApiRequest request, ApiCallback callback) {
            onInvokeApiASync(request, new InvokeChain(request, callback), callback);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        List<Pair<ApiRequest, ApiCallback>> waiting = new ArrayList<>();
        synchronized (RUNNING) {
            RUNNING.put(getClass(), this);
            Iterator<Pair<Class<?>, Pair<ApiRequest, ApiCallback>>> iterator = PENDING.iterator();
            while (iterator.hasNext()) {
                Pair<Class<?>, Pair<ApiRequest, ApiCallback>> pending = iterator.next();
                if (pending.first == getClass()) {
                    waiting.add(pending.second);
                    iterator.remove();
                }
            }
        }
        for (Pair<ApiRequest, ApiCallback> request : waiting) {
            onInvokeApiASync(request.first, new InvokeChain(request.first, request.second), request.second);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new RouterBinder();
    }

    @Override
    public void onDestroy() {
        synchronized (RUNNING) {
            if (RUNNING.get(getClass()) == this) {
                RUNNING.remove(getClass());
            }
        }
        super.onDestroy();
    }

    /**
     * hands the request to the running service of serviceClass; when none runs, the request waits
     * for it and false is returned
     */
    public static boolean dispatch(Class<? extends CommonRouterApiService> serviceClass, ApiRequest request, ApiCallback callback) {
        CommonRouterApiService service;
        synchronized (RUNNING) {
            service = RUNNING.get(serviceClass);
            if (service == null) {
                PENDING.add(new Pair<>(serviceClass, new Pair<>(request, callback)));
                return false;
            }
        }
        service.onInvokeApiASync(request, new InvokeChain(request, callback), callback);
        return true;
    }
}

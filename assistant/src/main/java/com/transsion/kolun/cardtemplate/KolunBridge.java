/*
 * Keeps one process-wide binding to an external card-template service and exposes its bridge
 * interface. connect binds only when the service is neither connected nor binding and the target
 * resolves on the device, and it then moves the state to BINDING. The ServiceConnection sets
 * CONNECTED, stores the bridge and tells the caller's callback; on disconnect or binder death it
 * clears the bridge and the callback. getInterface asks the bridge for a Bundle of binders named
 * by the KEY_ constants, and disConnect unbinds and resets the shared state.
 */
package com.transsion.kolun.cardtemplate;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.transsion.kolun.cardtemplate.state.KolunServiceState.State;

import java.util.List;

/**
 * 桥接器
 * 内置管理Interface服务连接
 */
public class KolunBridge {
    private static final String TAG = "KolunBridge";
    //桥接器桥接实例
    public static KolunBridge sInstance;
    //服务连接状态回调接口类型
    public interface ServiceConnectCallback{
        /**
         * Called when the bind completes, or at once when a callback is handed to a bridge that is
         * already connected.
         */
        void connectSuccessful();
        /**
         * Called on disconnect or binder death, after which the callback is dropped, so a
         * registered callback hears about one loss at most.
         */
        void onDisconnected();
    }

    /**
     * 服务连接目标的包名类名
     */
    private static final ComponentName SERVICE_COM = new ComponentName("com.transsion.kolun.assistant",
            "com.transsion.kolun.assistant.cardtemplate.service.CardTemplateService");

    /**
     * 服务连接的启动目标
     */
    private static final Intent SERVICE_INTENT = new Intent().setComponent(SERVICE_COM);

    /**
     * 服务连接状态变量
     */
    private volatile State mServiceState = State.UNKNOWN;
    /**
     * 服务连接状态回调接口
     */
    private ServiceConnectCallback mCallback;

    /**
     * 服务连接状态回调类
     */
    private final ServiceConnection mServiceConnect = new ServiceConnection() {
        // Runs on binder death and repeats the disconnect cleanup. Because the callback is cleared
        // here, an onServiceDisconnected for the same loss finds no callback and does not call it
        // a second time.
        private void onServiceDied() {
            // 服务断开连接
            // or binder died
            Log.d(TAG, "service is died");
            mServiceState = State.DISCONNECTED;
            mBridge = null;
            // The callback is copied into a local before the null check, so the call uses the same
            // reference that was checked even if the field is reset meanwhile.
            ServiceConnectCallback callback = mCallback;
            if (callback != null){
                callback.onDisconnected();
            }
            mCallback = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //服务已经连接
            Log.d(TAG, "service connected : " + name);
            //桥接器绑定连接系统服务
            mBridge = IKolunBridge.Stub.asInterface(service);
            // The bridge is stored before the state turns CONNECTED and before the callback runs,
            // so code in connectSuccessful can already use getInterface.
            mServiceState = State.CONNECTED;
            if (mCallback != null){
                mCallback.connectSuccessful();
            }
            try {
                // A dead remote is routed to onServiceDied. If the binder has already died,
                // linkToDeath throws RemoteException, which is only printed here.
                service.linkToDeath(this::onServiceDied, 1);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            //服务已断开连接
            Log.d(TAG, "service disconnected : " + name);
            mServiceState = State.DISCONNECTED;
            mBridge = null;
            ServiceConnectCallback callback = mCallback;
            if (callback != null){
                callback.onDisconnected();
            }
            mCallback = null;
        }
    };

    /**
     * 桥接器 类
     */
    private IKolunBridge mBridge;
    public static final String KEY_BINDER_CARD_INTERFACE = "template_card_interface";
    public static final String KEY_BINDER_CARD_PRIORITY_INTERFACE = "template_card_priority_interface";
    public static final String KEY_BINDER_CARD_TRACKING_INTERFACE = "template_card_tracking_interface";
    public static final String KEY_BINDER_CARD_ACTION_INTERFACE = "template_action_interface";
    public static final String KEY_BINDER_IMAGE_INTERFACE = "template_image_interface";
    public static final String KEY_BINDER_SUBSCRIPTION_INTERFACE = "template_subscription_interface";
    public static final String KEY_BINDER_CARD_AGREEMENT_INTERFACE = "template_agreement_interface";

    /**
     * Lazily creates the single instance, using a second check under the class lock so that two
     * threads racing here do not both construct one.
     */
    public static KolunBridge getInstance(){
        if (sInstance == null){
            synchronized (KolunBridge.class){
                if (sInstance == null){
                    sInstance = new KolunBridge();
                }
            }
        }
        return sInstance;
    }

    /**
     * 服务连接方法
     * @param context 上下文
     */
    private void connectService(Context context, ServiceConnectCallback callback, String from) {
        //服务既未连接也未在绑定中时，拉起服务
        Log.d(TAG, "connectService currentServiceState： " + mServiceState + " reason: " + from);
        // This guard avoids a second bindService while one is pending or live; any other state,
        // including REFUSE and DISCONNECTED, allows a new attempt.
        if (mServiceState != State.CONNECTED && mServiceState != State.BINDING) {
            // 判断服务是否可用，不可用则不绑定
            if (isServiceAvailable(context)) {
                // BIND_AUTO_CREATE starts the service if needed. The callback is kept only when
                // bindService accepts; on refusal the state becomes REFUSE and the callback is
                // never called.
                if (context.bindService(SERVICE_INTENT, mServiceConnect, Context.BIND_AUTO_CREATE)) {
                    //绑定启动服务正常
                    Log.d(TAG, "binderService reason: " + from);
                    mServiceState = State.BINDING;
                    mCallback = callback;
                } else {
                    //绑定启动服务异常
                    mServiceState = State.REFUSE;
                    Log.d(TAG, "service refuse");
                }
            } else {
                // When the target does not resolve, the state stays as it was and the callback is
                // neither stored nor called.
                Log.d(TAG, "service is not available");
            }
        } else {
            // While connected or binding, a new callback is taken only if none is held, and
            // otherwise the new one is ignored. When CONNECTED it is told at once; when BINDING it
            // waits for onServiceConnected.
            if (mCallback == null){
                // 只将回调替换，不重新连接
                mCallback = callback;
                if (mServiceState == State.CONNECTED && mCallback != null){
                    mCallback.connectSuccessful();
                }
                Log.d(TAG, "set callback only => service has connected or binding mServiceState： " + mServiceState);
            }else {
                Log.d(TAG, "service has connected or binding mServiceState： " + mServiceState);
            }
        }
    }

    public void disConnect(Context context) {
        // The state is set to DISCONNECTED before unbinding, because unbindService does not itself
        // call onServiceDisconnected. An IllegalArgumentException from a connection that is not
        // bound is logged.
        if (mServiceState == State.BINDING || mServiceState == State.CONNECTED) {
            try {
                mServiceState = State.DISCONNECTED;
                context.unbindService(mServiceConnect);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "unbind exception e: " + e);
                mServiceState = State.DISCONNECTED;
            }
        }
        // The bridge and callback are cleared on every path, and the callback is not told about
        // this disconnect.
        mBridge = null;
        mCallback = null;
    }

    public Bundle getInterface(String clientPkg, String interfaceType) {
        // mBridge is read once into a local, so a disconnect clearing the field during the call
        // cannot cause a null dereference. Callers get an empty Bundle when there is no bridge or
        // the remote call throws.
        IKolunBridge bridge = mBridge;
        if (bridge != null) {
            try {
                return bridge.getInterface(clientPkg, "", interfaceType);
            } catch (RemoteException e) {
                Log.d(TAG, "getInterface failed");
            }
        }
        return new Bundle();
    }

    public boolean isServiceAvailable(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // The query uses MATCH_ALL, and a null or empty result counts as not available.
        List<ResolveInfo> list = packageManager.queryIntentServices(SERVICE_INTENT,  PackageManager.MATCH_ALL);
        return list != null && list.size() > 0;
    }

    public void connect(Context context, ServiceConnectCallback callback, String from){
        connectService(context, callback, from);
    }

    public State getServiceState() {
        return mServiceState;
    }

    public boolean isServiceConnect() {
        return mServiceState == State.CONNECTED;
    }

    /**
     * Sets the state directly without binding or unbinding, so the value given decides whether a
     * later connect binds again or skips binding.
     */
    public void setmServiceState(State mServiceState) {
        this.mServiceState = mServiceState;
    }
}

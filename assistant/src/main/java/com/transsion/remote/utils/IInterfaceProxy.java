/*
 * Holds one binder interface and swaps in a placeholder when it is gone. getInterface returns the
 * bound interface or, after remove, a dynamic proxy of the same type whose methods throw
 * RemoteException. Before any bind it returns null, because the placeholder is built in
 * bindInterface and only when a type was given. Each remove, whether from a binder death, a rebind
 * or a direct call, notifies the died listener.
 */
package com.transsion.remote.utils;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.util.Log;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

public class IInterfaceProxy<T extends IInterface> implements ProxyInterface {
    private Class<T> interFaceType; //代理接口类型
    private T mHookInterFace; // 被代理的对象
    private T mNullInterFace = null;//代理无效的proxy
    /**
     * binder proxy 实现的无效句柄invoke
     */
    public InvocationHandler handler = (proxy, method, args) -> {
        //抛出异常
        throw new RemoteException("is NUllInterFace " + method.getName());
    };
    public InterfaceDeathRecipient mDeathRecipient;
    private final static String TAG = "IInterfaceProxy";
    private OnBinderDiedListener diedListener;

    public interface OnBinderDiedListener{
        void onBinderDied();
    }

    public class InterfaceDeathRecipient implements IBinder.DeathRecipient {

        public InterfaceDeathRecipient() {
        }

        @Override
        public void binderDied() {
            synchronized (IInterfaceProxy.this) {
                // A late death of a binder already replaced by bindInterface is ignored.
                if (mDeathRecipient == this) {
                    remove();
                }
            }
        }
    }

    public IInterfaceProxy() {
    }

    public IInterfaceProxy(Class<T> type, OnBinderDiedListener listener) {
        interFaceType = type;
        diedListener = listener;
    }

    /**
     * Without a type from the two-argument constructor, no placeholder is made.
     */
    private void createNullInterFace() {
        if (interFaceType == null) {
            //类型还没有设置
            return;
        }
        try {
            mNullInterFace = (T) Proxy.newProxyInstance(
                    getClass().getClassLoader(),
                    new Class[]{interFaceType},
                    handler);
        } catch (IllegalArgumentException | NullPointerException e) {
            Log.w(TAG, "createNullInterFace,err:" + e);
        }
    }

    /**
     * 劫持被代理对象,劫持成功后返回
     */
    public synchronized IInterfaceProxy<T> bindInterface(T hookedInterface) {
        if (hookedInterface == null) {
            return this;
        }

        // Rebinding removes the old interface first, which also fires onBinderDied.
        if (mHookInterFace != null) {
            remove();
        }
        // Each binder gets its own recipient, so the old binder's death cannot clear this one.
        mDeathRecipient = new InterfaceDeathRecipient();

        mHookInterFace = hookedInterface;
        createNullInterFace();

        IBinder binder = hookedInterface.asBinder();
        try {
            // A failed link is only logged; the interface stays bound, and isConnected still
            // checks liveness.
            binder.linkToDeath(mDeathRecipient, 0);
        } catch (RemoteException e) {
            Log.w(TAG, "bindInterface,err:" + e);
        }
        return this;
    }

    /**
     * 获取被代理对象,同步后返回
     */
    public T getInterface() {
        synchronized (this) {
            return mHookInterFace != null ? mHookInterFace : mNullInterFace;
        }
    }

    public boolean isConnected() {
        // isBinderAlive makes a dead binder read false even before its death notice has cleared
        // it.
        return mHookInterFace != null && mHookInterFace.asBinder().isBinderAlive();
    }

    /**
     * 删除连接
     */
    @Override
    public void remove() {
        synchronized (this) {
            if (mHookInterFace != null && mDeathRecipient != null) {
                // Unlink errors are logged and ignored, so the listener call and the clearing
                // still happen.
                try {
                    mHookInterFace.asBinder().unlinkToDeath(mDeathRecipient, 0);
                } catch (Throwable th) {
                    KolunRemoteLog.e(TAG, "remove:", th);
                }
            }
            // Called inside the lock, and even when nothing was bound.
            if(null != diedListener){
                diedListener.onBinderDied();
            }
            mHookInterFace = null;
        }
    }
}

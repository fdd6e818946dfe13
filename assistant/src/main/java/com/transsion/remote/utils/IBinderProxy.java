/*
 * Holds one IBinder and forgets it when that binder dies. bindInterface replaces any previous
 * binder, gives the new one a fresh death recipient and links it. A death notice clears the binder
 * only if its recipient is still the current one, and state changes run under the instance lock.
 */
package com.transsion.remote.utils;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class IBinderProxy implements ProxyInterface {
    private Class<IBinder> interFaceType; //代理接口类型
    private IBinder mHookInterFace; // 被代理的对象
    private IBinder mNullInterFace = null;//代理无效的proxy
    private final static String TAG = "IInterfaceProxy";
    public BinderDeathRecipient mDeathRecipient;
    public class BinderDeathRecipient implements IBinder.DeathRecipient {

        public BinderDeathRecipient() {
        }

        @Override
        public void binderDied() {
            // Death notices arrive on a binder thread, so the outer instance is locked to
            // serialize with bindInterface and remove.
            synchronized (IBinderProxy.this) {
                if (mDeathRecipient == this) {
                    remove();
                }
            }
        }
    }

    public IBinderProxy() {
    }

    public IBinderProxy(IBinder hookedInterface) {
        bindInterface(hookedInterface);
    }

    public IBinderProxy bindInterface(IBinder hookedInterface) {
        if (hookedInterface == null) {
            return this;
        }

        synchronized (this) {
            // The old recipient must be unlinked before mDeathRecipient is overwritten, or remove
            // would unlink the new one.
            if (mHookInterFace != null) {
                remove();
            }
            // Each binder gets its own recipient, so a late death of the old one is ignored.
            mDeathRecipient = new BinderDeathRecipient();
            mHookInterFace = hookedInterface;
        }
        try {
            // If linking fails, the binder is dropped and isConnected() returns false.
            hookedInterface.linkToDeath(mDeathRecipient, 0);
        } catch (RemoteException e) {
            Log.w(TAG, "bindInterface,err:" + e);
            synchronized (this) {
                // Clears only if no other bind replaced the binder in the meantime.
                if (mHookInterFace == hookedInterface) {
                    mHookInterFace = null;
                }
            }
        }
        return this;
    }

    /**
     * 获取被代理对象,同步后返回
     */
    public IBinder getBinder() {
        synchronized (this) {
            return mHookInterFace;
        }
    }

    public boolean isConnected() {
        // Checks only for a stored binder, not whether it is alive.
        return mHookInterFace != null ;
    }

    /**
     * 删除连接
     */
    @Override
    public void remove() {
        synchronized (this) {
            if (mHookInterFace != null) {
                if (mDeathRecipient != null) {
                    mHookInterFace.unlinkToDeath(mDeathRecipient, 0);
                }
            }
            mHookInterFace = null;
        }
    }
}

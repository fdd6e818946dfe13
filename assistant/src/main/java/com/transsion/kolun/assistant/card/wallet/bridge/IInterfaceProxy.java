/*
 * Wraps a binder interface and links a death recipient to its binder. When the remote process
 * dies, the recipient clears the held interface and then calls the optional callback, so
 * getInterface returns null from then on.
 */
package com.transsion.kolun.assistant.card.wallet.bridge;

import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import unnamed.Logger;

/**
 * {@link IInterface}的代理类，当对端挂掉时，本地的代理对象随之挂掉
 */
public class IInterfaceProxy<T extends IInterface> {
  private static final String TAG = "IInterfaceProxy";
  // 代理接口
  private T mHookInterFace;
  // 死亡回调
  private Callback mCallback;

  public class MyDeathRecipient implements IBinder.DeathRecipient {
    private MyDeathRecipient() {}

    public void binderDied() {
      remove();
      if (mCallback != null) {
        mCallback.binderDied();
      }
    }
  }

  public interface Callback {
    public void binderDied();
  }

  public IInterfaceProxy(T hookObject) {
    // A null interface leaves the proxy disconnected, with nothing linked.
    if (hookObject == null) {
      return;
    }
    mHookInterFace = hookObject;
    try {
      IBinder binder = mHookInterFace.asBinder();
      binder.linkToDeath(new MyDeathRecipient(), 0);
    } catch (RemoteException err) {
      Logger.error(TAG, "getGoalStep,err:" + err.toString());
    }
  }

  public IInterfaceProxy(T hookObject, Callback cb) {
    this(hookObject);
    mCallback = cb;
  }

  public synchronized void remove() {
    mHookInterFace = null;
  }

  /**
   * 获取代理接口，对端死亡或被移除后返回null
   *
   * @return 代理接口
   */
  public synchronized T getInterface() {
    return mHookInterFace;
  }

  public boolean isConnected() {
    return mHookInterFace != null;
  }
}

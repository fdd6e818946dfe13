package com.transsion.remote.utils;

/**
 * A holder of a remote object that can drop it (IInterfaceProxy, IBinderProxy).
 */
public interface ProxyInterface {
    void remove();
}

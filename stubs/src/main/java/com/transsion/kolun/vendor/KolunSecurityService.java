/*
 * Stand-in for the vendor's "KolunSecurity" system service, which in the product decides which app
 * holds which assistant permission. It grants exactly what has been put in with grant(), answering
 * checkPermission (transaction 1: int permissionType, String packageName -> boolean) on the
 * interface "com.transsion.kolun.security.ISecurityService".
 */
package com.transsion.kolun.vendor;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.HashSet;
import java.util.Set;

public final class KolunSecurityService extends Binder {
    public static final String NAME = "KolunSecurity";
    public static final String DESCRIPTOR = "com.transsion.kolun.security.ISecurityService";
    private static final KolunSecurityService INSTANCE = new KolunSecurityService();

    private final Set<String> granted = new HashSet<>();

    private KolunSecurityService() {
    }

    public static KolunSecurityService getInstance() {
        return INSTANCE;
    }

    public synchronized void grant(int permissionType, String packageName) {
        granted.add(permissionType + "/" + packageName);
    }

    public synchronized void revokeAll() {
        granted.clear();
    }

    private synchronized boolean isGranted(int permissionType, String packageName) {
        return granted.contains(permissionType + "/" + packageName);
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == FIRST_CALL_TRANSACTION) {
            data.enforceInterface(DESCRIPTOR);
            boolean result = isGranted(data.readInt(), data.readString());
            reply.writeNoException();
            reply.writeInt(result ? 1 : 0);
            return true;
        }
        return super.onTransact(code, data, reply, flags);
    }
}

/*
 * Binder contract for four calls, with Stub decoding incoming transactions for a local
 * implementation. Codes 1 to 4 map to dismiss, getBitmap, registerCallback and unregisterCallback.
 * Each call checks the interface token, then reads two strings and, for the callback calls, a
 * binder, in the order the caller wrote them. Of these four, only getBitmap writes a reply body.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IAssistantAbility extends IInterface {
    void dismiss(String packageName, String devPara) throws RemoteException;

    Bitmap getBitmap(String packageName, String devCode) throws RemoteException;

    void registerCallback(String packageName, String devCode, IBinder callback) throws RemoteException;

    void unregisterCallback(String packageName, String devCode, IBinder callback) throws RemoteException;

    public static abstract class Stub extends Binder implements IAssistantAbility {
        private static final String DESCRIPTOR = "com.transsion.kolun.assistantability.IAssistantAbility";

        public Stub() {
            // Registers this object as the local implementation for the descriptor, so in-process
            // queryLocalInterface calls return it directly.
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != 1) {
                if (code != 2) {
                    if (code != 3) {
                        if (code != 4) {
                            // The reply carries the descriptor.
                            if (code != INTERFACE_TRANSACTION) {
                                // Unknown codes fall through to Binder's default handling.
                                return super.onTransact(code, data, reply, flags);
                            }
                            reply.writeString(DESCRIPTOR);
                            return true;
                        }
                        // enforceInterface throws SecurityException when the caller's interface
                        // token differs from the descriptor.
                        data.enforceInterface(DESCRIPTOR);
                        unregisterCallback(data.readString(), data.readString(), data.readStrongBinder());
                        return true;
                    }
                    data.enforceInterface(DESCRIPTOR);
                    registerCallback(data.readString(), data.readString(), data.readStrongBinder());
                    return true;
                }
                data.enforceInterface(DESCRIPTOR);
                Bitmap bitmap = getBitmap(data.readString(), data.readString());
                // The reply starts with the no-exception header, which the caller reads before the
                // bitmap flag.
                reply.writeNoException();
                if (bitmap != null) {
                    // A leading 1 marks a bitmap that follows; 0 marks a null one.
                    reply.writeInt(1);
                    bitmap.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                } else {
                    reply.writeInt(0);
                }
                return true;
            }
            data.enforceInterface(DESCRIPTOR);
            // Code 1 reads two strings and writes no reply data.
            dismiss(data.readString(), data.readString());
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

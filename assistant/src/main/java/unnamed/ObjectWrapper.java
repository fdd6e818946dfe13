/*
 * Defines a binder interface identified by a fixed descriptor string, with a stub for local
 * objects and a proxy for remote ones.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public interface ObjectWrapper extends IInterface {
    class ObjectWrapperStub extends BinderStub implements ObjectWrapper {
        /**
         * A null binder yields null. In the same process, the local object is returned directly.
         * Otherwise the binder is wrapped in a proxy, so callers always get an ObjectWrapper.
         */
        public static ObjectWrapper asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface queryLocalInterface = binder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (queryLocalInterface instanceof ObjectWrapper) {
                return (ObjectWrapper) queryLocalInterface;
            }
            return new ObjectWrapperProxy(binder);
        }

        public ObjectWrapperStub() {
            // The descriptor must match the one queried in asInterface, or local objects would not
            // be found and would be wrapped in proxies.
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        public static final class ObjectWrapperProxy extends BinderProxyBase implements ObjectWrapper {
            public ObjectWrapperProxy(IBinder iBinder) {
                super(iBinder, "com.google.android.gms.dynamic.IObjectWrapper");
            }
        }
    }
}

/*
 * Holds the Application in a public static field; every getter returns null until that field is
 * assigned.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public class AppContext {

    public static Application getApplication() {
        return application;
    }

    public static Application get() {
        return application;
    }

    public static Context getContext() {
        return application;
    }

    public static Application application;
}

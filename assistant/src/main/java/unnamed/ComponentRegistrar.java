/*
 * Declares a component factory that also names the registrar types it depends on.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface ComponentRegistrar<T> {
    List<Class<? extends ComponentRegistrar<?>>> getDependencies();

    T createComponent(Context context);
}

/*
 * Contract for initialising, destroying and listing LoanInfo-typed plugins for a Context, in bulk
 * or one at a time.
 */
package unnamed;

import android.content.Context;

import java.util.List;

public interface PluginRegistry {
    void initAll(Context context, LoanInfo... pluginTypes);

    void destroyAll(Context context, LoanInfo... pluginTypes);

    void initOne(Context context, LoanInfo pluginType);

    List<LoanInfo> getRegistered(Context context);
}

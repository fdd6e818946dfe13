/*
 * Passes menu callbacks on to a list of providers: menu creation goes to every provider in list
 * order, while item selection stops at the first provider that handles it.
 */
package unnamed;

import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Dispatches menu creation and item selection to the registered menu providers.
 */
public class MenuProviderHolder {
    /**
     * Copy-on-write list: each loop iterates a snapshot, so providers added or removed during a
     * callback do not disturb the dispatch already in progress.
     */
    public final CopyOnWriteArrayList<MenuProvider> menuProviders =
            new CopyOnWriteArrayList<>();
    public final Map<MenuProvider, Object> providerData = new HashMap<>();
    public final Runnable onInvalidate;

    public MenuProviderHolder(Runnable onInvalidate) {
        this.onInvalidate = onInvalidate;
    }

    public void onCreateMenu(Menu menu, MenuInflater menuInflater) {
        for (MenuProvider menuProvider : menuProviders) {
            menuProvider.onCreateMenu(menu, menuInflater);
        }
    }

    public boolean onMenuItemSelected(MenuItem menuItem) {
        for (MenuProvider menuProvider : menuProviders) {
            // The first true wins and later providers are not asked; an empty list yields false.
            if (menuProvider.onMenuItemSelected(menuItem)) {
                return true;
            }
        }
        return false;
    }
}

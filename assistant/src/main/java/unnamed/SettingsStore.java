package unnamed;

import android.content.Context;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The recognition settings store under the name that the screen recognition code imports; it is
 * PreferenceHelper's.
 */
public class SettingsStore extends PreferenceHelper {

    /**
     * A copy of the string set stored under key, which the caller may change and put back.
     */
    public static Set<String> getObject(String key, Set<String> defaultValue) {
        Set<String> value = readStringSetFromMMKVWithID(MMKV_ID, key, defaultValue);
        return value == null ? null : new HashSet<>(value);
    }

    public static void putObject(String key, Set<String> value) {
        writeStringSetFromMMKVWithID(MMKV_ID, key, value);
    }

    private Context context;

    /**
     * The card settings screen's use of this store: it attaches its context, then reads the rows of its
     * card list.
     */
    public void attach(Context context) {
        this.context = context;
    }

    public List<ToggleListModel.Item> getItems() {
        return ToggleListModel.build(context);
    }
}

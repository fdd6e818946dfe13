/*
 * Holds key–value state that is saved to and restored from a Bundle. restore merges launch extras
 * and previously saved state into the value map. setValue checks each value's type and sends it
 * either to a registered live-data holder or to the map. When state is saved, the provider first
 * stores the bundle from each registered sub-provider, then writes all keys and values as two
 * parallel lists.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;

import androidx.savedstate.SavedStateRegistry;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public final class SavedStateHolder {
    /**
     * Sub-providers whose bundles are stored under their own key each time state is saved.
     */
    public final Map<String, SavedStateRegistry.SavedStateProvider> savedStateProviders = new HashMap<>();
    /**
     * Live-data holders by key. When a key has one, setValue updates it instead of the values map.
     */
    public final Map<String, Object> liveDataMap = new HashMap<>();
    public final Map<String, Object> values;

    public final SavedStateRegistry.SavedStateProvider savedStateProvider = new SavedStateRegistry.SavedStateProvider() {
        @Override
        public Bundle saveState() {
            // Iterates over a copy, so the loop works on a fixed snapshot of the registered
            // providers.
            Map<String, SavedStateRegistry.SavedStateProvider> hashMap = new HashMap<>(savedStateProviders);
            for (Map.Entry<String, SavedStateRegistry.SavedStateProvider> entry : hashMap.entrySet()) {
                Bundle saveState = entry.getValue().saveState();
                // Goes through setValue, so each provider's bundle is type-checked and may update
                // live data instead of the map.
                setValue(entry.getKey(), saveState);
            }
            Set<String> keySet = values.keySet();
            ArrayList arrayList = new ArrayList<>(keySet.size());
            ArrayList arrayList2 = new ArrayList<>(arrayList.size());
            for (String str : keySet) {
                arrayList.add(str);
                arrayList2.add(values.get(str));
            }
            Bundle bundle = new Bundle();
            // Keys and values are written as two lists in the same iteration order. restore pairs
            // them back up by index.
            bundle.putParcelableArrayList("keys", arrayList);
            bundle.putParcelableArrayList("values", arrayList2);
            return bundle;
        }
    };
    public static final Class[] SUPPORTED_TYPES = {boolean.class, boolean[].class, double.class, double[].class, int.class,
            int[].class, long.class, long[].class, String.class, String[].class, Binder.class, Bundle.class, byte.class,
            byte[].class, char.class, char[].class, CharSequence.class, CharSequence[].class, ArrayList.class,
            float.class, float[].class, Parcelable.class, Parcelable[].class, Serializable.class, short.class,
            short[].class, SparseArray.class, Size.class, SizeF.class};

    public SavedStateHolder(Map<String, Object> values) {
        // The entries are copied into a new map, so later changes to the caller's map do not reach
        // this holder.
        this.values = new HashMap<>(values);
    }

    public static SavedStateHolder restore(Bundle androidXState, Bundle extras) {
        // With neither bundle present, the holder starts empty.
        if (androidXState == null && extras == null) {
            return new SavedStateHolder();
        }
        Map<String, Object> map = new HashMap<>();
        // Extras go in first, so a saved value with the same key replaces the extra.
        if (extras != null) {
            for (String key : extras.keySet()) {
                map.put(key, extras.get(key));
            }
        }
        if (androidXState == null) {
            return new SavedStateHolder(map);
        }
        ArrayList keys = androidXState.getParcelableArrayList("keys");
        ArrayList<Parcelable> values = androidXState.getParcelableArrayList("values");
        // Missing lists or lists of different lengths cannot be paired by index and are rejected.
        // For example, three keys with two values throw.
        if (keys == null || values == null || keys.size() != values.size()) {
            throw new IllegalStateException("Invalid bundle passed as restored state");
        }
        for (int i = 0; i < keys.size(); i++) {
            map.put((String) keys.get(i), values.get(i));
        }
        return new SavedStateHolder(map);
    }

    /**
     * Null is always accepted. Any other value must be an instance of a supported type under
     * Class.isInstance, so subclasses pass too; for example, an Integer passes as Serializable.
     */
    public static void validateValue(Object obj) {
        boolean z;
        if (obj == null) {
            return;
        }
        Class[] clsArr = SUPPORTED_TYPES;
        int length = clsArr.length;
        int i = 0;
        while (true) {
            if (i >= length) {
                z = false;
                break;
            } else if (clsArr[i].isInstance(obj)) {
                z = true;
                break;
            } else {
                i++;
            }
        }
        if (!z) {
            throw new IllegalArgumentException("Can't put value with type " + obj.getClass() + " into saved state");
        }
    }

    public <T> void setValue(String key, T value) {
        validateValue(value);
        // The map is written directly only when no live data is registered for the key.
        SavedStateLiveData liveData = (SavedStateLiveData) liveDataMap.get(key);
        if (liveData != null) {
            liveData.setValue(value);
        } else {
            values.put(key, value);
        }
    }

    public SavedStateHolder() {
        values = new HashMap<>();
    }

    public SavedStateRegistry.SavedStateProvider savedStateProvider() {
        return savedStateProvider;
    }
}

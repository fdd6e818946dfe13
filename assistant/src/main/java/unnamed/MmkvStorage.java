package unnamed;

import com.google.gson.JsonObject;

import java.util.HashMap;

public class MmkvStorage extends MmkvStore {

    public static void writeString(String key, String value) {
        MmkvStore.writeStringToMMKV(key, value);
    }

    public static String readString(String key, String defaultValue) {
        return MmkvStore.readStringFromMMKV(key, defaultValue);

    }

    public static int readInt(String key, int defaultValue) {
        return MmkvStore.readIntFromMMKV(key, defaultValue);
    }

    public static void writeInt(String key, int value) {
        MmkvStore.writeIntToMMKV(key, value);
    }

    /**
     * A null or empty map writes nothing and leaves any earlier value under key unchanged.
     * Otherwise all pairs are stored as one string a JSON object.
     */
    public static void writeStringMap(String key, HashMap<String,String> map){
        if (map != null && !map.isEmpty()){
            JsonObject json = new JsonObject();
            map.forEach(json::addProperty);
            MmkvStore.writeStringToMMKV(key,json.toString());
        }

    }
}

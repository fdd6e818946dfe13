/*
 * Static typed accessors over MmkvStore's default-store helpers, the counterpart of
 * PreferenceHelper for the template engine's keys.
 */
package unnamed;

/**
 * The card template engine's settings (subscription switches and requests), in the default
 * store "kolun_SP".
 */
public class PreferenceStore extends MmkvStore {

    public static boolean readBoolean(String key, boolean defaultValue) {
        return readBooleanFromMMKV(key, defaultValue);
    }

    public static void writeBoolean(String key, boolean value) {
        writeBooleanToMMKV(key, value);
    }

    public static long readLong(String key, long defaultValue) {
        return readLongFromMMKV(key, defaultValue);
    }

    public static void writeLong(String key, long value) {
        writeLongToMMKV(key, value);
    }

    /**
     * No default is passed; PlatformConfigManager treats both null and empty as no stored value.
     */
    public static String readString(String key) {
        return readStringFromMMKV(key);
    }

    public static void writeString(String key, String value) {
        writeStringToMMKV(key, value);
    }
}

/*
 * Static typed accessors that pin every read and write to the recognition MMKV store through
 * MmkvStore's id-taking helpers. Being static, they behave the same when called through subclasses
 * such as PreferenceUtils or PrefsHelper.
 */
package unnamed;

/**
 * MMKV-backed key/value storage for the screen recognition and suggestion settings: every accessor
 * reads or writes the store "kolun_recognize_SP".
 */
public class PreferenceHelper extends MmkvStore {
    /**
     * Alias of MmkvStore's recognition store name; each accessor passes it as the store id.
     */
    static final String MMKV_ID = RECOGNIZE_MMKV_FILE_NAME;

    public static boolean readBoolean(String key, boolean defaultValue) {
        return readBooleanFromMMKVWithID(MMKV_ID, key, defaultValue);
    }

    public static void writeBoolean(String key, boolean value) {
        writeBooleanToMMKV(MMKV_ID, key, value);
    }

    public static int readInt(String key, int defaultValue) {
        return readIntFromMMKVWithID(MMKV_ID, key, defaultValue);
    }

    public static void writeInt(String key, int value) {
        writeIntToMMKV(MMKV_ID, key, value);
    }

    public static long readLong(String key, long defaultValue) {
        return readLongFromMMKVWithID(MMKV_ID, key, defaultValue);
    }

    public static void writeLong(String key, long value) {
        writeLongToMMKV(MMKV_ID, key, value);
    }

    public static String readString(String key, String defaultValue) {
        return readStringFromMMKVWithID(MMKV_ID, key, defaultValue);
    }

    public static void writeString(String key, String value) {
        writeStringToMMKV(MMKV_ID, key, value);
    }
}

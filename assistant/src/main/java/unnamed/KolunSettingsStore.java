/*
 * Static string read and write helpers that keep every key inside the single MMKV store with id
 * kolun_setting_SP.
 */
package unnamed;

public class KolunSettingsStore extends MmkvStore {

    public static String readString(String key, String defValue) {
        return readStringFromMMKVWithID("kolun_setting_SP", key, defValue);
    }

    public static void writeString(String key, String value) {
        writeStringToMMKV("kolun_setting_SP", key, value);
    }
}

/*
 * Reads and writes string values in the MMKV store with the fixed ID "kolun_card_SP", through
 * MmkvStore's static helpers.
 */
package unnamed;

public class CardPreferences extends MmkvStore {
    public static String readString(String key) {
        return MmkvStore.readStringFromMMKVWithID("kolun_card_SP", key);
    }

    public static void writeString(String key, String value) {
        MmkvStore.writeStringToMMKV("kolun_card_SP", key, value);
    }
}

package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

import java.util.Set;

public class MmkvStore {

    private static final String DEFAULT_NAME_KOLUN_SP = "kolun_SP";
    private static final String KOLUN_MMKV_VERSION = "kolun_mmkv_version";

    public static final String CARD_MMKV_FILE_NAME = "kolun_card_SP";
    public static final String WIDGET_MMKV_FILE_NAME = "kolun_widget_SP";
    public static final String RECOGNIZE_MMKV_FILE_NAME = "kolun_recognize_SP";
    public static final String ALG_SETTING_SP = "kolun_setting_SP";

    public static final String TAG = "KolunMMKV";

    // 迁移动作定义
    private static final int MMKV_VERSION_1 = 1;

    /**
     * The MMKV store and the SharedPreferences file are opened under the same name, so each store
     * keeps its name across the move.
     */
    private static void importFromSharedPreferences(Context context, String fileName) {
        final MMKV kv = MMKV.mmkvWithID(fileName);
        SharedPreferences sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        int size = kv.importFromSharedPreferences(sp);
        // The SharedPreferences file is cleared after import so its data lives only in MMKV. apply
        // writes the clear asynchronously.
        sp.edit().clear().apply();
        Logger.info(TAG, "import from sp, size : " + size);
    }

    /**
     * Runs once. The marker is read with default 0 and set to 1 only after all five files are
     * imported, so an exception part-way repeats the whole import on the next start.
     */
    private static void importSharedPreferenceDataIfNeed(Context context) {
        final MMKV kv = MMKV.mmkvWithID(DEFAULT_NAME_KOLUN_SP);
        // The marker shares the kolun_SP store with values written through the one-key helpers, so
        // that key name must not be reused there.
        int version = kv.getInt(KOLUN_MMKV_VERSION, 0);
        if (version < MMKV_VERSION_1) {
            importFromSharedPreferences(context, DEFAULT_NAME_KOLUN_SP);
            importFromSharedPreferences(context, CARD_MMKV_FILE_NAME);
            importFromSharedPreferences(context, WIDGET_MMKV_FILE_NAME);
            importFromSharedPreferences(context, RECOGNIZE_MMKV_FILE_NAME);
            importFromSharedPreferences(context, ALG_SETTING_SP);

            kv.encode(KOLUN_MMKV_VERSION, MMKV_VERSION_1);
        }
    }

    /**
     * 初始化 MMKV
     */
    public static void initMMKV(Context context) {
        // MMKV must be initialized before any mmkvWithID call, including the import below and
        // every read or write in this class.
        String path = MMKV.initialize(context);
        importSharedPreferenceDataIfNeed(context);
        Logger.info("MMKV", "mmkv root: " + path);
    }

    /**
     * 初始化 MMKV
     */
    public static void initMMKV(Context context, String addDir) {
        // addDir is appended verbatim to the files directory, so it needs its leading separator:
        // "/mmkv" gives ".../files/mmkv".
        String path = MMKV.initialize(context, context.getFilesDir().getAbsolutePath() + addDir);
        importSharedPreferenceDataIfNeed(context);
        Logger.info("MMKV", "mmkv custom root: " + path);
    }

    /**
     * 将数据存储到MMKV中，key和value均为字符串类型
     *
     * @param key   key值
     * @param value value值
     * @return 存储结果
     */
    public static boolean writeStringToMMKV(String key, String value) {
        // Every method without a name argument uses the kolun_SP store.
        return MMKV.mmkvWithID(DEFAULT_NAME_KOLUN_SP).encode(key, value);
    }

    /**
     * 将数据存放到MMKV中，key为字符串类型，value为布尔型
     *
     * @param key   key值
     * @param value value值
     * @return 存储结果
     */
    public static boolean writeBooleanToMMKV(String key, boolean value) {
        return MMKV.mmkvWithID(DEFAULT_NAME_KOLUN_SP).encode(key, value);
    }

    /**
     * 将数据存放到MMKV中，key为字符串类型，value为整型
     *
     * @param key   key值
     * @param value value值
     */
    public static void writeIntToMMKV(String key, int value) {
        // The encode result is not returned to the caller.
        MMKV.mmkvWithID(DEFAULT_NAME_KOLUN_SP).encode(key, value);
    }

    /**
     * 将数据存放到MMKV中，key为字符串类型，value为长整型
     *
     * @param key   key值
     * @param value value值
     * @return 存储结果
     */
    public static boolean writeLongToMMKV(String key, long value) {
        return MMKV.mmkvWithID(DEFAULT_NAME_KOLUN_SP).encode(key, value);
    }

    /**
     * 将数据存放到MMKV中，key和value均为字符串类型
     *
     * @param name  name值
     * @param key   key值
     * @param value value值
     * @return 存储结果
     */
    public static boolean writeStringToMMKV(String name, String key, String value) {
        return MMKV.mmkvWithID(name).encode(key, value);
    }

    /**
     * 将数据存放到MMKV中，key为字符串类型，value为布尔型
     * @param name  name值
     * @param key   key值
     * @param value value值
     * @return 存储结果
     */
    public static boolean writeBooleanToMMKV(String name, String key, boolean value) {
        return MMKV.mmkvWithID(name).encode(key, value);
    }

    /**
     * 将数据存放到MMKV中，key为字符串类型，value为整型
     * @param name  name值
     * @param key   key值
     * @param value value值
     */
    public static void writeIntToMMKV(String name, String key, int value) {
        MMKV.mmkvWithID(name).encode(key, value);
    }

    /**
     * 将数据存放到MMKV中，key为字符串类型，value为长整型
     * @param name  name值
     * @param key   key值
     * @param value value值
     * @return 存储结果
     */
    public static boolean writeLongToMMKV(String name, String key, long value) {
        return MMKV.mmkvWithID(name).encode(key, value);
    }

    /**
     * 将数据存放到MMKV中，key为字符串类型，value为字符串集合类型
     * @param name  name值
     * @param key   key值
     * @param value value值
     * @return 存储结果
     */
    public static boolean writeStringSetFromMMKVWithID(String name, String key, Set<String> value) {
        return MMKV.mmkvWithID(name).encode(key, value);
    }

    /**
     * 根据Key从MMKV中读取对应的字符串数据
     *
     * @param key key值
     * @return value值
     */
    public static String readStringFromMMKV(String key) {
        // Missing keys read as "" here. The int and long readers without a default return -1, and
        // the boolean ones return false.
        return MMKV.mmkvWithID(DEFAULT_NAME_KOLUN_SP).decodeString(key, "");
    }

    /**
     * 根据Key从MMKV中读取对应的布尔型数据
     *
     * @param key key值
     * @return value值
     */
    public static boolean readBooleanFromMMKV(String key) {
        return MMKV.mmkvWithID(DEFAULT_NAME_KOLUN_SP).decodeBool(key);
    }

    /**
     * 根据Key从MMKV中读取对应的整型数据
     *
     * @param key key值
     * @return value值
     */
    public static int readIntFromMMKV(String key) {
        // -1 doubles as the missing value, so a stored -1 cannot be told apart from an absent key.
        return MMKV.mmkvWithID(DEFAULT_NAME_KOLUN_SP).decodeInt(key, -1);
    }

    /**
     * 根据Key从MMKV中读取对应的长整型数据
     *
     * @param key key值
     * @return value值
     */
    public static long readLongFromMMKV(String key) {
        return MMKV.mmkvWithID(DEFAULT_NAME_KOLUN_SP).decodeLong(key, -1);
    }

    /**
     * 根据Key从MMKV中读取对应的字符串类型数据
     *
     * @param key    key值
     * @param defVal 默认value
     * @return value值
     */
    public static String readStringFromMMKV(String key, String defVal) {
        return MMKV.mmkvWithID(DEFAULT_NAME_KOLUN_SP).decodeString(key, defVal);
    }

    /**
     * 根据Key从MMKV中读取对应的布尔型数据
     *
     * @param key    key值
     * @param defVal 默认value
     * @return value值
     */
    public static boolean readBooleanFromMMKV(String key, boolean defVal) {
        return MMKV.mmkvWithID(DEFAULT_NAME_KOLUN_SP).decodeBool(key, defVal);
    }

    /**
     * 根据Key从MMKV中读取对应的整型类型数据
     *
     * @param key    key值
     * @param defVal 默认value
     * @return value值
     */
    public static int readIntFromMMKV(String key, int defVal) {
        return MMKV.mmkvWithID(DEFAULT_NAME_KOLUN_SP).decodeInt(key, defVal);
    }

    /**
     * 根据Key从MMKV中读取对应的长整型类型数据
     *
     * @param key    key值
     * @param defVal 默认value
     * @return value值
     */
    public static long readLongFromMMKV(String key, long defVal) {
        return MMKV.mmkvWithID(DEFAULT_NAME_KOLUN_SP).decodeLong(key, defVal);
    }

    /**
     * 根据Key从MMKV中读取对应的字符串类型数据
     *
     * @param key    key值
     * @param defVal 默认value
     * @return value值
     */
    public static String readStringFromMMKVWithID(String name, String key, String defVal) {
        return MMKV.mmkvWithID(name).decodeString(key, defVal);
    }

    /**
     * 根据Key从MMKV中读取对应的字符串类型数据
     *
     * @param key    key值
     * @return value值
     */
    public static String readStringFromMMKVWithID(String name, String key) {
        return MMKV.mmkvWithID(name).decodeString(key, "");
    }

    /**
     * 根据Key从MMKV中读取对应的字符串类型集合数据
     *
     * @param key    key值
     * @param defVal 默认value
     * @return value值
     */
    public static Set<String> readStringSetFromMMKVWithID(String name, String key, Set<String> defVal) {
        return MMKV.mmkvWithID(name).decodeStringSet(key, defVal);
    }

    /**
     * 根据Key从MMKV中读取对应的布尔类型数据
     *
     * @param key    key值
     * @param defVal 默认value
     * @return value值
     */
    public static boolean readBooleanFromMMKVWithID(String name, String key, boolean defVal) {
        return MMKV.mmkvWithID(name).decodeBool(key, defVal);
    }

    /**
     * 根据Key从MMKV中读取对应的布尔型数据
     *
     * @param key key值
     * @return value值
     */
    public static boolean readBooleanFromMMKVWithID(String name, String key) {
        return MMKV.mmkvWithID(name).decodeBool(key);
    }

    /**
     * 根据Key从MMKV中读取对应的整型类型数据
     *
     * @param key    key值
     * @param defVal 默认value
     * @return value值
     */
    public static int readIntFromMMKVWithID(String name, String key, int defVal) {
        return MMKV.mmkvWithID(name).decodeInt(key, defVal);
    }

    /**
     * 根据Key从MMKV中读取对应的整型类型数据
     *
     * @param key    key值
     * @return value值
     */
    public static int readIntFromMMKVWithID(String name, String key) {
        return MMKV.mmkvWithID(name).decodeInt(key, -1);
    }


    /**
     * 根据Key从MMKV中读取对应的长整型类型数据
     *
     * @param key    key值
     * @param defVal 默认value
     * @return value值
     */
    public static long readLongFromMMKVWithID(String name, String key, long defVal) {
        return MMKV.mmkvWithID(name).decodeLong(key, defVal);
    }

    /**
     * 根据Key从MMKV中读取对应的长整型数据
     *
     * @param key key值
     * @return value值
     */
    public static long readLongFromMMKVWithID(String name, String key) {
        return MMKV.mmkvWithID(name).decodeLong(key, -1);
    }
}

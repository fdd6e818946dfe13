/*
 * Caches device identifiers (Android id, mobile country code, advertising id and IMEI) in one
 * in-memory map behind a lazily created singleton. getProperty rejects unknown keys, returns a
 * cached non-empty value, and otherwise calls the matching fetcher, which reads system services
 * and usually persists the whole map to key-value storage. The advertising id is only filled by
 * running gaidFetcher. The context field must be assigned before getProperty or gaidFetcher runs,
 * because the fetchers use it directly.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

import java.util.HashMap;

public class PhoneProperty {
    private static final String TAG = "PhoneProperty";
    private static final String AndroidIDKEY = "android_id";
    private static final String MCC = "mcc";
    private static final String GAID = "gaid";
    private static final String IMEI = "imei";
    private static final String RUSSIAN_FEATURE = "com.google.android.feature.RU";

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object.
     */
    public static volatile PhoneProperty instance;
    public Context context;
    public final HashMap<String, String> properties;

    public PhoneProperty() {
        properties = new HashMap<String, String>();
    }

    public static PhoneProperty getInstance() {
        if (instance == null) {
            synchronized (PhoneProperty.class) {
                if (instance == null) {
                    instance = new PhoneProperty();
                }
            }
        }
        return instance;
    }

    public boolean isValidKey(String key) {
        return AndroidIDKEY.equals(key) ||
                MCC.equals(key) ||
                GAID.equals(key) ||
                IMEI.equals(key);
    }


    /**
     * Asks the advertising-id client for the id and stores and persists it only when it is
     * non-empty; any exception is logged and swallowed, leaving the key absent.
     */
    public Runnable gaidFetcher = new Runnable() {
        @Override
        public void run() {
            try {
                String gaid = null;
                gaid = GaidClient.getInstance().getAdvertisingIdInfo(context).getId();
                Logger.debug(TAG, "get gaid by binder google play: " + gaid);
                if (gaid != null && !gaid.isEmpty()) {
                    properties.put(GAID, gaid);
                    saveCache(context);
                }
            } catch (Exception e) {
                Logger.error(TAG, "get gaid error =" + e.toString());
            }
        }
    };

    /**
     * Stores the id only when the key is not yet present, so an existing entry is not overwritten;
     * the freshly read id is returned either way.
     */
    public final String fetchAndroidId(Context context) {
        String AndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Logger.debug(TAG, "android Id : " + AndroidId);
        if (AndroidId != null && !"".equals(AndroidId)) {
            if (!properties.containsKey(AndroidIDKEY)) {
                properties.put(AndroidIDKEY, AndroidId);
                saveCache(context);
            }
        }
        return AndroidId;
    }

    public final String fetchImei(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = "";
        // Without the phone-state permission the device id is never read and the empty string is
        // returned.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            imei = telephonyManager.getDeviceId();
            if (!TextUtils.isEmpty(imei)) {
                properties.put(IMEI, imei);
            }
        }
        return imei;
    }

    public String fetchMcc(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String networkOperator = "";
        if (manager != null) {
            networkOperator = manager.getNetworkOperator();
        }
        if (!TextUtils.isEmpty(networkOperator)) {
            // The first three characters of the network operator string are kept, e.g. "12345"
            // gives "123".
            String mcc = networkOperator.substring(0, 3);
            properties.put(MCC, mcc);
            saveCache(context);
            return mcc;
        }
        // With no network operator, "0" is returned and nothing is cached, so the next call tries
        // again.
        return "0";
    }


    public String getProperty(String key) {
        if (!isValidKey(key)) {
            throw new IllegalArgumentException("key is illegal : " + key);
        }

        String result = properties.get(key);
        // An empty cached string counts as missing and triggers a fetch.
        if (result != null && !"".equals(result)) {
            return result;
        }
        switch (key) {
            case AndroidIDKEY:
                result = fetchAndroidId(context);
                break;
            case MCC:
                result = fetchMcc(context);
                break;
            // The advertising id is never fetched here; this only rereads the map, so it stays
            // null until gaidFetcher has stored a value.
            case GAID:
                result = properties.get(key);
                break;
            case IMEI:
                result = fetchImei(context);
                break;
        }

        return result;
    }

    /**
     * @Description 是否为俄语版本区域
     */
    public boolean isRussianRegion() {
        // Without a context, the display id string is checked for "RU" instead of the system
        // feature.
        if (this.context == null) {
            String userDisplayId = CommonUtils.getDisplayId();
            Logger.warn(TAG, "context not init!! user display id : " + userDisplayId);
            return userDisplayId.contains("RU");
        }

        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature(RUSSIAN_FEATURE);
    }

    public final void saveCache(Context context) {
        // The whole map is written under one storage key on every save.
        MmkvStorage.writeStringMap("key_phone_properties", properties);
    }

}

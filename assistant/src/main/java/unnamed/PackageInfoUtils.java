package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public class PackageInfoUtils {

    private static final String TAG = "PackageInfoUtils";

    private static final String OVERRIDE_WIFI_CONFIG_PERMISSION = "android.permission.OVERRIDE_WIFI_CONFIG";
    private static final String SYSTEM_UI_PACKAGE_NAME = "com.android.systemui";

    public static String appVersionName;

    static {
        // This runs when the class loads and needs AppContext.application to be set already; if it
        // is null, loading the class fails.
        appVersionName = getVersionName();
    }

    public static String getVersionName() {
        Context context = AppContext.getApplication();
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(TAG, "Failed to get versionName ", e);
            // On failure this returns two spaces, not null or an empty string.
            return "  ";
        }
    }

    /**
     * Method used to get package name from uid.
     *
     * @param mContext the mContext
     * @param uid        the uid
     * @return String packageName
     */
    public static String getPackageNameForUid(Context mContext, int uid) {
        String packageName;
        String[] nameArr = mContext.getPackageManager().getPackagesForUid(uid);
        // A shared uid can map to several packages; only the first is returned, and null when
        // there are none.
        if (null != nameArr && nameArr.length > 0) {
            packageName = nameArr[0];
        } else {
            Logger.logWarning(TAG, "Failed to get package name from uid" + uid);
            packageName = null;
        }
        return packageName;
    }

    public static String getSha1Signature(Context context, String packageName) {
        ArrayList<String> info = getSignatureHashes(context, packageName, "SHA-1");
        // Returns an empty string for null arguments, no signers or a failed lookup.
        return (info != null && info.size() != 0) ? info.get(0) : "";
    }

    /**
     * Gets a list of hashes of all certs used to sign this app. "Hash" can be
     * SHA-1, SHA-256, and MD5. Hashes are returned as Base64 strings. Returns
     * null if any argument is null.
     */
    public static ArrayList<String> getSignatureHashes(Context context, String packageName, String hashType) {
        ArrayList<String> hashList = null;
        // Null arguments give null. Otherwise a list is always returned, and it can be empty.
        if (context == null || hashType == null) {
            return null;
        }

        if (packageName == null) {
            return null;
        }

        hashList = new ArrayList<>();
        try {
            Signature[] signatures = getSignatures(context, packageName);

            for (Signature signature : signatures) {
                // An unrecognised hashType adds "error!" for each signer instead of failing.
                String hash = "error!";
                switch (hashType) {
                    case "SHA-1":
                        hash = hashSignature(signature, "SHA-1");
                        break;
                    case "SHA-256":
                        hash = hashSignature(signature, "SHA-256");
                        break;
                    case "MD5":
                        hash = hashSignature(signature, "MD5");
                        break;
                    default:
                        break;
                }
                hashList.add(hash);
            }
        } catch (Exception e) {
            // The exception is swallowed and the hashes gathered so far are returned.
            Logger.logWarning(TAG, e.toString());
        }
        return hashList;
    }

    /**
     * 将签名按指定算法计算摘要并转为base64
     */
    public static String hashSignature(Signature signature, String type) {
        String results = "";
        try {
            byte[] nameBytes = signature.toByteArray();
            MessageDigest md = MessageDigest.getInstance(type);
            // Base64.DEFAULT ends with a newline, which is trimmed off. For example, a 20-byte
            // SHA-1 digest becomes 28 characters and a 32-byte SHA-256 digest becomes 44.
            results = Base64.encodeToString(md.digest(nameBytes), Base64.DEFAULT);

            if (results != null) {
                results = results.trim();
            } else {
                results = "";
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            results = "";
        }
        return results;
    }

    /**
     * 获取指定包的证书
     *
     * @param context     ctx
     * @param packageName app包名
     * @return The certs
     */
    public static Signature[] getSignatures(Context context, String packageName) {
        try {
            // Any failure, such as an unknown package or a missing signingInfo, is caught, and an
            // empty array is returned so callers can loop without a null check.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES);
            return packageInfo.signingInfo.getApkContentsSigners();
        } catch (Exception e) {
            Logger.logError(TAG, "getSignatures", e);
        }
        return new Signature[0];
    }

    public static int getPackageUid(Context context, String packageName) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageUid(packageName, 0);
    }

    public static long getVersionCode(Context context, String packageName, int flags) {
        PackageManager pm = context.getPackageManager();
        PackageInfo pi = null;
        try {
            // Returns -1 when the PackageManager is null or the package is not found.
            if (pm != null && (pi = pm.getPackageInfo(packageName, flags)) != null) {
                return pi.getLongVersionCode();
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.logError(TAG, "Failed to get version of " + packageName, e);
        }

        return -1;
    }

    public static boolean isAppExistAndEnabled(Context context, String packageName) {
        // A null or empty name returns false before any lookup.
        if (null == packageName || "".equals(packageName)) {
            return false;
        }
        PackageInfo packageInfo;
        ApplicationInfo applicationInfo = null;
        if (null == context) {
            return false;
        }
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo != null) {
                // applicationInfo stays null on any lookup failure, so the result is false.
                applicationInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            }
        } catch (PackageManager.NameNotFoundException exception) {
            Logger.logDebug(TAG, "isAppExistAndEnabled NameNotFoundException -> pkg : " + packageName);
        } catch (Exception exception) {
            Logger.logDebug(TAG, "isAppExistAndEnabled Exception : " + exception);
        }
        return applicationInfo != null && applicationInfo.enabled;
    }

    /**
     * 用于检查该应用是否为对应的版本， 和是否enabled
     * <p>
     * <p>
     * Method used to check if the specified application exists ,enabled and
     * valid version
     *
     * @param context             the context
     * @param packageName         the package name of the application
     * @param packageVersionCodes the version code of the application
     * @return boolean true -> exists , false -> not exists
     */
    public static boolean isAppExistAndEnabledWithVersion(Context context, String packageName, String packageVersionCodes) {
        if (isAppExistAndEnabled(context, packageName)) {
            // check for version
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
                // Only a positive compareVersions result of versionName against
                // packageVersionCodes returns true.
                return CommonUtils.compareVersions(packageInfo.versionName, packageVersionCodes) > 0;
            } catch (PackageManager.NameNotFoundException exception) {
                Logger.logDebug(TAG,
                        "isAppExistAndEnabledAndValidVersion NameNotFoundException -> pkg : " + packageName);
            }
        }
        return false;
    }

    /**
     * 是否有wifi修改权限
     *
     * @param context     ctx
     * @param packageName 包名
     * @return true：有权限 false：无权限
     */
    public static boolean hasOverrideWifiPermission(Context context, String packageName) {
        int checkPermission = context.getPackageManager().checkPermission(OVERRIDE_WIFI_CONFIG_PERMISSION, packageName);
        return checkPermission == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 判断目标包名的签名是否是系统ui
     *
     * @param context     ctx
     * @param packageName 包名
     * @return true 是 false 不是
     */
    public static boolean hasSystemUiSignature(Context context, String packageName) {
        // Any result other than SIGNATURE_MATCH returns false, including when either package is
        // not installed.
        return context.getPackageManager().checkSignatures(packageName, SYSTEM_UI_PACKAGE_NAME) == PackageManager.SIGNATURE_MATCH;
    }

    /**
     * Method used to check if the specified application exists ,enabled
     *
     * @param context     the context
     * @param packageName the package name of the application
     * @return boolean true -> exists , false -> not exists
     */
    public static boolean isAppAvailable(Context context, String packageName) {
        return isAppExistAndEnabled(context, packageName);
    }

    /**
     * Method used to check if the specified application exists for the fixed
     * version code
     *
     * @param context             the context
     * @param packageName         the package name of the application
     * @param packageVersionCodes the version code of the application
     * @return boolean true -> exists , false -> not exists
     */
    public static boolean isAppAvailableWithVersion(Context context, String packageName, String packageVersionCodes) {
        return isAppExistAndEnabledWithVersion(context, packageName, packageVersionCodes);
    }
}

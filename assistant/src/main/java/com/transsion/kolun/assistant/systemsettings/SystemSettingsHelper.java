/*
 * Builds the settings entries that SystemSettingsAdapter shows, and hosts the OCR update query the
 * adapter uses for its dot. getSortedSettingsItems first gathers the local entries: scene, app
 * booster or smart acceleration, and smart suggestion, each gated on system properties, a content
 * provider flag or intent resolution. It then adds entries from activities that handle the
 * EXTRA_SETTINGS action, keeping only system apps allowed for the current user whose meta-data
 * names a title resource. Entries whose intent cannot be resolved are dropped, and the rest are
 * sorted ascending by priority, with getPriorityForKey supplying the defaults. A single shared
 * instance is created lazily by getInstance.
 */
package com.transsion.kolun.assistant.systemsettings;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.os.UserManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.transsion.apiinvoke.invoke.ApiRequest;
import com.transsion.apiinvoke.invoke.ApiResponse;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.systemsettings.SystemSettingsAdapter.SettingsItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import unnamed.ActivityTransitions;
import unnamed.Logger;
import unnamed.ServiceLocator;
import unnamed.SceneModule;
import unnamed.SystemPropUtils;

public class SystemSettingsHelper {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    public static SystemSettingsHelper instance;

    /**
     * The outer check avoids taking the lock once the instance exists; the inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static SystemSettingsHelper getInstance() {
        if (instance == null) {
            synchronized (SystemSettingsHelper.class) {
                if (instance == null) {
                    instance = new SystemSettingsHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Local entries come before remote ones; that order is what remains among equal priorities
     * after sorting. Every entry, local or remote, is checked again for a resolvable intent.
     */
    public List<SettingsItem> getAllSettingsItems(Context ctx) {
        List<SettingsItem> items = new ArrayList<>();
        items.addAll(getLocalSettingsItems(ctx));
        items.addAll(getRemoteSettingsItems(ctx));
        removeNonExistentItems(ctx, items);
        return items;
    }

    public List<SettingsItem> getSortedSettingsItems(@NonNull Context ctx) {
        List<SettingsItem> items = getAllSettingsItems(ctx);
        // List.sort is stable, so entries with the same priority keep their gathered order; for
        // example, two meta-data entries that both fall back to 9999 stay in the order
        // queryIntentActivities returned them.
        items.sort(Comparator.comparingInt(SystemSettingsHelper::getPriority));
        return items;
    }

    public static int getPriority(SettingsItem s) {
        return s.priority;
    }

    /**
     * Removal goes through the iterator so the list can shrink during the loop without a
     * ConcurrentModificationException. Items with a null intent are kept, because
     * isIntentUnavailable reports false for null.
     */
    public final void removeNonExistentItems(Context ctx, List<SettingsItem> items) {
        Iterator<SettingsItem> it = items.iterator();
        while (it.hasNext()) {
            SettingsItem settingsItem = it.next();
            if (isIntentUnavailable(ctx, settingsItem.intent)) {
                Logger.warn("SystemSettingsHelper", settingsItem + " is not exist!! remove!");
                it.remove();
            }
        }
    }

    @NonNull
    public List<SettingsItem> getRemoteSettingsItems(@NonNull Context ctx) {
        List<SettingsItem> settingsItems = new ArrayList<>();
        final PackageManager pkgm = ctx.getPackageManager();
        final UserManager userService = (UserManager) ctx.getSystemService(Context.USER_SERVICE);
        // This is the user's serial number, not a user id; isValidForSubUser treats values at or
        // below 0 as the main user.
        long userId = userService.getSerialNumberForUser(Process.myUserHandle());
        Logger.info("SystemSettingsHelper", "getRemoteSettingsItem: userId = " + userId);

        Intent extraSettingsIntent = new Intent("com.trassion.kolun.settings.action.EXTRA_SETTINGS");
        // GET_META_DATA is required, or activityInfo.metaData would be null and every entry would
        // be skipped below.
        List<ResolveInfo> resolveInfos = pkgm.queryIntentActivities(extraSettingsIntent, PackageManager.GET_META_DATA);
        for (ResolveInfo resolveInfo : resolveInfos) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            String pkg = activityInfo.packageName;

            // 过滤非三方预装的功能入口
            boolean isSystemApk = isSystemApp(pkgm, pkg);
            if (!isSystemApk) {
                Logger.warn("SystemSettingsHelper", "not system app, won't add : " + pkg);
                continue;
            }

            // 过滤关联子用户的功能入口
            if (!isValidForSubUser(pkg, userId)) {
                Logger.warn("SystemSettingsHelper", "not allow in sub user: " + pkg);
                continue;
            }

            // 元数据
            Bundle metaData = activityInfo.metaData;
            if (metaData == null) {
                continue;
            }
            // -1 marks a missing key. A missing title skips the entry, while a missing priority
            // falls back to getPriorityForKey.
            int titleResId = metaData.getInt("com.android.settings.title", -1);
            int priority = metaData.getInt("com.transsion.kolun.assistant.systemsettings.PRIORITY", -1);

            // 必填项
            if (titleResId == -1) {
                Logger.debug("SystemSettingsHelper", "pkg -> " + pkg + " don't have");
                continue;
            }


            int summaryResId = metaData.getInt("com.android.settings.summary", -1);

            try {
                // 获取三方封包Resources
                Resources res = pkgm.getResourcesForApplication(pkg);
                // 从资源中通过id获取string
                String title = res.getString(titleResId);
                // The summary is optional and becomes an empty string when the meta-data does not
                // name one.
                String summary = (summaryResId == -1) ? "" : res.getString(summaryResId);
                // 跳转意图
                Intent jumpIntent = new Intent();
                // An explicit component, so a tap opens exactly the activity that declared this
                // meta-data.
                jumpIntent.setClassName(pkg, activityInfo.name);
                // The package name becomes the type, so none of the adapter's type checks match
                // it. Without a meta-data priority, getPriorityForKey(pkg) gives 9999 for any name
                // that is not one of its fixed keys.
                SettingsItem settingsItem = new SettingsItem(priority == -1 ? getPriorityForKey(pkg) : priority, title, summary, pkg, jumpIntent);
                settingsItems.add(settingsItem);
                Logger.debug("SystemSettingsHelper", "add remote settings, pkg : " + pkg + ", title : " + title + ", summary : " + summary);
            } catch (PackageManager.NameNotFoundException | Resources.NotFoundException ignore) {
                Logger.error("SystemSettingsHelper", "get res error : " + ignore);
            }
        }
        return settingsItems;
    }

    public final SettingsItem buildSceneSettingsItem(Context ctx) {
        String title = ctx.getString(R.string.smart_scene);
        Intent intent = buildSceneSettingsIntent();
        int priority = getPriorityForKey("scene_settings");
        SceneModule sceneModule = ServiceLocator.getInstance().get(SceneModule.class);
        // The dot shows only when the scene module returns at least one scene id; null or an empty
        // array hides it.
        long[] sceneIds = sceneModule.getSceneIds();
        boolean visibility = true;
        if (sceneIds == null || sceneIds.length == 0) {
            visibility = false;
        }
        return new SettingsItem(priority, title, "", "scene_settings", intent, visibility);
    }

    @NonNull
    public List<SettingsItem> getLocalSettingsItems(@NonNull Context ctx) {
        Log.d("SystemSettingsHelper", "getLocalSettingsItem");
        List<SettingsItem> settingsItems = new ArrayList<>();

        // 1. scene
        if (isSceneIntentValid(ctx)
                && !CommonUtils.isSceneEntryHidden()) {
            settingsItems.add(buildSceneSettingsItem(ctx));
        }
        // 2. smart_acceleration / app_booster
        if (isAppBoosterAvailable(ctx)) {
            settingsItems.add(buildAppBoosterItem(ctx));
        } else {
            settingsItems.add(buildSmartAccelerationItem(ctx));
        }

        // 3. smart_suggestion
        if (isSuggestionSupported()) {
            settingsItems.add(buildSmartSuggestionItem(ctx));
        }

        return settingsItems;
    }

    /**
     * A synchronous call that blocks until the response arrives, so callers run it on
     * TaskScheduler. It returns null when the call fails or the content is not a Bundle; the
     * adapter reads key_update and key_versions from the result.
     */
    public Bundle fetchOcrUpdateInfo() {
        ApiResponse response = new ApiRequest.Builder()
                .channel("AiEngine")
                .apiName("OCRService")
                .apiMethod("getOCRAlgUpdateInfo")
                .build().invoke();
        if (response.isSuccess()) {
            Object content = response.content();
            if (content instanceof Bundle) {
                return (Bundle) content;
            }
        }
        Logger.error("SystemSettingsHelper", "getOCRAlgUpdateInfo api traffic fail!!!");
        return null;
    }

    public final @NonNull Intent buildSceneSettingsIntent() {
        Intent intent = new Intent("com.scene.zeroscreen.activity.SCENE_SETTING");
        // Starts the scene settings in a fresh task that is kept out of the recents list.
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        return intent;
    }

    public final boolean isSceneIntentValid(Context ctx) {
        return !isIntentUnavailable(ctx, buildSceneSettingsIntent());
    }

    public final SettingsItem buildSmartSuggestionItem(Context ctx) {
        String title = ctx.getString(R.string.smart_suggestion);
        // Which action is used depends on the version check, and isIntentUnavailable later drops
        // the entry if that action does not resolve.
        Intent intent = CommonUtils.isVersionAboveThirteenFive()
                ? new Intent("com.transsion.ACTION_WIDGET_MANAGER")
                : new Intent("com.transsion.kolun.assistant.SUGGESTION_SETTING");
        int priority = getPriorityForKey("smart_suggestion");
        return new SettingsItem(priority, title, "", "smart_suggestion", intent);
    }

    public final boolean isSuggestionSupported() {
        String osAegisSupport = SystemPropUtils.get("ro.os_kolun_support", "");
        String osKolunGoSupport = SystemPropUtils.get("ro.os_kolun_go_support", "");
        String slimDevice = SystemPropUtils.get("ro.tran.slim_device", "");
        Logger.info("SystemSettingsHelper", "isSuggestionExist kolunProp: " + osAegisSupport + ", kolunGoProp: " + osKolunGoSupport + ", slimProp: " + slimDevice);
        // All three properties must agree: the kolun property must be "1", and neither the go nor
        // the slim property may be "1". An unset property reads as "" and so counts as not "1".
        return "1".equals(osAegisSupport) && !"1".equals(osKolunGoSupport) && !"1".equals(slimDevice);
    }

    public final SettingsItem buildSmartAccelerationItem(Context ctx) {
        String title = ctx.getString(R.string.smart_acceleration);
        // An explicit in-app activity, so this fallback entry normally survives the resolution
        // check.
        Intent intent = new Intent(ctx, SmartAccelerationActivity.class);
        int priority = getPriorityForKey("smart_acceleration");
        return new SettingsItem(priority, title, "", "smart_acceleration", intent);
    }

    public final SettingsItem buildAppBoosterItem(Context ctx) {
        String title = ctx.getString(R.string.app_booster);
        int priority = getPriorityForKey("app_booster");
        return new SettingsItem(priority, title, "", "app_booster", buildAppBoosterIntent());
    }

    public final Intent buildAppBoosterIntent() {
        Intent intent = new Intent();
        intent.setPackage("transsion.tranapplicationofquick");
        // setClassName overrides the package set above with the component's own package; the
        // action is set as well.
        intent.setClassName("com.android.settings", "transsion.tranapplicationofquick.AppBootserActivity");
        intent.setAction("android.settings.APPBOOTSERB");
        return intent;
    }

    public final boolean isAppBoosterAvailable(Context ctx) {
        Log.d("SystemSettingsHelper", "isAppBoosterExist");
        String appBoosterExist = SystemPropUtils.get("persist.vendor.transsion.tower_enable", "0");
        boolean enable = isTowerEnabled(ctx);
        Log.d("SystemSettingsHelper", "isAppBoosterExist enable:" + enable);
        boolean intentUnavailable = isIntentUnavailable(ctx, buildAppBoosterIntent());
        Log.d("SystemSettingsHelper", "isAppBoosterExist intentInvalid:" + intentUnavailable);
        Logger.info("SystemSettingsHelper", "isAppBoosterExist, appBoosterExist: " + appBoosterExist + ", enable: " + enable + ", intentValid: " + intentUnavailable);
        // Example: the property reads "0" but the tower provider reports 1 and the intent
        // resolves, so the result is true. If the intent does not resolve, the result is false
        // whatever the flags say.
        return ("1".equals(appBoosterExist) || enable) && !intentUnavailable;
    }

    /**
     * Reports true only for a non-null intent that canResolveIntent rejects; a null intent counts
     * as available.
     */
    public final boolean isIntentUnavailable(Context context, Intent intent) {
        if (intent != null) {
            return !ActivityTransitions.canResolveIntent(context, intent);
        }
        return false;
    }

    /**
     * An empty package is rejected, and only the audiosmartconnect package has further limits.
     * Example: userId 10 with Bluetooth on gives false, and userId 0 with Bluetooth off gives
     * false too.
     */
    public final boolean isValidForSubUser(String pkg, long userId) {
        Logger.info("SystemSettingsHelper", "isSubUserValidApp, packageName: " + pkg + ", userId: " + userId);
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        boolean isBluetoothEnable = isBluetoothEnabled();
        Logger.info("SystemSettingsHelper", "isBluetoothEnable: " + isBluetoothEnable);
        // 不允许在子用户模式下的处理逻辑
        String AudioSmartConnect = "com.transsion.audiosmartconnect";
        if (pkg.equals(AudioSmartConnect)) {
            //  audio-smart-connect 依赖蓝牙. 只有在用户0中保留入口
            return userId <= 0L && isBluetoothEnable;
        }
        return true;
    }

    public final boolean isBluetoothEnabled() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth, and that case counts as
        // disabled.
        return defaultAdapter != null && defaultAdapter.isEnabled();
    }

    /**
     * Reads the "value" column of the first row and is true only when it equals 1. A missing
     * provider, an empty cursor, a missing column or any exception all give false, and the finally
     * block always closes a cursor that was opened.
     */
    public boolean isTowerEnabled(@NonNull Context ctx) {
        Cursor query = null;
        boolean res = false;
        try {
            query = ctx.getContentResolver().query(Uri.parse("content://com.transsion.tower/config/enable"), null, null, null, null);
            if (query != null && query.getCount() > 0 && query.moveToNext()) {
                final int indexValue = query.getColumnIndex("value");
                if (indexValue > -1) {
                    int v = query.getInt(indexValue);
                    Logger.debug("SystemSettingsHelper", "queryEnableContent: " + v);
                    res = (v == 1);
                }
            }
        } catch (Exception e) {
            Logger.logException("SystemSettingsHelper", "queryEnableContent: ", e);
        } finally {
            if (query != null) {
                query.close();
            }
        }
        return res;
    }

    // 从 META-DATA 获取的 ICON 都排在后面
    public final int getPriorityForKey(String key) {
        // Lower numbers sort first: smart_suggestion (2) comes before smart_acceleration (3), and
        // that before app_booster (4). The empty key gets 1, and any unknown key, such as a
        // package name, gets 9999.
        switch (key) {
            case "scene_settings":
                return 5;
            case "smart_acceleration":
                return 3;
            case "app_booster":
                return 4;
            case "smart_suggestion":
                return 2;
            case "smart_recognize":
                return 6;
            case "language_manager":
                return 7;
            case "":
                return 1;
            default:
                return 9999;
        }
    }

    /**
     * True only when the package is installed and its FLAG_SYSTEM bit is set; a package that
     * cannot be found gives false.
     */
    public final boolean isSystemApp(PackageManager pm, String pkg) {
        try {
            PackageInfo packageInfo = pm.getPackageInfo(pkg, 0);
            if (packageInfo != null && packageInfo.applicationInfo != null)
                return (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        return false;
    }
}

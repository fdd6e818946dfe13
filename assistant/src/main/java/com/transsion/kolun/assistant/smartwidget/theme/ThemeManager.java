/*
 * Tracks the launcher's theme, title text color, home-screen app list and icon provider for the
 * smart widgets, and stores each result in a shared LauncherScreenInfo that notifies registered
 * OnScreenChangeObserver instances. init must be called first with a worker Handler: it posts skin
 * setup, theme-observer registration and the launcher init task to that handler, where theme
 * queries and registration retries also run. Content observers on the theme provider, a
 * Settings.Global text-color key, the launcher favorites table and the launcher IconCache feed
 * their changes into LauncherScreenInfo. Icons are fetched on demand through ContentResolver.call,
 * and onDestroy unregisters the observers only when the placed widget count is zero.
 */
package com.transsion.kolun.assistant.smartwidget.theme;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentProviderClient;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.bean.AppSetting;
import com.transsion.kolun.assistant.smartwidget.bean.LauncherScreenInfo;
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidget4x2Provider;
import com.transsion.kolun.assistant.smartwidget.provider.SmartWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.theme.observer.OnScreenChangeObserver;
import com.transsion.kolun.assistant.smartwidget.theme.observer.SettingObserver;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.manager.SmartRemoteWidgetClient;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import unnamed.Logger;

public class ThemeManager {
    public static final String TAG = "ThemeManager";
    /**
     * Theme provider URIs, one per OS flavor; initThemeObserver picks one from the CommonUtils
     * checks, in the order HiOS, XOS, itel.
     */
    public static final String THEME_XOS_CONTENT_URI = "content://com.transsion.xui_theme.theme.ThemesUsingProvider/theme";
    public static final String THEME_HIOS_CONTENT_URI = "content://com.transsion.xui_theme.theme.TecnoThemesUsingProvider/theme";
    public static final String THEME_ITEL_CONTENT_URI = "content://com.transsion.xui_theme.itel.ThemesUsingProvider/theme";
    /**
     * These are Settings.Global key names; getUriForTextColor appends the user id for users other
     * than user 0.
     */
    private static final String HIOS_LAUNCHER_TEXT_COLOR_URI = "hios_launcher_text_color";
    private static final String XOS_LAUNCHER_TEXT_COLOR_URI = "xos_launcher_text_color";
    private static final String ITEL_LAUNCHER_TEXT_COLOR_URI = "itel_launcher_text_color";
    /**
     * registerObserver counts its successful registrations, shared across all observers it
     * handles; once the count exceeds this cap it only fires onChange. onDestroy resets the count.
     */
    private static final int MAX_RETRY_TIMES = 30;
    /**
     * With ORDER_QUERY_SELECTION this selects the row whose theme_apply_status is "1".
     */
    private static final String[] QUERY_SELECTION_ARG = new String[]{"1"};
    public static final String THEME_USED_STRING_ID = "theme_used_string_id";
    private static final String ORDER_QUERY_SELECTION = "theme_apply_status = ?";
    /**
     * Caps how many null icon results trigger an icon refresh; handlerThemeId resets the counter
     * on each theme change.
     */
    private static final int MAX_ICON_RETRY_CNT = 10;
    public static final String ICON_BITMAP_NAME = "icon_bitmap";
    public static final String ICON_PACKAGE_NAME = "icon_package_name";
    public static final String ICON_CLASS_NAME = "icon_class_name";
    public static final String CALL_PACKAGE_NAME = "call_package_name";
    public static final String ICON_METHOD_NAME = "get_launcher_name";
    @SuppressLint("StaticFieldLeak")
    private static volatile ThemeManager mInstance;
    public final LauncherScreenInfo mLauncherScreenInfo;
    private final Context mContext;
    /**
     * Mirrors the last result of isLauncherProviderInit.
     */
    private final AtomicBoolean mLauncherProviderInit = new AtomicBoolean(false);
    private Handler mWorkHandler;
    private Handler mMainHandler;
    private Uri mThemeUri;
    private int mRetryTimes = 0;
    private String mSettingName = null;
    private ContentObserver mThemeObserver;
    private ContentObserver mSettingObserver;
    private ContentObserver mTextColorObserver;
    private ContentObserver mIconObserver;
    private Uri mSettingsUri;
    private Uri mAppIconUri;
    /**
     * Numeric theme id kept as a string; it stays empty until the first theme is handled, and
     * addObserver skips the replay while it is empty.
     */
    private String currentTheme = "";
    private String currentThemeName = "";
    private int mIconRetryCnt = 0;
    /**
     * Becomes true only after mInitTask finds a launcher package and registers its observers;
     * while true, init returns at once. onDestroy clears it.
     */
    private final AtomicBoolean mThemeWidgetInit = new AtomicBoolean(false);
    private final Runnable mInitTask = new Runnable() {
        @Override
        public void run() {
            String launcherPkgName = CommonUtil.getLauncherPackageName(mContext);
            Logger.i(TAG, "init launcherPkgName " + launcherPkgName
                    + " launcherVersion " + CommonUtil.getAppLauncherVersion(mContext));
            if (!TextUtils.isEmpty(launcherPkgName)) {
                String mAppIconUiStr = "content://" + launcherPkgName + ".IconCache";
                mAppIconUri = Uri.parse(mAppIconUiStr);
                String mSettingsUiStr = "content://" + launcherPkgName + ".settings/favorites";
                mSettingsUri = Uri.parse(mSettingsUiStr);
                initLauncherSettingObserver();
                initLauncherTextColorObserver();
                initLauncherIconProvider();
                mThemeWidgetInit.set(true);
            }
        }
    };

    public ThemeManager(Context context) {
        mContext = context;
        mLauncherScreenInfo = new LauncherScreenInfo();
    }

    /**
     * Sums the placed widget ids of both providers. Any exception yields 0, which onDestroy treats
     * the same as no widgets.
     */
    private int getAiTipsWidgetSize() {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(mContext);
        try {
            int[] smallWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, SmartWidgetProvider.class));
            int[] bigWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(mContext, SmartWidget4x2Provider.class));
            int length = smallWidgetIds.length + bigWidgetIds.length;
            int[] widgetIds = new int[length];
            System.arraycopy(smallWidgetIds, 0, widgetIds, 0, smallWidgetIds.length);
            System.arraycopy(bigWidgetIds, 0, widgetIds, smallWidgetIds.length, bigWidgetIds.length);
            Logger.d(TAG, "getAITipsWidgetSize " + length);
            return length;
        } catch (Throwable error) {
            Logger.d(TAG, "getAITipsWidgetSize error " + error);
            return 0;
        }
    }


    /**
     * Only the context passed on the first call is kept; contexts passed later are ignored.
     */
    public static ThemeManager getInstance(Context context) {

        if (null == mInstance) {
            synchronized (ThemeManager.class) {
                if (null == mInstance) {
                    mInstance = new ThemeManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Example: uid 1010123 gives userId 10 and the key "xos_launcher_text_color10" on XOS, while
     * user 0 uses the bare key. On other OS flavors it returns null and leaves mSettingName unset,
     * so updateTextColor reports -1.
     */
    private Uri getUriForTextColor() {
        int uid = android.os.Process.myUid();
        // each Android user owns a range of 100000 uids
        int userId = uid / 100000;
        if (CommonUtils.isHios()) {
            mSettingName = HIOS_LAUNCHER_TEXT_COLOR_URI;
        } else if (CommonUtils.isXos()) {
            mSettingName = XOS_LAUNCHER_TEXT_COLOR_URI;
        } else if (CommonUtils.isItel()) {
            mSettingName = ITEL_LAUNCHER_TEXT_COLOR_URI;
        } else {
            return null;
        }
        if (userId > 0) {
            mSettingName += String.valueOf(userId);
        }
        Uri uri = Settings.Global.getUriFor(mSettingName);
        Logger.d(TAG, "getUriForTextColor: " + uri);
        return uri;
    }

    /**
     * Maps the theme string to a display id: 4 by default and always 4 in default-only mode. For
     * example, an XOS theme id containing "Cyberpunk" gives 2, and a HiOS id containing "Natural"
     * gives 6. A null id is treated as empty, so it yields 4.
     */
    private synchronized void handlerThemeId(String themeId) {
        if (themeId == null) {
            themeId = "";
        }
        int showThemeId = 4;
        // A new theme lets getLauncherIcon request icon refreshes again.
        mIconRetryCnt = 0;
        if (!CommonUtils.isDefaultThemeOnly()) {
            if (CommonUtils.isXos()) {
                if (themeId.contains("Cyberpunk")) {
                    showThemeId = 2;
                } else if (themeId.contains("Future_Technology")) {
                    showThemeId = 3;
                }
            } else if (CommonUtils.isHios()) {
                if (themeId.contains("Elegant_Life")) {
                    showThemeId = 5;
                } else if (themeId.contains("Natural")) {
                    showThemeId = 6;
                }
            }
        }
        Logger.i(TAG, "handlerThemeId themeId " + showThemeId + " themeName " + themeId);
        mLauncherScreenInfo.updateTheme(showThemeId, themeId);
        currentTheme = String.valueOf(showThemeId);
        currentThemeName = themeId;
    }

    private void initLauncherSettingObserver() {
        if (mSettingObserver == null) {
            // The callback reads the favorites cursor and updates LauncherScreenInfo only when the
            // resulting app list differs from the stored one, so unchanged lists send no
            // notification.
            mSettingObserver = new SettingObserver(mContext, mMainHandler, mWorkHandler, mSettingsUri, cursor -> {
                ArrayList<AppSetting> appList = mLauncherScreenInfo.getLeastLauncherAppList(cursor);
                List<String> appAfter = mLauncherScreenInfo.convertAppSettings(appList);
                if (CommonUtil.isSameList(appAfter, mLauncherScreenInfo.getAppList())) {
                    Logger.i(TAG, "SettingObserver AppList not changed ");
                    return;
                }
                Logger.i(TAG, "SettingObserver notify AppList changed ");
                mLauncherScreenInfo.updateAppSetting(appAfter);
            });
        }
        // registerObserver also fires onChange right away, so the current app list is loaded
        // without waiting for a change.
        registerObserver(mSettingsUri, mSettingObserver);
    }


    private void initLauncherTextColorObserver() {
        // A null URI means an unsupported OS flavor, and no text color observer is set up.
        Uri uri = getUriForTextColor();
        if (uri == null) {
            return;
        }
        if (mTextColorObserver == null) {
            mTextColorObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {

                @Override
                public void onChange(boolean selfChange) {
                    updateTextColor();
                }
            };
        }

        try {
            // Unregistering first keeps repeated init runs from registering the same observer
            // twice.
            mContext.getContentResolver().unregisterContentObserver(mTextColorObserver);
            mContext.getContentResolver().registerContentObserver(uri, false, mTextColorObserver);
        } catch (Exception e) {
            Logger.e(TAG, "register observer of Uri: " + uri + " error, message : " + e.getMessage());
        }
        // Loads the current color once, since the observer only reports later changes.
        updateTextColor();
    }

    private void initThemeObserver() {
        if (CommonUtils.isHios()) {
            mThemeUri = Uri.parse(THEME_HIOS_CONTENT_URI);
        } else if (CommonUtils.isXos()) {
            mThemeUri = Uri.parse(THEME_XOS_CONTENT_URI);
        } else if (CommonUtils.isItel()) {
            mThemeUri = Uri.parse(THEME_ITEL_CONTENT_URI);
        } else {
            return;
        }
        if (mThemeObserver == null) {
            mThemeObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    // The query runs on the worker handler rather than the main-looper thread that
                    // delivers onChange.
                    mWorkHandler.post(() -> queryAndApplyTheme());
                }

                private void queryAndApplyTheme() {
                    String currentTheme;
                    Cursor cursor = null;
                    try {
                        cursor = mContext.getContentResolver()
                                .query(mThemeUri, null, ORDER_QUERY_SELECTION, QUERY_SELECTION_ARG, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            int columnIndex = cursor.getColumnIndex(THEME_USED_STRING_ID);
                            // A cursor without the theme_used_string_id column leaves the current
                            // theme untouched.
                            if (columnIndex >= 0) {
                                currentTheme = cursor.getString(columnIndex);
                                Logger.d(TAG, "there changed, current theme is : " + currentTheme);
                                handlerThemeId(currentTheme);
                            }
                        }
                    } catch (Exception e) {
                        Logger.i(TAG, "get theme error, info : " + e.getMessage());
                    } finally {
                        if (cursor != null && !cursor.isClosed()) {
                            cursor.close();
                        }
                    }
                }
            };
        }
        registerObserver(mThemeUri, mThemeObserver);
    }

    /**
     * Re-registers with notifyForDescendants true, then fires onChange(true) to load the current
     * state. Once the count passes MAX_RETRY_TIMES, e.g. at 31, it skips registration and only
     * fires onChange. A failed registration is retried after 2000 ms on the worker handler and is
     * not counted.
     */
    private void registerObserver(Uri uri, ContentObserver observer) {
        try {
            if (mRetryTimes > MAX_RETRY_TIMES) {
                observer.onChange(true);
                return;
            }
            mContext.getContentResolver().unregisterContentObserver(observer);
            mContext.getContentResolver().registerContentObserver(uri, true, observer);
            observer.onChange(true);
            mRetryTimes++;
        } catch (Exception e) {
            Logger.e(TAG, "register observer of Uri: " + uri + " error, message : " + e.getMessage());
            mWorkHandler.postDelayed(() -> registerObserver(uri, observer), 2000);
        }
    }

    /**
     * Gives -1 when no key name is set or the key is absent, then pushes the value to both
     * LauncherScreenInfo and the remote widget client.
     */
    private void updateTextColor() {
        int textColor = -1;
        if (!TextUtils.isEmpty(mSettingName)) {
            Logger.d(TAG, "textColorObserver: " + mSettingName);
            textColor = Settings.Global.getInt(mContext.getContentResolver(), mSettingName, -1);
        }
        Logger.d(TAG, "textColor changed: " + textColor);
        mLauncherScreenInfo.updateTextColor(textColor);
        SmartRemoteWidgetClient.getInstance().onTitleColorChange(textColor);
    }

    /**
     * Replays the last handled theme so a newly added observer starts from the current state
     * instead of waiting for the next theme change.
     */
    public void addObserver(OnScreenChangeObserver observer) {
        mLauncherScreenInfo.addObserver(observer);
        if (!TextUtils.isEmpty(currentTheme)) {
            try {
                mLauncherScreenInfo.updateTheme(Integer.parseInt(currentTheme), currentThemeName);
            } catch (NumberFormatException e) {
                Logger.i(TAG, "addObserver, NumberFormatException " + currentTheme);
            }
        }
    }

    /**
     * When either launcher URI is missing, any pending init task is removed before a new one is
     * posted, so at most one copy waits. The icon provider is then re-registered if it is not
     * reachable.
     */
    public void checkLauncherProvider() {
        if (mAppIconUri == null || mSettingsUri == null) {
            Logger.d(TAG, "checkLauncherProvider: " + mAppIconUri + ", " + mSettingsUri);
            mWorkHandler.removeCallbacks(mInitTask);
            mWorkHandler.post(mInitTask);
        }
        if (!isLauncherProviderInit()) {
            Logger.d(TAG, "checkLauncherProvider: " + mLauncherProviderInit.get());
            initLauncherIconProvider();
        }
    }

    public ArrayList<String> getLauncherAppList() {
        return mLauncherScreenInfo.getAppList();
    }

    /**
     * Returns null when the launcher URIs are unset or the icon provider is unreachable. Otherwise
     * it asks the launcher's IconCache provider for the icon by caller package, target package and
     * the target's launcher class name.
     */
    public Bitmap getLauncherIcon(String packageName) {
        Bitmap bitmap = null;
        if (mAppIconUri != null && mSettingsUri != null) {
            if (!isLauncherProviderInit()) {
                Logger.d(TAG, "getLauncherIcon: " + packageName + " mAppIconUri " + mAppIconUri + " mSettingsUri " + mSettingsUri);
                return bitmap;
            }
            Bundle inputArgs = new Bundle();
            inputArgs.putString(CALL_PACKAGE_NAME, mContext.getPackageName());
            inputArgs.putString(ICON_PACKAGE_NAME, packageName);
            inputArgs.putString(ICON_CLASS_NAME, CommonUtil.getAppLauncherClassName(mContext, packageName));
            inputArgs.putParcelable("android.intent.extra.USER", null);
            try {
                Logger.d(TAG, "getLauncherIcon output start : " + packageName);
                Bundle output = mContext.getContentResolver().call(mAppIconUri, ICON_METHOD_NAME, null, inputArgs);
                Logger.d(TAG, "getLauncherIcon output: " + output);
                if (output != null) {
                    bitmap = output.getParcelable(ICON_BITMAP_NAME);
                    if (bitmap == null) {
                        // Post-increment allows refreshes for counter values 0 through 9, which is
                        // ten refresh requests per theme change; after that, null bitmaps are
                        // returned silently.
                        if (mIconRetryCnt++ < MAX_ICON_RETRY_CNT) {
                            Logger.d(TAG, "getLauncherIcon output bitmap is null: " + packageName);
                            mLauncherScreenInfo.updateAppIconRefresh();
                        }
                    }
                }
            } catch (Exception e) {
                Logger.i(TAG, "get icon of " + packageName + " error, error info : " + e.getMessage());
            }
            return bitmap;
        } else {
            return null;
        }
    }

    public int getThemeId() {
        return mLauncherScreenInfo.getThemeId();
    }

    public String getThemeName() {
        return mLauncherScreenInfo.getThemeName();
    }

    public int getTitleColor() {
        return mLauncherScreenInfo.getTextColor();
    }

    /**
     * Must run before any method that uses mWorkHandler. The three posts run in order on the
     * worker handler, so the skin is restored before the theme observer may apply another theme,
     * and the launcher task runs last.
     */
    public void init(Handler handler) {
        Logger.i(TAG, "init, " + mLauncherProviderInit.get());
        if (mThemeWidgetInit.get()) {
            return;
        }
        mWorkHandler = handler;
        mMainHandler = new Handler(mContext.getMainLooper());
        // The skin applied last time is restored before the theme observer may load another.
        mWorkHandler.post(() -> SkinManager.getInstance(mContext).init());
        mWorkHandler.post(() -> initThemeObserver());
        mWorkHandler.post(mInitTask);
    }


    public void initLauncherIconProvider() {
        if (mIconObserver == null) {
            // Created with no Handler, so onChange runs on whichever thread delivers the
            // notification. Each change asks observers to reload via UPDATE_THEME_ID.
            mIconObserver = new ContentObserver(null) {
                @Override
                public void onChange(boolean selfChange) {
                    super.onChange(selfChange);
                    Logger.i(TAG, "handlerThemeId onLaunchProviderGet onChange ");
                    mLauncherScreenInfo.notifyChange(LauncherScreenInfo.UPDATE_THEME_ID);
                }
            };
        }
        try {
            mContext.getContentResolver().unregisterContentObserver(mIconObserver);
            mContext.getContentResolver().registerContentObserver(mAppIconUri, false, mIconObserver);
        } catch (Exception e) {
            Logger.e(TAG, "register observer of Uri: " + mAppIconUri + " error, message : " + e.getMessage());
        }
        // Called for its side effect of refreshing mLauncherProviderInit.
        isLauncherProviderInit();
    }

    /**
     * acquireUnstableContentProviderClient returns null when no provider serves the URI.
     * Try-with-resources closes the client, so the check only probes reachability and holds no
     * connection.
     */
    public boolean isLauncherProviderInit() {
        try (ContentProviderClient client = mContext.getContentResolver().acquireUnstableContentProviderClient(mAppIconUri)) {
            mLauncherProviderInit.set(client != null);
            return client != null;
        } catch (Exception e) {
            Logger.e(TAG, "isLauncherProviderInit2 error: " + e.getMessage());
            mLauncherProviderInit.set(false);
            return false;
        }
    }

    /**
     * While any widget of either provider is placed, observers stay registered. Otherwise
     * everything is unregistered, and the retry count and init flag are reset, so the next init
     * registers from scratch.
     */
    public void onDestroy() {
        int widgetSize = getAiTipsWidgetSize();
        if (widgetSize > 0) {
            return;
        }
        try {
            if (mThemeObserver != null) {
                mContext.getContentResolver().unregisterContentObserver(mThemeObserver);
            }
            if (mTextColorObserver != null) {
                mContext.getContentResolver().unregisterContentObserver(mTextColorObserver);
            }
            if (mSettingObserver != null) {
                mContext.getContentResolver().unregisterContentObserver(mSettingObserver);
            }
            if (mIconObserver != null) {
                mContext.getContentResolver().unregisterContentObserver(mIconObserver);
            }
        } catch (Exception e) {
            Logger.e(TAG, "unregister observer error, message : " + e.getMessage());
        }
        mRetryTimes = 0;
        mThemeWidgetInit.set(false);
    }

}

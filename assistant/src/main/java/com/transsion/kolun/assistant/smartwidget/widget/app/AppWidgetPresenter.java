/*
 * Builds the ordered app list and icon map for an app widget and hands them to an
 * OnAppInfoListChangeListener. Events and launcher screen changes schedule mTaskRunnable on the
 * shared work Handler. That runnable asks AlgorithmInterface for recommended packages and pads the
 * list to eight from checked support apps and then sDefaultAppList. It then resolves themed icons
 * through IconCache, swaps out entries whose icon fails, pins PACKAGE_NAME_PALMSTORE to slot 1
 * during its keep window, and may put a headset app at index 6. Each rebuild persists the list and
 * base64 icons in WidgetMMKV, and on creation that stored copy is read back and delivered before
 * any rebuild finishes. Repeated triggers are coalesced by removing the pending runnable before
 * posting it again.
 */
package com.transsion.kolun.assistant.smartwidget.widget.app;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.transsion.kolun.assistant.common.components.event.AppWidgetSwitchChangeEvent;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.event.PackageChangeEvent;
import com.transsion.kolun.assistant.common.components.event.ScreenOnEvent;
import com.transsion.kolun.assistant.common.components.event.TimeChangedEvent;
import com.transsion.kolun.assistant.common.components.event.TimeTickEvent;
import com.transsion.kolun.assistant.common.components.event.TipsRecAppEvent;
import unnamed.AppInfo;
import com.transsion.kolun.assistant.smartwidget.bean.LauncherScreenInfo;
import com.transsion.kolun.assistant.smartwidget.commonapp.entity.WidgetAppInfo;
import com.transsion.kolun.assistant.smartwidget.commonapp.manager.WigAppManager;
import com.transsion.kolun.assistant.smartwidget.event.AppFilterEvent;
import com.transsion.kolun.assistant.smartwidget.event.WidgetEnableEvent;
import com.transsion.kolun.assistant.smartwidget.theme.SkinManager;
import com.transsion.kolun.assistant.smartwidget.theme.ThemeManager;
import com.transsion.kolun.assistant.smartwidget.theme.observer.OnScreenChangeObserver;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetPriority;
import com.transsion.kolun.assistant.smartwidget.widget.base.WidgetBitmapCache;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentSkipListMap;
import java.util.stream.Collectors;

import unnamed.AlarmTimeUtil;
import unnamed.AlgorithmInterface;
import unnamed.ServiceLocator;
import unnamed.AppSettingsTrackEvent;
import unnamed.AppWidgetInfo;
import unnamed.JsonUtil;
import unnamed.Logger;
import unnamed.TrackerManager;

public class AppWidgetPresenter {
	public static final String TAG = "AppWidgetPresenter";

	/**
	 * These two are public; inside this class the pinned entry is built from
	 * PACKAGE_NAME_PALMSTORE, which holds the same package string, with NAME_PLAM_STORE as its
	 * label.
	 */
	@NonNull
	public static final String PACKAGE_PLAM_STORE = "com.galviza.store";
	@NonNull
	public static final String NAME_PLAM_STORE = "Palm Store";

	public static final String PACKAGE_CALENDAR = "com.transsion.calendar";

	/**
	 * WidgetMMKV keys for the last eight-entry list as JSON and for a JSON object mapping package
	 * name to base64 icon; readStoreAppInfo reads both back on creation.
	 */
	private static final String RECENT_APP_LIST = "recent_app_list";
	private static final String RECENT_APP_ICON = "recent_app_icon";


	/**
	 * Packages considered for sDefaultAppList, plus the assistant's own package, which getAppUsage
	 * always filters out, and PACKAGE_NAME_BOOMPLAY, which the headset task refuses as a headset
	 * app.
	 */
	private static final String PACKAGE_NAME_CALCULATOR = "com.transsion.calculator";
	private static final String PACKAGE_NAME_NOTEBOOK = "com.transsion.notebook";
	private static final String PACKAGE_NAME_FILEMANAGERX = "com.transsion.filemanagerx";
	private static final String PACKAGE_NAME_CALLER = "com.sh.smart.caller";
	private static final String PACKAGE_NAME_PALMSTORE = "com.galviza.store";
	private static final String PACKAGE_NAME_ASSISTANT = "com.transsion.kolun.assistant";
	private static final String PACKAGE_NAME_CAMERA = "com.transsion.camera";
	private static final String PACKAGE_NAME_PHONEMASTER = "com.transsion.phonemaster";
	private static final String PACKAGE_NAME_GALLERY = "com.gallery20";
	private static final String PACKAGE_NAME_BOOMPLAY = "com.afmobi.boomplayer";

	private final Context mContext;
	/**
	 * Receiver of every rebuilt list; when null, mTaskRunnable still computes the list but neither
	 * records mCurrentAppList nor runs checkAndFilterList.
	 */
	@Nullable
	private final OnAppInfoListChangeListener mListener;

	/**
	 * Every rebuild, theme, restore and headset runnable is posted here, so they run one after
	 * another on its thread.
	 */
	private final Handler mWorkHandler;
	private final IconCache mIconCache;
	/**
	 * List last handed to checkAndFilterList, read by PackageChangeEvent handling and
	 * isIconNeedRefresh; null until the first rebuild that has a listener.
	 */
	@Nullable
	private List<AppInfo> mCurrentAppList;
	private ApplicationWidget mWidget;
	private final AlgorithmInterface mAlgorithmInterface;
	/**
	 * Last recommendation list passed to fillDefaultAppList, used by rearrange as the previous
	 * ordering.
	 */
	private List<AppWidgetInfo.AppWidgetItem> mLatestAppWidgetInfoList;
	/**
	 * Set once the headset task has picked an app; mTaskRunnable appends mHeadSetAppInfo only
	 * while this is true. Cleared by a plug-out event and by updateHeadsetDisable.
	 */
	private boolean mAppHeadsetShow = false;

	private AppInfo mHeadSetAppInfo;
	/**
	 * Pending headset task, kept so a newer TipsRecAppEvent or a plug-out can cancel it before it
	 * runs.
	 */
	private AppInfoTask mHeadSetTaskRunnable;

	private PowerManager mPowerManager;


	/**
	 * onAppWidgetCreate runs last, after every field is assigned, because it posts the stored-list
	 * read that uses mListener and registers an observer that uses mIconCache and the handler.
	 */
	public AppWidgetPresenter(Context context, ApplicationWidget widget, Handler handler, OnAppInfoListChangeListener listener) {
		mContext = context;
		mWidget = widget;
		mWorkHandler = handler;
		mListener = listener;
		mIconCache = new IconCache();
		mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		mAlgorithmInterface = ServiceLocator.getInstance().get(AlgorithmInterface.class);
		initDefaultAppList();
		onAppWidgetCreate();
	}


	/**
	 * Static, so it is shared by every presenter; initDefaultAppList fills it in a fixed priority
	 * order and autoFillDefaultList uses it as the last source of padding.
	 */
	public static final List<String> sDefaultAppList = new ArrayList<>();

	/**
	 * Each package is added only when it is both enabled and installed; the insertion order here
	 * is the order autoFillDefaultList pads with.
	 */
	private void initDefaultAppList(){
		//电话
		if (CommonUtil.checkAppEnabled(mContext, PACKAGE_NAME_CALLER) && CommonUtil.checkAppInstalled(mContext, PACKAGE_NAME_CALLER)){
			sDefaultAppList.add(PACKAGE_NAME_CALLER);
		}
		//palmStore
		if (CommonUtil.checkAppEnabled(mContext, PACKAGE_NAME_PALMSTORE) && CommonUtil.checkAppInstalled(mContext, PACKAGE_NAME_PALMSTORE)){
			sDefaultAppList.add(PACKAGE_NAME_PALMSTORE);
		}
		//相册
		if (CommonUtil.checkAppEnabled(mContext, PACKAGE_NAME_GALLERY) && CommonUtil.checkAppInstalled(mContext, PACKAGE_NAME_GALLERY)){
			sDefaultAppList.add(PACKAGE_NAME_GALLERY);
		}
		//相机
		if (CommonUtil.checkAppEnabled(mContext, PACKAGE_NAME_CAMERA) && CommonUtil.checkAppInstalled(mContext, PACKAGE_NAME_CAMERA)){
			sDefaultAppList.add(PACKAGE_NAME_CAMERA);
		}
		//phoneMaster
		if (CommonUtil.checkAppEnabled(mContext, PACKAGE_NAME_PHONEMASTER) && CommonUtil.checkAppInstalled(mContext, PACKAGE_NAME_PHONEMASTER)){
			sDefaultAppList.add(PACKAGE_NAME_PHONEMASTER);
		}
		//计算器
		if (CommonUtil.checkAppEnabled(mContext, PACKAGE_NAME_CALCULATOR) && CommonUtil.checkAppInstalled(mContext, PACKAGE_NAME_CALCULATOR)){
			sDefaultAppList.add(PACKAGE_NAME_CALCULATOR);
		}
		//文件管理
		if (CommonUtil.checkAppEnabled(mContext, PACKAGE_NAME_FILEMANAGERX) && CommonUtil.checkAppInstalled(mContext, PACKAGE_NAME_FILEMANAGERX)){
			sDefaultAppList.add(PACKAGE_NAME_FILEMANAGERX);
		}
		//笔记
		if (CommonUtil.checkAppEnabled(mContext, PACKAGE_NAME_NOTEBOOK) && CommonUtil.checkAppInstalled(mContext, PACKAGE_NAME_NOTEBOOK)){
			sDefaultAppList.add(PACKAGE_NAME_NOTEBOOK);
		}
	}

	private synchronized void handleWidget() {
		handleWidgetDelay(0);
	}

	/**
	 * Removing the pending mTaskRunnable before posting makes the latest request win: an app-list
	 * change at 0 ms (500 ms delay) followed by an icon change at 100 ms (2000 ms delay) gives a
	 * single rebuild near 2100 ms.
	 */
	private synchronized void handleWidgetDelay(long delay) {
		if (mWorkHandler.hasCallbacks(mTaskRunnable)) {
			mWorkHandler.removeCallbacks(mTaskRunnable);
		}

		mWorkHandler.postDelayed(mTaskRunnable, delay);
	}

	/**
	 * Full rebuild: takes the launcher's filter list and builds up to eight apps. When a headset
	 * app is active, it trims to six and appends that app. checkAndFilterList then resolves icons,
	 * stores the list and notifies.
	 */
	private final Runnable mTaskRunnable = new Runnable() {
		@Override
		public void run() {
			ArrayList<String> filterList = ThemeManager.getInstance(mContext).getLauncherAppList();
			List<AppInfo> appList = getAppUsage(filterList);
			if (appList.size() > 0) {
				if (mAppHeadsetShow && mHeadSetAppInfo != null) {
					int size = appList.size();
					// Trimming to six before appending puts the headset app at index 6, the slot
					// checkAndFilterList checks; a ten-entry list becomes six entries plus the
					// headset app, seven in all.
					if (size > 6) {
						List<AppInfo> appLists = appList.subList(6, size);
						appLists.clear();
					}
					appList.add(mHeadSetAppInfo);
				}
				if (mListener != null) {
					mCurrentAppList = appList;
					// A pending theme refresh is dropped, since checkAndFilterList loads icons for
					// the new list under the current theme itself.
					mWorkHandler.removeCallbacks(mUpdateThemeRunnable);
					try {
						checkAndFilterList(appList, filterList);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Tracking is reported whenever mHeadSetAppInfo is set, even when mAppHeadsetShow
				// is false and the app was not appended.
				if (mHeadSetAppInfo != null) {
					setHeadSetTracking(mHeadSetAppInfo.getPackageName(), mHeadSetAppInfo.getAppName());
				}
			}
		}
	};


	/**
	 * Restores the persisted list first, initialises WigAppManager, then registers for the
	 * launcher screen changes that drive later rebuilds.
	 */
	private void onAppWidgetCreate() {
		Logger.i(TAG, "onAppWidgetCreate ");
		mWorkHandler.removeCallbacks(mInitStoreRunnable);
		mWorkHandler.post(mInitStoreRunnable);
		WigAppManager.getInstance().init();

		ThemeManager.getInstance(mContext).addObserver(new OnScreenChangeObserver() {
			@Override
			public void onScreenChangeChange(LauncherScreenInfo screenInfo, int changeType) {
				if (screenInfo == null) {
					return;
				}
				// A theme change force-reloads the icon cache and refreshes icons after 500 ms. App list and
				// app icon changes rebuild the list after 500 ms and 2000 ms.
				if (changeType == LauncherScreenInfo.UPDATE_THEME_ID) {
					Logger.i(TAG, "onScreenChangeChange themeId " + screenInfo.getThemeId() + ", themeName " + screenInfo.getThemeName());
					IconCache.applyTheme(mIconCache, mContext, screenInfo.getThemeId(), screenInfo.getThemeName(), true);
					mWorkHandler.removeCallbacks(mUpdateThemeRunnable);
					mWorkHandler.postDelayed(mUpdateThemeRunnable, 500);
				} else if (changeType == LauncherScreenInfo.UPDATE_APP_LIST) {
					handleWidgetDelay(500);
				} else if (changeType == LauncherScreenInfo.UPDATE_APP_ICON) {
					handleWidgetDelay(2000);
				}
			}
		});
	}

	/**
	 * Delivers the persisted list and icons once, before any rebuild has finished.
	 */
	private final Runnable mInitStoreRunnable = this::readStoreAppInfo;

	/**
	 * Reloads icons for a copy of the widget's current list under the theme last applied to
	 * mIconCache, without asking the algorithm again. It persists the result and tells the
	 * listener with themeChanged true. It returns early when the widget has no list or no icon
	 * loaded.
	 */
	private final Runnable mUpdateThemeRunnable = new Runnable() {
		@Override
		public void run() {
			ApplicationWidget applicationWidget = mWidget;
			if (applicationWidget == null || applicationWidget.mAppList == null
					|| applicationWidget.mAppList.isEmpty()) {
				return;
			}
			int themeId = IconCache.getThemeId(mIconCache);
			String themeName = IconCache.getThemeName(mIconCache);
			List<AppInfo> appList = new ArrayList<>(applicationWidget.mAppList);
			Map<String, Bitmap> resultMap = collectThemeIcons(appList, themeId, themeName);
			storeAppList(appList, resultMap);
			OnAppInfoListChangeListener listener = mListener;
			if (listener != null) {
				if (resultMap.isEmpty()) {
					return;
				}
				Logger.i(TAG, " mUpdateThemeRunnable themeId " + themeId);
				listener.onAppListUpdate(appList, resultMap, true, null);
			}
		}
	};


	/**
	 * Asks the widget to redraw its existing list without rebuilding it; used when a shown package
	 * changed but is still installed and enabled.
	 */
	private final Runnable mRefreshRunnable = () -> {
		ApplicationWidget applicationWidget = mWidget;
		if (applicationWidget != null) {
			applicationWidget.refresh();
		}
	};

	/**
	 * 将关闭开关的应用和自身加入过滤列表，按算法推荐结果生成应用列表，不足8个时用支持列表和默认列表补齐
	 *
	 * @return 返回处理后的列表数据
	 */
	public synchronized List<AppInfo> getAppUsage(ArrayList<String> filterList) {
		ArrayList<AppInfo> appList = new ArrayList<>();

		// filterList is changed in place: switched-off support apps and the assistant's package
		// are appended. mTaskRunnable then passes the same list to checkAndFilterList for choosing
		// replacements.
		appendFilterAppList(filterList);
		// 将自己应用添加到不展示列表中
		if (!filterList.contains(PACKAGE_NAME_ASSISTANT)) {
			filterList.add(PACKAGE_NAME_ASSISTANT);
		}
		Logger.d(TAG, "filterList: " + filterList);

		// When the algorithm service is missing or returns no items, the list comes only from
		// checked support apps and sDefaultAppList, and the widget priority is not reset.
		AppWidgetInfo widgetAppInfo = null;
		if (mAlgorithmInterface != null) {
			widgetAppInfo = mAlgorithmInterface.getWidgetAppInfo(filterList);
		}
		if (widgetAppInfo == null || widgetAppInfo.getItems() == null || widgetAppInfo.getItems().size() <= 0){
			//算法没有输出需要展示的应用列表 直接使用默认列表
			fillAppList(appList);
		}else {
			Logger.i(TAG, "headsetshow: " + mAppHeadsetShow + " ,getAppUsage: " + widgetAppInfo);
			List<AppWidgetInfo.AppWidgetItem> latelyList = widgetAppInfo.getItems();
			// Fewer than eight recommendations reset the widget priority to the literal value
			// here; eight or more reset it to PRIORITY_WIDGET_APP.
			if (latelyList.size() < 8) {
				mWidget.resetPriority(-32768L);
			} else {
				mWidget.resetPriority(WidgetPriority.PRIORITY_WIDGET_APP);
			}
			fillDefaultAppList(appList, latelyList);
		}
		return appList;
	}


	/**
	 * Records latelyList as mLatestAppWidgetInfoList, then converts the items with resolvable
	 * names and pads. For example, five named recommendations plus three checked support apps make
	 * eight, and sDefaultAppList is not consulted.
	 */
	private synchronized void fillDefaultAppList(List<AppInfo> appList, List<AppWidgetInfo.AppWidgetItem> latelyList) {
		mLatestAppWidgetInfoList = latelyList;
		convertAppList(appList, latelyList);
		fillAppList(appList);
		Logger.d(TAG, "fillDefaultAppList appList size " + appList.size());
	}

	/**
	 * Order matters: checked support apps fill gaps before sDefaultAppList, and both stop once the
	 * list holds eight.
	 */
	private void fillAppList(List<AppInfo> appList) {
		autoFillSuggestionList(appList);
		autoFillDefaultList(appList);
	}

	/**
	 * Loads icons for the list, persists it, replaces entries without icons, applies the
	 * PACKAGE_NAME_PALMSTORE slot rule and notifies the listener once.
	 */
	private void checkAndFilterList(List<AppInfo> currentApps, ArrayList<String> filterList){
		int themeId = ThemeManager.getInstance(mContext).getThemeId();
		String themeName = ThemeManager.getInstance(mContext).getThemeName();
		// Read before collectThemeIcons, which applies the current theme to mIconCache and records
		// its name; read afterwards it would always match, and the listener would never see a
		// theme change.
		boolean isSameTheme = mIconCache.isSameTheme(themeName);//是否是相同的主题
		Map<String, Bitmap> resultMap = collectThemeIcons(currentApps, themeId, themeName);
		// The list and icons are persisted here, before entries without icons are replaced.
		storeAppList(currentApps, resultMap);
		// Entries whose icon failed to load are gathered first, so currentApps is not modified
		// while it is being scanned.
		List<AppInfo> needReplaceList = new ArrayList<>();
		for (AppInfo info : currentApps) {
			if (info != null && !resultMap.containsKey(info.getPackageName())) {
				needReplaceList.add(info);
			}
		}
		// Replacement runs only once the launcher provider is ready. Each pick is checked against
		// currentApps as already updated, so two gaps never get the same app. A gap keeps its
		// entry when no candidate has an icon.
		if (ThemeManager.getInstance(mContext).isLauncherProviderInit()) {
			for (AppInfo info : needReplaceList) {
				int index = currentApps.indexOf(info);
				AppInfo appInfo = fillOneAppFromList(currentApps, filterList);
				if (appInfo != null) {
					currentApps.set(index, appInfo);
					updateIconMap(resultMap, appInfo.getPackageName());
				}
			}
		}
		palmStoreStayInListAppList(currentApps, resultMap, filterList);
		Logger.i(TAG, "mTaskRunnable update, isSameTheme " + isSameTheme + " list size " + currentApps.size() + " icons size " + resultMap.size());
		// Index 6 is where mTaskRunnable placed the headset app. It is passed only while that
		// entry still holds it, and the listener is told once.
		AppInfo headSetAppInfo = mHeadSetAppInfo;
		AppInfo shownHeadSetApp = null;
		if (mWidget.mIsHeadsetRealConnected && mAppHeadsetShow && headSetAppInfo != null
				&& currentApps.size() > 6 && headSetAppInfo.equals(currentApps.get(6))) {
			shownHeadSetApp = currentApps.get(6);
		}
		// themeChanged is true when the theme name differs from the one cached before this
		// rebuild.
		mListener.onAppListUpdate(currentApps, resultMap, !isSameTheme, shownHeadSetApp);
	}

	/**
	 * Per-presenter memory cache of icon bitmaps keyed by package name, together with the theme
	 * the cached icons belong to. Soft references let bitmaps be reclaimed under memory pressure,
	 * and the map keeps its keys sorted.
	 */
	public static class IconCache {
		@NonNull
		public ConcurrentSkipListMap<String, SoftReference<Bitmap>> iconMap = new ConcurrentSkipListMap<>();
		public int themeId = Integer.MAX_VALUE;
		public String themeName = "";

		public IconCache() {
		}

		/**
		 * The static accessors only delegate to the given cache's fields and instance methods.
		 */
		public static int getThemeId(IconCache iconCache) {
			return iconCache.themeId;
		}

		public static String getThemeName(IconCache iconCache) {
			return iconCache.themeName;
		}

		public static void applyTheme(IconCache iconCache, Context context, int themeId, String themeName, boolean force) {
			iconCache.reloadTheme(context, themeId, themeName, force);
		}

		@Nullable
		public static Bitmap getAppIcon(IconCache iconCache, Context context, @NonNull String packageName) {
			return iconCache.loadAppIcon(context, packageName);
		}

		public static void clearIconCache(IconCache iconCache) {
			iconCache.clearIcons();
		}

		public final void clearIcons() {
			iconMap.clear();
			WidgetBitmapCache.getInstance().clearAppIcons();
		}

		/**
		 * Looks in iconMap first, then in WidgetBitmapCache, whose result is an array of the
		 * bitmap and a delete flag; a flagged or null bitmap gives null and is not cached.
		 */
		public final Bitmap loadAppIcon(Context context, @NonNull String packageName) {
			SoftReference<Bitmap> reference = iconMap.get(packageName);
			Bitmap icon = reference != null ? reference.get() : null;
			if (icon != null) {
				return icon;
			}
			Object[] iconObjects = WidgetBitmapCache.getInstance().getCacheIcon(context, packageName);
			boolean needDelete = (boolean) iconObjects[1];

			Bitmap updateIcon = null;
			if (!needDelete && iconObjects[0] != null) {
				updateIcon = (Bitmap) iconObjects[0];
			}
			if (updateIcon != null) {
				iconMap.put(packageName, new SoftReference<>(updateIcon));
			}
			// Because iconMap is sorted by package name, pollFirstEntry drops the alphabetically
			// smallest key, not the oldest; with 21 entries, a just-added key that sorts first is
			// the one removed.
			if (iconMap.size() > 20) {
				//加载图标后 如果数量>20 删除一个
				iconMap.pollFirstEntry();
			}
			return updateIcon;
		}

		/**
		 * Compares names only, so a changed theme id under the same name counts as the same theme.
		 */
		public boolean isSameTheme(String themeName) {
			return themeName.equals(this.themeName);
		}

		/**
		 * Icons are cleared and skin assets reloaded only when the name changes or force is set.
		 * The id and name are recorded in every case, so a later non-forced call with the same
		 * name keeps the cache.
		 */
		public final void reloadTheme(Context context, int newThemeId, String newThemeName, boolean force) {
			if (!themeName.equals(newThemeName) || force) {
				iconMap.clear();
				SkinManager.getInstance(context).loadSkinAssets(newThemeId);
				WidgetBitmapCache.getInstance().clearAppIcons();
				Logger.i(TAG, "updateTheme oldThemeId: " + themeId + ", newThemeId " + newThemeId +
						", oldThemeName: " + themeName + ", newThemeName: " + newThemeName);
			}
			themeId = newThemeId;
			themeName = newThemeName;
		}
	}

	/**
	 * Runnable carrying the app list of the TipsRecAppEvent it was created for, so each queued
	 * task works on its own event's list.
	 */
	public static abstract class AppInfoTask implements Runnable {
		public final List<TipsRecAppEvent.AppInfo> appInfoList;

		public AppInfoTask(List<TipsRecAppEvent.AppInfo> appInfoList) {
			this.appInfoList = appInfoList;
		}

		public List<TipsRecAppEvent.AppInfo> getAppInfoList() {
			return appInfoList;
		}
	}

	/**
	 * Reports the headset app's package and name under the "Aitips_Earphones" event.
	 */
	private void setHeadSetTracking(String pkgName, String name) {
		Bundle params = new Bundle();
		params.putString("pkg", pkgName);
		params.putString("name", name);
		TrackerManager.getInstance().get(AppSettingsTrackEvent.class).track("Aitips_Earphones", params);
	}

	/**
	 * Runs on the caller's thread, and every rebuild it causes is posted to mWorkHandler. Three
	 * independent checks follow: enable, filter and switch events; then a chain for tips and
	 * package events; then the time and screen check, applied to any event.
	 */
	public void handleWidgetEvent(EventBus.Event event) {
		boolean isScreenOn = mPowerManager.isInteractive();
		Logger.d(TAG, "AppWidgetEventHandle event " + event);
		if (event instanceof WidgetEnableEvent || event instanceof AppFilterEvent) {
			handleWidgetDelay(1000);
		} else if (event instanceof AppWidgetSwitchChangeEvent) {
			AppWidgetSwitchChangeEvent switchChangeEvent = (AppWidgetSwitchChangeEvent) event;
			// A switch change triggers a rebuild only for apps in the widget's show list. If it
			// concerns the headset app, that app is forgotten first so the rebuild does not append
			// it.
			boolean whiteApp = mWidget.inShowList(switchChangeEvent.getAppKey());
			Logger.i(TAG, "handleWidgetEvent, AppWidgetSwitchChangeEvent inShowList " + whiteApp + " >> " + switchChangeEvent);
			if (mHeadSetAppInfo != null && Objects.equals(switchChangeEvent.getAppKey(), mHeadSetAppInfo.getPackageName())) {
				mHeadSetAppInfo = null;
			}
			if (whiteApp) {//在展示列表
				handleWidget();
			}
		}
		if (event instanceof TipsRecAppEvent) {
			// The flag defaults to true when unset. When it is false, a connected-headset event
			// falls through to the plug-out check and otherwise only triggers a rebuild.
			boolean isBoomPlayDisable = WidgetMMKV.readBoolean("appwidget-key-boomPlay", true);
			TipsRecAppEvent tipsRecAppEvent = ((TipsRecAppEvent) event);
			if (CommonUtil.isHeadsetConnected(tipsRecAppEvent) && mWidget.mIsHeadsetRealConnected && isBoomPlayDisable) {
				// Only the latest connection event is acted on, so a task still queued from an
				// earlier one is cancelled.
				if (mHeadSetTaskRunnable != null && mWorkHandler.hasCallbacks(mHeadSetTaskRunnable)) {
					mWorkHandler.removeCallbacks(mHeadSetTaskRunnable);
				}
				mHeadSetTaskRunnable = new AppInfoTask(tipsRecAppEvent.appInfoList) {
					@Override
					public void run() {
						List<TipsRecAppEvent.AppInfo> appInfoList = getAppInfoList();
						if (appInfoList == null || appInfoList.isEmpty()) {
							Logger.i(TAG, "handleWidgetEvent, appInfoList isEmpty");
							return;
						}
						// The first converted item becomes the headset app unless it is
						// PACKAGE_NAME_BOOMPLAY or has no resolvable name; in those cases the task
						// ends without a rebuild.
						List<AppWidgetInfo.AppWidgetItem> latelyList = convertToWidgetInfo(appInfoList);
						if (latelyList.size() > 0) {
							AppWidgetInfo.AppWidgetItem appWidgetItem = latelyList.get(0);
							if (PACKAGE_NAME_BOOMPLAY.equals(appWidgetItem.packageName)){
								return;
							}
							String appName = CommonUtil.getApplicationNameByPackageName(mContext, appWidgetItem.packageName);
							if (TextUtils.isEmpty(appName)) {
								return;
							}
							mAppHeadsetShow = true;
							String appVersion = CommonUtil.getApplicationVersionByPackageName(mContext, appWidgetItem.packageName);
							mHeadSetAppInfo = new AppInfo(appWidgetItem.packageName, appName, appVersion);
						}
						// Records latelyList as mLatestAppWidgetInfoList through
						// fillDefaultAppList, then schedules mTaskRunnable, which appends the
						// headset app at index 6.
						ArrayList<String> filterList = ThemeManager.getInstance(mContext).getLauncherAppList();
						List<AppInfo> appList = getAppUsage(filterList);
						fillDefaultAppList(appList, latelyList);
						handleWidget();
					}
				};
				mWorkHandler.post(mHeadSetTaskRunnable);
			} else if (CommonUtil.isHeadsetPlugOut(tipsRecAppEvent)) {
				if (mWorkHandler.hasCallbacks(mHeadSetTaskRunnable)) {
					mWorkHandler.removeCallbacks(mHeadSetTaskRunnable);
				}
				mHeadSetAppInfo = null;
				if (mAppHeadsetShow) {
					mAppHeadsetShow = false;
					handleWidget();
				}
			} else {
				// Any other tips event only schedules a rebuild.
				handleWidget();
			}
		} else if (event instanceof PackageChangeEvent) {
			// Only packages in the last shown list matter. A removed or disabled one forces a
			// rebuild after 1000 ms; otherwise the widget is refreshed after 1000 ms.
			String packageName = ((PackageChangeEvent) event).getPackageName();
			if (mCurrentAppList == null) {
				return;
			}
			for (AppInfo info : mCurrentAppList) {
				String pkgName = info.getPackageName();
				if (pkgName.equals(packageName)) {
					boolean isInstalledAndEnabledApp = CommonUtil.checkAppInstalled(mContext, pkgName)
							&& CommonUtil.checkAppEnabled(mContext, pkgName);
					if (!isInstalledAndEnabledApp) {
						handleWidgetDelay(1000);
					} else {
						mWorkHandler.removeCallbacks(mRefreshRunnable);
						mWorkHandler.postDelayed(mRefreshRunnable, 1000);
					}
				}
			}
		}
		// The operators group as (screen interactive and time event) or screen-on event. So a
		// ScreenOnEvent is checked even when isInteractive returned false, while time events are
		// ignored with the screen off.
		if (isScreenOn && (event instanceof TimeTickEvent || event instanceof TimeChangedEvent)
				|| (event instanceof ScreenOnEvent)) {
			boolean signal = isIconNeedRefresh();
			if (signal) {
				// Both icon caches are cleared, so mUpdateThemeRunnable, run 1000 ms later,
				// fetches every icon again through WidgetBitmapCache.
				IconCache.clearIconCache(mIconCache);
				mWorkHandler.removeCallbacks(mTimeChangeUpdateRunnable);
				mWorkHandler.postDelayed(mTimeChangeUpdateRunnable, 1000);
			}
		}
	}

	/**
	 * True only when the calendar package is shown and the widget's mUpdateTime is positive and
	 * falls on another day than now. An update yesterday followed by a tick today gives true; zero
	 * or a negative value gives false.
	 */
	private boolean isIconNeedRefresh() {
		boolean signal = false;
		if (mCurrentAppList == null) {
			return false;
		}
		boolean isHaveCalendarApp = mCurrentAppList.stream().anyMatch(app -> PACKAGE_CALENDAR.equals(app.getPackageName()) && mWidget != null);
		if (isHaveCalendarApp) {
			Logger.d(TAG, "widget update time : " + mWidget.mUpdateTime);
			if(mWidget.mUpdateTime <= 0){
				signal=false;
			} else {
				signal = !AlarmTimeUtil.isSameDay(System.currentTimeMillis(), mWidget.mUpdateTime);
			}
		}
		return signal;
	}

	/**
	 * Reuses the theme refresh, so the shown apps stay the same and only their icons are reloaded.
	 */
	private final Runnable mTimeChangeUpdateRunnable = () -> {
		Logger.i(TAG, "mTimeChangeUpdateRunnable");
		mUpdateThemeRunnable.run();
	};

	/**
	 * Walks the installed support apps in order, skipping empty package names and unchecked apps,
	 * and adds new entries until the list holds eight or the support list ends.
	 */
	private synchronized void autoFillSuggestionList(List<AppInfo> resultList) {
		List<WidgetAppInfo> predefinedSupportApps = WigAppManager.getInstance().getInstalledSupportApps();
		if (predefinedSupportApps.isEmpty()){
			return;
		}

		for (int i = 0; resultList.size() < 8 && predefinedSupportApps.size()>i; i++){
			WidgetAppInfo appItem = predefinedSupportApps.get(i);
			String packageName = appItem.getPackageName();
			if (TextUtils.isEmpty(packageName) || !appItem.isChecked()){
				continue;
			}
			String appName = CommonUtil.getApplicationNameByPackageName(mContext, packageName);
			String appVersion = CommonUtil.getApplicationVersionByPackageName(mContext, packageName);
			AppInfo resultAppInfo = new AppInfo(packageName, appName, appVersion);
			if (!resultList.contains(resultAppInfo)) {
				resultList.add(resultAppInfo);
				Logger.i(TAG, "autoFillSuggestionList appName " + appName);
			}
		}
	}

	/**
	 * Same padding from sDefaultAppList, without a checked test, since initDefaultAppList kept
	 * only installed, enabled packages when it ran.
	 */
	private synchronized void autoFillDefaultList(List<AppInfo> resultList) {
		for (int i = 0; resultList.size() < 8 && sDefaultAppList.size() > i; i++){
			String packageName = sDefaultAppList.get(i);
			String appName = CommonUtil.getApplicationNameByPackageName(mContext, packageName);
			String appVersion = CommonUtil.getApplicationVersionByPackageName(mContext, packageName);
			AppInfo resultAppInfo = new AppInfo(packageName, appName, appVersion);
			if (!resultList.contains(resultAppInfo)) {
				resultList.add(resultAppInfo);
				Logger.i(TAG, "autoFillDefaultList appName " + appName);
			}
		}
	}

	/**
	 * Returns the first installed support app that is not already in resultList, not in filterList
	 * and has a loadable icon, or null. The icon test keeps one icon-less entry from being
	 * replaced by another.
	 */
	@Nullable
	private AppInfo fillOneAppFromList(List<AppInfo> resultList, ArrayList<String> filterList) {
		List<WidgetAppInfo> predefinedSupportApps = WigAppManager.getInstance().getInstalledSupportApps();
		if (predefinedSupportApps.isEmpty()){
			return null;
		}
		for (WidgetAppInfo appItem : predefinedSupportApps){
			String packageName = appItem.getPackageName();
			if (TextUtils.isEmpty(packageName)){
				continue;
			}
			String appName = CommonUtil.getApplicationNameByPackageName(mContext, packageName);
			String appVersion = CommonUtil.getApplicationVersionByPackageName(mContext, packageName);
			AppInfo resultAppInfo = new AppInfo(packageName, appName, appVersion);
			if (!resultList.contains(resultAppInfo) && !filterList.contains(packageName) && IconCache.getAppIcon(mIconCache, mContext, packageName)!=null) {
				Logger.i(TAG, "fillOneAppFromList appName " + appName);
				return resultAppInfo;
			}
		}
		return null;
	}

	/**
	 * Each tips item becomes an AppWidgetItem with its package, its tag and a fixed 0 as the
	 * second argument; null or empty input gives an empty list.
	 */
	private List<AppWidgetInfo.AppWidgetItem> convertToWidgetInfo(List<TipsRecAppEvent.AppInfo> appInfoList) {
		ArrayList<AppWidgetInfo.AppWidgetItem> latelyList = new ArrayList<>();

		if (appInfoList == null || appInfoList.isEmpty()) {
			return latelyList;
		}

		for (TipsRecAppEvent.AppInfo appInfo : appInfoList) {
			AppWidgetInfo.AppWidgetItem appItem = new AppWidgetInfo.AppWidgetItem(appInfo.packageName, 0, appInfo.tag);
			latelyList.add(appItem);
		}
		return latelyList;
	}

	/**
	 * Items whose name cannot be resolved are skipped, and an item equal by AppInfo.equals to one
	 * already present is not added again.
	 */
	private void convertAppList(List<AppInfo> resultList, List<AppWidgetInfo.AppWidgetItem> latelyList) {
		for (AppWidgetInfo.AppWidgetItem appItem : latelyList) {
			String packageName = appItem.packageName;
			String appName = CommonUtil.getApplicationNameByPackageName(mContext, packageName);
			String appVersion = CommonUtil.getApplicationVersionByPackageName(mContext, packageName);
			if (TextUtils.isEmpty(appName)) {
				continue;
			}
			AppInfo resultAppInfo = new AppInfo(packageName, appName, appVersion);
			if (!resultList.contains(resultAppInfo)) {
				resultList.add(resultAppInfo);
			}
		}
	}

	/**
	 * Applies the theme to mIconCache without forcing, so cached icons survive when the name is
	 * unchanged, then loads each icon. Packages whose icon fails are left out of the map, which is
	 * how checkAndFilterList finds entries to replace.
	 */
	@WorkerThread
	private Map<String, Bitmap> collectThemeIcons(List<AppInfo> appList, int themeId, String themeName) {
		ThemeManager.getInstance(mContext).checkLauncherProvider();
		IconCache.applyTheme(mIconCache, mContext, themeId, themeName, false);
		Map<String, Bitmap> resultMap = new HashMap<>(appList.size());
		for (AppInfo appInfo : appList) {
			if (appInfo == null) {
				continue;
			}
			String packageName = appInfo.getPackageName();
			Bitmap icon = IconCache.getAppIcon(mIconCache, mContext, packageName);
			if (icon == null) {
				Logger.i(TAG, "collectThemeIcons, packageName " + packageName + " themeId " + themeId + " icon load error ");
			} else {
				resultMap.put(packageName, icon);
			}
		}
		Logger.i(TAG, "collectThemeIcons, resultMap size " + resultMap.size());
		return resultMap;
	}

	@WorkerThread
	private synchronized void storeAppList(List<AppInfo> resultList, Map<String, Bitmap> resultBitmaps) {
		// Only a full eight-entry list is persisted, so a seven-entry list with the headset app,
		// or a shorter one, leaves the previous stored list in place. Icons are written whenever
		// any loaded.
		if (resultList.size() == 8) {
			WidgetMMKV.writeString(RECENT_APP_LIST, JsonUtil.toJSONString(resultList));
		}

		if (resultBitmaps != null && !resultBitmaps.isEmpty()) {
			JSONObject jo = new JSONObject();
			for (Map.Entry<String, Bitmap> entry : resultBitmaps.entrySet()) {
				jo.put(entry.getKey(), WidgetBitmapCache.bitmapToBase64(entry.getValue()));
			}
			WidgetMMKV.writeString(RECENT_APP_ICON, jo.toString());
		}
	}

	/**
	 * Delivers the stored copy with themeChanged false and no headset app.
	 */
	@WorkerThread
	private void readStoreAppInfo() {
		List<AppInfo> resultList = readStoreAppList();
		Map<String, Bitmap> resultIcons = readStoreAppIcons(mContext, resultList);
		if (mListener != null) {
			mListener.onAppListUpdate(resultList, resultIcons, false, null);
		}
		Logger.i(TAG, "initAppList resultList size " + resultList.size() + " resultIcons " + resultIcons.size());
	}

	/***
	 * 读取缓存的应用图标，解码失败时从 WidgetBitmapCache 读取
	 *
	 * @param context
	 * @param applications
	 * @return
	 */
	private static Map<String, Bitmap> readStoreAppIcons(Context context, List<AppInfo> applications) {
		Map<String, Bitmap> resultMap = new HashMap<>();
		String storeAppIcons = WidgetMMKV.readString(RECENT_APP_ICON, "");
		// Only apps of the stored list that also have a stored icon are considered. A parse error
		// ends the loop, and the icons read so far are returned.
		if (!TextUtils.isEmpty(storeAppIcons)) {
			try {
				JSONObject jo = JsonUtil.parseObject(storeAppIcons);
				for (AppInfo info : applications) {
					String packageName = info.getPackageName();
					if (!jo.containsKey(packageName)) {
						continue;
					}
					Bitmap iconBitmap = WidgetBitmapCache.base64ToBitmap(jo.getString(packageName));
					if (iconBitmap == null) {
						Object[] iconObjects = WidgetBitmapCache.getInstance().getCacheIcon(context, packageName);
						boolean needDelete = (boolean) iconObjects[1];
						if (!needDelete && iconObjects[0] != null) {
							iconBitmap = (Bitmap) iconObjects[0];
						}
					}
					if (iconBitmap == null) {
						Logger.i(TAG, "readStoreAppIcons wor bitmap = null" + packageName);
						continue;
					}
					resultMap.put(packageName, iconBitmap);
				}
			} catch (Exception e) {
				Logger.i(TAG, "ApplicationWidget init read json error");
			}
		}
		return resultMap;
	}

	/**
	 * Missing or unparsable data yields an empty list, so the first delivery can be empty.
	 */
	private static List<AppInfo> readStoreAppList() {
		String storeAppList = WidgetMMKV.readString(RECENT_APP_LIST, "");
		List<AppInfo> applications = new ArrayList<>();
		if (!TextUtils.isEmpty(storeAppList)) {
			try {
				applications = JsonUtil.parseObject(storeAppList, new TypeReference<ArrayList<AppInfo>>() {
				});
			} catch (Exception e) {
				Logger.i(TAG, "ApplicationWidget init read json error");
			}
		}
		return applications;
	}

	/**
	 * 保留上次列表中仍被推荐的应用位置，其余位置按顺序填入新推荐的应用
	 */
	private List<AppWidgetInfo.AppWidgetItem> rearrange(List<AppWidgetInfo.AppWidgetItem> latelyList) {
		// With no previous list or one of fewer than eight items, latelyList is returned as is.
		// Otherwise, previous A to H with new B, D, X, Y gives X, B, Y, D: slots E to H are
		// dropped once the new items run out.
		List<AppWidgetInfo.AppWidgetItem> lastList = mLatestAppWidgetInfoList;
		if (lastList == null || lastList.size() < 8) {
			Logger.d(TAG, "rearrange mLatestAppWidgetInfoList null or < 8");
			return latelyList;
		}
		Set<AppWidgetInfo.AppWidgetItem> keepSet = lastList.stream()
				.filter(item -> latelyList.stream().anyMatch(newItem -> newItem.packageName.equals(item.packageName)))
				.collect(Collectors.toSet());
		Iterator<AppWidgetInfo.AppWidgetItem> newItems = latelyList.stream()
				.filter(item -> lastList.stream().noneMatch(oldItem -> oldItem.packageName.equals(item.packageName)))
				.collect(Collectors.toList()).iterator();
		List<AppWidgetInfo.AppWidgetItem> resultList = new ArrayList<>();
		for (AppWidgetInfo.AppWidgetItem item : lastList) {
			if (keepSet.contains(item)) {
				resultList.add(item);
				continue;
			}
			if (newItems.hasNext()) {
				resultList.add(newItems.next());
			}
		}
		Logger.d(TAG, "rearrange " + resultList);
		return resultList;
	}

	/**
	 * While now is before the stored "plam_store_keep_time", keeps PACKAGE_NAME_PALMSTORE at index
	 * 1. This needs the package installed, enabled and not filtered, with a launcher class name.
	 * resultList must then hold at least two entries.
	 */
	private void palmStoreStayInListAppList(List<AppInfo> resultList, Map<String, Bitmap> resultBitmaps, ArrayList<String> filterList) {
		long keepTime = WidgetMMKV.readLong("plam_store_keep_time");
		Logger.i(TAG, "keepTime:" + keepTime);
		if (System.currentTimeMillis() < keepTime) {
			String appVersion = CommonUtil.getApplicationVersionByPackageName(mContext, PACKAGE_NAME_PALMSTORE);
			AppInfo palmStoreAppInfo = new AppInfo(PACKAGE_NAME_PALMSTORE, NAME_PLAM_STORE, appVersion);
			boolean isPalmStoreEnable = CommonUtil.checkAppInstalled(mContext, PACKAGE_NAME_PALMSTORE)
					&& CommonUtil.checkAppEnabled(mContext, PACKAGE_NAME_PALMSTORE);

			boolean isPalmstoreCategoryLauncher =  false;
			if (isPalmStoreEnable){
				String className = CommonUtil.getAppLauncherClassName(mContext, PACKAGE_NAME_PALMSTORE);
				isPalmstoreCategoryLauncher = !TextUtils.isEmpty(className);
			}

			Logger.i(TAG, "palmStoreStayInListAppList, isPalmstoreCategoryLauncher " + isPalmstoreCategoryLauncher
					+ " isPalmStoreEnable " + isPalmStoreEnable);

			if (filterList != null && !filterList.contains(PACKAGE_NAME_PALMSTORE) && isPalmStoreEnable && isPalmstoreCategoryLauncher) {
				int palmStoreIndex = 1;
				// If absent, it overwrites the index-1 entry; if present elsewhere, the two swap.
				// For example, at index 4 the former index-1 app moves to 4. Its icon is added to
				// the map whenever it moves.
				if (!resultList.contains(palmStoreAppInfo)) {
					resultList.set(palmStoreIndex, palmStoreAppInfo);
					updateIconMap(resultBitmaps, palmStoreAppInfo.getPackageName());
				} else {
					//list 顺序变了
					int getIndex = resultList.indexOf(palmStoreAppInfo);
					if (getIndex != palmStoreIndex) {
						AppInfo temp = resultList.get(palmStoreIndex);
						resultList.set(palmStoreIndex, palmStoreAppInfo);
						resultList.set(getIndex, temp);
						updateIconMap(resultBitmaps, palmStoreAppInfo.getPackageName());

					}
				}
			}
		}
	}

	/**
	 * Adds the package's icon only when one loads; otherwise the map is left unchanged.
	 */
	private void updateIconMap(Map<String, Bitmap> resultBitmaps, String packageName) {
		Bitmap palmStoreIcon = IconCache.getAppIcon(mIconCache, mContext, packageName);
		if (palmStoreIcon != null) {
			resultBitmaps.put(packageName, palmStoreIcon);
		}
	}

	/**
	 * Adds the package of each support app whose switch is off, skipping ones already present. If
	 * either list is empty nothing is added, so with an empty launcher list, switched-off apps are
	 * not added here.
	 */
	private synchronized void appendFilterAppList(ArrayList<String> filterList) {
		List<String> switchCloseList = getSwitchCloseList();
		if (switchCloseList.isEmpty() || filterList==null || filterList.isEmpty()){
			return;
		}
		Logger.i(TAG, "appendFilterAppList, switchCloseList filterAppList " + filterList.size());
		for (String packageName : switchCloseList) {
			if (!filterList.contains(packageName)) {
				filterList.add(packageName);
			}
		}
	}

	/**
	 * Hides the headset slot from the next rebuild; mHeadSetAppInfo is kept.
	 */
	public void updateHeadsetDisable() {
		mAppHeadsetShow = false;
		handleWidget();
	}

	/**
	 * On the work thread, removes the package from the ";"-separated "support_app_pkgnames" string
	 * and turns its switch off. It then broadcasts an AppWidgetSwitchChangeEvent, which
	 * handleWidgetEvent turns into a rebuild when the app is in the show list.
	 */
	public void ignoreAppInfo( AppInfo appInfo) {
		mWorkHandler.post(() -> {
			String storeAppList = WidgetMMKV.readString("support_app_pkgnames", "");
			if (TextUtils.isEmpty(storeAppList)){
				return;
			}

			// Prefixing ";" makes every entry, the first included, match only as a whole name.
			// Removing "a" from "a;ab;" gives ";a;ab;", then ";ab;", then "ab;" after
			// substring(1).
			String addOn = appInfo.getPackageName() + ";";
			storeAppList = (";" + storeAppList).replace(";" + addOn, ";").substring(1);
			WidgetMMKV.writeString("support_app_pkgnames", storeAppList);

			WigAppManager.getInstance().updatePackageSwitchState(appInfo.getPackageName(), false);
			EventBus.getDefault().send(new AppWidgetSwitchChangeEvent(appInfo.getPackageName(), false));
		});
	}
	/**
	 * Null entries are skipped; a null or empty support list gives an empty list.
	 */
	@NonNull
	private synchronized List<String> getSwitchCloseList() {
		List<WidgetAppInfo> predefinedSupportApps = WigAppManager.getInstance().getInstalledSupportApps();
		List<String> switchCloseList = new ArrayList<>();
		if (predefinedSupportApps == null || predefinedSupportApps.isEmpty()){
			return switchCloseList;
		}

		for (WidgetAppInfo appItem : predefinedSupportApps){
			if (appItem == null){
				continue;
			}
			if (!appItem.isChecked()){
				switchCloseList.add(appItem.getPackageName());
			}
		}
		Logger.i(TAG, "updateSwitchCloseList, size " + switchCloseList.size());
		return switchCloseList;
	}


	/**
	 * appInfo is the headset app while it sits at index 6, otherwise null; themeChanged is false
	 * for the restored copy and for rebuilds under an unchanged theme name.
	 */
	public interface OnAppInfoListChangeListener {
		void onAppListUpdate(List<AppInfo> appList, Map<String, Bitmap> iconMap, boolean themeChanged, @Nullable AppInfo appInfo);
	}
}

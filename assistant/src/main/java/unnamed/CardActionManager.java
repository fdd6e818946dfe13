/*
 * Turns card actions that other apps send over a binder interface into activity launches, content
 * updates and tracking reports. Each incoming call resolves the caller's package from its uid and
 * parses the action JSON. It reports tracking when the event is not a default one, then
 * dispatchCardAction chooses either a manipulation or a deep-link/web launch. Manipulations and
 * local click notifications are posted to the main handler. Launches go through
 * ActivityTransitions with optional animation options. A deep link is started only when its
 * package is enabled, new enough and can resolve the intent; otherwise the web URL is used.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.transsion.kolun.assistant.cardtemplate.control.TemplateController;
import com.transsion.kolun.cardtemplate.ICardActionInterface;
import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.CardDeepLink;
import com.transsion.kolun.cardtemplate.bean.base.CardManipulation;
import com.transsion.kolun.cardtemplate.bean.base.CardTrackingInfo;
import com.transsion.kolun.cardtemplate.utils.TrackingEventUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

public class CardActionManager {
    private static final String TAG = "CardActionManager";
    private static final long TODO_LIST_CARD_ID = 9000L;
    private static final String TODO_LIST_APP_PKG = "com.transsion.notebook";
    private static final String TEMPLATE_CARD_TRACKING = "template_card_tracking";
    private static final String DEFAULT_CLICK_TRACKING = "default_click_tracking";

    public final Context context;
    /**
     * Created once in the constructor and handed out by getBinder. Every binder call from a client
     * arrives on this one stub.
     */
    public final CardActionBinder binder;

    public CardActionManager(Context context) {
        this.context = context;
        this.binder = new CardActionBinder();
    }

    /**
     * This is a non-static inner class, so each binder method can reach the enclosing manager's
     * context and dispatch methods.
     */
    public class CardActionBinder extends ICardActionInterface.Stub {

        @Override
        public void startActionActivity(String cardAction) throws RemoteException {
            Logger.info(TAG, "startActionActivity -> cardAction: " + cardAction);
            // A plain start is the animated start with no options, so handleDeeplinkAction skips
            // the transition override.
            startActionActivityWithAnimation(cardAction, null);
        }

        @Override
        public void startActionActivityWithAnimation(String cardActionStr, Bundle options) throws RemoteException {
            // The calling uid is valid only during the incoming binder transaction. It is read
            // here, before any work that could move off this thread.
            int callingUid = Binder.getCallingUid();
            String callingPkg = PackageInfoUtils.getPackageNameForUid(context, callingUid);
            Logger.info(TAG, "startActionActivityWithAnimation -> cardAction: " + cardActionStr
                    + "; activityOptions: " + options
                    + "; callingPkg: " + callingPkg);
            try {
                CardAction cardAction = JsonUtils.parseObject(cardActionStr, CardAction.class);
                String cardId = "";
                // 上报点击事件
                CardTrackingInfo cardTrackingInfo = cardAction.getTrackingInfo();
                if (cardTrackingInfo != null) {
                    String cardTrackingEvent = cardTrackingInfo.getCardTrackingEvent();
                    // Events in the default list are not reported here; only custom events go to
                    // reportTemplateCardTracking.
                    if (!Arrays.asList(TrackingEventUtils.DEFAULT_ACTION_EVENT_LIST).contains(cardTrackingEvent)) {
                        // The id is kept even if it is not numeric. A failed parse skips only the
                        // report, and the string still reaches dispatchCardAction.
                        cardId = cardTrackingInfo.getCardId();
                        try {
                            long parseCardId = Long.parseLong(cardId);
                            TemplateController.getInstance().reportTemplateCardTracking(callingPkg, parseCardId, cardTrackingInfo, TEMPLATE_CARD_TRACKING);
                        } catch (NumberFormatException e) {
                            Logger.error(TAG, "startActionActivity parseCardId : NumberFormatException");
                        }
                    }
                }
                // 开启卡片对应的 Activity 或 Web 页面
                dispatchCardAction(callingPkg, cardAction, cardId, options);
            } catch (JSONException | NumberFormatException e) {
                // A malformed action JSON or a bad number ends the call here: nothing is launched,
                // and no error reaches the remote caller.
                Logger.error(TAG, "startActionActivity Exception: " + e.getMessage());
            }
        }

        @Override
        public void sendTrackingInfo(String cardId, String cardTrackingEvent) throws RemoteException {
            int callingUid = Binder.getCallingUid();
            String callingPkg = PackageInfoUtils.getPackageNameForUid(context, callingUid);
            Logger.info(TAG, "sendTrackingInfo -> cardId: " + cardId + "; trackingEvent: " + cardTrackingEvent + "; callingPackage : " + callingPkg);
            // A call without an event reports nothing. A non-numeric card id below is logged at
            // debug level and dropped.
            if (cardTrackingEvent == null) {
                // 未配置 TrackingEvent
                return;
            }
            try {
                long parseCardId = Long.parseLong(cardId);
                TemplateController.getInstance().reportTemplateCardTracking(callingPkg, parseCardId, new CardTrackingInfo(cardId, cardTrackingEvent), TEMPLATE_CARD_TRACKING);
            } catch (NumberFormatException e) {
                Logger.debug(TAG, "sendTrackingInfo parseCardId : NumberFormatException");
            }
        }

        @Override
        public void sendLocalCardAction(long cardId, String contentId) throws RemoteException {
            int callingUid = Binder.getCallingUid();
            String callingPkg = PackageInfoUtils.getPackageNameForUid(context, callingUid);
            Logger.info(TAG, "sendLocalCardAction -> cardId : " + cardId + " ; contentId : " + contentId + "; callingPackage : " + callingPkg);
            // The caller's package is resolved on the binder thread and captured by the lambda. By
            // the time the posted work runs on the main thread, the calling uid would no longer be
            // the client's.
            HandlerProvider.getMainHandler().post(() -> sendCardClick(cardId, contentId, callingPkg));
        }

        @Override
        public boolean notifyLocalCardAction(long cardId, String contentId) throws RemoteException {
            int callingUid = Binder.getCallingUid();
            String callingPkg = PackageInfoUtils.getPackageNameForUid(context, callingUid);
            Logger.info(TAG, "notifyLocalCardAction -> cardId : " + cardId + " ; contentId : " + contentId + "; callingPackage : " + callingPkg);
            HandlerProvider.getMainHandler().post(() -> notifyCardClick(cardId, contentId, callingPkg));
            // Returns true as soon as the work is queued, before notifyCardClick has run. The
            // result does not show whether the click was handled.
            return true;
        }

        /**
         * Does nothing at all when no TimedEventListener is registered. In that case the click
         * tracking is not reported either.
         */
        public static void sendCardClick(long cardId, String contentId, String callingPkg) {
            TimedEventListener timedEventService = ServiceLocator.getInstance().getService(TimedEventListener.class);
            if (timedEventService != null) {
                timedEventService.onEvent(cardId, contentId);
                TemplateController.getInstance().reportTemplateCardTracking(callingPkg, cardId, null, DEFAULT_CLICK_TRACKING);
            }
        }

        public static void notifyCardClick(long cardId, String contentId, String callingPkg) {
            TimedEventListener timedEventService = ServiceLocator.getInstance().getService(TimedEventListener.class);
            if (timedEventService != null) {
                timedEventService.onEvent(cardId, contentId);
                TemplateController.getInstance().reportTemplateCardTracking(callingPkg, cardId, null, DEFAULT_CLICK_TRACKING);
            }
        }
    }

    /**
     * Defers the manipulation to the main thread. applyManipulation itself checks for null and for
     * missing fields.
     */
    public void postManipulation(CardManipulation cardManipulation) {
        HandlerProvider.getMainHandler().post(() -> applyManipulation(cardManipulation));
    }

    /**
     * Needs a package name, a content URI and a key. If any is null or empty, the manipulation is
     * logged as incomplete and dropped.
     */
    public static void applyManipulation(CardManipulation cardManipulation) {
        if (cardManipulation == null) {
            Logger.info(TAG, "card manipulation info incomplete");
            return;
        }
        String cardPkg = cardManipulation.getPackageName();
        String cardTemplateTriggerContentUri = cardManipulation.getContentUri();
        String changeKey = cardManipulation.getKey();
        if (TextUtils.isEmpty(cardPkg) || TextUtils.isEmpty(cardTemplateTriggerContentUri) || TextUtils.isEmpty(changeKey)) {
            Logger.info(TAG, "card manipulation info incomplete");
            return;
        }
        int operationType = cardManipulation.getOperationType();
        ContentValues contentValues = new ContentValues();
        // The payload is a single entry that maps the manipulation key to its operation type as an
        // int.
        contentValues.put(changeKey, operationType);
        BluetoothStateProvider otpService = ServiceHub.getInstance().getService(BluetoothStateProvider.class);
        // If no BluetoothStateProvider is registered, the change is silently not sent.
        if (otpService != null) {
            otpService.sendCardTemplateData(cardPkg, cardTemplateTriggerContentUri, contentValues);
        }
    }

    /**
     * Action type 1 is a manipulation and 0 is a deep link or web URL. Any other type falls
     * through the switch and does nothing.
     */
    public void dispatchCardAction(String callingPkg, CardAction cardAction, String cardId, Bundle options) {
        if (cardAction == null){
            Logger.error(TAG, "CardAction == null");
            return;
        }
        int cardActionType = cardAction.getActionType();
        switch (cardActionType) {
            case 1:
                postManipulation(cardAction.getManipulation());
                break;
            case 0:
                // Deeplink or web URL action
                handleDeeplinkAction(callingPkg, cardAction, cardId, options);
                break;
        }
    }

    public void handleDeeplinkAction(String callingPkg, CardAction cardAction, String cardId, Bundle options) {
        CardDeepLink deepLink = cardAction.getDeeplink();
        String webUrl = cardAction.getWebUrl();
        // The caller's options bundle is changed in place, so the launched activity overrides the
        // task transition animation.
        if (options != null) {
            // 覆盖默认的转场动画
            options.putBoolean("android:activity.overrideTaskTransition", true);
        }
        if (deepLink != null) {
            String pkg = deepLink.getAppPackage();
            String url = deepLink.getUrl();
            if (!TextUtils.isEmpty(cardId) && cardId.equals(String.valueOf(TODO_LIST_CARD_ID))) {
                reportTodoTracking(callingPkg, pkg, url);
            }
            // Returns early only when the deep-link activity really started. A missing, disabled,
            // outdated or unresolvable target falls back to the web URL below.
            if (startDeeplinkActivity(deepLink, options)) {
                return;
            }
        }
        if (!TextUtils.isEmpty(webUrl)) {
            startWebActivity(webUrl, options);
        } else {
            Logger.error(TAG, "Start Card Action Error: Invalid action!");
        }
    }

    public final void reportTodoTracking(String callingPkg, String targetPkg, String targetUrl) {
        if (targetPkg == null || targetUrl == null) {
            Logger.error("CardTracking", "targetPackage == null or targetUrl == null");
            return;
        }
        if (targetPkg.equals(TODO_LIST_APP_PKG)) {
            if (targetUrl.endsWith("create")) {
                TemplateController.getInstance().reportTemplateCardTracking(callingPkg, TODO_LIST_CARD_ID, new CardTrackingInfo(String.valueOf(TODO_LIST_CARD_ID), "new_to_do_cl"), "empty_bundle_tracking");
                Logger.info(TAG, "Todolist Card -> CREATE");
            } else if (targetUrl.endsWith("view")) {
                TemplateController.getInstance().reportTemplateCardTracking(callingPkg, TODO_LIST_CARD_ID, new CardTrackingInfo(String.valueOf(TODO_LIST_CARD_ID), "all_list_button_cl"), "empty_bundle_tracking");
                Logger.info(TAG, "Todolist Card -> VIEW ALL");
            }
        }
    }

    public final String withUriScheme(String url) {
        // 解析url 设定 Uri Scheme
        return Optional.ofNullable(url).orElse("").contains("://") ? url : withHttpsPrefix(url);
    }

    public final String withHttpsPrefix(String url) {
        return Optional.ofNullable(url).orElse("").startsWith("https://") ? url : "https://" + url;
    }

    /**
     * 根据 package 获取 PackageInfo
     */
    public PackageInfo getPackageInfo(String packageName) {
        if (packageName == null){
            return null;
        }
        try {
            // Any lookup failure, not only a missing package, is turned into null. Callers
            // therefore treat null as not installed.
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * check whether package is enable
     */
    public boolean isPackageEnabled(String packageName) {
        if (packageName == null){
            return false;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            if (info == null) {
                Logger.info(TAG, packageName + ": is not installed");
                return false;
            }
            Logger.info(TAG, packageName + ": is installed");
            // An installed but disabled package returns false, so the deep link falls back to the
            // web URL.
            boolean enabled = context.getPackageManager().getApplicationInfo(packageName, 0).enabled;
            if (!enabled) {
                Logger.info(TAG, packageName + ": is not enabled");
            }
            return enabled;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.info(TAG, packageName + ": is not installed");
        }
        return false;
    }

    /**
     * check whether the package version reaches the minimum version
     */
    public boolean isVersionSufficient(String packageName, int minVersion) {
        boolean sufficient=false;
        PackageInfo packageInfo = getPackageInfo(packageName);
        if (packageInfo != null) {
            Logger.info(TAG, packageName + ": current version= " + packageInfo.getLongVersionCode() + ", minVersion= " + minVersion);
            // Compares the long version code with the int minimum. For example, version 120
            // against a minimum of 100 passes, and a missing package always fails.
            if (packageInfo.getLongVersionCode() >= minVersion) {
                sufficient=true;
            }
        }
        if (!sufficient) {
            Logger.info(TAG, packageName + " invalid apk version");
        }
        return sufficient;
    }

    /**
     * 判断url scheme, 是否本地存在
     */
    @SuppressLint("QueryPermissionsNeeded")
    public boolean canResolveIntent(Intent intent) {
        // An empty result means no activity can handle the intent. The caller then skips
        // startActivity instead of letting it throw.
        List<ResolveInfo> activities = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        boolean isIntentSafe = !activities.isEmpty();
        if (!isIntentSafe) {
            Logger.info(TAG, intent.getData() + " is not Valid Url scheme");
        }
        return isIntentSafe;
    }

    public void startWebActivity(String webUrl, Bundle options) {
        // Web URLs get only the https prefix and are opened with the BROWSABLE category in any
        // matching browser.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(withHttpsPrefix(webUrl)));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // NEW_TASK lets the launch work from a non-Activity context. Any failure to start is
        // logged and swallowed.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ActivityTransitions.startActivityWithBundle(context, intent, options);
        } catch (Exception e) {
            Logger.error(TAG, "startWebActivity Error: " + e.getMessage());
        }
    }

    public final boolean startDeeplinkActivity(CardDeepLink deepLink, Bundle options) {

        String pkg = deepLink.getAppPackage();
        int versionCode = deepLink.getMinVersion();
        // The package must be installed, enabled and at least the deep link's minimum version
        // before an intent is built.
        if (isPackageEnabled(pkg) && isVersionSufficient(pkg, versionCode)) {
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(withUriScheme(deepLink.getUrl())));
            // The intent is pinned to the deep link's own package, so only that app can handle the
            // URL.
            intent.setPackage(pkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);

            if (canResolveIntent(intent)) {
                // 开启卡片对应的 Activity 或 Web 页面
                try {
                    ActivityTransitions.startActivityWithBundle(context, intent, options);
                    return true;
                } catch (Exception e) {
                    Logger.error(TAG, "StartDeeplinkActivity Error: " + e.getMessage());
                }
            }

        }
        return false;
    }

    /**
     * Returns the stub created in the constructor.
     */
    public IBinder getBinder() {
        return binder;
    }
}

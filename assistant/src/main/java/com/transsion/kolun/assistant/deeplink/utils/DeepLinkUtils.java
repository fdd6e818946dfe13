/*
 * Routes a received deep-link Intent to a browser or a target app and can report the outcome.
 * dispatchDeepLink records a tracking event, requires the first path segment to be cardtemplate,
 * then picks a route by scheme. http and https open targetUrl in a browser, app sends targetUrl to
 * targetPackage, and apperror records failure using the second segment as the message. The result
 * is sent as a local broadcast only when the caller asks for it. The other helpers rewrite URL
 * text and open links, turning start failures into false.
 */
package com.transsion.kolun.assistant.deeplink.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import unnamed.Logger;
import unnamed.TrackerManager;
import unnamed.TodoTrackingEvent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DeepLinkUtils {

    @Retention(RetentionPolicy.SOURCE)
    public @interface DeepLinkError {
        int ERROR_NO_SUPPORT = 1;
        int ERROR_APK_UNINSTALL = 2;
        int ERROR_VERSSION_NOT_SUPPORT = 3;
        int ERROR_NO_INTERNET = 4;
    }

    public static void dispatchDeepLink(Context context, Intent intent, boolean localBroadcast) {
        String targetUrl = intent.getStringExtra("targetUrl");
        String targetPackage = intent.getStringExtra("packageName");
        // Tracking runs before any validation, so links rejected below are still counted.
        DeepLinkUtils.trackCardClick(targetPackage, targetUrl);
        Uri uri = intent.getData();
        List<String> pathSegments = uri.getPathSegments();
        if (pathSegments.size() == 0) {
            Logger.d("DeepLinkUtils", "pathSegments size 0");
            return;
        }
        String module = pathSegments.get(0);
        if (!module.equals("cardtemplate")) {
            Logger.d("DeepLinkUtils", "moudule error:" + module);
            return;
        }

        final Intent broadcastIntent = new Intent();

        // 根据scheme打开网页、应用或记录错误
        if ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme())) {
            // The data URI only chooses the route; the URL actually opened is the targetUrl extra.
            broadcastIntent.putExtra("com.airbnb.deeplinkdispatch.EXTRA_SUCCESSFUL", tryOpenWebUrl(context, targetUrl));
        } else if ("app".equals(uri.getScheme())) {
            broadcastIntent.putExtra("com.airbnb.deeplinkdispatch.EXTRA_SUCCESSFUL", tryOpenAppDeepLink(context, targetUrl, targetPackage));
        } else if ("apperror".equals(uri.getScheme())) {
            broadcastIntent.putExtra("com.airbnb.deeplinkdispatch.EXTRA_SUCCESSFUL", false);
            broadcastIntent.putExtra("com.airbnb.deeplinkdispatch.EXTRA_ERROR_MESSAGE", pathSegments.get(1));
            Logger.d("DeepLinkUtils", "start error activity");
        }
        Logger.d("DeepLinkUtils", "notifyLocal: " + targetUrl + "," + module + "," + targetPackage);
        // 通过本地广播通知结果
        if (localBroadcast) {
            broadcastIntent.setAction("com.airbnb.deeplinkdispatch.DEEPLINK_ACTION");
            broadcastIntent.putExtra("com.airbnb.deeplinkdispatch.EXTRA_URI", targetUrl);
            broadcastIntent.putExtra("packageName", targetPackage);
            LocalBroadcastManager.getInstance(context).sendBroadcast(broadcastIntent);
        }
    }

    /**
     * 确保http或https前缀
     *
     * @param url 输入的网址
     */
    public static String ensureHttpsPrefix(String url) {
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return "https://" + url;
        }
        return url;
    }

    @Nullable
    public static String getFirstPathSegment(Uri uri) {
        List<String> pathSegments = uri.getPathSegments();
        // Returns null for a URI with no path instead of throwing.
        return pathSegments.size() > 0 ? pathSegments.get(0) : null;
    }

    public static String replaceDotsWithDashes(String string) {
        // replaceAll takes a regex, so the dot is escaped to match only literal dots: com.a.b
        // becomes com-a-b. Null maps to the text "null".
        return string == null ? "null" : string.replaceAll("\\.", "-");
    }

    public static String replacePackageInUrl(String origin, String oldPackage, String newPackage) {
        // Both package names are turned into dashed form before a plain text replace of every
        // occurrence. With a null old package, the literal text "null" is what gets searched for.
        return origin == null ? "null" : origin.replace(replaceDotsWithDashes(oldPackage), replaceDotsWithDashes(newPackage));
    }


    /**
     * Public wrapper that discards the success result.
     */
    public static void openAppDeepLink(Context context, String uri, String targetPackage) {
        tryOpenAppDeepLink(context, uri, targetPackage);
    }

    private static boolean tryOpenAppDeepLink(Context context, String uri, String targetPackage) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        // setPackage limits resolution to the target app; a null package leaves resolution
        // unrestricted.
        intent.setPackage(targetPackage);
        intent.setAction(Intent.ACTION_VIEW);
        // NEW_TASK is needed to start an activity from a non-activity context, such as a receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.w("DeepLinkUtils", e.getMessage());
            return false;
        }
    }

    public static void openWebUrl(Context context, String url) {
        tryOpenWebUrl(context, url);
    }

    private static boolean tryOpenWebUrl(Context context, String url) {
        if (url == null) {
            Logger.w("DeepLinkUtils", "targetUrl == null");
            return false;
        }
        Uri uri = Uri.parse(ensureHttpsPrefix(url));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // BROWSABLE limits matches to activities that accept links opened from a browser.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            Logger.w("DeepLinkUtils", e.getMessage());
            return false;
        }
    }

    public static void trackCardClick(String targetPackage, String targetUrl) {
        if (null != targetPackage && null != targetUrl) {
            // Only the notebook package is tracked. A targetUrl ending in create or view picks the
            // event, and any other ending records nothing.
            if (targetPackage.equals("com.transsion.notebook")) {
                if (targetUrl.endsWith("create")) {//todolist页面创建card
                    TrackerManager.getInstance().get(TodoTrackingEvent.class).track("new_to_do_cl");
                    Logger.d("CardTracking", "Todolist Card -> CREATE");
                } else if (targetUrl.endsWith("view")) {//todolist更多跳转
                    TrackerManager.getInstance().get(TodoTrackingEvent.class).track("all_list_button_cl");
                    Logger.d("CardTracking", "Todolist Card -> VIEW ALL");
                }
            }
        } else {
            Logger.w("CardTracking", "targetPackage == null or targetUrl == null");
        }
    }

}

/*
 * A transparent, bottom-anchored activity that turns a launcher long-press menu intent into an
 * ignore prompt for a smart widget. Each onStart reads the intent extras, resolves a widget type
 * and display name, looks the widget up in SupportWidgetSource, and shows either
 * IgnoreSuggestionDialog or IgnoreLimitDialog. A confirmed suggestion posts an IgnoreWidgetEvent
 * on the EventBus and sends a tracking event. Dismissing either dialog finishes the activity. The
 * two dialog fields stop a second dialog from being shown and are cleared in onDestroy.
 */
package com.transsion.kolun.assistant.smartwidget.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.event.IgnoreWidgetEvent;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;
import com.transsion.kolun.assistant.smartwidget.widget.WidgetTypes;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidget;
import com.transsion.kolun.assistant.smartwidget.widget.base.CommonData;
import com.transsion.kolun.assistant.smartwidget.widget.manager.SupportWidgetSource;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import unnamed.ContextHolder;
import unnamed.Logger;
import unnamed.TrackerManager;
import unnamed.TrackerType;

public class LauncherCustomsMenuActivity extends AppCompatActivity {
    private static final String TAG = "LauncherCustomsMenuActivity";
    /**
     * Matches one brace-delimited segment with no '}' inside it, such as {widgetType=3}.
     */
    private static final String REGEX = "\\{([^}])*\\}";
    private static final String KEY_CLICK_INFO_EXTRAS = "longClickHotRect";
    private static final String MENU_ITEM_TEXT_VALUE = "menuItemTextValue";
    private static final String MENU_ITEM_APP_WIDGET_ID = "appWidgetId";
    private DialogFragment suggestionDialog;
    private IgnoreLimitDialog limitDialog;
    /**
     * Threshold compared against getSwitchOpenedSize in ignoreCurrentWidget.
     */
    private static final int LIMIT_SWITCH_OPEN_APPS = 8;

    /**
     * Returns the text between the first pair of double quotes, so Ignore "Clock" gives Clock. It
     * returns an empty string when the value holds no quotes or only one.
     */
    private static final String findAppWidgetName(String value) {
        if (value.contains("\"")) {
            Pattern pattern = Pattern.compile("\"([^\"]*)\"");
            Matcher matcher = pattern.matcher(value);
            if (matcher.find()) {
                return matcher.group(1);
            }
        }
        return "";
    }

    private void handleIntentBundle(Intent intent) {
        if (intent == null) finish();

        Bundle bundle = intent.getExtras();
        Map<String, String> paramMap = new HashMap<>();

        String appName = "";
        int appWidgetId = -1;
        int widgetType = -1;
        String packageName = "";

        if (bundle != null) {
            try {
                appWidgetId = intent.hasExtra(MENU_ITEM_APP_WIDGET_ID) ? intent.getIntExtra(MENU_ITEM_APP_WIDGET_ID, -1) : -1;
                // Launcher data arrives either packed into one string under longClickHotRect,
                // which is parsed into paramMap, or as separate typed extras. Both paths fill the
                // same three values.
                if (bundle.containsKey(KEY_CLICK_INFO_EXTRAS)) {
                    parseRegexMap(paramMap, bundle.getString(KEY_CLICK_INFO_EXTRAS));
                    // A non-numeric widgetType makes parseInt throw. The catch below then keeps
                    // whatever was already set and leaves the rest at their defaults.
                    widgetType = paramMap.containsKey("widgetType") ? Integer.parseInt(paramMap.get("widgetType")) : -1;
                    appName = paramMap.containsKey("widgetName") ? paramMap.get("widgetName") : "";
                    packageName = paramMap.containsKey("packageName") ? paramMap.get("packageName") : "";
                } else {
                    widgetType = bundle.containsKey("widgetType") ? bundle.getInt("widgetType") : -1;
                    appName = bundle.containsKey("widgetName") ? bundle.getString("widgetName") : "";
                    packageName = bundle.containsKey("packageName") ? bundle.getString("packageName") : "";
                }
                // Menu item entries fall back to widget type 0 when no type was given
                if (bundle.containsKey(MENU_ITEM_TEXT_VALUE)) {
                    widgetType = widgetType == -1 ? 0 : widgetType;
                    final String value = bundle.getString(MENU_ITEM_TEXT_VALUE, "");
                    // The quoted name in the menu text overrides any widgetName found earlier, and
                    // becomes empty if the text holds no quoted name.
                    appName = findAppWidgetName(value);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        ignoreCurrentWidget(appWidgetId, packageName, widgetType, appName);
    }

    /**
     * A type of -1 is replaced by the type of SupportWidgetSource's current widget. The widget is
     * then looked up by type, and the activity finishes if either step finds nothing.
     */
    private void ignoreCurrentWidget(int appWidgetId, String packageName, int widgetType, String appName) {
        BaseWidget widget;
        if (widgetType == -1) {
            widget = SupportWidgetSource.getInstance().currentWidget();
            if (widget == null) {
                finish();
                return;
            }
            widgetType = widget.getWidgetType();
        }

        widget = SupportWidgetSource.getInstance().getWidget(widgetType);
        if (widget == null) {
            finish();
            return;
        }
        Logger.i(TAG, "ignoreCurrentWidget " + appName + " widgetType " + widgetType);

        // Only an app widget with a known app name goes through the count check. Every other
        // widget gets the suggestion dialog, titled with the generic name from CommonData.
        if (widget.getWidgetType() == WidgetTypes.APP_WIDGET && !TextUtils.isEmpty(appName)) {
            // More than LIMIT_SWITCH_OPEN_APPS stored packages, for example 9, leads to the
            // suggestion dialog. A count of 8 or fewer leads to the limit dialog.
            if (getSwitchOpenedSize() > LIMIT_SWITCH_OPEN_APPS) {
                showBottomDialog(packageName, widgetType, appName);
            } else {
                showLimitDialog(packageName, widgetType);
            }
        } else {
            showBottomDialog(packageName, widgetType, CommonData.getWidgetName(this, widget.getWidgetType()));
        }
    }

    /**
     * Each segment containing '=' is split at every '=', with trailing empty parts kept, and only
     * the first two parts are used. So {widgetName=Clock} maps widgetName to Clock, {tag=} maps
     * tag to an empty string, and {a=b=c} maps a to b. Segments without '=' are skipped, and a
     * repeated key keeps its last value.
     */
    private static final void parseRegexMap(Map<String, String> map, String originStr) {
        Pattern pattern = Pattern.compile(REGEX);
        Matcher matcher = pattern.matcher(originStr);
        while (matcher.find()) {
            final String item = matcher.group();
            if (!item.contains("=")) continue;
            final String itemStr = item.replace("{", "").replace("}", "");
            final String[] values = itemStr.split("=", -1);
            map.put(values[0], values[1]);
        }
    }

    /**
     * button, pkg and appName are added only when their source is non-empty, while widgetType is
     * always sent. appName is looked up from the package name.
     */
    private static void sendIgnoreTracking(String packageName, String item, int widgetType) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(item)) bundle.putString("button", item);
        if (!TextUtils.isEmpty(packageName)) {
            bundle.putString("pkg", packageName);
            bundle.putString("appName", CommonUtils.getAppName(ContextHolder.getContext(), packageName));
        }
        bundle.putInt("widgetType", widgetType);
        TrackerManager.getInstance().getTracker(TrackerType.class).track("Aitips_Dislike_cl", bundle);
    }

    /**
     * Shapes the activity window like the dialogs: bottom gravity, full width, height fitted to
     * its content, and a fully transparent background (color 0).
     */
    private void setTransparent() {
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams attrs = dialogWindow.getAttributes();
        attrs.gravity = Gravity.BOTTOM;
        attrs.width = WindowManager.LayoutParams.MATCH_PARENT;
        attrs.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(attrs);
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    private void showBottomDialog(String packageName, int widgetType, String appName) {
        // onStart calls this on every start, so an existing dialog means the activity has started
        // again. It then finishes instead of stacking a second dialog.
        if (suggestionDialog != null) {
            finish();
            return;
        }
        suggestionDialog = IgnoreSuggestionDialog.create(appName, new BaseBottomDialog.OnIgnoreMenuClickListener() {
            @Override
            public void onMenuClicked(String item, String value) {
                // value is the appName the dialog was created with, so the event carries the
                // widget type together with that name.
                EventBus.getDefault().send(new IgnoreWidgetEvent(widgetType, value));
                sendIgnoreTracking(packageName, item, widgetType);

                if (suggestionDialog != null) {
                    suggestionDialog.dismissAllowingStateLoss();
                }
            }

            @Override
            public void onDismissed() {
                // onDismissed can arrive both from the dismiss listener and from the dialog's
                // onDestroy. This check avoids calling finish again on an activity that is already
                // finishing.
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            }
        });
        suggestionDialog.show(getSupportFragmentManager(), "ignoreApps");
    }

    private void showLimitDialog(String packageName, int widgetType) {
        // Same restart check as in showBottomDialog.
        if (limitDialog != null) {
            finish();
            return;
        }
        limitDialog = IgnoreLimitDialog.create(new BaseBottomDialog.OnIgnoreMenuClickListener() {
            @Override
            public void onMenuClicked(String item, String value) {
                Logger.i(TAG, "showLimitDialog, onMenuClicked");
                // Only tracking is sent from this dialog; no IgnoreWidgetEvent is posted.
                sendIgnoreTracking(packageName, item, widgetType);
            }

            @Override
            public void onDismissed() {
                if (!isFinishing() && !isDestroyed()) {
                    finish();
                }
            }
        });
        limitDialog.show(getSupportFragmentManager(), "ignoreLimit");
    }

    public int getSwitchOpenedSize() {
        // Counts the ';'-separated package names stored under support_app_pkgnames. "a;b;c" gives
        // 3, and String.split drops trailing empty parts, so "a;b;" gives 2.
        return WidgetMMKV.readString("support_app_pkgnames", "").split(";").length;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_customs_menu_handle);
        // Makes the host window transparent and bottom-anchored, so only the dialog content is
        // seen.
        setTransparent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the dialog references together with the activity.
        suggestionDialog = null;
        limitDialog = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because the intent is handled here rather than in onCreate, it is processed again each
        // time the activity returns to the foreground.
        handleIntentBundle(getIntent());
    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

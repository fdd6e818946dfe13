package com.transsion.kolun.assistant.smartwidget.widget.todo;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.bean.TodoItemInfo;
import com.transsion.kolun.assistant.smartwidget.provider.BaseWidgetProvider;
import com.transsion.kolun.assistant.smartwidget.theme.SkinResourcess;
import com.transsion.kolun.assistant.smartwidget.theme.ThemeManager;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.remote.view.SuperRemoteViews;

import java.util.List;

import unnamed.Logger;

public class TodoWidgetRender extends BaseWidgetRender<TodoWidget> {
    /**
     * Log tag used for the list-size message in render.
     */
    private static final String TAG = "TodoWidgetRender";
    /**
     * Method names called by reflection through setInt and setIcon: setPaintFlags(int) and
     * setMaxLines(int) on TextView, and setButtonIcon(Icon) on CompoundButton. A name that does
     * not match a public method taking that argument type fails when the host applies the views.
     */
    private static final String SET_PAINT_FLAGS = "setPaintFlags";
    private static final String SET_MAX_LINES = "setMaxLines";
    private static final String SET_BUTTON_ICON = "setButtonIcon";
    /**
     * Deep links handled by PACKAGE_TODO. The view link opens the list, and the create link is
     * used only for the add button in onEmptyTodos.
     */
    private static final String VIEW_TODO_VIEW_DEEPLINK = "note://com.transsion.notebook/notelist/fromkolun/view";
    private static final String VIEW_TODO_CREATE_DEEPLINK = "note://com.transsion.notebook/notelist/fromkolun/create";
    /**
     * Used for the package name, resources, theme colors and every PendingIntent this renderer
     * creates.
     */
    private final Context mContext;
    /**
     * Only ever compared with BaseWidgetProvider.WIDGET_SIZE_TYPE_4x2. Any other value takes the
     * generic background and gets no 4x2 button size or margins.
     */
    private final int mWidgetSizeType;
    private static final String PACKAGE_TODO = "com.transsion.notebook";
    /**
     * Extra key attached only to the card tap intent, always with the value 4.
     */
    private static final String TODO_FROME_KEY = "todo_from";

    /**
     * widgetSizeType is fixed per renderer. Type 1 selects the 4x2 background, margins and
     * add-button size.
     */
    public TodoWidgetRender(Context context, int widgetSizeType) {
        this.mContext = context;
        this.mWidgetSizeType = widgetSizeType;
    }

    private SuperRemoteViews createTodoRemoteView() {
        return createSuperRemoteView(mContext.getPackageName(), R.layout.layout_widget_todo);
    }

    /**
     * Resolves the card tap target in two steps. It uses the package's launcher intent if the
     * package is installed and exposes one. Otherwise, for example when the package is missing or
     * has no launcher activity, it falls back to an ACTION_VIEW intent for the view deep link.
     */
    private PendingIntent getTodoActivityPendingIntent(Context context, String packageName) {
        // Try to get into todo first
        Intent launcherIntent = null;
        // If the install check fails, launcherIntent stays null and the deep-link branch below
        // always supplies a non-null intent, so the putExtra call cannot hit null.
        if (CommonUtil.checkAppInstalled(context, packageName)) {
            launcherIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        }
        if (launcherIntent == null) {

            // Start todo
            launcherIntent = getTodoMainIntent(VIEW_TODO_VIEW_DEEPLINK);
        }
        // Both the launcher path and the deep-link path receive the same source extra.
        launcherIntent.putExtra(TODO_FROME_KEY, 4);
        // Request code 0 with FLAG_UPDATE_CURRENT means a matching PendingIntent already issued
        // has its extras overwritten rather than duplicated. FLAG_IMMUTABLE is needed because API
        // 31+ rejects PendingIntents that declare no mutability.
        return PendingIntent.getActivity(context, 0, launcherIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The intent is limited to PACKAGE_TODO through setPackage, so only that package can resolve
     * the deep link and no chooser is shown.
     */
    private Intent getTodoMainIntent(String linkUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setPackage(PACKAGE_TODO);
        // NEW_TASK is required to start an activity from a non-activity context such as a widget.
        // CLEAR_TOP brings an existing instance of the target activity forward and drops the
        // activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        // The URI supplies the screen to open, either the list view or item creation, depending on
        // which link the caller passes.
        intent.setData(Uri.parse(linkUrl));
        return intent;
    }

    /**
     * Layout for an empty list. The add button opens the create deep link, and the rest of the
     * card opens the view deep link. Each target pairs an activity PendingIntent with an operation
     * broadcast carrying layout as SIZE_TYPE.
     */
    synchronized private SuperRemoteViews onEmptyTodos(int layout) {
        // A separate layout from createTodoRemoteView, so none of render's row, size or theme
        // setup applies here.
        SuperRemoteViews remoteView = createSuperRemoteView(mContext.getPackageName(), R.layout.layout_widget_empty_todo);
        // The operation broadcast carries the size type under SIZE_TYPE, and the same value is the
        // request code for getOperationPendingIntent.
        Intent intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_NEW_TODO_CLICK");
        intent.putExtra("SIZE_TYPE", layout);
        PendingIntent pendingIntent = BaseWidgetRender.getOperationPendingIntent(mContext, intent,
                layout);
        Intent openAppIntent = getTodoMainIntent(VIEW_TODO_CREATE_DEEPLINK);
        PendingIntent activityPendingIntent = BaseWidgetRender.getActivityPendingIntent(mContext, openAppIntent);
        setSuperClickPendingIntent(remoteView, R.id.btn_new_todo, activityPendingIntent, pendingIntent);

        // A different action string from the add button lets the receiver tell a tap on the blank
        // area apart from a tap on the add button, even though both carry the same SIZE_TYPE.
        Intent intent2 = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_BLANK_TODO_CLICK");
        intent2.putExtra("SIZE_TYPE", layout);
        PendingIntent pendingIntent2 = BaseWidgetRender.getOperationPendingIntent(mContext, intent2,
                layout);
        Intent openAppIntent2 = getTodoMainIntent(VIEW_TODO_VIEW_DEEPLINK);
        PendingIntent activityPendingIntent2 = BaseWidgetRender.getActivityPendingIntent(mContext, openAppIntent2);
        setSuperClickPendingIntent(remoteView, R.id.emptytodos, activityPendingIntent2, pendingIntent2);
        return remoteView;
    }

    /**
     * Sets the platform checked state only. The icon and text styling for a checked row are
     * handled separately by onItemChecked.
     */
    private void setCheckboxCheck(RemoteViews remoteViews, int viewId, boolean value) {
        // Below API 31 the checked state is never written, so checkboxes keep the layout default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            remoteViews.setCompoundButtonChecked(viewId, value);
        }
    }

    /**
     * The broadcast carries nothing but the action. The receiver can tell which row changed only
     * from the action suffix (_1, _2, _3), which is the same suffix onItemChecked matches on.
     */
    private void setOnCheckedChangeListener(RemoteViews remoteViews, int viewId, String action) {
        // Below API 31 no response is attached, so tapping a checkbox sends nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            Intent intent = new Intent(action);
            // All three checkboxes use request code 0, so their PendingIntents stay distinct only
            // because each passes a different action string. Reusing one action would make them
            // overwrite each other.
            PendingIntent pk = PendingIntent
                    .getBroadcast(mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT
                            | PendingIntent.FLAG_IMMUTABLE);

            remoteViews.setOnCheckedChangeResponse(viewId, RemoteViews.RemoteResponse.fromPendingIntent(pk));
        }
    }

    /**
     * Size type 1 uses the 4x2 background and, on API 31+, 10dp start margins for all three rows.
     * These replace the 5dp brand margins set in updateWidgetSize for row 1 and row 2.
     */
    synchronized private void updateResource(RemoteViews remoteViews, int themeId) {
        // Size type selects the background drawable. On API 31+ the 4x2 type also widens the start
        // margins of all three rows.
        if (mWidgetSizeType == BaseWidgetProvider.WIDGET_SIZE_TYPE_4x2) {
            setImageBitmap(mContext, remoteViews, R.id.iv_widget_bg, R.drawable.ic_widget_todo_bg_4x2, false);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                remoteViews.setViewLayoutMargin(R.id.rl_item1, RemoteViews.MARGIN_START, 10f, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutMargin(R.id.rl_item2, RemoteViews.MARGIN_START, 10f, TypedValue.COMPLEX_UNIT_DIP);
                remoteViews.setViewLayoutMargin(R.id.rl_item3, RemoteViews.MARGIN_START, 10f, TypedValue.COMPLEX_UNIT_DIP);
            }
        } else {
            // Any size type other than 4x2 falls through to the generic background with no margin
            // changes.
            setImageBitmap(mContext, remoteViews, R.id.iv_widget_bg, R.drawable.ic_widget_todo_bg, false);
        }

        // Every checkbox icon is reset to the default disabled icon, and every row gets the theme
        // colors from SkinResourcess.
        remoteViews.setIcon(R.id.cb_item1, SET_BUTTON_ICON, getIcon(mContext, R.mipmap.ic_widget_todo_checkbox_disable));
        remoteViews.setIcon(R.id.cb_item2, SET_BUTTON_ICON, getIcon(mContext, R.mipmap.ic_widget_todo_checkbox_disable));
        remoteViews.setIcon(R.id.cb_item3, SET_BUTTON_ICON, getIcon(mContext, R.mipmap.ic_widget_todo_checkbox_disable));

        // The title, item-name and time colors are read from SkinResourcess at call time, so a
        // render after a theme change picks up the new colors. Item names always get the unchecked
        // color here, even for done items.
        remoteViews.setTextColor(R.id.tv_title, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_todo_title));
        remoteViews.setTextColor(R.id.tv_item_name1, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_todo_unchecked_text));
        remoteViews.setTextColor(R.id.tv_item_name2, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_todo_unchecked_text));
        remoteViews.setTextColor(R.id.tv_item_name3, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_todo_unchecked_text));
        remoteViews.setTextColor(R.id.tv_time1, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_todo_time));
        remoteViews.setTextColor(R.id.tv_time2, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_todo_time));
        remoteViews.setTextColor(R.id.tv_time3, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_todo_time));
    }

    /**
     * Returns a RemoteViews that holds only the done look for one row: the enabled checkbox icon,
     * strike-through text and the checked text color. Other views keep whatever the layout file
     * declares. The row is chosen from viewAction: a _2 suffix selects row 2, _3 selects row 3,
     * and any other value, including null (which TextUtils.equals accepts), selects row 1.
     */
    @SuppressLint("RemoteViewLayout")
    public RemoteViews onItemChecked(String viewAction) {
        RemoteViews remoteViews;
        // Each branch inflates its own fresh RemoteViews, so only the actions for the matched row
        // are recorded.
        if (TextUtils.equals(viewAction, "com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CHECKBOX_CHANGED_2")) {
            remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.layout_widget_todo);
            // The enabled checkbox icon has a default and a brand variant, chosen by the current
            // style.
            if (CommonUtils.isDefaultStyle()) {
                remoteViews.setIcon(R.id.cb_item2, SET_BUTTON_ICON, getIcon(mContext, R.mipmap.ic_widget_todo_checkbox_enable));
            } else {
                remoteViews.setIcon(R.id.cb_item2, SET_BUTTON_ICON, getIcon(mContext, R.mipmap.ic_widget_todo_checkbox_enable_brand));
            }

            // The value replaces all paint flags instead of adding to them. ANTI_ALIAS_FLAG (1) OR
            // STRIKE_THRU_TEXT_FLAG (16) gives 17, and render later writes ANTI_ALIAS_FLAG alone
            // to remove the strike-through.
            remoteViews.setInt(R.id.tv_item_name2, SET_PAINT_FLAGS, Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            // Calls TextView.setTextColor(int) by reflection. This has the same effect as
            // RemoteViews.setTextColor.
            remoteViews.setInt(R.id.tv_item_name2, "setTextColor", SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_todo_checked_text));
        } else if (TextUtils.equals(viewAction, "com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CHECKBOX_CHANGED_3")) {
            remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.layout_widget_todo);
            if (CommonUtils.isDefaultStyle()) {
                remoteViews.setIcon(R.id.cb_item3, SET_BUTTON_ICON, getIcon(mContext, R.mipmap.ic_widget_todo_checkbox_enable));
            } else {
                remoteViews.setIcon(R.id.cb_item3, SET_BUTTON_ICON, getIcon(mContext, R.mipmap.ic_widget_todo_checkbox_enable_brand));
            }
            remoteViews.setInt(R.id.tv_item_name3, SET_PAINT_FLAGS, Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            remoteViews.setInt(R.id.tv_item_name3, "setTextColor", SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_todo_checked_text));
        } else {
            remoteViews = new RemoteViews(mContext.getPackageName(), R.layout.layout_widget_todo);
            if (CommonUtils.isDefaultStyle()) {
                remoteViews.setIcon(R.id.cb_item1, SET_BUTTON_ICON, getIcon(mContext, R.mipmap.ic_widget_todo_checkbox_enable));
            } else {
                remoteViews.setIcon(R.id.cb_item1, SET_BUTTON_ICON, getIcon(mContext, R.mipmap.ic_widget_todo_checkbox_enable_brand));
            }
            remoteViews.setInt(R.id.tv_item_name1, SET_PAINT_FLAGS, Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
            remoteViews.setInt(R.id.tv_item_name1, "setTextColor", SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_todo_checked_text));
        }
        return remoteViews;
    }

    /**
     * Works in two stages, size type and style first, then the grid size switch. Later calls on
     * the same view and property replace earlier ones. For example, a 4x2 widget in three-item
     * style gets button height 47 and then 33, so it ends at 33. A 4x2 widget in default style
     * with size 2 gets 47 and then 44 from the switch. Size values outside 1 to 5 leave only the
     * first-stage changes.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    synchronized public void updateWidgetSize(RemoteViews remoteViews, int size) {
        if (mWidgetSizeType == BaseWidgetProvider.WIDGET_SIZE_TYPE_4x2) {
            // A 4x2 widget gets a fixed 150 by 47 dp add button, which the three-item check below
            // may shorten.
            remoteViews.setViewLayoutWidth(R.id.btn_new_todo, 150f, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutHeight(R.id.btn_new_todo, 47f, TypedValue.COMPLEX_UNIT_DIP);
            if (CommonUtils.isThreeItemStyle()) {
                remoteViews.setViewLayoutHeight(R.id.btn_new_todo, 33f, TypedValue.COMPLEX_UNIT_DIP);
            }
            // Calls View.setBackgroundResource(int) by reflection to swap in the 4x2 button
            // background.
            remoteViews.setInt(R.id.btn_new_todo, "setBackgroundResource", R.drawable.bg_btn_add_todo_4x2);
        }

        // Brand layout tweaks, applied only when the style is neither default nor three-item.
        if (!CommonUtils.isDefaultStyle() && !CommonUtils.isThreeItemStyle()) {
            remoteViews.setViewLayoutMargin(R.id.rl_item1, RemoteViews.MARGIN_START, 5f, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.widget_todo_item1, RemoteViews.MARGIN_END, 10f, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.rl_item2, RemoteViews.MARGIN_START, 5f, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.widget_todo_item2, RemoteViews.MARGIN_END, 10f, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.tv_time1, RemoteViews.MARGIN_TOP, 2f, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.tv_time2, RemoteViews.MARGIN_TOP, 2f, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.tv_title, RemoteViews.MARGIN_BOTTOM, 5f, TypedValue.COMPLEX_UNIT_DIP);

            remoteViews.setIcon(R.id.cb_item1, SET_BUTTON_ICON, getIcon(mContext, R.mipmap.ic_widget_todo_checkbox_disable_brand));
            remoteViews.setIcon(R.id.cb_item2, SET_BUTTON_ICON, getIcon(mContext, R.mipmap.ic_widget_todo_checkbox_disable_brand));
            remoteViews.setIcon(R.id.cb_item2, SET_BUTTON_ICON, getIcon(mContext, R.mipmap.ic_widget_todo_checkbox_disable_brand));

            // Sets the brand button height before the short-brand check. Without this line, a
            // non-short brand button would keep the size-type height.
            remoteViews.setViewLayoutHeight(R.id.btn_new_todo, 47f, TypedValue.COMPLEX_UNIT_DIP);

            remoteViews.setTextColor(R.id.tv_item_name1, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_todo_unchecked_text_brand));
            remoteViews.setTextColor(R.id.tv_item_name2, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_todo_unchecked_text_brand));
            // The short-brand check runs after the 47 dp height is set, so a short brand button
            // ends at 44 dp.
            if(CommonUtils.isShortBrandButton()){
                remoteViews.setViewLayoutHeight(R.id.btn_new_todo, 44f, TypedValue.COMPLEX_UNIT_DIP);
            }
        }

        // In default style, values come from dimen and integer resources, so resource qualifiers
        // can tune them. The other branches use fixed dp values.
        switch (size) {
            // Size 1 in default style takes checkbox sizes, row margins and max lines from dimen
            // and integer resources.
            case 1:
                if (CommonUtils.isThreeItemStyle()) {
                    CommonUtils.isDefaultStyle();
                } else if (CommonUtils.isDefaultStyle()) {
                    remoteViews.setViewLayoutWidthDimen(R.id.cb_item1, R.dimen.cb_item_w_4x6);
                    remoteViews.setViewLayoutHeightDimen(R.id.cb_item1, R.dimen.cb_item_h_4x6);
                    remoteViews.setViewLayoutWidthDimen(R.id.cb_item2, R.dimen.cb_item_w_4x6);
                    remoteViews.setViewLayoutHeightDimen(R.id.cb_item2, R.dimen.cb_item_h_4x6);
                    remoteViews.setViewLayoutMarginDimen(R.id.rl_item1, RemoteViews.MARGIN_TOP, R.dimen.rl_item1_top_4x6);
                    remoteViews.setViewLayoutMarginDimen(R.id.rl_item2, RemoteViews.MARGIN_TOP, R.dimen.rl_item2_top_4x6);
                    remoteViews.setViewLayoutMarginDimen(R.id.rl_item1, RemoteViews.MARGIN_BOTTOM, R.dimen.rl_item1_bottom_4x6);
                    remoteViews.setViewLayoutMarginDimen(R.id.rl_item2, RemoteViews.MARGIN_BOTTOM, R.dimen.rl_item2_bottom_4x6);
                    remoteViews.setInt(R.id.tv_item_name1, SET_MAX_LINES, mContext.getResources().getInteger(R.integer.tv_item_maxLines));
                    remoteViews.setInt(R.id.tv_item_name2, SET_MAX_LINES, mContext.getResources().getInteger(R.integer.tv_item_maxLines));
                    // A short default button gets a 44 dp height. In that case the empty-text top
                    // margin is not set, so it keeps its layout value.
                    if (CommonUtils.isShortDefaultButton()) {
                        remoteViews.setViewLayoutHeight(R.id.btn_new_todo, 44f, TypedValue.COMPLEX_UNIT_DIP);
                    } else {
                        remoteViews.setViewLayoutMarginDimen(R.id.tv_empty_todos, RemoteViews.MARGIN_TOP, R.dimen.tv_empty_todo_top_4x6);
                    }
                } else {
                    // This branch is reached only in brand style (neither default nor three-item),
                    // where it adds a 10 dp bottom margin under row 1.
                    remoteViews.setViewLayoutMargin(R.id.rl_item1, RemoteViews.MARGIN_BOTTOM, 10f, TypedValue.COMPLEX_UNIT_DIP);
                }
                break;
            // Size 2 in three-item style changes only the empty-text bottom margin, and only when
            // the style is not also default.
            case 2:
                if (CommonUtils.isThreeItemStyle()) {
                    if (!CommonUtils.isDefaultStyle()) {
                        remoteViews.setViewLayoutMargin(R.id.tv_empty_todos, RemoteViews.MARGIN_BOTTOM, 33f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else if (CommonUtils.isDefaultStyle()) {
                    remoteViews.setViewLayoutMarginDimen(R.id.rl_item1, RemoteViews.MARGIN_TOP, R.dimen.rl_item1_top_5x6);
                    remoteViews.setViewLayoutMarginDimen(R.id.rl_item2, RemoteViews.MARGIN_TOP, R.dimen.rl_item2_top_5x6);
                    remoteViews.setViewLayoutMarginDimen(R.id.rl_item1, RemoteViews.MARGIN_BOTTOM, R.dimen.rl_item1_bottom_5x6);
                    remoteViews.setViewLayoutMarginDimen(R.id.rl_item2, RemoteViews.MARGIN_BOTTOM, R.dimen.rl_item2_bottom_5x6);
                    // In default style, size 2 fixes the button at 44 dp, replacing the 47 dp a
                    // 4x2 widget was given above.
                    remoteViews.setViewLayoutHeight(R.id.btn_new_todo, 44f, TypedValue.COMPLEX_UNIT_DIP);
                    remoteViews.setInt(R.id.tv_item_name1, SET_MAX_LINES, mContext.getResources().getInteger(R.integer.tv_item_maxLines));
                    remoteViews.setInt(R.id.tv_item_name2, SET_MAX_LINES, mContext.getResources().getInteger(R.integer.tv_item_maxLines));
                } else {
                    // In brand style, row 1's bottom margin shrinks with size: 10 dp for size 1, 8
                    // for size 2, 7 for size 3 and 5 for size 4.
                    remoteViews.setViewLayoutMargin(R.id.rl_item1, RemoteViews.MARGIN_BOTTOM, 8f, TypedValue.COMPLEX_UNIT_DIP);
                }
                break;
            // Size 3 in default style makes no changes, so the layout and first-stage values
            // stand.
            case 3:
                if (CommonUtils.isThreeItemStyle()) {
                    if (!CommonUtils.isDefaultStyle()) {
                        // Three-item non-default sizes 3 and 4 share a 52 dp empty-text top margin
                        // and differ only in the bottom margin, 30 dp here and 24 dp for size 4.
                        remoteViews.setViewLayoutMargin(R.id.tv_empty_todos, RemoteViews.MARGIN_TOP, 52f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.tv_empty_todos, RemoteViews.MARGIN_BOTTOM, 30f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else if (CommonUtils.isDefaultStyle()) {

                } else {
                    remoteViews.setViewLayoutMargin(R.id.rl_item1, RemoteViews.MARGIN_BOTTOM, 7f, TypedValue.COMPLEX_UNIT_DIP);
                }

                break;
            case 4:
                if (CommonUtils.isThreeItemStyle()) {
                    if (!CommonUtils.isDefaultStyle()) {
                        remoteViews.setViewLayoutMargin(R.id.tv_empty_todos, RemoteViews.MARGIN_TOP, 52f, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.tv_empty_todos, RemoteViews.MARGIN_BOTTOM, 24f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else if (CommonUtils.isDefaultStyle()) {

                } else {
                    // Size 4 in brand style also tightens the time lines to a 1 dp top margin,
                    // replacing the 2 dp set in the brand block above.
                    remoteViews.setViewLayoutMargin(R.id.rl_item1, RemoteViews.MARGIN_BOTTOM, 5f, TypedValue.COMPLEX_UNIT_DIP);
                    remoteViews.setViewLayoutMargin(R.id.tv_time1, RemoteViews.MARGIN_TOP, 1f, TypedValue.COMPLEX_UNIT_DIP);
                    remoteViews.setViewLayoutMargin(R.id.tv_time2, RemoteViews.MARGIN_TOP, 1f, TypedValue.COMPLEX_UNIT_DIP);
                }
                break;
            // Size 5 changes only default style. Brand and three-item styles keep the first-stage
            // values.
            case 5:
                if (CommonUtils.isThreeItemStyle()) {
                    CommonUtils.isDefaultStyle();
                } else if (CommonUtils.isDefaultStyle()) {
                    remoteViews.setViewLayoutMarginDimen(R.id.rl_item1, RemoteViews.MARGIN_TOP, R.dimen.rl_item1_top_5x5);
                    remoteViews.setViewLayoutMarginDimen(R.id.rl_item2, RemoteViews.MARGIN_TOP, R.dimen.rl_item2_top_5x5);
                    remoteViews.setViewLayoutMarginDimen(R.id.rl_item1, RemoteViews.MARGIN_BOTTOM, R.dimen.rl_item1_bottom_5x5);
                    remoteViews.setViewLayoutMarginDimen(R.id.rl_item2, RemoteViews.MARGIN_BOTTOM, R.dimen.rl_item2_bottom_5x5);
                    remoteViews.setViewLayoutHeight(R.id.btn_new_todo, 44f, TypedValue.COMPLEX_UNIT_DIP);
                    remoteViews.setInt(R.id.tv_item_name1, SET_MAX_LINES, mContext.getResources().getInteger(R.integer.tv_item_maxLines));
                    remoteViews.setInt(R.id.tv_item_name2, SET_MAX_LINES, mContext.getResources().getInteger(R.integer.tv_item_maxLines));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fills slots 1 to 3 from the first list items in order. For example, with four items and a
     * style that is not three-item, slots 1 and 2 show items 0 and 1, slot 3 is invisible and item
     * 3 is never shown.
     */
    @Override
    public RemoteViews render(TodoWidget widget, IWidgetRender.RenderConfig config, IWidgetRender.WidgetOption option) {
        // getTodoList is read once, and every slot check below uses this same list.
        List<TodoItemInfo> mTodoList = widget.getTodoList();
        SuperRemoteViews remoteView = createTodoRemoteView();

        // The layout-size setters used by updateWidgetSize need API 31. Older devices keep the
        // plain layout dimensions.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // config.gridSize chooses the switch case in updateWidgetSize.
            updateWidgetSize(remoteView, config.gridSize);
        }

        // getTodoList must not return null, and each item's content must not be null because it is
        // trimmed.
        Logger.log(TAG, "initRemoteView:mTodoList.size() =" + mTodoList.size());
        // Each slot is filled only if the list reaches it. Empty slots are INVISIBLE rather than
        // GONE, so they keep their space and the remaining items do not shift.
        if (mTodoList.size() > 0) {
            TodoItemInfo todoItemInfo = mTodoList.get(0);
            remoteView.setViewVisibility(R.id.rl_item1, View.VISIBLE);
            remoteView.setTextViewText(R.id.tv_item_name1, todoItemInfo.getContent().trim());
            // Any non-zero isDone counts as done. For example, 1 checks the box and 0 leaves it
            // unchecked.
            setCheckboxCheck(remoteView, R.id.cb_item1, todoItemInfo.getIsDone() != 0);
            // Resets paint flags to anti-alias only, which clears any strike-through drawn earlier
            // by onItemChecked for this slot.
            remoteView.setInt(R.id.tv_item_name1, SET_PAINT_FLAGS, Paint.ANTI_ALIAS_FLAG);
            // Each filled row gets the unchecked text color, matching the anti-alias-only paint
            // flags set just before.
            remoteView.setTextColor(R.id.tv_item_name1, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_todo_unchecked_text));
            // A reminder time of 0 means no reminder, so the time line is removed from the layout
            // instead of showing a date.
            if (todoItemInfo.getReminderTime() == 0) {
                remoteView.setViewVisibility(R.id.tv_time1, View.GONE);
            } else {
                remoteView.setViewVisibility(R.id.tv_time1, View.VISIBLE);
                // The reminder milliseconds are formatted by CommonUtil.parseMillisecondsToDate
                // using the context.
                remoteView.setTextViewText(R.id.tv_time1, CommonUtil.parseMillisecondsToDate(mContext, todoItemInfo.getReminderTime()));
            }
            // The _1 suffix ties this checkbox to row 1 in onItemChecked.
            setOnCheckedChangeListener(remoteView, R.id.cb_item1, "com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CHECKBOX_CHANGED_1");
        } else {
            remoteView.setViewVisibility(R.id.rl_item1, View.INVISIBLE);
        }

        // Slot 2 repeats slot 1's steps with the _2 action and is shown only when the list has at
        // least two items.
        if (mTodoList.size() > 1) {
            TodoItemInfo todoItemInfo = mTodoList.get(1);
            remoteView.setViewVisibility(R.id.rl_item2, View.VISIBLE);
            remoteView.setTextViewText(R.id.tv_item_name2, todoItemInfo.getContent().trim());
            setCheckboxCheck(remoteView, R.id.cb_item2, todoItemInfo.getIsDone() != 0);
            remoteView.setInt(R.id.tv_item_name2, SET_PAINT_FLAGS, Paint.ANTI_ALIAS_FLAG);
            remoteView.setTextColor(R.id.tv_item_name2, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_todo_unchecked_text));
            if (todoItemInfo.getReminderTime() == 0) {
                remoteView.setViewVisibility(R.id.tv_time2, View.GONE);
            } else {
                remoteView.setViewVisibility(R.id.tv_time2, View.VISIBLE);
                remoteView.setTextViewText(R.id.tv_time2, CommonUtil.parseMillisecondsToDate(mContext, todoItemInfo.getReminderTime()));
            }
            setOnCheckedChangeListener(remoteView, R.id.cb_item2, "com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CHECKBOX_CHANGED_2");
        } else {
            remoteView.setViewVisibility(R.id.rl_item2, View.INVISIBLE);
        }

        // A third item is shown only in three-item style. In other styles slot 3 stays invisible
        // even if more items exist.
        if (mTodoList.size() > 2) {
            // The list size alone does not decide slot 3. The style must also be three-item.
            if (CommonUtils.isThreeItemStyle()) {
                TodoItemInfo todoItemInfo = mTodoList.get(2);
                remoteView.setViewVisibility(R.id.rl_item3, View.VISIBLE);
                remoteView.setTextViewText(R.id.tv_item_name3, todoItemInfo.getContent().trim());
                setCheckboxCheck(remoteView, R.id.cb_item3, todoItemInfo.getIsDone() != 0);
                remoteView.setInt(R.id.tv_item_name3, SET_PAINT_FLAGS, Paint.ANTI_ALIAS_FLAG);
                remoteView.setTextColor(R.id.tv_item_name3, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_todo_unchecked_text));
                if (todoItemInfo.getReminderTime() == 0) {
                    remoteView.setViewVisibility(R.id.tv_time3, View.GONE);
                } else {
                    remoteView.setViewVisibility(R.id.tv_time3, View.VISIBLE);
                    remoteView.setTextViewText(R.id.tv_time3, CommonUtil.parseMillisecondsToDate(mContext, todoItemInfo.getReminderTime()));
                }
                // The _3 action is attached only when slot 3 is actually filled.
                setOnCheckedChangeListener(remoteView, R.id.cb_item3, "com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CHECKBOX_CHANGED_3");
            } else {
                remoteView.setViewVisibility(R.id.rl_item3, View.INVISIBLE);
            }
        } else {
            remoteView.setViewVisibility(R.id.rl_item3, View.INVISIBLE);
        }

        // The card tap also sends an operation broadcast carrying the option's widget size.
        Intent intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_TODO_CLICK");
        // option.widgetSize is used both as the SIZE_TYPE extra and as the request code for the
        // operation PendingIntent.
        intent.putExtra("SIZE_TYPE", option.widgetSize);
        PendingIntent pendingIntent = BaseWidgetRender.getOperationPendingIntent(mContext, intent,
                option.widgetSize);
        // updateResource runs after updateWidgetSize and after the item loop, so its checkbox
        // icons, text colors and size-type-1 start margins replace any values set earlier for the
        // same views. RemoteViews applies actions in the order they were recorded.
        setSuperClickPendingIntent(remoteView, R.id.widget_todo_rect, getTodoActivityPendingIntent(mContext, "com.transsion.notebook"), pendingIntent);

        updateResource(remoteView, ThemeManager.getInstance(mContext).getThemeId());

        // build() produces the RemoteViews returned to the caller, holding every action recorded
        // above in order.
        return remoteView.build();
    }
}

/*
 * Applies a JSON layout configuration to a widget's RemoteViews by inflating the views, walking
 * them, and recording extra RemoteViews actions for the views that match. parser inflates the
 * RemoteViews into a common container and parses the config into a map keyed by view id entry
 * name. It then picks the context of the package that owns the RemoteViews, and parserRoot walks
 * the view tree depth-first. For each view whose id name and class type match an entry, parserItem
 * filters the attribute sets by OS, grid size and screen type. It then records text, size, margin,
 * visibility and background settings. mRemoteViews, mSourceContext and mLayoutConfigMap hold
 * per-call state that these methods share, so parser is synchronized on the single instance.
 */
package com.transsion.kolun.assistant.smartwidget.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.TypeReference;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.WidgetManager;
import com.transsion.kolun.assistant.smartwidget.bean.Attr;
import com.transsion.kolun.assistant.smartwidget.bean.Layout;

import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import unnamed.JsonUtil;
import unnamed.Logger;

public class RemoteViewsParser {
    private Context mContext;
    /**
     * Context of the package that owns the RemoteViews, since the ids in the inflated views belong
     * to it; view id names, drawables and colors are looked up through it.
     */
    private Context mSourceContext;
    private RemoteViews mRemoteViews;
    /**
     * Keeps the generic type HashMap<String, Layout> at runtime so fastjson can build Layout
     * values instead of plain maps.
     */
    private TypeReference<HashMap<String, Layout>> mTypeReference;
    /**
     * Config for the current call, keyed by the view id entry name; it is cleared, then replaced
     * by each successful parse.
     */
    private HashMap<String, Layout> mLayoutConfigMap = new HashMap<>();

    private static volatile RemoteViewsParser mInstance;

    public static final String TAG = "RemoteViewsParser";

    /**
     * Color literal with a "#" or "0x" prefix and 6 or 8 hex digits.
     */
    private static final Pattern sColorPattern =
            Pattern.compile("^(#|0x)([a-fA-F0-9]{6}|[a-fA-F0-9]{8})$");

    private RemoteViewsParser(Context context) {
        this.mContext = context;
        this.mTypeReference = new TypeReference<HashMap<String, Layout>>() {};
    }

    /**
     * Lazy double-checked singleton locked on WidgetManager's class object; only the context from
     * the first call is kept, and later context arguments are ignored.
     */
    public static RemoteViewsParser getInstance(Context context) {
        if (mInstance == null) {
            synchronized (WidgetManager.class) {
                if (mInstance == null) {
                    mInstance = new RemoteViewsParser(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Takes the last dot-separated part of the accessibility class name, e.g.
     * "android.widget.TextView" gives "TextView", which is compared with the Layout class type and
     * the TextView/Button switch.
     */
    private String getClassType(View view) {
        String[] viewClassPartition = view.getAccessibilityClassName().toString().split("\\.");
        if (viewClassPartition.length > 0) {
            return viewClassPartition[viewClassPartition.length-1];
        }
        return "";
    }

    /**
     * Gives the name that Attr screen types are matched against; any enum value not listed gives
     * "NONE".
     */
    private String getScreenType() {
        String screenType = "NONE";

        CommonUtils.ScreenType screenTypeEnum = CommonUtils.getScreenType(mContext);
        switch (screenTypeEnum) {
            case STRAIGHT:
                screenType = "STRAIGHT";
                break;
            case FOLD_OUTER:
                screenType = "FOLD_OUTER";
                break;
            case FOLD_INNER_AD11:
                screenType = "FOLD_INNER_AD11";
                break;
            case FOLD_INNER_VERTICAL:
                screenType = "FOLD_INNER_VERTICAL";
                break;
            case FOLD_INNER_HORIZONTAL:
                screenType = "FOLD_INNER_HORIZONTAL";
                break;
        }

        return screenType;
    }

    /**
     * Turns the size code into the grid name used in Attr cell types, e.g. 2 gives "FIVE_SIX"; any
     * other code gives "NONE".
     */
    private String getGridSize(int size) {
        String gridSize = "NONE";
        switch (size) {
            case 5:
                gridSize = "FIVE_FIVE";
                break;
            case 4:
                gridSize = "FIVE_SEVEN";
                break;
            case 3:
                gridSize = "FOUR_SEVEN";
                break;
            case 2:
                gridSize = "FIVE_SIX";
                break;
            case 1:
                gridSize = "FOUR_SIX";
                break;
        }

        return gridSize;
    }

    /**
     * Any value other than "gone" or "invisible", including "visible", gives VISIBLE; callers pass
     * only non-empty strings, since a switch on null would throw.
     */
    private int getVisibility(String visibilityStatus) {
        int status = View.VISIBLE;
        switch (visibilityStatus) {
            case "gone":
                status = View.GONE;
                break;
            case "invisible":
                status = View.INVISIBLE;
                break;
        }
        return status;
    }

    /**
     * All three fields must be non-empty, and the checks are substring matches, so one field can
     * list several values. Example: osType "HIOS,XOS" on an XOS device, cellType "FIVE_SIX" with
     * size 2, and screenType "ALL" all pass, giving true.
     */
    private boolean isValidAttr(Attr attr, int size) {
        String osType = attr.getOsType();
        String cellType = attr.getCellType();
        String screenType = attr.getScreenType();
        if (TextUtils.isEmpty(osType)
                || TextUtils.isEmpty(cellType)
                || TextUtils.isEmpty(screenType)) {
            return false;
        }

        String specifiedGridSize = getGridSize(size);
        String currentScreenType = getScreenType();

        if ((osType.contains("HIOS") && CommonUtils.isHios())
                || (osType.contains("XOS") && CommonUtils.isXos())
                || (osType.contains("ITEL") && CommonUtils.isItel())
                || osType.contains("ALL")) {
            if ("ALL".equals(cellType) || cellType.contains(specifiedGridSize)) {
                if ("ALL".equals(attr.getScreenType())
                        || screenType.contains(currentScreenType)) {
                    return true;
                }
            }
        }

        return false;
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    private void parserCommonAttribute(Attr attr, int id) {
        // A width or height of 0 means unset, so 0 cannot be applied; margins use NaN as unset, so
        // a 0 margin can be applied. All values are in dp, and these layout setters need API 31.
        if (attr.getWidth() != 0) {
            mRemoteViews.setViewLayoutWidth(id, attr.getWidth(), TypedValue.COMPLEX_UNIT_DIP);
        }
        if (attr.getHeight() != 0) {
            mRemoteViews.setViewLayoutHeight(id, attr.getHeight(), TypedValue.COMPLEX_UNIT_DIP);
        }
        if (!Float.isNaN(attr.getMarginStart())) {
            mRemoteViews.setViewLayoutMargin(id, RemoteViews.MARGIN_START, attr.getMarginStart(),
                    TypedValue.COMPLEX_UNIT_DIP);
        }
        if (!Float.isNaN(attr.getMarginTop())) {
            mRemoteViews.setViewLayoutMargin(id, RemoteViews.MARGIN_TOP, attr.getMarginTop(),
                    TypedValue.COMPLEX_UNIT_DIP);
        }
        if (!Float.isNaN(attr.getMarginEnd())) {
            mRemoteViews.setViewLayoutMargin(id, RemoteViews.MARGIN_END, attr.getMarginEnd(),
                    TypedValue.COMPLEX_UNIT_DIP);
        }
        if (!Float.isNaN(attr.getMarginBottom())) {
            mRemoteViews.setViewLayoutMargin(id, RemoteViews.MARGIN_BOTTOM, attr.getMarginBottom(),
                    TypedValue.COMPLEX_UNIT_DIP);
        }
        if (!TextUtils.isEmpty(attr.getVisibility())) {
            int visibility = getVisibility(attr.getVisibility());
            mRemoteViews.setViewVisibility(id, visibility);
        }
        if (!TextUtils.isEmpty(attr.getBackground())) {
            setResource(id, attr.getBackground());
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    private void parserItem(View view, List<Attr> attributes, int id, int size) {
        // Every attribute set that passes the filter is applied in list order, so a later set
        // overrides earlier ones on the same property.
        for (int i = 0; i < attributes.size(); i++) {
            Attr attr = attributes.get(i);
            if (isValidAttr(attr, size)) {
                String itemClassType = getClassType(view);
                if (!TextUtils.isEmpty(itemClassType)) {
                    // TextView and Button get text size and color plus the common attributes; any
                    // other class gets the common attributes only.
                    switch (itemClassType) {
                        case "TextView":
                        case "Button":
                            parserTextView(attr, id);
                            break;
                        default:
                            parserCommonAttribute(attr, id);
                    }
                }
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    private void parserRoot(ViewGroup layout, int size) {
        int childCount = layout.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = layout.getChildAt(i);
            int id = child.getId();
            String classType = getClassType(child);
            // Skips views with no id (View.NO_ID is -1).
            if (id > -1) {
                try {
                    // Resolves the name in the owning package; an id missing there throws, and the
                    // catch logs it so the walk goes on.
                    String idName = mSourceContext.getResources().getResourceEntryName(id);
                    if (mLayoutConfigMap.containsKey(idName)) {
                        Layout itemLayout = mLayoutConfigMap.get(idName);
                        // Both the id entry name and the class type must match the entry.
                        if (itemLayout != null && classType.equals(itemLayout.getClassType())) {
                            parserItem(child, itemLayout.getAttrs(), id, size);
                        }
                    }
                } catch (Exception e) {
                    Logger.logException(TAG, e.getMessage());
                }
            }
            // Recurses into child groups whether or not this view matched, so nested views are
            // reached.
            if (child instanceof ViewGroup) {
                parserRoot((ViewGroup) child, size);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    private void parserTextView(Attr attr, int id) {
        if (attr.getTextSize() != 0) {
            // TextView.setTextSize(float) takes the value in sp.
            mRemoteViews.setFloat(id, "setTextSize", attr.getTextSize());
        }
        if (!TextUtils.isEmpty(attr.getTextColor())) {
            setTextColor(id, attr.getTextColor());
        }
        parserCommonAttribute(attr, id);
    }

    @SuppressLint("ResourceType")
    @RequiresApi(api = Build.VERSION_CODES.S)
    private void setResource(int id, String background) {
        Resources resources = mSourceContext.getResources();
        // Resource references are resolved to ids in the owning package and passed as a background
        // resource; a name that is not found resolves to id 0.
        if (background.startsWith("@drawable") || background.startsWith("@mipmap")) {
            int drawable = 0;
            if (background.startsWith("@drawable")) {
                drawable = resources.getIdentifier(background,
                        "drawable", mSourceContext.getPackageName());
            } else if (background.startsWith("@mipmap")) {
                drawable = resources.getIdentifier(background,
                        "mipmap", mSourceContext.getPackageName());
            }

            mRemoteViews.setInt(id, "setBackgroundResource", drawable);
        } else if (background.startsWith("@color")) {
            int color = resources.getIdentifier(background,
                    "color", mSourceContext.getPackageName());
            // A color reference is applied as a background resource id, not resolved to a color
            // value.
            mRemoteViews.setInt(id, "setBackgroundResource", color);
        } else {
            // Only literals matching the color pattern are parsed; a parse failure is caught and
            // logged, and no background is set.
            if (sColorPattern.matcher(background).matches()) {
                try {
                    int color = Color.parseColor(background);
                    mRemoteViews.setInt(id, "setBackgroundColor", color);
                } catch (Exception e) {
                    Log.d(TAG, "setResource: ");
                }
            }
        }
    }

    /**
     * A color reference is resolved to its value in the owning package, and a matching literal
     * then overrides it. A final value of 0 counts as no color, so "#00000000" is never applied.
     */
    private void setTextColor(int id, String textColor) {
        int textColorValue = 0;
        Resources resources = mSourceContext.getResources();
        if (textColor.startsWith("@color")) {
            int colorId = resources.getIdentifier(textColor,
                    "color", mSourceContext.getPackageName());
            if (colorId != 0) {
                textColorValue = resources.getColor(colorId, null);
            }
        }
        if (sColorPattern.matcher(textColor).matches()) {
            try {
                textColorValue = Color.parseColor(textColor);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "setTextColor: ");
            }
        }

        if (textColorValue != 0) {
            mRemoteViews.setTextColor(id, textColorValue);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public synchronized void parser(RemoteViews remoteViews, String layoutConfig,
                                    int specifiedSize)
            throws PackageManager.NameNotFoundException {
        // Empty config or null RemoteViews leaves the caller's RemoteViews untouched.
        if (TextUtils.isEmpty(layoutConfig) || remoteViews == null) {
            return;
        }
        this.mRemoteViews = remoteViews;
        // The common container is passed as parent to apply, which inflates real views whose ids
        // and class types can be inspected.
        ViewGroup commonLayout = (ViewGroup) View
                .inflate(mContext, R.layout.layout_widget_common,null);
        ViewGroup layout = (ViewGroup) mRemoteViews.apply(mContext, commonLayout);
        if (!mLayoutConfigMap.isEmpty()) {
            mLayoutConfigMap.clear();
        }

        try {
            // If parsing throws, the map stays cleared from above, so no actions are recorded.
            mLayoutConfigMap =  JsonUtil.parseObject(layoutConfig, mTypeReference);
        } catch (Exception e) {
            Logger.logException(TAG, e.getMessage());
        }

        if (!mLayoutConfigMap.isEmpty()) {
            mSourceContext = mContext;
            // For another package, createPackageContext throws NameNotFoundException if that
            // package is absent, and the exception reaches the caller.
            if (!mRemoteViews.getPackage().equals(mContext.getPackageName())) {
                mSourceContext = mContext.createPackageContext(mRemoteViews.getPackage(),
                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            }
            // Actions are recorded on the caller's RemoteViews object itself.
            parserRoot(layout, specifiedSize);
        }

        commonLayout.addView(layout);
        // Drops the reference so the singleton does not hold the RemoteViews between calls.
        mRemoteViews = null;
    }

}

/*
 * Builds the RemoteViews for the health card. render creates the full view from
 * layout_widget_health. On Android S and later it adjusts the layout for the grid size type, then
 * applies theme images and colours, writes the step and calorie text, and wires the click
 * handling. refreshDataChange builds a bare view holding only the two text values, which
 * HealthWidget uses for updates while the card is already shown. The calorie text gets a
 * locale-specific unit suffix only when CommonUtils.isXos() is true.
 */
package com.transsion.kolun.assistant.smartwidget.widget.health;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.bean.HealthInfo;
import com.transsion.kolun.assistant.smartwidget.theme.SkinResourcess;
import com.transsion.kolun.assistant.smartwidget.theme.ThemeManager;
import com.transsion.kolun.assistant.smartwidget.utils.CommonUtil;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.WidgetBitmapCache;
import com.transsion.remote.view.SuperRemoteViews;

import java.util.Locale;

public class HealthWidgetRender extends BaseWidgetRender<HealthWidget> {
    private static final String TAG = "HealthWidgetRender";

    private Context mContext;

    public HealthWidgetRender(Context context) {
        mContext = context;
    }

    @Override
    public RemoteViews render(HealthWidget healthWidget, IWidgetRender.RenderConfig renderConfig, IWidgetRender.WidgetOption option) {
        // A SuperRemoteViews builder that is finished by build() at the end of render.
        SuperRemoteViews remoteViews = createHealthWidget();
        // updateWidgetSize uses RemoteViews layout setters that exist only from Android S, so
        // older versions keep the layout's default sizes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            updateWidgetSize(remoteViews, renderConfig.gridSize);
        }
        // HealthWidget calls display only after storing non-null info, and the lines below
        // dereference it.
        HealthInfo healthInfo = healthWidget.getHealthInfo();
        updateResource(remoteViews);
        // updateLocal also sets the step and calorie text. RemoteViews applies its actions in
        // order, so the text set below is what ends up shown.
        updateLocal(remoteViews, healthInfo);
        int stepCount = healthInfo.getStepCount();
        // The step count is formatted with the widget_weather_temperature string resource.
        String stepText = mContext.getString(R.string.widget_weather_temperature, stepCount);
        remoteViews.setTextViewText(R.id.tv_step, stepText);
        String calorieString = mContext.getString(R.string.widget_weather_temperature, healthInfo.getCalorieCount());
        // Example: 250 calories becomes the formatted number followed by the unit string on the
        // isXos path, and only the formatted number otherwise.
        if (CommonUtils.isXos()) {
            String unit = CommonUtil.getStringByLocale(mContext, R.string.widget_health_calories, Locale.getDefault());
            remoteViews.setTextViewText(R.id.tv_calorie, calorieString + unit);
        } else {
            remoteViews.setTextViewText(R.id.tv_calorie, calorieString);
        }

        // The action must match the string checked in HealthWidget.onOperationHandle. SIZE_TYPE
        // carries option.widgetSize to that handler.
        Intent intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_HEALTH_CLICK");
        intent.putExtra("SIZE_TYPE", option.widgetSize);
        // The whole content area receives both the launcher-activity intent for the health package
        // and the operation intent.
        setSuperClickPendingIntent(remoteViews, R.id.fl_content, getLauncherActivityPendingIntent(mContext, HealthWidget.PACKAGE_HEALTH),
                getOperationPendingIntent(mContext, intent, option.widgetSize));
        return remoteViews.build();
    }

    private SuperRemoteViews createHealthWidget() {
        return createSuperRemoteView(mContext.getPackageName(), R.layout.layout_widget_health);
    }

    /**
     * The bitmap comes from the shared WidgetBitmapCache through getBitmapWithDirection instead of
     * through setImageBitmap.
     */
    private void setLocalImageBitmap(RemoteViews remoteViews, int id, int resId) {
        WidgetBitmapCache widgetBitmapCache = WidgetBitmapCache.getInstance();
        Bitmap bitmap = widgetBitmapCache.getBitmapWithDirection(mContext, resId);
        remoteViews.setImageViewBitmap(id, bitmap);
    }

    /**
     * Synchronized on the render instance. It sets the background, the main image depending on the
     * theme, the calorie icon, and the four text colours.
     */
    private synchronized void updateResource(RemoteViews healthRemoteViews) {
        setLocalImageBitmap(healthRemoteViews, R.id.iv_widget_bg, R.mipmap.ic_widget_health_bg);
        int themeId = ThemeManager.getInstance(mContext).getThemeId();
        boolean changeImage = false;
        // Theme ids 2, 4 and 5 load the main image through setImageBitmap; every other id uses the
        // bitmap cache.
        if (themeId == 2 || themeId == 4 || themeId == 5) {
            changeImage = true;
        }
        // When isXos is true, the main image is not set here, which leaves the layout's image or
        // the one chosen in updateWidgetSize.
        if (!CommonUtils.isXos()) {
            if (changeImage) {
                setImageBitmap(mContext, healthRemoteViews, R.id.iv_widget_image, R.mipmap.ic_widget_health_image, false);
            } else {
                setLocalImageBitmap(healthRemoteViews, R.id.iv_widget_image, R.mipmap.ic_widget_health_image);
            }
        }
        setImageBitmap(mContext, healthRemoteViews, R.id.iv_calorie, R.mipmap.ic_widget_health_calories, false);
        // Colours are looked up through SkinResourcess on every render, so a theme change appears
        // on the next render.
        healthRemoteViews.setTextColor(R.id.tv_step, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_health_step));
        healthRemoteViews.setTextColor(R.id.tv_step_unit, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_health_step_unit));
        healthRemoteViews.setTextColor(R.id.tv_calorie, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_health_calorie));
        healthRemoteViews.setTextColor(R.id.tv_calorie_unit, SkinResourcess.getInstance(mContext).getColor(R.color.color_widget_health_calorie_unit));

    }

    /**
     * Returns a fresh RemoteViews with only the step and calorie text actions. healthInfo is
     * dereferenced, so the caller must pass a non-null value.
     */
    public RemoteViews refreshDataChange(HealthInfo healthInfo) {
        RemoteViews healthRemoteViews = new RemoteViews(mContext.getPackageName(), R.layout.layout_widget_health);
        String stepText = mContext.getString(R.string.widget_weather_temperature, healthInfo.getStepCount());
        healthRemoteViews.setTextViewText(R.id.tv_step, stepText);
        String calorieString = mContext.getString(R.string.widget_weather_temperature, healthInfo.getCalorieCount());
        if (CommonUtils.isXos()) {
            String unit = CommonUtil.getStringByLocale(mContext, R.string.widget_health_calories, Locale.getDefault());
            healthRemoteViews.setTextViewText(R.id.tv_calorie, calorieString + unit);
        } else {
            healthRemoteViews.setTextViewText(R.id.tv_calorie, calorieString);
        }
        return healthRemoteViews;
    }

    public void updateLocal(RemoteViews healthRemoteViews, HealthInfo healthInfo) {
        // The unit string is fetched on every call but appended only on the isXos path.
        String unitString = CommonUtil.getStringByLocale(mContext, R.string.widget_health_calories, Locale.getDefault());
        String calorieString = mContext.getString(R.string.widget_weather_temperature, healthInfo.getCalorieCount());
        if (CommonUtils.isXos()) {
            healthRemoteViews.setTextViewText(R.id.tv_calorie, calorieString + unitString);
        } else {
            healthRemoteViews.setTextViewText(R.id.tv_calorie, calorieString);
        }

        // The background and theme-based image logic repeats updateResource, so both methods have
        // to change together to stay consistent.
        setLocalImageBitmap(healthRemoteViews, R.id.iv_widget_bg, R.mipmap.ic_widget_health_bg);

        int themeId = ThemeManager.getInstance(mContext).getThemeId();
        boolean changeImage = false;
        if (themeId == 2 || themeId == 4 || themeId == 5) {
            changeImage = true;
        }
        if (!CommonUtils.isXos()) {
            if (changeImage) {
                setImageBitmap(mContext, healthRemoteViews, R.id.iv_widget_image, R.mipmap.ic_widget_health_image, false);
            } else {
                setLocalImageBitmap(healthRemoteViews, R.id.iv_widget_image, R.mipmap.ic_widget_health_image);
            }
        }
        // The step text is set last, with the same format resource as the calorie value.
        String stepText = mContext.getString(R.string.widget_weather_temperature, healthInfo.getStepCount());
        healthRemoteViews.setTextViewText(R.id.tv_step, stepText);
    }

    @RequiresApi(Build.VERSION_CODES.S)
    public synchronized void updateWidgetSize(RemoteViews remoteViews, int widgetSizeType) {
        // Applies only when both isNewLayout and isXos are false. It sets a small brand calorie
        // icon of 58 × 58 dp, a 7 dp top margin on the step text and a 14 dp bottom margin on the
        // calorie container.
        if (!CommonUtils.isNewLayout() && !CommonUtils.isXos()) {
            int resId = R.mipmap.iv_calorie_brand_small;
            remoteViews.setImageViewResource(R.id.iv_calorie, resId);
            remoteViews.setViewLayoutMargin(R.id.tv_step, RemoteViews.MARGIN_TOP, 7, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutMargin(R.id.tv_calorie_container, RemoteViews.MARGIN_BOTTOM, 14, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutWidth(R.id.iv_calorie, 58, TypedValue.COMPLEX_UNIT_DIP);
            remoteViews.setViewLayoutHeight(R.id.iv_calorie, 58, TypedValue.COMPLEX_UNIT_DIP);
        }
        // Size types with no case here keep only the shared adjustment above.
        switch (widgetSizeType) {
            case 1:
                if (CommonUtils.isXos()) {
                    if (!CommonUtils.isNewLayout()) {
                        remoteViews.setViewLayoutMargin(R.id.iv_widget_image, RemoteViews.MARGIN_START, 51, TypedValue.COMPLEX_UNIT_DIP);
                        int xosHealthImage = R.mipmap.iv_widget_image_xos_big;
                        remoteViews.setImageViewResource(R.id.iv_widget_image, xosHealthImage);
                    }
                } else {
                    if (CommonUtils.isNewLayout()) {
                        // Compact new layouts move only the step text, using dimens named for 4x6.
                        // Non-compact ones resize the calorie icon and the container margin
                        // instead.
                        if (CommonUtils.isCompactLayout()) {
                            remoteViews.setViewLayoutMarginDimen(R.id.tv_step, RemoteViews.MARGIN_TOP, R.dimen.tv_step_top_4x6);
                        } else {
                            remoteViews.setViewLayoutWidthDimen(R.id.iv_calorie, R.dimen.iv_calorie_w_4x6);
                            remoteViews.setViewLayoutHeightDimen(R.id.iv_calorie, R.dimen.iv_calorie_h_4x6);
                            remoteViews.setViewLayoutMarginDimen(R.id.tv_calorie_container, RemoteViews.MARGIN_BOTTOM, R.dimen.tv_calorie_container_bottom_4x6);
                        }
                    } else {
                        int resId = R.mipmap.iv_calorie_brand_big;
                        remoteViews.setImageViewResource(R.id.iv_calorie, resId);
                        remoteViews.setViewLayoutWidth(R.id.iv_calorie, 64, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutHeight(R.id.iv_calorie, 64, TypedValue.COMPLEX_UNIT_DIP);
                    }
                }
                break;
            case 2:
                // The inner check repeats the outer one, so the body runs whenever isXos is true
                // and isNewLayout is false. It sets a 24 dp calorie icon and a 61 × 71 dp image
                // with a start margin of 51 dp and a bottom margin of 12 dp.
                if (CommonUtils.isXos() && !CommonUtils.isNewLayout()) {
                    if (!CommonUtils.isNewLayout()) {
                        remoteViews.setViewLayoutWidth(R.id.iv_calorie, 24, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutHeight(R.id.iv_calorie, 24, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.iv_widget_image, RemoteViews.MARGIN_START, 51, TypedValue.COMPLEX_UNIT_DIP);
                        int resId = R.mipmap.iv_widget_image_xos_5x6;
                        remoteViews.setImageViewResource(R.id.iv_widget_image, resId);
                        remoteViews.setViewLayoutWidth(R.id.iv_widget_image, 61, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutHeight(R.id.iv_widget_image, 71, TypedValue.COMPLEX_UNIT_DIP);
                        remoteViews.setViewLayoutMargin(R.id.iv_widget_image, RemoteViews.MARGIN_BOTTOM, 12, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else if (CommonUtils.isNewLayout()) {
                    if (CommonUtils.isCompactLayout()) {
                        remoteViews.setViewLayoutMarginDimen(R.id.tv_step, RemoteViews.MARGIN_TOP, R.dimen.tv_step_top_5x6);
                    } else {
                        remoteViews.setViewLayoutWidthDimen(R.id.iv_calorie, R.dimen.iv_calorie_w_5x6);
                        remoteViews.setViewLayoutHeightDimen(R.id.iv_calorie, R.dimen.iv_calorie_h_5x6);
                    }
                }
                break;
            case 3:
                // On the isXos path only the main image changes; other platforms keep what came
                // before.
                if (CommonUtils.isXos()) {
                    int resId = R.mipmap.iv_widget_image_xos_big;
                    remoteViews.setImageViewResource(R.id.iv_widget_image, resId);
                }
                break;
            case 4:
                // Applies whenever isXos is true, whatever isNewLayout returns. It sets a 24 dp
                // calorie icon and a 59 × 65 dp image with a 12 dp bottom margin.
                if (CommonUtils.isXos()) {
                    remoteViews.setViewLayoutWidth(R.id.iv_calorie, 24, TypedValue.COMPLEX_UNIT_DIP);
                    remoteViews.setViewLayoutHeight(R.id.iv_calorie, 24, TypedValue.COMPLEX_UNIT_DIP);
                    int resId = R.mipmap.iv_widget_image_xos_5x7;
                    remoteViews.setImageViewResource(R.id.iv_widget_image, resId);
                    remoteViews.setViewLayoutWidth(R.id.iv_widget_image, 59, TypedValue.COMPLEX_UNIT_DIP);
                    remoteViews.setViewLayoutHeight(R.id.iv_widget_image, 65, TypedValue.COMPLEX_UNIT_DIP);
                    remoteViews.setViewLayoutMargin(R.id.iv_widget_image, RemoteViews.MARGIN_BOTTOM, 12, TypedValue.COMPLEX_UNIT_DIP);
                }
                break;
            case 5:
                // Only non-isXos new layouts resize the calorie icon, using dimens named for 5x5.
                if (!CommonUtils.isXos() && CommonUtils.isNewLayout()) {
                    remoteViews.setViewLayoutWidthDimen(R.id.iv_calorie, R.dimen.iv_calorie_w_5x5);
                    remoteViews.setViewLayoutHeightDimen(R.id.iv_calorie, R.dimen.iv_calorie_h_5x5);
                }
                break;
            default:
                break;
        }
    }
}

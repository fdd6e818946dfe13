/*
 * Builds the survey card's RemoteViews from one layout and wires its content area to send the
 * survey click action, which SurveyWidget handles. On Android 12 and later it also resizes parts
 * of the card by grid size. Each grid size checks three CommonUtils style flags, which choose
 * between a fixed-size image and adjusted description margins, width and line limit.
 */
package com.transsion.kolun.assistant.smartwidget.widget.survey;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;

public class SurveyWidgetRender extends BaseWidgetRender<SurveyWidget> {
    private static final String TAG = "SurveyWidgetRender";
    /**
     * Used for the package name, resources and the operation PendingIntent.
     */
    private final        Context mContext;

    public SurveyWidgetRender(Context context) {
        mContext = context;
    }

    @Override
    public RemoteViews render(SurveyWidget widget, IWidgetRender.RenderConfig renderConfig, IWidgetRender.WidgetOption widgetOption) {
        // A fresh RemoteViews is built on every render, so size changes from an earlier render
        // never carry over.
        RemoteViews views = createRemoteView();
        // The setViewLayout* calls need API 31. Older versions keep the layout's default sizes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            updateWidgetSize(views, renderConfig.gridSize);
        }
        Intent intent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_SURVEY_WIDGET_CLICK");
        // The widget size travels both as the SIZE_TYPE extra and as an argument to
        // getOperationPendingIntent.
        intent.putExtra("SIZE_TYPE", widgetOption.widgetSize);
        views.setOnClickPendingIntent(R.id.lin_survey_content, getOperationPendingIntent(mContext, intent, widgetOption.widgetSize));
        return views;
    }

    private RemoteViews createRemoteView() {
        return new RemoteViews(mContext.getPackageName(), R.layout.layout_widget_survey);
    }

    @RequiresApi(api = Build.VERSION_CODES.S)
    public synchronized void updateWidgetSize(RemoteViews views, int gridSize) {
        switch (gridSize) {
            case 1:
                // In the scaled style the image is 64.33dp square, the same as in sizes 2 and 3.
                if (CommonUtils.isScaledImageStyle()) {
                    if (!CommonUtils.isTextDescriptionStyle()) {
                        views.setViewLayoutWidth(R.id.frame_survey_img, 64.33f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutHeight(R.id.frame_survey_img, 64.33f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else {
                    if (CommonUtils.isTextDescriptionStyle()) {
                        // The ad11 text style takes its start, end and top margins from the 4x6
                        // dimensions and caps the description's line count from resources.
                        if (CommonUtils.isAd11Style()) {
                            views.setViewLayoutMarginDimen(R.id.tv_description, RemoteViews.MARGIN_START, R.dimen.tv_description_ad11_4x6);
                            views.setViewLayoutMarginDimen(R.id.tv_description, RemoteViews.MARGIN_END, R.dimen.tv_description_ad11_4x6);
                            views.setViewLayoutMarginDimen(R.id.tv_description, RemoteViews.MARGIN_TOP, R.dimen.tv_description_top_ad11_4x6);
                            views.setInt(R.id.tv_description, "setMaxLines", mContext.getResources().getInteger(R.integer.tv_description_maxLines));
                        } else {
                            // The other text styles only move the description down and set the
                            // image height from the 4x6 dimensions.
                            views.setViewLayoutMarginDimen(R.id.tv_description, RemoteViews.MARGIN_TOP, R.dimen.frame_survey_text_top_4x6);
                            views.setViewLayoutHeightDimen(R.id.frame_survey_img, R.dimen.frame_survey_img_height_4x6);
                        }
                    } else {
                        // The plain style uses a 65dp image here; sizes 2 to 4 use 60dp.
                        views.setImageViewResource(R.id.frame_survey_img, R.mipmap.widget_survey_guid_hios);
                        views.setViewLayoutWidth(R.id.frame_survey_img, 65, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutHeight(R.id.frame_survey_img, 65, TypedValue.COMPLEX_UNIT_DIP);
                    }
                }
                break;
            case 2:
                if (CommonUtils.isScaledImageStyle()) {
                    if (!CommonUtils.isTextDescriptionStyle()) {
                        views.setViewLayoutWidth(R.id.frame_survey_img, 64.33f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutHeight(R.id.frame_survey_img, 64.33f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else {
                    if (CommonUtils.isTextDescriptionStyle()) {
                        if (CommonUtils.isAd11Style()) {
                            views.setViewLayoutMarginDimen(R.id.tv_description, RemoteViews.MARGIN_START, R.dimen.tv_description_ad11_5x6);
                            views.setViewLayoutMarginDimen(R.id.tv_description, RemoteViews.MARGIN_END, R.dimen.tv_description_ad11_5x6);
                            views.setViewLayoutMarginDimen(R.id.tv_description, RemoteViews.MARGIN_TOP, R.dimen.tv_description_top_ad11_5x6);
                            views.setInt(R.id.tv_description, "setMaxLines", mContext.getResources().getInteger(R.integer.tv_description_maxLines));
                        } else {
                            // Unlike size 1, the non-ad11 text style here also fixes the
                            // description width and caps its lines.
                            views.setViewLayoutWidthDimen(R.id.tv_description, R.dimen.tv_description_width);
                            views.setViewLayoutMarginDimen(R.id.tv_description, RemoteViews.MARGIN_TOP, R.dimen.tv_description_survey_margin_top_5x6);
                            views.setInt(R.id.tv_description, "setMaxLines", mContext.getResources().getInteger(R.integer.tv_description_maxLines));
                        }
                    } else {
                        views.setImageViewResource(R.id.frame_survey_img, R.mipmap.widget_survey_guid_hios);
                        views.setViewLayoutWidth(R.id.frame_survey_img, 60, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutHeight(R.id.frame_survey_img, 60, TypedValue.COMPLEX_UNIT_DIP);
                    }
                }
                break;
            case 3:
                if (CommonUtils.isScaledImageStyle()) {
                    if (!CommonUtils.isTextDescriptionStyle()) {
                        views.setViewLayoutWidth(R.id.frame_survey_img, 64.33f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutHeight(R.id.frame_survey_img, 64.33f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else {
                    // In the non-scaled text style nothing is changed, so the layout defaults
                    // apply.
                    if (!CommonUtils.isTextDescriptionStyle()) {
                        views.setImageViewResource(R.id.frame_survey_img, R.mipmap.widget_survey_guid_hios);
                        views.setViewLayoutWidth(R.id.frame_survey_img, 60, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutHeight(R.id.frame_survey_img, 60, TypedValue.COMPLEX_UNIT_DIP);
                    }
                }
                break;
            case 5:
                // In the scaled style nothing is set for this size, whatever the text style
                // returns.
                if (CommonUtils.isScaledImageStyle()) {
                    CommonUtils.isTextDescriptionStyle();
                } else {
                    // Only the non-scaled text style adjusts this size: description width, a 5x5
                    // top margin and the line cap. The image is never touched.
                    if (CommonUtils.isTextDescriptionStyle()) {
                        views.setViewLayoutWidthDimen(R.id.tv_description, R.dimen.tv_description_width);
                        views.setViewLayoutMarginDimen(R.id.tv_description, RemoteViews.MARGIN_TOP, R.dimen.tv_description_margin_top_5x5);
                        views.setInt(R.id.tv_description, "setMaxLines", mContext.getResources().getInteger(R.integer.tv_description_maxLines));
                    }
                }
                break;
            case 4:
                if (CommonUtils.isScaledImageStyle()) {
                    if (!CommonUtils.isTextDescriptionStyle()) {
                        // The scaled image is 57.9dp here, smaller than the 64.33dp used for sizes
                        // 1 to 3.
                        views.setViewLayoutWidth(R.id.frame_survey_img, 57.9f, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutHeight(R.id.frame_survey_img, 57.9f, TypedValue.COMPLEX_UNIT_DIP);
                    }
                } else {
                    if (!CommonUtils.isTextDescriptionStyle()) {
                        views.setImageViewResource(R.id.frame_survey_img, R.mipmap.widget_survey_guid_hios);
                        views.setViewLayoutWidth(R.id.frame_survey_img, 60, TypedValue.COMPLEX_UNIT_DIP);
                        views.setViewLayoutHeight(R.id.frame_survey_img, 60, TypedValue.COMPLEX_UNIT_DIP);
                    }
                }
                break;
            // Any other grid size keeps the layout's defaults.
            default:
                break;
        }
    }
}

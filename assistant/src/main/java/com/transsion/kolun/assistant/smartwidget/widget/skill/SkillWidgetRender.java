/*
 * Renders the tips guide card as SuperRemoteViews. On Android S and later, updateWidgetSize first
 * adjusts margins and sizes for the grid span on large, non-tablet screens. render then attaches
 * one click target that combines the tips launcher activity with an ACTION_SKILL_WIDGET_CLICK
 * operation intent, which SkillWidget handles. Finally it picks the foldable or generic
 * description and image. getSkillMainPageIntent and getSystemLocale build a deep-link intent that
 * carries the system language as a query parameter.
 */
package com.transsion.kolun.assistant.smartwidget.widget.skill;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.LocaleList;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.remote.view.SuperRemoteViews;

import java.util.Locale;

public class SkillWidgetRender extends BaseWidgetRender<SkillWidget> {

    private static final String TAG = "SkillWidgetRender";
    private Context mContext;

    public SkillWidgetRender(Context context) {
        mContext = context;
    }

    private SuperRemoteViews createRemoteView() {
        return createSuperRemoteView(mContext.getPackageName(), R.layout.layout_widget_skill);
    }

    /**
     * Builds a VIEW intent for the tips main deep link with a currentLanguage query parameter
     * appended. FLAG_ACTIVITY_NEW_TASK is set, and from_skill_card is set to false.
     */
    @Deprecated
    private static Intent getSkillMainPageIntent(Context context) {
        Uri.Builder skillMainSchemeUri = Uri.parse(SkillWidget.SKILL_MAIN_SCHEME_URL).buildUpon();
        skillMainSchemeUri.appendQueryParameter("currentLanguage", getSystemLocale(context));
        Uri schemeUri = skillMainSchemeUri.build();
        Intent intent = new Intent(Intent.ACTION_VIEW, schemeUri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("from_skill_card", false);
        return intent;
    }

    /**
     * From Android N on, this uses the first entry of the default LocaleList; before that, it uses
     * the configuration locale. The result is a BCP 47 tag such as en-US.
     */
    private static String getSystemLocale(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale.toLanguageTag();
    }

    /**
     * Only spans 1, 2 and 5 are handled, and only on large screens that are not tablets. Every
     * other case leaves the layout's own dimensions.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    public synchronized void updateWidgetSize(RemoteViews skillWidgetView, int span) {
        switch (span){
            case 1:
                if (CommonUtils.isTablet()) {
                    CommonUtils.isLargeScreen();
                } else if (CommonUtils.isLargeScreen()) {
                    // Devices for which isAd11Device returns true shift the description's margins
                    // instead of the image frame's margins.
                    if(CommonUtils.isAd11Device()){
                        skillWidgetView.setViewLayoutMarginDimen(R.id.tv_description, RemoteViews.MARGIN_START, R.dimen.tv_description_margin_4x6);
                        skillWidgetView.setViewLayoutMarginDimen(R.id.tv_description, RemoteViews.MARGIN_END, R.dimen.tv_description_margin_4x6);
                        skillWidgetView.setViewLayoutMarginDimen(R.id.tv_description, RemoteViews.MARGIN_TOP, R.dimen.tv_description_margin_top_ad11_4x6);
                    }else{
                        skillWidgetView.setViewLayoutMarginDimen(R.id.frame_skill_img, RemoteViews.MARGIN_BOTTOM, R.dimen.frame_skill_img_bottom_4x6);
                    }
                }
                break;
            case 2:
                if (CommonUtils.isTablet()) {
                    CommonUtils.isLargeScreen();
                } else if (CommonUtils.isLargeScreen()) {
                    // For span 2, isAd11Device devices only change the description margins. Other
                    // devices also resize the image frame and description width and cap the
                    // description's line count from a resource integer.
                    if(CommonUtils.isAd11Device()){
                        skillWidgetView.setViewLayoutMarginDimen(R.id.tv_description, RemoteViews.MARGIN_START, R.dimen.tv_description_margin_ad11);
                        skillWidgetView.setViewLayoutMarginDimen(R.id.tv_description, RemoteViews.MARGIN_END, R.dimen.tv_description_margin_ad11);
                        skillWidgetView.setViewLayoutMarginDimen(R.id.tv_description, RemoteViews.MARGIN_TOP, R.dimen.tv_description_margin_top_ad11_5x6);
                    }else{
                        skillWidgetView.setViewLayoutHeightDimen(R.id.frame_skill_img, R.dimen.frame_skill_img_height_5x6);
                        skillWidgetView.setViewLayoutWidthDimen(R.id.tv_description, R.dimen.tv_description_width);
                        skillWidgetView.setViewLayoutMarginDimen(R.id.tv_description, RemoteViews.MARGIN_TOP, R.dimen.tv_description_margin_top_5x6);
                        skillWidgetView.setInt(R.id.tv_description, "setMaxLines",
                                mContext.getResources().getInteger(R.integer.tv_description_maxLines));
                    }
                }
                break;
            // Span 5 has no isAd11Device distinction. It sets the description width, top margin
            // and maximum lines.
            case 5:
                if (CommonUtils.isTablet()) {
                    CommonUtils.isLargeScreen();
                } else if (CommonUtils.isLargeScreen()) {
                    skillWidgetView.setViewLayoutWidthDimen(R.id.tv_description, R.dimen.tv_description_width);
                    skillWidgetView.setViewLayoutMarginDimen(R.id.tv_description, RemoteViews.MARGIN_TOP, R.dimen.tv_description_margin_top_5x5);
                    skillWidgetView.setInt(R.id.tv_description, "setMaxLines",
                            mContext.getResources().getInteger(R.integer.tv_description_maxLines));
                }
                break;
            default:
                break;
        }

    }

    /**
     * The size adjustment runs first; then the click target and content are set on the same view,
     * which build turns into the returned RemoteViews.
     */
    @Override
    public RemoteViews render(SkillWidget simpleWidget, IWidgetRender.RenderConfig renderConfig,
            IWidgetRender.WidgetOption widgetOption) {
        SuperRemoteViews skillWidgetView  = createRemoteView();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            updateWidgetSize(skillWidgetView, renderConfig.gridSize);
        }

        // SIZE_TYPE travels with the click so the operation handler receives the widget size that
        // was rendered.
        Intent mainIntent = new Intent("com.transsion.kolun.assistant.smartwidget.ACTION_SKILL_WIDGET_CLICK");
        mainIntent.putExtra("SIZE_TYPE", widgetOption.widgetSize);

        // One click on the content area is wired with both the tips launcher activity and the
        // operation intent. The operation intent is what makes SkillWidget record the click and
        // disappear.
        setSuperClickPendingIntent(skillWidgetView, R.id.lin_skill_content,
                getLauncherActivityPendingIntent(mContext, SkillWidget.SKILL_PACKAGE_NAME),
                getOperationPendingIntent(mContext, mainIntent, widgetOption.widgetSize));

        // On foldable devices, the foldable-screen feature string is inserted into the description
        // template and the fold image is shown. Other devices get the generic guide text and
        // image.
        if (CommonUtils.isFoldable()) {
            final String feature = mContext.getString(R.string.device_foldable_screen);
            final String content = mContext.getString(R.string.widget_skill_description, feature);
            skillWidgetView.setTextViewText(R.id.tv_description, content);
            skillWidgetView.setImageViewResource(R.id.frame_skill_img, R.mipmap.widget_skill_fold);
        } else {
            skillWidgetView.setTextViewText(R.id.tv_description, mContext.getString(R.string.widget_skill_description_guid));
            skillWidgetView.setImageViewResource(R.id.frame_skill_img, R.mipmap.widget_skill_guid);
        }
        return skillWidgetView.build();
    }
}

/*
 * Holds the container, two secondary text lines and the icon of one icon-grid cell, and binds a
 * layout description and a content item onto them. Layout binding decides which text lines and
 * whether the icon are shown, sets text alignment and sizes the icon. Content binding fills the
 * texts, loads the icon, and sends the item's action, tagged with the cell's position, when the
 * cell or icon is tapped. Layout should be bound first, because the icon is loaded only while its
 * view is already visible.
 */
package com.transsion.kolun.cardtemplate.engine.view.icongrid;

import android.view.View;
import android.widget.ImageView;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.widgetslib.anim.OSSpringPressSealAnimation;
import com.transsion.kolun.cardtemplate.bean.content.basictext.SecondaryInfo;
import com.transsion.kolun.cardtemplate.bean.content.icongrid.IconGrid;
import com.transsion.kolun.cardtemplate.customwidget.BasicTextView;
import com.transsion.kolun.cardtemplate.engine.RenderThreadHelper;
import com.transsion.kolun.cardtemplate.layout.content.basictext.SecondaryInfoLyt;
import com.transsion.kolun.cardtemplate.layout.content.icongrid.IconGridLyt;
import com.transsion.kolun.cardtemplate.stylist.CardStyleResHelper;
import com.transsion.kolun.cardtemplate.utils.UIUtils;

import androidx.dynamicanimation.animation.FloatValueHolder;

public class IconGridItemViews {
    /**
     * Press animation settings for the icon: the value runs from 1.0 toward 0.85, with stiffness
     * 350 at the start, 250 at the end and a damping ratio of 1.2.
     */
    private static final float ANIM_START_VALUE = 1.0f;
    private static final float ANIM_FINAL_VALUE = 0.85f;
    private static final float ANIM_START_STIFFNESS = 350;
    private static final float ANIM_END_STIFFNESS = 250;
    private static final float ANIM_DAMPING_RATIO = 1.2f;

    /**
     * The cell's container: it gets the click listener and is the view passed when an action is
     * sent, and the grid group toggles its visibility directly.
     */
    public View mParentView;
    public BasicTextView secondaryInfoU;
    public BasicTextView secondaryInfoD;
    public ImageView mIconView;

    public IconGridItemViews(View parent) {
        mParentView = parent;
        secondaryInfoU = parent.findViewById(R.id.sdk_koluncard_icon_grid_secondary_info_u);
        secondaryInfoD = parent.findViewById(R.id.sdk_koluncard_icon_grid_secondary_info_d);
        mIconView = parent.findViewById(R.id.sdk_koluncard_icon_grid_image_view);
    }

    /**
     * Binds layout before content so the icon visibility check in the content pass sees this
     * layout's result.
     */
    public void onBindViews(IconGrid data, IconGridLyt lyt, int position) {
        onBindViews(lyt);
        onBindViews(data, position);
    }

    public void onBindViews(final IconGrid data, final int position) {
        // A null item leaves all texts, listeners and the image as the previous binding left them.
        if (null == data) return;

        if (null != mParentView) {
            // Both a click on the cell and a finished press on the icon send the same action with
            // the same tracking tag and position, so either target triggers the item.
            mParentView.setOnClickListener(v -> RenderThreadHelper.sendActionAndTracking(mParentView, data.getAction(), "Icon_hot_zone", position));
            new OSSpringPressSealAnimation.Builder().startValue(ANIM_START_VALUE).finalValue(ANIM_FINAL_VALUE).
                    floatVlaueHolder(new FloatValueHolder())
                    .startStiffness(ANIM_START_STIFFNESS).
                    endStiffness(ANIM_END_STIFFNESS).dampingRatio(ANIM_DAMPING_RATIO)
                    .view(mIconView).setOnClickListener(new
                    OSSpringPressSealAnimation.OnSpringClickListner() {
                @Override
                public void onClick(View view, boolean isCancel) {
                    // A press the animation reports as cancelled sends nothing; only a completed
                    // press does.
                    if (!isCancel) {
                        RenderThreadHelper.sendActionAndTracking(mParentView, data.getAction(), "Icon_hot_zone", position);
                    }
                }
            }).build();
        }
        SecondaryInfo secondaryInfo = data.getSecondaryInfoU();
        // Each secondary line is written only when the item has it; a missing one keeps the text
        // an earlier binding set.
        if (secondaryInfo != null) {
            secondaryInfoU.setText(secondaryInfo.getContent());
            secondaryInfoU.setBasicTextStyle(secondaryInfo.getTextColor(),
                    2, 4);
        }
        secondaryInfo = data.getSecondaryInfoD();

        if (secondaryInfo != null) {
            secondaryInfoD.setText(secondaryInfo.getContent());
            secondaryInfoD.setBasicTextStyle(secondaryInfo.getTextColor(),
                    2, 4);
        }
        // The icon is requested only while its view is visible, so a layout that hides the icon
        // also skips the image load.
        if (null != data.getIcon() && mIconView.getVisibility() == View.VISIBLE) {
            RenderThreadHelper.setRemoteImage(data.getIcon(), mIconView);
        }
    }

    public void onBindViews(IconGridLyt lyt) {
        // With no layout all three inner views are hidden, but the cell container keeps its
        // current visibility.
        if (lyt == null) {
            secondaryInfoD.setVisibility(View.GONE);
            secondaryInfoU.setVisibility(View.GONE);
            mIconView.setVisibility(View.GONE);
            return;
        }
        SecondaryInfoLyt secondaryInfoLytU = lyt.getSecondaryInfoLytU();
        SecondaryInfoLyt secondaryInfoLytD = lyt.getSecondaryInfoLytD();

        // A missing secondary layout leaves that line's visibility and alignment unchanged.
        if (null != secondaryInfoLytU) {
            secondaryInfoU.setVisibility(lyt.getSecondaryInfoLytU().isInvisible() ? View.GONE : View.VISIBLE);
            UIUtils.setTextAlignment(secondaryInfoU, secondaryInfoLytU.getTextAlignment());
        }
        if (null != secondaryInfoLytD) {
            secondaryInfoD.setVisibility(lyt.getSecondaryInfoLytD().isInvisible() ? View.GONE : View.VISIBLE);
            UIUtils.setTextAlignment(secondaryInfoD, secondaryInfoLytD.getTextAlignment());
        }
        mIconView.setVisibility(lyt.isIconInvisible() ? View.GONE : View.VISIBLE);
        // Runs on every layout binding; the size depends on whether the layout marks the icon as a
        // general icon.
        CardStyleResHelper.configureIconGridSize(mIconView.getContext(), mIconView, lyt.isGeneralIcon());
    }
}

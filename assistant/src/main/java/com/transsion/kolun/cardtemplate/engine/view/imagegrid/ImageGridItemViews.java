/*
 * Binds one image-grid cell: a labelled image in a rounded container and one secondary text line.
 * Layout binding sets what is shown and the text alignment, and content binding fills the image
 * and text. The position-aware bind also sends the item's action, with the cell's index, when the
 * cell is tapped or the image container is pressed. Both the layout and content paths hide the
 * image and text when given null.
 */
package com.transsion.kolun.cardtemplate.engine.view.imagegrid;

import android.content.Context;
import android.view.View;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.widgetslib.anim.OSSpringPressSealAnimation;
import com.transsion.kolun.cardtemplate.bean.content.basictext.SecondaryInfo;
import com.transsion.kolun.cardtemplate.bean.content.imagegrid.ImageGrid;
import com.transsion.kolun.cardtemplate.customwidget.BasicTextView;
import com.transsion.kolun.cardtemplate.customwidget.CustomLinearLayout;
import com.transsion.kolun.cardtemplate.customwidget.RoundCornerRelativeLayout;
import com.transsion.kolun.cardtemplate.engine.RenderThreadHelper;
import com.transsion.kolun.cardtemplate.engine.view.imagetext.LabelImageViewGroup;
import com.transsion.kolun.cardtemplate.layout.content.basictext.SecondaryInfoLyt;
import com.transsion.kolun.cardtemplate.layout.content.imagegrid.ImageGridLyt;
import com.transsion.kolun.cardtemplate.utils.UIUtils;

import androidx.dynamicanimation.animation.FloatValueHolder;

public class ImageGridItemViews {

    private static final float ANIM_START_VALUE = 1.0f;
    /**
     * The image container's press value runs from 1.0 toward 0.9, a smaller change than the 0.85
     * used for icon-grid cells.
     */
    private static final float ANIM_FINAL_VALUE = 0.9f;
    private static final float ANIM_START_STIFFNESS = 350;
    private static final float ANIM_END_STIFFNESS = 250;
    private static final float ANIM_DAMPING_RATIO = 1.2f;

    public CustomLinearLayout mView;
    public RoundCornerRelativeLayout mLabelImageLayout;
    public LabelImageViewGroup mLabelImageViewGroup;
    public BasicTextView mTextView;
    public Context mContext;


    public ImageGridItemViews(View view) {

        mContext = view.getContext();
        mLabelImageViewGroup = new LabelImageViewGroup(view);
        mLabelImageLayout = mLabelImageViewGroup.getLabelImageLayout();
        mTextView = view.findViewById(R.id.sdk_koluncard_image_grid_text_view);
        // The view passed in must be a CustomLinearLayout, or this cast throws ClassCastException.
        // The image container comes from the label image group, not from a lookup here.
        mView = (CustomLinearLayout) view;

    }


    /**
     * Layout first, then content; this form has no position and so sets no click listeners.
     */
    public void onBindViews(ImageGrid data, ImageGridLyt lyt) {
        onBindViews(lyt);
        onBindViews(data);
    }

    public void onBindViews(final ImageGrid data, final int position) {
        // Content is bound before the null check, so a null item still hides the image and text,
        // then returns without touching listeners.
        onBindViews(data);
        if (null == data) {
            return;
        }

        // A tap on the cell and a finished press on the image both send the same action, tracking
        // tag and position.
        mView.setOnClickListener(v -> RenderThreadHelper.sendActionAndTracking(mView, data.getAction(), "picture_hot_zone", position));
        // The press animation is attached only when the label image group supplies a container.
        if (mLabelImageLayout != null) {
            new OSSpringPressSealAnimation.Builder().startValue(ANIM_START_VALUE).finalValue(ANIM_FINAL_VALUE).floatVlaueHolder(new FloatValueHolder())
                    .startStiffness(ANIM_START_STIFFNESS).
                    endStiffness(ANIM_END_STIFFNESS).dampingRatio(ANIM_DAMPING_RATIO)
                    .view(mLabelImageLayout).setOnClickListener(new OSSpringPressSealAnimation.OnSpringClickListner() {
                @Override
                public void onClick(View view, boolean isCancel) {
                    // A cancelled press sends nothing.
                    if (!isCancel) {
                        RenderThreadHelper.sendActionAndTracking(mView, data.getAction(), "picture_hot_zone", position);
                    }
                }
            }).build();
        }
    }

    public void onBindViews(ImageGrid data) {
        if (null == data) {
            mLabelImageViewGroup.setViewInvisible();
            mTextView.setVisibility(View.GONE);
        } else {
            mLabelImageViewGroup.onBindViews(data.getLabelImage());
            SecondaryInfo secondaryInfo = data.getSecondaryInfo();
            // With no secondary info the text keeps what an earlier binding set; its visibility is
            // decided only by layout binding.
            if (secondaryInfo != null) {
                mTextView.setText(secondaryInfo.getContent());
                mTextView.setBasicTextStyle(secondaryInfo.getTextColor(),
                        2, 4);
            }
        }
    }

    public void onBindViews(ImageGridLyt imageGridLyt) {
        if (null == imageGridLyt) {
            mLabelImageViewGroup.setViewInvisible();
            mTextView.setVisibility(View.GONE);
        } else {
            mLabelImageViewGroup.onBindViews(imageGridLyt.getLabelImageLyt(), true);
            SecondaryInfoLyt secondaryInfoLyt = imageGridLyt.getSecondaryInfoLyt();
            // A missing secondary layout leaves the text's visibility and alignment unchanged.
            if (null != secondaryInfoLyt) {
                mTextView.setVisibility(secondaryInfoLyt.isInvisible() ? View.GONE : View.VISIBLE);
                UIUtils.setTextAlignment(mTextView, secondaryInfoLyt.getTextAlignment());
            }
        }
    }
}

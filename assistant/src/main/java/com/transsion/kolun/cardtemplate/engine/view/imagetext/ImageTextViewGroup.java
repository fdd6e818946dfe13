/*
 * Binds image-and-text card content onto an inflated card view, adding image handling on top of
 * the text binding done by the parent class. The constructor finds the text layout, the background
 * layout and the circle image, and builds a LabelImageViewGroup over the same view. It also reads
 * the allowed image width range once. Layout binding chooses one image style (background, label
 * image or circle) by setting visibilities. Content binding then pushes the bitmap only into the
 * views left visible, so layout binding must run first for the image to appear. In night mode the
 * night label image overrides the day one, and on XOS in day mode a three-color gradient can be
 * applied to the background.
 */
package com.transsion.kolun.cardtemplate.engine.view.imagetext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.content.image.CardContentTypeImage;
import com.transsion.kolun.cardtemplate.bean.content.image.LabelImage;
import com.transsion.kolun.cardtemplate.customwidget.RoundCornerLinearLayout;
import com.transsion.kolun.cardtemplate.engine.RenderThreadHelper;
import com.transsion.kolun.cardtemplate.engine.view.basictext.BasicTextViewGroup;
import com.transsion.kolun.cardtemplate.layout.content.image.BasicImageContentLyt;
import com.transsion.kolun.cardtemplate.layout.content.image.LabelImageLyt;
import com.transsion.kolun.cardtemplate.stylist.CardStyleResHelper;
import com.transsion.kolun.cardtemplate.utils.CommonUtils;

public class ImageTextViewGroup extends BasicTextViewGroup {

    public RelativeLayout mBasicTextLayout;

    public RoundCornerLinearLayout mBackgroundView;

    public LabelImageViewGroup mLabelImageViewGroup;

    public ImageView mCircleImageView;

    private int mDefaultMinWidth;

    private int mDefaultMaxWidth;

    public ImageTextViewGroup(View contentView) {
        // The parent is rooted at the content-area child when the view has one, and at the whole
        // view otherwise.
        super(contentView.findViewById(R.id.sdk_koluncard_content_area) == null ? contentView : contentView.findViewById(R.id.sdk_koluncard_content_area));

        mBasicTextLayout = contentView.findViewById(R.id.basic_text_layout);

        mBackgroundView = contentView.findViewById(R.id.sdk_koluncard_imagetext_template_bg_layout);
        mLabelImageViewGroup = new LabelImageViewGroup(contentView);

        mCircleImageView = contentView.findViewById(R.id.sdk_koluncard_circle_image_view);

        // The width range is read once here and reused each time a label image layout is
        // configured.
        configureViewRestriction(contentView.getContext());
    }

    /**
     * Sizes and shows the circle image, anchors the text to its start edge and hides the label
     * image container, so the two image styles never show together.
     */
    private void configureCircleImageLyt() {
        CardStyleResHelper.configureCircleImageViewSize(mCircleImageView.getContext(), mCircleImageView);
        setBasicTextLayoutParams(R.id.sdk_koluncard_circle_image_view);
        mCircleImageView.setVisibility(View.VISIBLE);
        mLabelImageViewGroup.setViewInvisible();
    }

    @SuppressLint("WrongConstant")
    private void configureLabelImageLyt(LabelImageLyt labelImageLyt) {
        setBasicTextLayoutParams(R.id.label_image_rl);
        // The limits must be stored before binding with needConfigImageView false, because that
        // path scales the image view with them.
        mLabelImageViewGroup.restrictImageWidth(mDefaultMinWidth, mDefaultMaxWidth);
        mLabelImageViewGroup.onBindViews(labelImageLyt, false);
    }

    private void configureViewRestriction(Context context) {
        // Index 0 is taken as the minimum width and index 1 as the maximum, so the array needs at
        // least two entries.
        final int[] restrictWidth = CardStyleResHelper.getImageViewWidthRange(context);
        mDefaultMinWidth = restrictWidth[0];
        mDefaultMaxWidth = restrictWidth[1];
    }

    @SuppressLint("WrongConstant")
    private void onBindContentViews(CardContentTypeImage cardContentTypeImage) {
        if (cardContentTypeImage != null) {
            LabelImage labelImage = cardContentTypeImage.getLabelImage();
            LabelImage labelImageNight = cardContentTypeImage.getLabelImageNight();
            // Only UI_MODE_NIGHT_YES counts as night; an undefined night bit is treated as day.
            int nightMode = (mContentView.getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
            boolean isNight = false;
            if (nightMode == Configuration.UI_MODE_NIGHT_YES) {
                isNight = true;
            }
            // The day image is bound first. In night mode a non-null night image is bound after it
            // and overrides it; a missing night image leaves the day image in place.
            if (labelImage != null) {
                setImage(labelImage);
            }
            if (labelImageNight != null && isNight) {
                setImage(labelImageNight);
            }
            // The gradient is applied only in day mode, on XOS, and only when exactly three colors
            // are given; otherwise the background is left as it was.
            if (!isNight && CommonUtils.isBrandXos() && cardContentTypeImage.getBackgroundGradientColors() != null && cardContentTypeImage.getBackgroundGradientColors().length == 3) {
                setBackgroundViewColor(cardContentTypeImage.getBackgroundGradientColors());
            }
        }
    }

    private void setBackgroundImageVisibility(boolean isVisible) {
        if (mBackgroundView != null) {
            mBackgroundView.setBackgroundBitmapVisible(isVisible);
        }
    }

    /**
     * A single color sets a solid background and exactly three colors set a gradient; null or any
     * other length changes nothing.
     */
    private void setBackgroundViewColor(int... backgroundColor) {
        if (mBackgroundView == null) {
            return;
        }

        if (backgroundColor != null && backgroundColor.length == 1) {
            mBackgroundView.setBackgroundColor(backgroundColor[0]);
        }

        if (backgroundColor != null && backgroundColor.length == 3) {
            if (CommonUtils.isLaterThanVersion12_0()) {
                // The third color in the passed array is overwritten in place with the themed card
                // background color, and the choice of color depends on the platform version check.
                backgroundColor[2] = mBackgroundView.getContext().getColor(R.color.sdk_koluncard_xos_card_background_color_12_0);
            } else {
                backgroundColor[2] = mBackgroundView.getContext().getColor(R.color.sdk_koluncard_xos_card_background_color);
            }
            mBackgroundView.setGradientBackgroundColors(backgroundColor);
        }

    }

    /**
     * Takes the id of the image view to anchor against: the text sits at that view's start edge
     * with a dp_28 right margin and is vertically centered. The cast requires the text layout to
     * have RelativeLayout parameters, and a later call replaces the earlier START_OF anchor.
     */
    private void setBasicTextLayoutParams(int alignRight) {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBasicTextLayout.getLayoutParams();
        layoutParams.rightMargin = mBasicTextLayout.getContext().getResources().getDimensionPixelSize(R.dimen.dp_28);
        layoutParams.addRule(RelativeLayout.START_OF, alignRight);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        mBasicTextLayout.setLayoutParams(layoutParams);
    }

    /**
     * The bitmap also goes to the circle image and the background, but only if the last layout
     * binding left them visible.
     */
    private void setImage(LabelImage labelImage) {
        mLabelImageViewGroup.onBindViews(labelImage);
        if (mCircleImageView.getVisibility() == View.VISIBLE) {
            RenderThreadHelper.setRemoteImage(labelImage.getBitmap(), mCircleImageView);
        }
        if (mBackgroundView != null && mBackgroundView.getVisibility() == View.VISIBLE) {
            RenderThreadHelper.setRemoteImage(labelImage.getBitmap(), mBackgroundView);
        }
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(CardContentTypeImage cardContentTypeImage, BasicImageContentLyt contentLyt) {

        // Matches the three-argument overload with an alignment of -1: parent binding first, then
        // the image style, then the content.
        super.onBindViews(cardContentTypeImage, contentLyt, -1);

        onBindViews(contentLyt);

        onBindContentViews(cardContentTypeImage);
    }

    public void onBindViews(CardContentTypeImage cardContentTypeImage, BasicImageContentLyt contentLyt, int textAlignment) {

        super.onBindViews(cardContentTypeImage, contentLyt, textAlignment);

        onBindViews(contentLyt);

        onBindContentViews(cardContentTypeImage);
    }

    /**
     * Binds content without a layout, so image visibilities stay as the previous layout binding
     * left them.
     */
    public void onBindViews(CardContentTypeImage cardContentTypeImage) {
        super.onBindViews(cardContentTypeImage, -1);

        onBindContentViews(cardContentTypeImage);
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(BasicImageContentLyt contentLyt) {
        super.onBindViews(contentLyt);

        // 对图片样式进行配置
        if (contentLyt != null) {
            // Background mode hides both the circle image and the label image so that only the
            // background bitmap shows.
            if (contentLyt.isBackgroundImage()) {
                mCircleImageView.setVisibility(View.GONE);
                mLabelImageViewGroup.setViewInvisible();
                setBackgroundImageVisibility(true);
            } else {
                setBackgroundImageVisibility(false);
                // 先进行普通布局的处理
                if (contentLyt.getLabelImageLyt() != null && !contentLyt.getLabelImageLyt().isImageInvisible()) {
                    mCircleImageView.setVisibility(View.GONE);
                    configureLabelImageLyt(contentLyt.getLabelImageLyt());
                } else {
                    if (contentLyt.isCircleImage()) {
                        configureCircleImageLyt();
                    }
                }
            }
        }

    }
}

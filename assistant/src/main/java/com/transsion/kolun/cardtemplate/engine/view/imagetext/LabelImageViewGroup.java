/*
 * Manages one labeled image: a container, an image view, an operational label and a function
 * label. It binds their style (visibility and scaling) and their content (bitmap and label text).
 * Width limits and an optional fixed proportion are stored by the restrict methods and read only
 * during layout binding with needConfigImageView false, so they must be set first. The bitmap is
 * loaded only into a visible image view, so layout binding has to precede content binding, which
 * is the order the three-argument onBindViews uses.
 */
package com.transsion.kolun.cardtemplate.engine.view.imagetext;

import android.view.View;
import android.widget.LinearLayout;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.content.image.LabelImage;
import com.transsion.kolun.cardtemplate.customwidget.CustomCardImageView;
import com.transsion.kolun.cardtemplate.customwidget.CustomLabelView;
import com.transsion.kolun.cardtemplate.customwidget.RoundCornerRelativeLayout;
import com.transsion.kolun.cardtemplate.engine.RenderThreadHelper;
import com.transsion.kolun.cardtemplate.layout.content.image.LabelImageLyt;
import com.transsion.kolun.cardtemplate.utils.UIUtils;

import java.util.Arrays;

public class LabelImageViewGroup {

    public RoundCornerRelativeLayout mLabelImageLayout;

    public CustomCardImageView mImageView;

    public CustomLabelView mOperationLabelView;

    public CustomLabelView mFunctionLabelView;

    public int mMinWidth;

    public int mMaxWidth;

    public int mFixedProportion;

    public LabelImageViewGroup(View contentView) {
        // Uses label_image_rl as the container when the view has one, and mix_label_image
        // otherwise.
        mLabelImageLayout = contentView.findViewById(contentView.findViewById(R.id.label_image_rl) == null ?  R.id.mix_label_image : R.id.label_image_rl);
        mImageView = contentView.findViewById(R.id.sdk_koluncard_label_image_view);
        mOperationLabelView = contentView.findViewById(R.id.sdk_koluncard_label_image_operation_label);
        mFunctionLabelView = contentView.findViewById(R.id.sdk_koluncard_label_image_function_label);
    }

    public void onBindViews(LabelImage labelImage, LabelImageLyt labelImageLyt, boolean needConfigImageView) {
        onBindViews(labelImageLyt, needConfigImageView);

        onBindViews(labelImage);
    }

    public void resetImageMargin() {
        // The cast requires the container to have LinearLayout parameters.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLabelImageLayout.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        mLabelImageLayout.setLayoutParams(layoutParams);
    }

    /**
     * A proportion above zero overrides the one in the layout during scaling. restrictImageWidth
     * leaves any proportion stored earlier in place.
     */
    public void restrictImageScale(int proportion, int minWidth, int maxWidth) {
        mFixedProportion = proportion;

        mMinWidth = minWidth;
        mMaxWidth = maxWidth;
    }

    public void restrictImageWidth(int minWidth, int maxWidth) {
        mMinWidth = minWidth;
        mMaxWidth = maxWidth;
    }

    public void setImageViewHeight(int imageViewHeight) {
        mLabelImageLayout.setImageViewLayoutHeight(imageViewHeight, 0);
    }

    public void setViewInvisible() {
        if (mLabelImageLayout != null) {
            mLabelImageLayout.setVisibility(View.GONE);
        }
    }

    public void setImageViewHeight(int width, int height) {
        mLabelImageLayout.setImageViewLayoutHeight(width, height);
    }

    public void onBindViews(LabelImage labelImage) {
        if (labelImage != null) {
            // Skips the bitmap when the image view is hidden, so the image appears only after
            // layout binding has made it visible.
            if (mImageView.getVisibility() == View.VISIBLE) {
                RenderThreadHelper.setRemoteImage(labelImage.getBitmap(), mImageView);
            }

            // A missing label leaves that view's earlier text and colors unchanged. For the
            // function label only the text is set.
            if (labelImage.getOperationalLabel() != null) {
                mOperationLabelView.setBackgroundColor(labelImage.getOperationalLabel().getBackgroundColor());
                mOperationLabelView.setTextColor(labelImage.getOperationalLabel().getLabelColor());
                mOperationLabelView.setText(labelImage.getOperationalLabel().getLabelText());
            }

            if (labelImage.getFunctionLabel() != null) {
                mFunctionLabelView.setText(labelImage.getFunctionLabel().getLabelText());
            }
        }
    }

    public void onBindViews(LabelImageLyt imageLyt, boolean needConfigImageView) {
        // A null or invisible layout hides only the container; the visibility of the child views
        // is not touched.
        if (imageLyt != null && !imageLyt.isImageInvisible()) {
            if (mLabelImageLayout != null) {
                mLabelImageLayout.setVisibility(View.VISIBLE);
            }
            mImageView.setVisibility(View.VISIBLE);

            mOperationLabelView.setVisibility(imageLyt.isOperationalLabelInvisible() ? View.GONE : View.VISIBLE);
            mFunctionLabelView.setVisibility(imageLyt.isFunctionLabelInvisible() ? View.GONE : View.VISIBLE);

            // Scaling is configured only when needConfigImageView is false. For example, with a
            // requested proportion missing from the supported list and mFixedProportion 0, the
            // view is scaled with 17, but a fixed proportion of 5 would be used in its place.
            if (!needConfigImageView) {
                int proportion = imageLyt.getLabelImageProportion();
                boolean canUse = Arrays.stream(UIUtils.IMAGE_TEXT_PROPORTION_LIST).anyMatch(item -> item == imageLyt.getLabelImageProportion());
                if (!canUse) {
                    // fall back to the default proportion when the requested one isn't supported
                    proportion = 17;
                }
                mImageView.configureScaledImageView(mFixedProportion > 0 ? mFixedProportion : proportion, mMinWidth, mMaxWidth);
            }
        } else {
            setViewInvisible();
        }
    }

    public RoundCornerRelativeLayout getLabelImageLayout() {
        return mLabelImageLayout;
    }
}

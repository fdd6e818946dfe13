/*
 * Holds the primary-info row: a container with a text view, a text label and an image label.
 * Layout binding sets the row's visibility, the label visibility, the line limit and the
 * alignment. Content binding fills the text and the text label. It loads the remote image only
 * while the image label is visible, so the layout must be bound first for the image to load.
 */
package com.transsion.kolun.cardtemplate.engine.view.basictext;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.content.basictext.PrimaryInfo;
import com.transsion.kolun.cardtemplate.customwidget.BasicTextView;
import com.transsion.kolun.cardtemplate.customwidget.CustomLabelView;
import com.transsion.kolun.cardtemplate.engine.RenderThreadHelper;
import com.transsion.kolun.cardtemplate.layout.content.basictext.PrimaryInfoLyt;
import com.transsion.kolun.cardtemplate.stylist.CardStyleResHelper;
import com.transsion.kolun.cardtemplate.utils.UIUtils;

public class PrimaryInfoViewGroup {

    public LinearLayout mPrimaryInfoLayout;
    public BasicTextView mPrimaryInfoTextView;
    public CustomLabelView mPrimaryInfoTextLabel;
    public ImageView mPrimaryInfoImageLabel;

    public PrimaryInfoViewGroup(View parentView) {
        mPrimaryInfoLayout = parentView.findViewById(R.id.sdk_koluncard_primary_info_text_layout);
        mPrimaryInfoTextView = parentView.findViewById(R.id.sdk_koluncard_primary_info_text_view);
        mPrimaryInfoTextLabel = parentView.findViewById(R.id.sdk_koluncard_primary_info_text_label);
        mPrimaryInfoImageLabel = parentView.findViewById(R.id.sdk_koluncard_primary_info_image_label);
    }

    public void onBindViews(PrimaryInfo primaryInfo, PrimaryInfoLyt primaryInfoLyt){
        // Order matters here, because the image load in the content bind checks the visibility
        // that the layout bind sets.
        onBindViews(primaryInfoLyt);
        onBindViews(primaryInfo);
    }

    public void onBindViews(PrimaryInfo primaryInfo){
        if(primaryInfo == null){
            return;
        }
        mPrimaryInfoTextView.setText(primaryInfo.getContent());
        mPrimaryInfoTextView.setBasicTextStyle(primaryInfo.getTextColor(), 0, 3);
        // Label text and colors are only replaced when a label is present; otherwise the previous
        // label content stays.
        if(null != primaryInfo.getTextLabel()) {
            mPrimaryInfoTextLabel.setText(primaryInfo.getTextLabel().getLabelText());
            mPrimaryInfoTextLabel.setTextColor(primaryInfo.getTextLabel().getLabelColor());
            mPrimaryInfoTextLabel.setBackgroundColor(primaryInfo.getTextLabel().getBackgroundColor());
        }
        // When the layout marks the image label invisible it is GONE, so no image is requested for
        // it.
        if (null != primaryInfo.getBitmapLabel() && View.VISIBLE == mPrimaryInfoImageLabel.getVisibility()) {
            RenderThreadHelper.setRemoteImage(primaryInfo.getBitmapLabel(), mPrimaryInfoImageLabel);
        }
    }

    public void onBindViews(PrimaryInfoLyt primaryInfoLyt){
        // Runs before the null check, so the label icon is sized even when no layout is given.
        CardStyleResHelper.configureLabelIconViewSize(mPrimaryInfoTextView.getContext(), mPrimaryInfoImageLabel);
        if(primaryInfoLyt == null){
            return;
        }
        mPrimaryInfoLayout.setVisibility(primaryInfoLyt.isInvisible()? View.GONE : View.VISIBLE);
        mPrimaryInfoTextLabel.setVisibility(primaryInfoLyt.isTextLabelInvisible()? View.GONE : View.VISIBLE);
        mPrimaryInfoImageLabel.setVisibility(primaryInfoLyt.isImageLabelInvisible()? View.GONE : View.VISIBLE);
        mPrimaryInfoTextView.setMaxLines(primaryInfoLyt.getLines());
        // The same alignment value is applied to the text inside the view and to the container's
        // layout.
        UIUtils.setTextAlignment(mPrimaryInfoTextView, primaryInfoLyt.getAlignment());
        UIUtils.setLayoutAlignment(mPrimaryInfoLayout, primaryInfoLyt.getAlignment());
    }

    public LinearLayout getPrimaryInfoLayout() {
        return mPrimaryInfoLayout;
    }
}

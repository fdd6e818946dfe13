/*
 * Holds the main-info views: a text-style view, and a digital-style container with a number view
 * and a unit view. Layout binding shows either the text view or the digital container, depending
 * on the digital flag and the invisible flag. Content binding writes the same content and color
 * into both the text view and the digital view, so either one can be shown. Getters expose both
 * alternatives so the parent group can position whichever is in use.
 */
package com.transsion.kolun.cardtemplate.engine.view.basictext;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.content.basictext.MainInfo;
import com.transsion.kolun.cardtemplate.customwidget.BasicTextView;
import com.transsion.kolun.cardtemplate.layout.content.basictext.MainInfoLyt;
import com.transsion.kolun.cardtemplate.utils.UIUtils;

public class MainInfoViewGroup {
    public BasicTextView mTextMainInfoTextView;
    public LinearLayout mDigitalMainInfoLayout;
    public BasicTextView mDigitalMainInfoTextView;
    public BasicTextView mMainInfoUnitTextView;
    
    public MainInfoViewGroup(View parentView) {
        mTextMainInfoTextView = parentView.findViewById(R.id.sdk_koluncard_text_main_info_view);
        mDigitalMainInfoLayout = parentView.findViewById(R.id.sdk_koluncard_main_info_layout);
        mDigitalMainInfoTextView = parentView.findViewById(R.id.sdk_koluncard_digital_main_info_view);
        mMainInfoUnitTextView = parentView.findViewById(R.id.sdk_koluncard_main_info_unit_view);
    }

    public void onBindViews(MainInfo mainInfo, MainInfoLyt mainInfoLyt){
        // Layout is applied before content.
        onBindViews(mainInfoLyt);
        onBindViews(mainInfo);
    }

    public void onBindViews(MainInfo mainInfo){
        if(mainInfo == null){
            return;
        }

        mTextMainInfoTextView.setText(mainInfo.getContent());
        mTextMainInfoTextView.setBasicTextStyle(mainInfo.getTextColor(), 0, 1);
        mDigitalMainInfoTextView.setText(mainInfo.getContent());
        mDigitalMainInfoTextView.setBasicTextStyle(mainInfo.getTextColor(), 0, 0);
        mMainInfoUnitTextView.setText(mainInfo.getUnit());
        mMainInfoUnitTextView.setBasicTextStyle(mainInfo.getTextColor(), 0, 4);
    }

    public void onBindViews(MainInfoLyt mainInfoLyt){
        if(mainInfoLyt == null){
            return;
        }
        // At most one of the two main views is visible: a digital, visible layout shows the
        // container and hides the text view, and an invisible layout hides both.
        mTextMainInfoTextView.setVisibility(!mainInfoLyt.isDigitalType() && !mainInfoLyt.isInvisible()? View.VISIBLE : View.GONE);//文字型主要信息显示
        mDigitalMainInfoLayout.setVisibility(mainInfoLyt.isDigitalType() && !mainInfoLyt.isInvisible()? View.VISIBLE : View.GONE);//数字型主要信息显示
        // The unit's visibility follows only its own flag, not the main invisible flag.
        mMainInfoUnitTextView.setVisibility(mainInfoLyt.isUnitInvisible() ? View.GONE : View.VISIBLE);
        // Alignment is only applied to the text-style view.
        UIUtils.setTextAlignment(mTextMainInfoTextView, mainInfoLyt.getTextAlignment());
    }

    public LinearLayout getDigitalMainInfoLayout() {
        return mDigitalMainInfoLayout;
    }

    public TextView getTextMainInfoTextView() {
        return mTextMainInfoTextView;
    }

}

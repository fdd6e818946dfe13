/*
 * Binds a basic-text card's content area from a content bean and a layout bean onto views found
 * under one content view. The area has a main info, a primary info and a secondary text line.
 * Layout binding sets visibility, line limits and alignment, then positions the main, primary and
 * secondary views relative to each other. Content binding fills text and colors, handing the main
 * and primary parts to their own view groups. It also wires the click action and switches the
 * background between a clickable resource and a transparent color. The overloads taking both beans
 * apply the layout before the content.
 */
package com.transsion.kolun.cardtemplate.engine.view.basictext;

import android.annotation.SuppressLint;
import android.view.View;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.content.basictext.BasicTextContent;
import com.transsion.kolun.cardtemplate.bean.content.basictext.MainInfo;
import com.transsion.kolun.cardtemplate.bean.content.basictext.PrimaryInfo;
import com.transsion.kolun.cardtemplate.bean.content.basictext.SecondaryInfo;
import com.transsion.kolun.cardtemplate.customwidget.BasicTextView;
import com.transsion.kolun.cardtemplate.engine.RenderThreadHelper;
import com.transsion.kolun.cardtemplate.engine.template.TemplateUtils;
import com.transsion.kolun.cardtemplate.layout.content.basictext.BasicTextContentLyt;
import com.transsion.kolun.cardtemplate.layout.content.basictext.MainInfoLyt;
import com.transsion.kolun.cardtemplate.layout.content.basictext.PrimaryInfoLyt;
import com.transsion.kolun.cardtemplate.layout.content.basictext.SecondaryInfoLyt;
import com.transsion.kolun.cardtemplate.stylist.CardStyleResHelper;
import com.transsion.kolun.cardtemplate.utils.UIUtils;

public class BasicTextViewGroup {

    public View mContentView;

    public MainInfoViewGroup mMainInfoViewGroup;

    public PrimaryInfoViewGroup mPrimaryInfoViewGroup;

    public BasicTextView mSecondaryInfoTextView;

    /**
     * Background resource last applied to the content view, compared on each bind so
     * setBackgroundResource is only called when the choice changes.
     */
    private int mBgResourceId;

    public BasicTextViewGroup(View contentView) {
        mContentView = contentView;
        // The child groups and the secondary view are only looked up for a non-null content view,
        // and the bind methods below use them whenever the matching bean part is non-null.
        if (mContentView != null) {
            mBgResourceId = CardStyleResHelper.getContentClickBgRes();
            mContentView.setBackgroundResource(mBgResourceId);
            mMainInfoViewGroup = new MainInfoViewGroup(mContentView);
            mPrimaryInfoViewGroup = new PrimaryInfoViewGroup(mContentView);
            mSecondaryInfoTextView = mContentView.findViewById(R.id.sdk_koluncard_secondary_info_text_view);
        }
    }

    public void onBindViews(BasicTextContent content, BasicTextContentLyt lyt){
        onBindViews(lyt);
        // An index of -1 means no list position, so a click is reported as a plain content-area
        // click rather than a list hot-zone click.
        onBindViews(content, -1);
    }

    public void onBindViews(BasicTextContent content, BasicTextContentLyt lyt, int contentAi){
        onBindViews(lyt);
        onBindViews(content, contentAi);
    }

    /**
     * Starts from the clickable background and falls back to transparent when no click action gets
     * set; for example, content whose action is null ends up transparent.
     */
    public void onBindViews(BasicTextContent content, int contentAi){
        onBindContentViews(content);

        int bgResourceId = CardStyleResHelper.getContentClickBgRes();
        boolean result = trySetContentClickAction(content, contentAi);
        if(!result){
            bgResourceId = R.color.sdk_koluncard_transparent_color;
        }
        if(mBgResourceId != bgResourceId){
            if(mContentView != null){
                mBgResourceId = bgResourceId;
                mContentView.setBackgroundResource(mBgResourceId);
            }
        }
    }

    @SuppressLint("WrongConstant")
    private void onBindContentViews(BasicTextContent content){
        if(content != null){
            MainInfo mainInfo = content.getMainInfo();
            PrimaryInfo primaryInfo = content.getPrimaryInfo();
            SecondaryInfo secondaryInfo = content.getSecondaryInfo();
            if(mainInfo != null){
                mMainInfoViewGroup.onBindViews(content.getMainInfo());
            }

            if(primaryInfo != null){
                mPrimaryInfoViewGroup.onBindViews(content.getPrimaryInfo());
            }

            if(secondaryInfo != null){
                mSecondaryInfoTextView.setText(secondaryInfo.getContent());
                mSecondaryInfoTextView.setBasicTextStyle(secondaryInfo.getTextColor(), 2, 4);
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(BasicTextContentLyt lyt){
        if(lyt != null){
            MainInfoLyt mainInfoLyt = lyt.getMainInfoLyt();
            PrimaryInfoLyt  primaryInfoLyt = lyt.getPrimaryInfoLyt();
            SecondaryInfoLyt secondaryInfoLyt = lyt.getSecondaryInfoLyt();
            if(mainInfoLyt != null){
                mMainInfoViewGroup.onBindViews(mainInfoLyt);
            }

            if(primaryInfoLyt != null){
                mPrimaryInfoViewGroup.onBindViews(primaryInfoLyt);
            }

            // Stays false when there is no secondary layout, so positioning treats the secondary
            // line as absent.
            boolean isSecondaryInfo = false;
            if(secondaryInfoLyt != null){
                mSecondaryInfoTextView.setVisibility(secondaryInfoLyt.isInvisible()? View.GONE : View.VISIBLE);
                mSecondaryInfoTextView.setMaxLines(secondaryInfoLyt.getLines());
                UIUtils.setTextAlignment(mSecondaryInfoTextView, secondaryInfoLyt.getTextAlignment());
                isSecondaryInfo = !secondaryInfoLyt.isInvisible();
            }
            configureViewPosition(mainInfoLyt, primaryInfoLyt, isSecondaryInfo);
        }
    }
    /**
     * Nothing is moved unless both main and primary layouts exist; the digital flag chooses
     * whether the digital container or the text-style main view is positioned.
     */
    private void configureViewPosition(MainInfoLyt mainInfoLyt, PrimaryInfoLyt primaryInfoLyt, boolean isSecondaryInfo){
        if(mainInfoLyt != null && primaryInfoLyt != null){
            if(mainInfoLyt.isDigitalType()){
                TemplateUtils.setMainInfoPosition(mMainInfoViewGroup.getDigitalMainInfoLayout(), primaryInfoLyt.isDefaultOrder(), mainInfoLyt.isDigitalType(), isSecondaryInfo);
            }else {
                TemplateUtils.setMainInfoPosition(mMainInfoViewGroup.getTextMainInfoTextView(), primaryInfoLyt.isDefaultOrder(), mainInfoLyt.isDigitalType(), isSecondaryInfo);
            }
            TemplateUtils.setPrimaryInfoPosition(mPrimaryInfoViewGroup.getPrimaryInfoLayout(), primaryInfoLyt.isDefaultOrder(), mainInfoLyt.isDigitalType(), isSecondaryInfo);
            TemplateUtils.changeSecondaryInfoPlace(mSecondaryInfoTextView, primaryInfoLyt.isDefaultOrder(), mainInfoLyt.isDigitalType());
        }
    }

    /**
     * Returns true only when the content has a click action; if the view or content is null
     * nothing changes and false is returned, which selects the transparent background.
     */
    private boolean trySetContentClickAction(BasicTextContent content, int contentIndex){
        boolean result = false;
        if(mContentView != null && content != null){
            CardAction cardAction = content.getContentAction();
            if(cardAction != null){
                // With index 2 the click is sent as a list hot-zone event with 2; with -1 it is
                // sent as a content-area event. The list branch reads the action from content at
                // click time, while the other uses the action captured here.
                mContentView.setOnClickListener(v -> {
                    if (contentIndex >= 0) {
                        RenderThreadHelper.sendActionAndTracking(mContentView, content.getContentAction(), "list_card_hot_zone", contentIndex);
                    } else {
                        RenderThreadHelper.sendActionAndTracking(mContentView, cardAction, "content_area_hot_area_cl");
                    }
                });
                result = true;
            } else {
                // Without an action the listener is removed and clickable is cleared, so the area
                // stops reacting to taps left over from an earlier bind.
                mContentView.setOnClickListener(null);
                mContentView.setClickable(false);
            }
        }
        return result;
    }

}

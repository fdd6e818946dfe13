/*
 * Holds one text-grid cell: its layout root and its primary and secondary text views, found once
 * by id in the constructor. Binding runs in two steps, layout first and then data. The layout
 * decides whether each text view is visible. The data fills in text, colour style and alignment. A
 * null layout hides both texts, while a null grid returns and leaves the text untouched, so a bind
 * with (null, null, -1) is how a parent blanks a cell.
 */
package com.transsion.kolun.cardtemplate.engine.view.textgrid;

import android.view.View;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.content.basictext.PrimaryInfo;
import com.transsion.kolun.cardtemplate.bean.content.basictext.SecondaryInfo;
import com.transsion.kolun.cardtemplate.bean.content.textgrid.TextGrid;
import com.transsion.kolun.cardtemplate.customwidget.BasicTextView;
import com.transsion.kolun.cardtemplate.customwidget.CustomLinearLayout;
import com.transsion.kolun.cardtemplate.layout.content.basictext.PrimaryInfoLyt;
import com.transsion.kolun.cardtemplate.layout.content.basictext.SecondaryInfoLyt;
import com.transsion.kolun.cardtemplate.layout.content.textgrid.TextGridLyt;

public class TextGridItemViews {

    public BasicTextView mPrimaryInfoTextView;
    public BasicTextView mSecondaryInfoTextView;
    public CustomLinearLayout mLayoutView;


    public TextGridItemViews(View view) {
        // The cell root must be a CustomLinearLayout; any other view type throws
        // ClassCastException here.
        mLayoutView = (CustomLinearLayout) view;
        mPrimaryInfoTextView = view.findViewById(R.id.sdk_koluncard_text_grid_primary_info);
        mSecondaryInfoTextView = view.findViewById(R.id.sdk_koluncard_text_grid_secondary_info);
    }

    public void onBindViews(TextGrid textGrid, TextGridLyt textGridLyt, int textAlign) {
        // Visibility is applied before content, and the two steps read separate objects, so either
        // one may be null on its own.
        onBindViews(textGridLyt);
        onBindViews(textGrid, textAlign);
    }

    public void onBindViews(TextGrid textGrid, int textAlign) {
        if (textGrid == null) {
            return;
        }
        PrimaryInfo primaryInfo = textGrid.getPrimaryInfo();
        if (primaryInfo != null) {
            mPrimaryInfoTextView.setText(primaryInfo.getContent());
            mPrimaryInfoTextView.setBasicTextStyle(primaryInfo.getTextColor(), 0, 3);
            mPrimaryInfoTextView.setTextAlignment(textAlign);
        }

        SecondaryInfo secondaryInfo = textGrid.getSecondaryInfo();
        if (secondaryInfo != null) {
            mSecondaryInfoTextView.setText(secondaryInfo.getContent());
            mSecondaryInfoTextView.setBasicTextStyle(secondaryInfo.getTextColor(), 2, 4);
            mSecondaryInfoTextView.setTextAlignment(textAlign);
        }
    }

    public void onBindViews(TextGridLyt textGridLyt) {
        if (textGridLyt == null) {
            // A whole-layout null hides both texts, whereas a null sub-layout below leaves that
            // view's visibility as an earlier bind set it.
            mPrimaryInfoTextView.setVisibility(View.GONE);
            mSecondaryInfoTextView.setVisibility(View.GONE);
            return;
        }

        PrimaryInfoLyt primaryInfoLyt = textGridLyt.getPrimaryInfoLyt();
        if (primaryInfoLyt != null) {
            // When this sub-layout is null the view keeps whatever visibility it had from a
            // previous bind.
            mPrimaryInfoTextView.setVisibility(primaryInfoLyt.isInvisible() ? View.GONE : View.VISIBLE);
        }

        SecondaryInfoLyt secondaryInfoLyt = textGridLyt.getSecondaryInfoLyt();
        if (secondaryInfoLyt != null) {
            mSecondaryInfoTextView.setVisibility(secondaryInfoLyt.isInvisible() ? View.GONE : View.VISIBLE);
        }
    }

    public void setMaxWidth(int child) {
        // Passes the number of filled cells in the row to the root layout; the argument is a
        // count, not a pixel width.
        mLayoutView.setContainItemCount(child);
    }
}

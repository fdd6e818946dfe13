/*
 * Loan cards get the shared base styling first, then their own text views are restyled. The tip
 * text's current color is checked first, and that choice decides the whole palette. If the tip
 * already shows the color resource "loan_cleared_opacity_20_000000", every loan text is drawn in
 * the main text color with a fixed alpha, using a stronger set in night mode. Otherwise each text
 * gets the main or supporting theme color with no alpha change.
 */
package com.transsion.kolun.cardtemplate.stylist;

import android.content.Context;
import android.view.View;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;

import com.transsion.kolun.cardtemplate.engine.resource.ResourceManager;
import com.transsion.kolun.cardtemplate.utils.UIUtils;

/**
 * Loan card style stylist
 */
public class LoanCardStylist extends KolunCardStylist {

    @Override
    public void style(@NonNull Context context, @NonNull View view) {
        super.style(context, view);
        // Ids are looked up by name in the view's own context; a name that does not resolve gives
        // 0, which every setter here skips without error.
        @IdRes int tipHintId = ResourceManager.getResIdByName(view.getContext(), "tv_loan_tip");
        @IdRes int amountTitleId = ResourceManager.getResIdByName(view.getContext(), "tv_loan_amount_title");
        @IdRes int amountUnitId = ResourceManager.getResIdByName(view.getContext(), "tv_loan_amount_unit");
        @IdRes int amountNumId = ResourceManager.getResIdByName(view.getContext(), "tv_loan_amount_num");
        @IdRes int repaymentDeadlineId = ResourceManager.getResIdByName(view.getContext(), "tv_loan_repayment_deadline");
        @IdRes int repaymentDeadlineDateId =
                ResourceManager.getResIdByName(view.getContext(), "tv_loan_repayment_deadline_data");
        @IdRes int lenderId = ResourceManager.getResIdByName(view.getContext(), "tv_loan_lender");
        @IdRes int lenderNameId = ResourceManager.getResIdByName(view.getContext(), "tv_loan_lender_data");
        @IdRes int brandInfoId = ResourceManager.getResIdByName(view.getContext(), "card_brand_info");
        // This must run before any setter below, because it reads the tip's color as left by the
        // layout or earlier binding; the base style call does not touch this view. If the color
        // resource name does not resolve, the helper still returns a value and the check simply
        // compares against it.
        if (isSameWithComparativeColor(view, tipHintId, "loan_cleared_opacity_20_000000")) {
            // Night mode uses stronger alphas than day (ALPHA_30 = 77 and ALPHA_21 = 54 against
            // ALPHA_20 = 51 and ALPHA_16 = 41), so the muted text stays readable on a dark
            // background.
            if (UIUtils.isNightMode(context)) {
                // setBasicMainTextStyle keeps the RGB of the main text color and replaces only its
                // alpha byte, so 77 gives about 30% opacity.
                setBasicMainTextStyle(context, view, tipHintId, ALPHA_30, PRIMARY_TEXT_SIZE_INDEX, true);
                setBasicMainTextStyle(context, view, amountTitleId, ALPHA_21, ADDITIONAL_TEXT_SIZE_INDEX);
                setBasicMainTextStyle(context, view, amountUnitId, ALPHA_21, ADDITIONAL_TEXT_SIZE_INDEX);
                setBasicMainTextStyle(context, view, amountNumId, ALPHA_30, BIG_TEXT_SIZE_INDEX);
                setBasicMainTextStyle(context, view, repaymentDeadlineDateId, ALPHA_21, ADDITIONAL_TEXT_SIZE_INDEX);
                setBasicMainTextStyle(context, view, repaymentDeadlineId, ALPHA_21, ADDITIONAL_TEXT_SIZE_INDEX);
                setBasicMainTextStyle(context, view, lenderId, ALPHA_21, ADDITIONAL_TEXT_SIZE_INDEX);
                setBasicMainTextStyle(context, view, lenderNameId, ALPHA_21, ADDITIONAL_TEXT_SIZE_INDEX);
                // The brand line is restyled only in this branch, overriding what the base style
                // set; in the other branch it keeps the base brand color and additional-text size.
                setBasicMainTextStyle(context, view, brandInfoId, ALPHA_21, ADDITIONAL_TEXT_SIZE_INDEX);
            } else {
                setBasicMainTextStyle(context, view, tipHintId, ALPHA_20, PRIMARY_TEXT_SIZE_INDEX, true);
                setBasicMainTextStyle(context, view, amountTitleId, ALPHA_16, ADDITIONAL_TEXT_SIZE_INDEX);
                setBasicMainTextStyle(context, view, amountUnitId, ALPHA_16, ADDITIONAL_TEXT_SIZE_INDEX);
                setBasicMainTextStyle(context, view, amountNumId, ALPHA_20, BIG_TEXT_SIZE_INDEX);
                setBasicMainTextStyle(context, view, repaymentDeadlineDateId, ALPHA_16, ADDITIONAL_TEXT_SIZE_INDEX);
                setBasicMainTextStyle(context, view, repaymentDeadlineId, ALPHA_16, ADDITIONAL_TEXT_SIZE_INDEX);
                setBasicMainTextStyle(context, view, lenderId, ALPHA_16, ADDITIONAL_TEXT_SIZE_INDEX);
                setBasicMainTextStyle(context, view, lenderNameId, ALPHA_16, ADDITIONAL_TEXT_SIZE_INDEX);
                setBasicMainTextStyle(context, view, brandInfoId, ALPHA_10, ADDITIONAL_TEXT_SIZE_INDEX);
            }
        } else {
            // The tip keeps the medium weight from the muted branch, and the amount number keeps
            // the big text size, so only the color source changes between the two branches.
            setTextStyleByViewId(context, view, tipHintId, MAIN_TEXT_COLOR_INDEX, PRIMARY_TEXT_SIZE_INDEX, true);
            setTextStyleByViewId(context, view, amountTitleId, SUBTEXT_COLOR_INDEX, ADDITIONAL_TEXT_SIZE_INDEX);
            setTextStyleByViewId(context, view, amountUnitId, SUBTEXT_COLOR_INDEX, ADDITIONAL_TEXT_SIZE_INDEX);
            setTextStyleByViewId(context, view, amountNumId, MAIN_TEXT_COLOR_INDEX, BIG_TEXT_SIZE_INDEX);
            setTextStyleByViewId(context, view, repaymentDeadlineDateId, SUBTEXT_COLOR_INDEX, ADDITIONAL_TEXT_SIZE_INDEX);
            setTextStyleByViewId(context, view, repaymentDeadlineId, SUBTEXT_COLOR_INDEX, ADDITIONAL_TEXT_SIZE_INDEX);
            setTextStyleByViewId(context, view, lenderId, SUBTEXT_COLOR_INDEX, ADDITIONAL_TEXT_SIZE_INDEX);
            setTextStyleByViewId(context, view, lenderNameId, SUBTEXT_COLOR_INDEX, ADDITIONAL_TEXT_SIZE_INDEX);
        }

    }
}

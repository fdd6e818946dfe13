/*
 * Moves a card's main info, primary info and secondary info views between two vertical slots
 * inside a RelativeLayout, by rewriting their layout rules and bottom margins. Each pair of change
 * methods is guarded by opposite values of the same flag. setMainInfoPosition and
 * setPrimaryInfoPosition call both methods of a pair, so exactly one takes effect: true puts main
 * info at the parent top and primary info below it, and false does the reverse. Every target view
 * must carry RelativeLayout.LayoutParams, since each branch casts to that type.
 */
package com.transsion.kolun.cardtemplate.engine.template;

import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.transsion.kolun.cardtemplate.R;

public class TemplateUtils {
    private static final String TAG = "TemplateUtils";
    public static void changeMainInfoToFirstPlace(View targetView, boolean location, boolean haveDisplayZone) {
        if(location){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
            // BELOW is removed first, so the view is no longer anchored under the primary info
            // once it is pinned to the top.
            layoutParams.removeRule(RelativeLayout.BELOW);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // setMainInfoPosition fills this third argument with its havePrimaryInfoZone value.
            // True gives a bottom margin of dp_4, and false gives dp_6.
            if(haveDisplayZone){
                //正文区域下边距为4dp
                int marginBottom = targetView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_4);
                layoutParams.bottomMargin = marginBottom;
            }
            else {
                //非正文区域下边距为6dp
                int marginBottom = targetView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_6);
                layoutParams.bottomMargin = marginBottom;
            }

            // Reassigning the edited params makes the parent lay the view out again with the new
            // rules.
            targetView.setLayoutParams(layoutParams);
        }
    }

    public static void changeMainInfoToSecondPlace(View targetView, boolean location, boolean havePrimaryInfoZone) {
        if(!location){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
            // Drops the top anchor, so the view sits only under the primary info layout.
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.sdk_koluncard_primary_info_text_layout);

            //正文区域下边距为6dp
            if(havePrimaryInfoZone){
                int marginBottom = targetView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_6);
                layoutParams.bottomMargin = marginBottom;
            }
            else {
                //非正文区域下边距为0dp
                layoutParams.bottomMargin = 0;
            }
            targetView.setLayoutParams(layoutParams);
        }

    }

    public static void changePrimaryInfoToFirstPlace(View targetView, boolean location) {
        if(!location){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.BELOW);
            Log.d("Position", "change primary");
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Clears every margin, so any bottom margin set while the view was in the second slot
            // is removed.
            layoutParams.setMargins(0, 0, 0, 0);
            targetView.setLayoutParams(layoutParams);
        }

    }

    public static void setPrimaryInfoPosition(View primaryInfoView, boolean status, boolean imageInLeft, boolean havingDisplayZone){
        changePrimaryInfoToFirstPlace(primaryInfoView, status);
        changePrimaryInfoToSecondPlace(primaryInfoView, status, imageInLeft, havingDisplayZone);
    }

    public static void changePrimaryInfoToSecondPlace(View targetView, boolean location, boolean imageInLeft, boolean havingDisplayZone) {
        if(location){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            // Chooses which main info view to sit under. The bottom margin then becomes dp_2 with
            // a display zone and 0 without one.
            if(imageInLeft){
                layoutParams.addRule(RelativeLayout.BELOW, R.id.sdk_koluncard_main_info_layout);
            }
            else {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.sdk_koluncard_text_main_info_view);
            }
            //根据有无正文区域设置下边距为2dp或0dp
            int marginBottom = havingDisplayZone? (int) targetView.getContext().getResources().getDimensionPixelSize(R.dimen.dp_2): 0;
            layoutParams.bottomMargin = marginBottom;
            targetView.setLayoutParams(layoutParams);
        }
    }

    public static void setMainInfoPosition(View mainInfoView, boolean status, boolean havePrimaryInfoZone, boolean haveDisplayZone){
        changeMainInfoToFirstPlace(mainInfoView, status, havePrimaryInfoZone);
        changeMainInfoToSecondPlace(mainInfoView , status, haveDisplayZone);
    }

    public static void changeSecondaryInfoPlace(View targetView, boolean location, boolean haveDisplayZoneInFront) {
        // Acts only for a false flag. It swaps the anchor view and leaves the margins untouched.
        if(!location){
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) targetView.getLayoutParams();
            layoutParams.removeRule(RelativeLayout.BELOW);
            if(haveDisplayZoneInFront){
                layoutParams.addRule(RelativeLayout.BELOW, R.id.sdk_koluncard_main_info_layout);
            }
            else {
                layoutParams.addRule(RelativeLayout.BELOW, R.id.sdk_koluncard_text_main_info_view);
            }
            targetView.setLayoutParams(layoutParams);
        }
    }
}

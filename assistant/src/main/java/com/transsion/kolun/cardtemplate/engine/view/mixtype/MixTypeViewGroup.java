/*
 * Binds one mixed-content card row: a basic text area with an icon or a label image on its leading
 * side and an operation area on its trailing side. The operation area holds up to two image
 * buttons, a switch, or reminder info. Binding runs in two stages: onBindViews(BasicMixContentLyt)
 * sets visibility and RelativeLayout rules from the layout flags, then onBindContentViews fills in
 * data. The icon, buttons and switch get images or listeners only if the layout stage left them
 * visible, so the layout stage must run first; the combined overloads call the two stages in that
 * order.
 */
package com.transsion.kolun.cardtemplate.engine.view.mixtype;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.CardBitmap;
import com.transsion.kolun.cardtemplate.bean.base.CardManipulation;
import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.bean.content.image.LabelImage;
import com.transsion.kolun.cardtemplate.bean.content.mix.CardContentTypeMix;
import com.transsion.kolun.cardtemplate.bean.content.mix.OperationBtn;
import com.transsion.kolun.cardtemplate.bean.content.mix.OperationSwitch;
import com.transsion.kolun.cardtemplate.bean.content.mix.ReminderInfo;
import com.transsion.kolun.cardtemplate.customwidget.CustomCardImageView;
import com.transsion.kolun.cardtemplate.engine.RenderThreadHelper;
import com.transsion.kolun.cardtemplate.engine.view.basictext.BasicTextViewGroup;
import com.transsion.kolun.cardtemplate.engine.view.imagetext.LabelImageViewGroup;
import com.transsion.kolun.cardtemplate.layout.content.mix.BasicMixContentLyt;
import com.transsion.kolun.cardtemplate.layout.content.mix.ReminderInfoLyt;
import com.transsion.kolun.cardtemplate.stylist.CardStyleResHelper;

import java.util.Locale;

public class MixTypeViewGroup extends BasicTextViewGroup {
    private static final int POSITION_BUTTON_ONE = 0;
    private static final int POSITION_BUTTON_TWO = 1;

    public Context mContext;
    public View mBasicTextArea;
    public CustomCardImageView mIconView;
    public ImageView mImageBtnOne;
    public ImageView mImageBtnTwo;
    public Switch mSwitchView;
    public ReminderInfoViewGroup mReminderInfoView;

    public LabelImageViewGroup mLabelImageViewGroup;

    /**
     * Min and max widths are read once in the constructor, with index 0 as min and index 1 as max;
     * the image range applies to the label image when the icon is hidden, and the icon range
     * applies otherwise.
     */
    private int mImageDefaultMinWidth;
    private int mImageDefaultMaxWidth;

    private int mIconDefaultMinWidth;
    private int mIconDefaultMaxWidth;

    public MixTypeViewGroup(View view) {
        super(view);
        mContext = view.getContext();
        mLabelImageViewGroup = new LabelImageViewGroup(view);
        mIconView = view.findViewById(R.id.sdk_koluncard_mix_type_icon);
        mBasicTextArea =  view.findViewById(R.id.sdk_koluncard_basic_text_area);
        mImageBtnOne =  view.findViewById(R.id.sdk_koluncard_image_button_one);
        mImageBtnTwo =  view.findViewById(R.id.sdk_koluncard_image_button_two);
        mSwitchView = view.findViewById(R.id.sdk_koluncard_content_switch);
        mReminderInfoView = new ReminderInfoViewGroup(view);
        configureImageViewRestriction(view.getContext());
    }

    private void configureImageViewRestriction(Context context) {
        int[] mixImageViewWidthRange = CardStyleResHelper.getMixImageViewWidthRange(context);
        int[] mixIconViewWidthRange = CardStyleResHelper.getMixIconViewWidthRange(context);
        mImageDefaultMinWidth = mixImageViewWidthRange[0];
        mImageDefaultMaxWidth = mixImageViewWidthRange[1];

        mIconDefaultMinWidth = mixIconViewWidthRange[0];
        mIconDefaultMaxWidth = mixIconViewWidthRange[1];
    }

    @SuppressLint("WrongConstant")
    private int configureOperationAreaLyt(boolean isButtonOneInvisible,
                                           boolean isButtonTwoInvisible,
                                            boolean isSwitchInvisible,
                                             ReminderInfoLyt reminderInfoLyt) {
        // Chooses the trailing view that anchors the basic text area, gives it a start margin and
        // returns its id. Button two's flag decides first: if button two is hidden, both buttons
        // are hidden whatever button one's flag says, and the switch is shown unless hidden, else
        // reminder info. Otherwise button two is shown and button one is optional, and the anchor
        // is the visible button nearest the text. Examples: (false, false, any) anchors button
        // one, (true, false, any) anchors button two, (any, true, true) anchors reminder info.
        int targetViewId = 0;
        View targetView = null;
        if (isButtonTwoInvisible) {
            // Both buttons hidden
            mImageBtnOne.setVisibility(View.GONE);
            mImageBtnTwo.setVisibility(View.GONE);
            // Invisible Switch
            if (isSwitchInvisible) {
                // it's showing mReminderInfo by default
                targetView = mReminderInfoView.mLayoutView;
                mSwitchView.setVisibility(View.GONE);
                mReminderInfoView.onBindViews(reminderInfoLyt);
            } else {
                targetView = mSwitchView;
                mSwitchView.setVisibility(View.VISIBLE);
            }
        } else {
            // Button two shown, button one optional
            if (isButtonOneInvisible) {
                targetView = mImageBtnTwo;
                CardStyleResHelper.configureMixIconButtonSize(mImageBtnOne.getContext(), mImageBtnOne);
                mImageBtnOne.setVisibility(View.GONE);
            } else {
                targetView = mImageBtnOne;
                CardStyleResHelper.configureMixIconButtonSize(mImageBtnTwo.getContext(), mImageBtnTwo);
                mImageBtnOne.setVisibility(View.VISIBLE);
            }
            mImageBtnTwo.setVisibility(View.VISIBLE);
        }
        setRightAreaLayout(targetView);
        // Every branch above assigns targetView, so it is non-null here.
        targetViewId = targetView.getId();
        return targetViewId;
    }

    private void handleSwitchAction(boolean isChecked, CardAction action) {
        // A null action sends nothing. The action's own manipulation is reused only if it is
        // non-null and the action type is manipulation; otherwise a new one replaces it. Operation
        // type 1 means on and 2 means off, and "on" or "off" goes out as the tracking extra. The
        // passed action is changed in place, so it keeps the last toggled state.
        if (action != null) {
            CardManipulation manipulation = action.getManipulation();
            String extra = isChecked ? "on" : "off";
            if (manipulation == null || action.getActionType() != CardTemplateId.ACTION_TYPE_MANIPULATION) {
                manipulation = new CardManipulation();
            }
            if (isChecked) {
                manipulation.setOperationType(1);
            } else {
                manipulation.setOperationType(2);
            }
            action.setManipulation(manipulation);
            RenderThreadHelper.sendActionAndTracking(mSwitchView, action, "content_area_switch", extra);
        }
    }

    @SuppressLint("WrongConstant")
    private void onBindContentViews(CardContentTypeMix mixType, int positionInCard) {
        if (mixType != null) {
            // Base class binds the shared text fields, passing the row position through; -1 comes
            // from overloads that have no position.
            super.onBindViews(mixType, positionInCard);
            // Label image
            LabelImage labelImage = mixType.getLabelImage();
            // One LabelImage feeds both the label image group and the icon view, and the layout
            // stage decides which of the two is shown.
            mLabelImageViewGroup.onBindViews(labelImage);
            if (labelImage != null && mIconView.getVisibility() == View.VISIBLE) {
                RenderThreadHelper.setRemoteImage(labelImage.getBitmap(), mIconView);
            }

            // Operation area
            OperationBtn operationBtnOne = mixType.getOperationBtnOne();
            OperationBtn operationBtnTwo = mixType.getOperationBtnTwo();
            OperationSwitch operationSwitch = mixType.getOperationSwitch();
            ReminderInfo reminderInfo = mixType.getReminderInfo();
            // Binding button one clicked event and Image
            if (operationBtnOne != null && mImageBtnOne.getVisibility() == View.VISIBLE) {
                mImageBtnOne.setOnClickListener(view -> RenderThreadHelper.sendActionAndTracking(mImageBtnOne,
                        operationBtnOne.getAction(), "content_area_button", POSITION_BUTTON_ONE));
                // Button one image
                CardBitmap bitmap = operationBtnOne.getButtonImage();
                if (bitmap != null) {
                    RenderThreadHelper.setRemoteImage(bitmap, mImageBtnOne);
                }
            }
            // Binding button two clicked event and Image
            if (operationBtnTwo != null && mImageBtnTwo.getVisibility() == View.VISIBLE) {
                mImageBtnTwo.setOnClickListener(view -> RenderThreadHelper.sendActionAndTracking(mImageBtnTwo,
                        operationBtnTwo.getAction(), "content_area_button", POSITION_BUTTON_TWO));
                // Button two image.
                CardBitmap bitmap = operationBtnTwo.getButtonImage();
                if (bitmap != null) {
                    RenderThreadHelper.setRemoteImage(bitmap, mImageBtnTwo);
                }
            }
            // Binding on/off states changed event
            if (operationSwitch != null && mSwitchView.getVisibility() == View.VISIBLE) {
                // The listener captures this operationSwitch, so each toggle reuses and changes
                // the same CardAction.
                mSwitchView.setOnCheckedChangeListener((CompoundButton buttonView, boolean isChecked) ->
                        handleSwitchAction(isChecked, operationSwitch.getAction())
                );
            }
            // Binding Reminder info
            if (reminderInfo != null) {
                // Reminder text is bound whether or not the reminder layout is visible; its
                // visibility comes only from ReminderInfoViewGroup's layout binding.
                mReminderInfoView.onBindViews(reminderInfo);
            }
        }
    }

    /**
     * Places the basic text area between two views, mirrored for right-to-left locales
     * @param basicArea The basic text area view
     * @param baseLyt The layout id on the leading side in left-to-right locales
     * @param alignedLyt The layout id on the trailing side in left-to-right locales
     */
    private void setBasicTextLayout(View basicArea, int baseLyt, int alignedLyt) {
        // addRule overwrites any earlier rule for the same verb, so rebinding with other anchors
        // replaces the old ones. In LTR, the text sits right of the leading view and left of the
        // trailing anchor; RTL swaps the two ids, so the leading view ends up on the right.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) basicArea.getLayoutParams();
        boolean isLtr = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) ==
                View.LAYOUT_DIRECTION_LTR;
        if (isLtr) {
            params.addRule(RelativeLayout.RIGHT_OF, baseLyt);
            params.addRule(RelativeLayout.LEFT_OF, alignedLyt);
        } else {
            params.addRule(RelativeLayout.RIGHT_OF, alignedLyt);
            params.addRule(RelativeLayout.LEFT_OF, baseLyt);
        }
        basicArea.setLayoutParams(params);
    }

    private void setRightAreaLayout(View rightArea) {
        // The cast requires the anchor's LayoutParams to be RelativeLayout.LayoutParams. The start
        // margin resolves to the left in LTR and to the right in RTL.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) rightArea.getLayoutParams();
        params.setMarginStart(mContext.getResources().getDimensionPixelSize(R.dimen.dp_28));
        rightArea.setLayoutParams(params);
    }

    public void onBindViews(CardContentTypeMix mixType, BasicMixContentLyt basicMixContentLyt) {
        // Layout flags must be applied before content so the visibility checks in
        // onBindContentViews see the current state.
        onBindViews(basicMixContentLyt);
        onBindContentViews(mixType, -1);
    }

    public void onBindViews(CardContentTypeMix mixType, BasicMixContentLyt basicMixContentLyt, int positionInCard) {
        onBindViews(basicMixContentLyt);
        onBindContentViews(mixType, positionInCard);
    }

    /**
     * Binds content only; it relies on an earlier layout bind having set visibility.
     */
    public void onBindViews(CardContentTypeMix mixType) {
        onBindContentViews(mixType, -1);
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(BasicMixContentLyt basicMixContentLyt) {
        // A null layout leaves every view as it was from the previous bind.
        if (basicMixContentLyt != null) {
            // Basic text area
            super.onBindViews(basicMixContentLyt);
            int targetViewId = configureOperationAreaLyt(basicMixContentLyt.isOperationalBtnOneInvisible(),
                    basicMixContentLyt.isOperationalBtnTwoInvisible(),
                    basicMixContentLyt.isOperationSwitchInvisible(),
                    basicMixContentLyt.getReminderInfoLyt());
            // Icon area
            if (basicMixContentLyt.isIconInvisible()) {
                mIconView.setVisibility(View.GONE);
                mLabelImageViewGroup.restrictImageScale(Gravity.CENTER, mImageDefaultMinWidth, mImageDefaultMaxWidth);
                mLabelImageViewGroup.onBindViews(basicMixContentLyt.getLabelImageLyt(), false);
                setBasicTextLayout(mBasicTextArea, R.id.mix_label_image, targetViewId);
            } else {
                mIconView.setVisibility(View.VISIBLE);
                mIconView.configureScaledImageView(Gravity.CENTER, mIconDefaultMinWidth, mIconDefaultMaxWidth);
                mLabelImageViewGroup.setViewInvisible();
                setBasicTextLayout(mBasicTextArea, R.id.sdk_koluncard_mix_type_icon, targetViewId);
            }
        }
    }
}

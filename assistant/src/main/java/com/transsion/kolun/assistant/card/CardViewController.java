/*
 * Builds the RemoteViews for one card from the fixed card_root_container layout. A CardViewParam
 * gathers the card's settings, and apply() copies every non-empty, non-zero value into a
 * CardViewController. installContent() then writes them into one shared layout in this order:
 * title, content, brand, buttons, right subscript, root click, backgrounds. getView() hands out a
 * copy of that layout. The calls must run in the order apply, installContent, getView, or the copy
 * lacks the card's settings. installContent also depends on the isButtonAdd flag, which
 * setupButton sets during setupView.
 */
package com.transsion.kolun.assistant.card;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

import unnamed.DebugOverrides;
import unnamed.Logger;

public class CardViewController implements KolunCardView.CardButtonInterface {
    private static final String TAG = "CardViewController";
    public String mClientPkg;
    public Button mButtonNegative;
    public PendingIntent mButtonNegativeIntent;
    public CharSequence mButtonNegativeText;
    public Drawable mButtonNegativeIcon;
    public Button mButtonNeutral;
    public PendingIntent mButtonNeutralIntent;
    public CharSequence mButtonNeutralText;
    public Drawable mButtonNeutralIcon;
    public Button mButtonPositive;
    public PendingIntent mButtonPositiveIntent;
    public CharSequence mButtonPositiveText;
    public Drawable mButtonPositiveIcon;
    /**
     * -1 means no card id was given; the one-argument constructor leaves it so, and it is still
     * passed to the CardRemoteViewsHelper background lookups.
     */
    public int mCardId = -1;
    /**
     * Height of the content panel in dp; values of 0 or less leave the layout's own height.
     */
    public int mContentAreaHeight;
    public CharSequence mContent;
    public RemoteViews mCustomContentView;
    public int mCustomContentViewBottom;
    public int mCustomContentViewLeft;
    public int mCustomContentViewRight;
    public int mCustomContentViewTop;
    public CharSequence mDefaultContentSubText;
    public CharSequence mRightSubscript;
    public RemoteViews mCustomTitleView;
    public Bitmap mDefaultContentImg;
    public int mDefaultContentImgId = 0;
    public CharSequence mBrand;
    public TextView mBrandTextView;
    public int mIconId = 0;
    public boolean mOptionMenuVisible;
    public CharSequence mSubTitle;
    public CharSequence mTitle;
    public TextView mTitleView;
    public int mDefaultContentTextColor;
    public float mDefaultContentTextSize = 0;
    public int mDefaultContentTextSizeUnit = TypedValue.COMPLEX_UNIT_SP;
    public int mRootPanelBackground = 0;
    public int mRootContainerBackground = 0;
    /**
     * Set only by setupButton when a button panel is shown; installContent reads it afterwards to
     * decide on the bottom spacers.
     */
    private boolean isButtonAdd = false;
    private final Context mContext;
    /**
     * The one RemoteViews every setup step writes into; RemoteViews records each call as an
     * action, so each installContent call adds its actions on top of those already recorded.
     */
    private final RemoteViews mDefaultCardLayout;
    public ImageView mIconView;
    public int mContentSubTextMaxLines = 0;
    public int mContentTextMaxLines = 0;
    public PendingIntent mRootClickEvent;
    public int mContentSubTextColor = 0;

    /**
     * With no root click intent set, the panel gets no click handler at all.
     */
    private void addRootClickEvent(RemoteViews remoteViews) {
        if (this.mRootClickEvent != null) {
            remoteViews.setOnClickPendingIntent(R.id.card_root_panel, this.mRootClickEvent);
        }
    }

    private RemoteViews selectRootView() {
        return this.mDefaultCardLayout;
    }

    /**
     * Calls the view's setBackgroundResource by name through RemoteViews; callers pass 0 for "no
     * background" and skip this call in that case.
     */
    private void setBackground(RemoteViews remoteViews, int viewId, int resId) {
        remoteViews.setInt(viewId, "setBackgroundResource", resId);
    }

    /**
     * Maps the DialogInterface-style button codes: -1 positive, -2 negative, -3 neutral; any other
     * code throws IllegalArgumentException.
     */
    private void setButton(int which, CharSequence label, PendingIntent clickIntent) {
        if (which == -3) {
            this.mButtonNeutralText = label;
            this.mButtonNeutralIntent = clickIntent;
        } else if (which == -2) {
            this.mButtonNegativeText = label;
            this.mButtonNegativeIntent = clickIntent;
        } else if (which != -1) {
            throw new IllegalArgumentException("Button does not exist");
        } else {
            this.mButtonPositiveText = label;
            this.mButtonPositiveIntent = clickIntent;
        }
    }

    private void setButtonParam(RemoteViews remoteViews, int viewId, CharSequence label, PendingIntent clickIntent) {
        remoteViews.setTextViewText(viewId, label);
        remoteViews.setOnClickPendingIntent(viewId, clickIntent);
    }

    /**
     * These private setters only store values; CardViewParam.apply, as a nested class, is what
     * calls them, and installContent later reads the fields.
     */
    private void setContentAreaHeight(int height) {
        this.mContentAreaHeight = height;
    }

    private void setContentImg(Bitmap bitmap) {
        this.mDefaultContentImg = bitmap;
    }

    private void setContentImg(int resId) {
        this.mDefaultContentImgId = resId;
    }

    private void setContentSubText(CharSequence subText) {
        this.mDefaultContentSubText = subText;
    }

    private void setContentText(CharSequence text) {
        this.mContent = text;
    }

    private void setContentTextColor(int color) {
        this.mDefaultContentTextColor = color;
    }

    private void setContentTextSize(float size) {
        this.mDefaultContentTextSize = size;
    }

    private void setContentTextSizeUnit(int unit) {
        this.mDefaultContentTextSizeUnit = unit;
    }

    private void setBrand(CharSequence brand) {
        this.mBrand = brand;
    }

    private void setIcon(int iconId) {
        this.mIconId = iconId;
    }

    private void setSubTitle(CharSequence subTitle) {
        this.mSubTitle = subTitle;
    }

    private void setTitle(CharSequence title) {
        this.mTitle = title;
    }

    private void setViewVisible(RemoteViews remoteViews, int viewId, int visibility) {
        remoteViews.setViewVisibility(viewId, visibility);
    }

    /**
     * An empty or null brand leaves card_brand_info at its layout visibility; visibility 0 is
     * View.VISIBLE.
     */
    private void setupBrand(RemoteViews remoteViews) {
        if (!TextUtils.isEmpty(this.mBrand)) {
            setViewVisible(remoteViews, R.id.card_brand_info, 0);
            remoteViews.setTextViewText(R.id.card_brand_info, this.mBrand);
        }
    }

    private void setupButton(RemoteViews remoteViews) {
        // Multiple buttons only when negative is set together with positive (no neutral) or with neutral
        boolean singleButton = (TextUtils.isEmpty(this.mButtonPositiveText) || TextUtils.isEmpty(this.mButtonNegativeText) || !TextUtils.isEmpty(this.mButtonNeutralText)) && (TextUtils.isEmpty(this.mButtonNeutralText) || TextUtils.isEmpty(this.mButtonNegativeText));
        int neutralId = R.id.btn_neutral;
        // The single-button case always uses the neutral slot, whatever its source, and picks its
        // label in priority order positive, negative, neutral.
        if (singleButton) {
            CharSequence label = "";
            PendingIntent clickIntent = null;
            if (!TextUtils.isEmpty(this.mButtonPositiveText)) {
                label = this.mButtonPositiveText;
                clickIntent = this.mButtonPositiveIntent;
            } else if (!TextUtils.isEmpty(this.mButtonNegativeText)) {
                label = this.mButtonNegativeText;
                clickIntent = this.mButtonNegativeIntent;
            } else if (!TextUtils.isEmpty(this.mButtonNeutralText)) {
                label = this.mButtonNeutralText;
                clickIntent = this.mButtonNeutralIntent;
            }
            // If no label is set at all, the panel stays hidden and isButtonAdd stays false.
            // installContent then shows the no-button spacers.
            if (!TextUtils.isEmpty(label)) {
                setViewVisible(remoteViews, R.id.card_button_panel, 0);
                this.isButtonAdd = true;
                remoteViews.setTextViewText(neutralId, label);
                remoteViews.setOnClickPendingIntent(neutralId, clickIntent);
                setViewVisible(remoteViews, R.id.btn_neutral_layout, 0);
                return;
            }
            return;
        }
        // Multi-button path: the neutral slot and the first separator are shown in every case, and
        // the positive button with its separator is added only when a positive label exists.
        remoteViews.setViewVisibility(R.id.card_button_panel, 0);
        this.isButtonAdd = true;
        if (!TextUtils.isEmpty(this.mButtonPositiveText)) {
            setViewVisible(remoteViews, R.id.card_button_separator_2, 0);
            int positiveId = R.id.btn_positive;
            setViewVisible(remoteViews, positiveId, 0);
            setButtonParam(remoteViews, positiveId, this.mButtonPositiveText, this.mButtonPositiveIntent);
        }
        // The neutral slot gets whatever neutral label and intent are stored, even when neutral
        // was not set.
        setButtonParam(remoteViews, neutralId, this.mButtonNeutralText, this.mButtonNeutralIntent);
        setViewVisible(remoteViews, R.id.btn_neutral_layout, 0);
        setViewVisible(remoteViews, R.id.card_button_separator_1, 0);
        int negativeId = R.id.btn_negative;
        setViewVisible(remoteViews, negativeId, 0);
        setButtonParam(remoteViews, negativeId, this.mButtonNegativeText, this.mButtonNegativeIntent);
    }

    /**
     * A custom content view replaces the whole default content panel; otherwise the default text,
     * image and sub text are filled in. View visibility 8 is View.GONE.
     */
    private void setupContent(RemoteViews remoteViews) {
        if (this.mCustomContentView != null) {
            remoteViews.setViewVisibility(R.id.card_content_panel, 8);
            remoteViews.setViewVisibility(R.id.card_custom_panel, 0);
            remoteViews.setViewVisibility(R.id.title_space_with_content, 8);
            // addView appends, so the custom view is added again on every installContent call.
            remoteViews.addView(R.id.card_custom_panel, this.mCustomContentView);
            // The padding fields are dp values, 14/7/14/0 by CardViewParam default. They go
            // through CommonUtils.dpToPx because setViewPadding takes pixels.
            remoteViews.setViewPadding(R.id.card_custom_panel, CommonUtils.dpToPx(this.mContext, this.mCustomContentViewLeft), CommonUtils.dpToPx(this.mContext, this.mCustomContentViewTop), CommonUtils.dpToPx(this.mContext, this.mCustomContentViewRight), CommonUtils.dpToPx(this.mContext, this.mCustomContentViewBottom));
            return;
        }
        remoteViews.setViewVisibility(R.id.card_content_panel, 0);
        remoteViews.setViewVisibility(R.id.card_custom_panel, 8);
        if (!TextUtils.isEmpty(this.mContent)) {
            int contentTextId = R.id.default_content_text;
            setViewVisible(remoteViews, contentTextId, 0);
            remoteViews.setTextViewText(contentTextId, this.mContent);
            // For color, text size and max lines, 0 means "not set" and keeps the layout's value.
            // As a result, a color value of 0, fully transparent, can never be applied.
            int textColor = this.mDefaultContentTextColor;
            if (textColor != 0) {
                remoteViews.setTextColor(contentTextId, textColor);
            }
            float textSize = this.mDefaultContentTextSize;
            if (textSize != 0.0f) {
                // The unit is a TypedValue unit and defaults to COMPLEX_UNIT_SP; a size of 14 with
                // the default unit gives 14sp.
                remoteViews.setTextViewTextSize(contentTextId, this.mDefaultContentTextSizeUnit, textSize);
            }
            int textMaxLines = this.mContentTextMaxLines;
            if (textMaxLines != 0) {
                remoteViews.setInt(contentTextId, "setMaxLines", textMaxLines);
            }
        }
        // A drawable resource id wins over a bitmap; the bitmap is used only when the id is 0.
        int imgId = this.mDefaultContentImgId;
        if (imgId != 0) {
            remoteViews.setImageViewResource(R.id.default_content_img, imgId);
        } else {
            Bitmap bitmap = this.mDefaultContentImg;
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.default_content_img, bitmap);
            }
        }
        if (!TextUtils.isEmpty(this.mDefaultContentSubText)) {
            int subTextId = R.id.default_content_sub_text;
            setViewVisible(remoteViews, subTextId, 0);
            remoteViews.setTextViewText(subTextId, this.mDefaultContentSubText);
            int subTextMaxLines = this.mContentSubTextMaxLines;
            if (subTextMaxLines != 0) {
                remoteViews.setInt(subTextId, "setMaxLines", subTextMaxLines);
            }
            int subTextColor = this.mContentSubTextColor;
            if (subTextColor != 0) {
                remoteViews.setTextColor(subTextId, subTextColor);
            }
        }
        // Applied in dip, so a height of 120 makes the content panel 120dp tall; 0 or negative
        // leaves it as laid out.
        int areaHeight = this.mContentAreaHeight;
        if (areaHeight > 0) {
            remoteViews.setViewLayoutHeight(R.id.card_content_panel, areaHeight, TypedValue.COMPLEX_UNIT_DIP);
        }
    }

    private void setupRightSubscript(RemoteViews remoteViews) {
        if (!TextUtils.isEmpty(this.mRightSubscript)) {
            setViewVisible(remoteViews, R.id.card_right_subscript, 0);
            remoteViews.setTextViewText(R.id.card_right_subscript, this.mRightSubscript);
        }
    }

    private void setupTitle(RemoteViews remoteViews) {
        // When a custom title view is set, none of the default title fields (icon, menu, title,
        // sub title) are written.
        if (this.mCustomTitleView == null) {
            int iconId = this.mIconId;
            if (iconId != 0) {
                remoteViews.setImageViewResource(R.id.card_icon, iconId);
            }
            // Visibility 4 (View.INVISIBLE) hides the menu but keeps its space, so the title row
            // keeps its width.
            remoteViews.setViewVisibility(R.id.card_menu, this.mOptionMenuVisible ? 0 : 4);
            if (!TextUtils.isEmpty(this.mTitle)) {
                remoteViews.setTextViewText(R.id.card_title, this.mTitle);
            }
            // The sub title container is shown only for a non-empty sub title; otherwise it keeps
            // the layout's visibility.
            if (!TextUtils.isEmpty(this.mSubTitle)) {
                remoteViews.setViewVisibility(R.id.card_sub_title_container, 0);
                remoteViews.setTextViewText(R.id.card_sub_title, this.mSubTitle);
            }
        }
    }

    /**
     * Must run before installContent reads isButtonAdd, since setupButton is the only place that
     * sets it.
     */
    private void setupView(RemoteViews remoteViews) {
        setupTitle(remoteViews);
        setupContent(remoteViews);
        setupBrand(remoteViews);
        setupButton(remoteViews);
        setupRightSubscript(remoteViews);
    }

    @SuppressLint({"RemoteViewLayout"})
    public CardViewController(Context context) {
        this.mContext = context;
        this.mDefaultCardLayout = new RemoteViews(context.getPackageName(), R.layout.card_root_container);
    }

    @SuppressLint({"RemoteViewLayout"})
    public CardViewController(Context context, String clientPkg, int cardId) {
        this.mContext = context;
        this.mClientPkg = clientPkg;
        this.mCardId = cardId;
        this.mDefaultCardLayout = new RemoteViews(context.getPackageName(), R.layout.card_root_container);
    }

    /**
     * Built with the RemoteViews copy constructor from the shared layout; call it after
     * installContent, because installContent writes only into the shared layout.
     */
    public RemoteViews getView() {
        return new RemoteViews(this.mDefaultCardLayout);
    }

    public void installContent() {
        RemoteViews rootView = selectRootView();
        setupView(rootView);
        addRootClickEvent(rootView);
        // Container background: an explicit resource wins. Otherwise CardRemoteViewsHelper is
        // asked by client package and card id, and a result of 0 leaves the layout's background.
        int rootContainerBackground = this.mRootContainerBackground;
        if (rootContainerBackground != 0) {
            setBackground(rootView, R.id.card_root_container, rootContainerBackground);
        } else {
            int rootBgByCardId = CardRemoteViewsHelper.getRootBgByCardId(this.mContext, this.mClientPkg, this.mCardId);
            // The container lookup is logged only when DebugOverrides reports the "me" flag as
            // debuggable; the panel lookup below logs every time.
            if (DebugOverrides.isDebuggable("me")) {
                Logger.log(TAG, "root bg mCardId: " + this.mCardId + " mClientPkg: " + this.mClientPkg + " bgId: " + rootBgByCardId);
            }
            if (rootBgByCardId != 0) {
                setBackground(rootView, R.id.card_root_container, rootBgByCardId);
            }
        }
        int rootPanelBackground = this.mRootPanelBackground;
        if (rootPanelBackground != 0) {
            setBackground(rootView, R.id.card_root_panel, rootPanelBackground);
        } else {
            // The no-button bottom spacer is shown only on this path, where no explicit panel
            // background was set and setupButton added no button.
            if (!this.isButtonAdd) {
                setViewVisible(rootView, R.id.without_button_bottom_Space, 0);
            }
            int panelBgByCardId = CardRemoteViewsHelper.getPanelBgByCardId(this.mContext, this.mClientPkg, this.mCardId);
            Logger.log(TAG, "panel bg mCardId: " + this.mCardId + " mClientPkg: " + this.mClientPkg + " bgId: " + panelBgByCardId);
            if (panelBgByCardId != 0) {
                setBackground(rootView, R.id.card_root_panel, panelBgByCardId);
            }
        }
        // The extra bottom space appears only when nothing sits below the content: no button, no
        // brand and no custom content view.
        if (!this.isButtonAdd && TextUtils.isEmpty(this.mBrand) && this.mCustomContentView == null) {
            rootView.setViewVisibility(R.id.content_bottom_extra_space, 0);
        }
    }

    /**
     * Values are in dp. setupContent converts them, and uses them only when a custom content view
     * is set.
     */
    public void setContentPadding(int left, int top, int right, int bottom) {
        this.mCustomContentViewLeft = left;
        this.mCustomContentViewTop = top;
        this.mCustomContentViewRight = right;
        this.mCustomContentViewBottom = bottom;
    }

    public void setContentSubTextColor(int color) {
        this.mContentSubTextColor = color;
    }

    public void setContentSubTextMaxLines(int maxLines) {
        this.mContentSubTextMaxLines = maxLines;
    }

    public void setContentTextMaxLines(int maxLines) {
        this.mContentTextMaxLines = maxLines;
    }

    public void setOptionMenuVisible(boolean optionMenuVisible) {
        this.mOptionMenuVisible = optionMenuVisible;
    }

    public void setPanelBackground(int resId) {
        this.mRootPanelBackground = resId;
    }

    public void setRightSubscript(CharSequence rightSubscript) {
        this.mRightSubscript = rightSubscript;
    }

    public void setRootClickEvent(PendingIntent clickIntent) {
        this.mRootClickEvent = clickIntent;
    }

    public void setRootContainerBg(int resId) {
        this.mRootContainerBackground = resId;
    }

    /**
     * A non-null view switches setupContent to the custom panel and also stops installContent from
     * adding content_bottom_extra_space.
     */
    public void setView(RemoteViews remoteViews) {
        this.mCustomContentView = remoteViews;
    }

    /**
     * Holds a card's settings before a controller exists. apply() copies only set values, so it
     * never clears a value the controller already has, and two apply calls merge.
     */
    public static class CardViewParam implements KolunCardView.CardButtonInterface {
        public int mCardId = -1;
        public Bitmap mDefaultContentImg;
        public int mDefaultContentImgId = 0;
        public CharSequence mDefaultContentText;
        public CharSequence mDefaultContentSubText;
        public int mContentAreaHeight;
        public CharSequence mBrand;
        public CharSequence mNegativeButtonText;
        public PendingIntent mNegativeButtonIntent;
        public Drawable mNegativeButtonIcon;
        public CharSequence mNeutralButtonText;
        public PendingIntent mNeutralButtonIntent;
        public Drawable mNeutralButtonIcon;
        public CharSequence mPositiveButtonText;
        public PendingIntent mPositiveButtonIntent;
        public Drawable mPositiveButtonIcon;
        public PendingIntent mRootClickEvent;
        public Context mContext;
        public CharSequence mRightSubscript;
        public int mIconId = 0;
        public CharSequence mSubTitle;
        public CharSequence mTitle;

        //扩展内容相关
        public RemoteViews mCustomContentView = null;
        /**
         * Custom content padding in dp, set by both constructors to 14 left, 7 top, 14 right, 0
         * bottom, and copied only together with a custom content view.
         */
        public int mCustomContentViewLeft;
        public int mCustomContentViewTop;
        public int mCustomContentViewRight;
        public int mCustomContentViewBottom;

        //默认内容相关
        public int mDefaultContentTextColor;
        public float mDefaultContentTextSize = 0;
        public int mDefaultContentTextSizeUnit = TypedValue.COMPLEX_UNIT_SP;

        //面板背景相关
        public int mBackgroundId = 0;
        //卡片容器背景相关
        public int mRootContainerBgId = 0;
        /**
         * Defaults to true, unlike the controller's false, and apply copies it unconditionally, so
         * the menu shows unless this is set to false.
         */
        public boolean mOptionMenuShow = true;
        public String mClientPkg;

        public int mContentSubTextColor = 0;
        public int mContentSubTextMaxLines = 0;
        public int mContentTextMaxLines = 0;

        public CardViewParam(Context context) {
            mCustomContentViewLeft = 14;
            mCustomContentViewTop = 7;
            mCustomContentViewRight = 14;
            mCustomContentViewBottom = 0;
            mContext = context;
        }

        public CardViewParam(Context context, String clientPkg, int cardId) {
            mCustomContentViewLeft = 14;
            mCustomContentViewTop = 7;
            mCustomContentViewRight = 14;
            mCustomContentViewBottom = 0;
            mContext = context;
            mClientPkg = clientPkg;
            mCardId = cardId;
        }

        /**
         * Every check mirrors setupContent and installContent: empty text, 0 ids, 0 colors and
         * sizes, and null objects mean "not set" and are not copied.
         */
        public void apply(CardViewController cardViewController) {
            if (!TextUtils.isEmpty(mTitle)) {
                cardViewController.setTitle(mTitle);
            }
            if (!TextUtils.isEmpty(mSubTitle)) {
                cardViewController.setSubTitle(mSubTitle);
            }
            if (mIconId != 0) {
                cardViewController.setIcon(mIconId);
            }
            if (!TextUtils.isEmpty(mDefaultContentText)) {
                cardViewController.setContentText(mDefaultContentText);
            }
            if (mContentAreaHeight > 0) {
                cardViewController.setContentAreaHeight(mContentAreaHeight);
            }
            int imgId = mDefaultContentImgId;
            if (imgId != 0) {
                cardViewController.setContentImg(imgId);
            } else if (mDefaultContentImg != null) {
                cardViewController.setContentImg(mDefaultContentImg);
            }
            if (!TextUtils.isEmpty(mDefaultContentSubText)) {
                cardViewController.setContentSubText(mDefaultContentSubText);
            }
            // The unit is copied only along with a non-zero size, and only if it differs from the
            // controller's SP default. A size of 0 therefore drops any unit set here.
            if (mDefaultContentTextSize != 0.0f) {
                cardViewController.setContentTextSize(mDefaultContentTextSize);
                if (mDefaultContentTextSizeUnit != TypedValue.COMPLEX_UNIT_SP) {
                    cardViewController.setContentTextSizeUnit(mDefaultContentTextSizeUnit);
                }
            }
            if (mDefaultContentTextColor != 0) {
                cardViewController.setContentTextColor(mDefaultContentTextColor);
            }
            if (!TextUtils.isEmpty(mBrand)) {
                cardViewController.setBrand(mBrand);
            }
            // Button codes passed to setButton: -1 positive, -2 negative, -3 neutral; setupButton
            // then decides how many of them are shown.
            if (!TextUtils.isEmpty(mPositiveButtonText)) {
                cardViewController.setButton(-1, mPositiveButtonText, mPositiveButtonIntent);
            }
            if (!TextUtils.isEmpty(mNegativeButtonText)) {
                cardViewController.setButton(-2, mNegativeButtonText, mNegativeButtonIntent);
            }
            if (!TextUtils.isEmpty(mNeutralButtonText)) {
                cardViewController.setButton(-3, mNeutralButtonText, mNeutralButtonIntent);
            }
            // The padding is copied only with a custom view, since setupContent uses it only for
            // the custom panel.
            if (mCustomContentView != null) {
                cardViewController.setView(mCustomContentView);
                cardViewController.setContentPadding(mCustomContentViewLeft, mCustomContentViewTop, mCustomContentViewRight, mCustomContentViewBottom);
            }
            if (mBackgroundId != 0) {
                cardViewController.setPanelBackground(mBackgroundId);
            }
            if (mRootContainerBgId != 0) {
                cardViewController.setRootContainerBg(mRootContainerBgId);
            }
            if (!TextUtils.isEmpty(mRightSubscript)) {
                cardViewController.setRightSubscript(mRightSubscript);
            }
            if (mRootClickEvent != null) {
                cardViewController.setRootClickEvent(mRootClickEvent);
            }
            if (mContentSubTextMaxLines != 0) {
                cardViewController.setContentSubTextMaxLines(mContentSubTextMaxLines);
            }
            if (mContentSubTextColor != 0) {
                cardViewController.setContentSubTextColor(mContentSubTextColor);
            }
            if (mContentTextMaxLines != 0) {
                cardViewController.setContentTextMaxLines(mContentTextMaxLines);
            }
            // Copied even when false, so apply always overrides the controller's menu visibility.
            cardViewController.setOptionMenuVisible(mOptionMenuShow);
        }
    }
}

/*
 * Builds a card's RemoteViews from a set of options. Builder setters write each option into a
 * CardViewController.CardViewParam and return the builder for chaining. build then makes a
 * KolunCardView from the param's context, client package and card id, copies the param into that
 * view's controller with apply, and only after that installs the content. getView reads the
 * resulting RemoteViews from the same controller and locks on it, as installation does.
 */
package com.transsion.kolun.assistant.card;

import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

public class KolunCardView {

    /**
     * Owns all view state; create and getView both synchronize on it, so a read waits for content
     * installation to finish.
     */
    private final CardViewController mViewController;

    /**
     * Three distinct negative constants, one per button slot; nothing in this class reads them.
     */
    public interface CardButtonInterface {
        int BUTTON_NEGATIVE = -2;
        int BUTTON_NEUTRAL = -3;
        int BUTTON_POSITIVE = -1;
    }

    public static class Builder {
        /**
         * Collects every option until build. Setters only store values, so a later call to the
         * same setter, or to any overload that writes the same field, replaces the earlier value.
         */
        public CardViewController.CardViewParam P;

        /**
         * The single-argument param supplies the package and card id that build passes on; its
         * constructor decides their values.
         */
        public Builder(Context context) {
            this.P = new CardViewController.CardViewParam(context);
        }

        public Builder(Context context, String pkg, int cardId) {
            this.P = new CardViewController.CardViewParam(context, pkg, cardId);
        }

        /**
         * apply must run before create, because installContent builds the view from whatever the
         * controller holds at that moment.
         */
        public KolunCardView build() {
            KolunCardView realCardView = new KolunCardView(
                    this.P.mContext, this.P.mClientPkg, this.P.mCardId
            );
            this.P.apply(realCardView.mViewController);
            realCardView.create();
            return realCardView;
        }

        /**
         * Resource-id overloads resolve their string through the param's context when the setter
         * is called, not when the view is built.
         */
        public Builder setBrand(int brandResId) {
            this.P.mBrand = this.P.mContext.getString(brandResId);
            return this;
        }

        public Builder setContent(int contentResId) {
            this.P.mDefaultContentText = this.P.mContext.getString(contentResId);
            return this;
        }

        public Builder setContentImg(int contentImgId) {
            this.P.mDefaultContentImgId = contentImgId;
            return this;
        }

        public Builder setContentSubText(int contentSubTextResId) {
            // Delegates to the CharSequence overload, which writes mDefaultContentSubText.
            setContentSubText(this.P.mContext.getString(contentSubTextResId));
            return this;
        }

        public Builder setContentTextSize(float textSize) {
            // Passes unit 2 to the two-argument overload, which stores the size and the unit
            // together.
            setContentTextSize(textSize, 2);
            return this;
        }

        /**
         * Stores the four values unchanged; no unit conversion happens here.
         */
        public Builder setCustomContentViewPadding(int left, int top, int right, int bottom) {
            this.P.mCustomContentViewLeft = left;
            this.P.mCustomContentViewTop = top;
            this.P.mCustomContentViewRight = right;
            this.P.mCustomContentViewBottom = bottom;
            return this;
        }

        /**
         * Button overloads that take a resource id use getText rather than getString, so styled
         * text in the resource is kept. Each call sets the label and its PendingIntent together,
         * and a null intent is stored as given.
         */
        public Builder setNegativeButton(int textResId, PendingIntent intent) {

            this.P.mNegativeButtonText = this.P.mContext.getText(textResId);
            this.P.mNegativeButtonIntent = intent;
            return this;
        }

        public Builder setNeutralButton(int textResId, PendingIntent intent) {
            this.P.mNeutralButtonText = this.P.mContext.getText(textResId);
            this.P.mNeutralButtonIntent = intent;
            return this;
        }

        public Builder setPositiveButton(int textResId, PendingIntent intent) {
            this.P.mPositiveButtonText = this.P.mContext.getText(textResId);
            this.P.mPositiveButtonIntent = intent;
            return this;
        }

        public Builder setRightSubscript(int rightSubscriptResId) {
            this.P.mRightSubscript = this.P.mContext.getString(rightSubscriptResId);
            return this;
        }

        public Builder setSubTitle(int subTitleResId) {
            this.P.mSubTitle = this.P.mContext.getString(subTitleResId);
            return this;
        }

        public Builder setTitle(int titleResId) {
            this.P.mTitle = this.P.mContext.getString(titleResId);
            return this;
        }

        public Builder setBrand(CharSequence brand) {
            this.P.mBrand = brand;
            return this;
        }

        public Builder setContent(CharSequence content) {
            this.P.mDefaultContentText = content;
            return this;
        }

        public Builder setContentImg(Bitmap bitmap) {
            this.P.mDefaultContentImg = bitmap;
            return this;
        }

        public Builder setContentSubText(CharSequence subText) {
            this.P.mDefaultContentSubText = subText;
            return this;
        }

        public Builder setContentTextSize(float textSize, int unit) {

            this.P.mDefaultContentTextSize = textSize;
            this.P.mDefaultContentTextSizeUnit = unit;
            return this;
        }

        public Builder setRightSubscript(CharSequence rightSubscript) {
            this.P.mRightSubscript = rightSubscript;
            return this;
        }

        public Builder setSubTitle(CharSequence subTitle) {
            this.P.mSubTitle = subTitle;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.P.mTitle = title;
            return this;
        }

        public Builder setNegativeButton(CharSequence text, PendingIntent intent) {
            this.P.mNegativeButtonText = text;
            this.P.mNegativeButtonIntent = intent;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, PendingIntent intent) {
            this.P.mNeutralButtonText = text;
            this.P.mNeutralButtonIntent = intent;
            return this;
        }

        public Builder setPositiveButton(CharSequence text, PendingIntent intent) {
            this.P.mPositiveButtonText = text;
            this.P.mPositiveButtonIntent = intent;
            return this;
        }

        /**
         * The value goes unchanged into mContentAreaHeight.
         */
        public Builder setContentHeight(int contentHeightDp) {
            this.P.mContentAreaHeight = contentHeightDp;
            return this;
        }

        public Builder setContentSubTextColor(int color) {
            this.P.mContentSubTextColor = color;
            return this;
        }

        public Builder setContentSubTextMaxLines(int maxLines) {
            this.P.mContentSubTextMaxLines = maxLines;
            return this;
        }

        public Builder setContentTextColor(int color) {
            this.P.mDefaultContentTextColor = color;
            return this;
        }

        public Builder setContentTextMaxLines(int maxLines) {
            this.P.mContentTextMaxLines = maxLines;
            return this;
        }

        /**
         * Unlike the other setters this returns void, so it cannot sit in a chain. It replaces
         * only the unit and leaves the size as set before.
         */
        public void setContentTextSizeUnit(int unit) {
            this.P.mDefaultContentTextSizeUnit = unit;
        }

        public Builder setCustomContentView(RemoteViews view) {
            this.P.mCustomContentView = view;
            return this;
        }

        public Builder setIcon(int icon) {
            this.P.mIconId = icon;
            return this;
        }

        /**
         * Stores a resource id in mBackgroundId; setRootContainerBg below stores one in a separate
         * field.
         */
        public Builder setPanelBackground(int entrance) {
            this.P.mBackgroundId = entrance;
            return this;
        }

        public Builder setRootClickEvent(PendingIntent rootClickEvent) {
            this.P.mRootClickEvent = rootClickEvent;
            return this;
        }

        public Builder setRootContainerBg(int entrance) {
            this.P.mRootContainerBgId = entrance;
            return this;
        }

        public Builder showOptionMenu(boolean show) {
            this.P.mOptionMenuShow = show;
            return this;
        }
    }

    /**
     * Neither public constructor calls create, so content is installed only by Builder.build.
     */
    public KolunCardView(Context context, String pkgClient, int cardId) {
        this.mViewController = new CardViewController(context, pkgClient, cardId);
    }

    private void create() {
        synchronized (this.mViewController) {
            this.mViewController.installContent();
        }
    }

    public KolunCardView(Context context) {
        this.mViewController = new CardViewController(context);
    }

    /**
     * Returns whatever the controller holds at the time; a card made directly through a
     * constructor, without build, has had no content installed.
     */
    public RemoteViews getView() {
        RemoteViews view;
        synchronized (this.mViewController) {
            view = this.mViewController.getView();
        }
        return view;
    }
}

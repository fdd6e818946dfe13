/*
 * Rounded-card container usable inside RemoteViews: a FrameLayout whose background is a
 * CardDrawable, starting transparent with radius 0, and whose children are clipped to its outline.
 * The remotable setters change that drawable's color and radius in place.
 */
package com.transsion.remote.card;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.RemotableViewMethod;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.CardDrawable;

@RemoteViews.RemoteView
public class CardGroup extends FrameLayout {

    private static final int[] COLOR_BACKGROUND_ATTR = {android.R.attr.colorBackground};
    public ColorStateList backgroundColor;
    public float mRadius = 0;
    public CardDrawable background;

    public CardGroup(@NonNull Context context) {
        this(context, null);
    }

    public CardGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public CardGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        TypedArray a = getContext().obtainStyledAttributes(COLOR_BACKGROUND_ATTR);
        a.recycle();

        backgroundColor = ColorStateList.valueOf(0);
        background = new CardDrawable(backgroundColor, mRadius);
        initUI();
    }

    private void initUI() {
        setBackground(background);
        // With the default outline provider the outline comes from the background drawable, so
        // children are clipped to the card's shape.
        setClipToOutline(true);
    }

    @Override
    @RemotableViewMethod
    public void setBackgroundColor(@ColorInt int color) {
        // Overridden because View.setBackgroundColor would replace the CardDrawable with a plain
        // color drawable and lose the radius; here only the drawable's color changes.
        background.setColor(ColorStateList.valueOf(color));
    }

    @RemotableViewMethod
    public void setRadius(float radius) {
        background.setRadius(radius);
    }
}

/*
 * The button is a FrameLayout holding one full-size ImageView, whose background is an oval
 * GradientDrawable coloured by a pressed/normal colour state list. onTouchEvent sets the pressed
 * state on both the frame and the image, so the oval shows its pressed colour, and animates the
 * frame's scale down and back. Every touch event is consumed here and performClick is never
 * called. The nested listener is therefore told on ACTION_UP only, along with whether the finger
 * was lifted outside the button.
 */
package com.transsion.widgetslib.widget.shadow;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.transsion.widgetslib.R;

/**
 * A round floating action button with a shadow. It shrinks a little while pressed and, on release, tells
 * its listener whether the finger was lifted outside it.
 */
public class SpringFloatingOvalButton extends FrameLayout {

    public interface OnClickListener {
        void onClick(SpringFloatingOvalButton view, boolean isOutSide);
    }

    private static final float PRESSED_SCALE = 0.9f;

    private final ImageView mImage;
    private final GradientDrawable mBackground = new GradientDrawable();
    private OnClickListener mListener;

    public SpringFloatingOvalButton(Context context) {
        this(context, null);
    }

    public SpringFloatingOvalButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBackground.setShape(GradientDrawable.OVAL);
        mImage = new ImageView(context);
        mImage.setScaleType(ImageView.ScaleType.CENTER);
        mImage.setImageResource(R.drawable.os_fab_add);
        mImage.setBackground(mBackground);
        addView(mImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // The normal colour is the platform accent and the pressed colour has its own resource,
        // and both can be replaced later through setImageBackgroundColor.
        setImageBackgroundColor(context.getColor(R.color.os_platform_basic_color), context.getColor(R.color.os_fab_pressed_color));
        // The elevation casts the outline shadow, whose colour setShadowColor tints.
        setElevation(getResources().getDimension(R.dimen.os_fab_elevation));
        setClickable(true);
    }

    public ImageView getImage() {
        return mImage;
    }

    public void setImageBackgroundColor(int color, int pressedColor) {
        // The pressed entry must come before the empty state set, because the empty set matches
        // every state.
        mBackground.setColor(new ColorStateList(new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressedColor, color}));
    }

    public void setShadowColor(int color) {
        setOutlineAmbientShadowColor(color);
        setOutlineSpotShadowColor(color);
    }

    public void setOnClickListener(OnClickListener listener) {
        mListener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                mImage.setPressed(true);
                // Returning true for the down event keeps the rest of the gesture coming to this
                // view.
                animate().scaleX(PRESSED_SCALE).scaleY(PRESSED_SCALE).setDuration(100).start();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                mImage.setPressed(false);
                animate().scaleX(1f).scaleY(1f).setDuration(200).start();
                // A cancel restores the scale and the pressed state but reports nothing, and only
                // a real lift calls the listener.
                if (event.getActionMasked() == MotionEvent.ACTION_UP && mListener != null) {
                    // getX and getY are relative to this view, so the bounds start at 0,0: a lift
                    // at x = -5 reports outside as true.
                    Rect bounds = new Rect(0, 0, getWidth(), getHeight());
                    mListener.onClick(this, !bounds.contains((int) event.getX(), (int) event.getY()));
                }
                return true;
            default:
                // Moves and other actions are consumed with no effect.
                return true;
        }
    }
}

/*
 * Draws a horizontal seek bar as two thick, round-capped lines: a full-width track and a second,
 * separately colored line from the left end to the thumb position, which shows progress.
 * Configuration goes through a builder whose build() calls config(), which copies the range,
 * widths and colors, normalizes min, max and progress, and requests layout. onMeasure sets the
 * horizontal bounds mLeft, mRight and mTrackLength, and both onDraw and touch handling depend on
 * them. Touches map x positions to progress and notify the listener, and both line widths animate
 * up to 1.6 times while pressed and back on release.
 */
package com.transsion.widgetslib.widget.seekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Utils;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;

import unnamed.ResourceCompat;

/*
 * SeekBar with a thick seek bar
 * Usage:
        <com.transsion.widgetslib.widget.seekbar.OSWideSeekbar
        android:id="@+id/wide_seekbar"
        android:layout_width="match_parent"
        android:layout_height="wrap_content"
        app:osWideSeekbarMax="100"
        app:osWideSeekbarProgress="50"
        android:enabled="true" />

        ...

        mBinding.wideSeekbar.setOnProgressChangedListener(new OSWideSeekbar.OnProgressChangedListener() {
        @Override
        public void onProgressChanged(OSWideSeekbar seekBar, int progress, float progressFloat, boolean fromUser) {
        mBinding.progress.setText(String.valueOf(progress));
        }

        @Override
        public void onStartTrackingTouch(OSWideSeekbar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(OSWideSeekbar seekBar) {

        }
        });

        mBinding.wideSeekbar.setTrackColor(Color.GRAY);

 */
public class OSWideSeekbar extends View {

    private final Context mContext;
    private final Paint mPaint;
    /**
     * Inset of 2dp in pixels, added inside each horizontal end of the track and twice above it; it
     * is also part of the measured height.
     */
    private final int mTextSpace;
    private final Rect mRectText;
    private float padding = dp2px(2);
    /**
     * Stroke widths actually drawn; the press animations change them, while the source widths keep
     * the builder values as the 1.0 scale base.
     */
    private float mCurrentTrackWidth;
    private float mSourceTrackWidth;
    private float mCurrentSecondTrackWidth;
    private float mSourceSecondTTrackWidth;
    private int mTrackColor;
    private int mSecondTrackColor;
    /**
     * Value range and current value as floats; after initConfigByPriority, mMin < mMax and
     * mProgress lies in [mMin, mMax].
     */
    private float mMin;
    private float mMax;
    private float mProgress;
    /**
     * Pixel x of the track ends, set in onMeasure; dragged thumb positions are clamped to this
     * range.
     */
    private float mLeft;
    private float mRight;
    /**
     * Last thumb x accepted during a drag, compared against so an unchanged position causes no
     * redraw or callback.
     */
    private float mPreThumbCenterX;
    private float mThumbCenterX;
    /**
     * Value span, mMax - mMin, that mTrackLength pixels map onto.
     */
    private float mDelta;
    private float mTrackLength;
    /**
     * x where the accepted press began, and the distance of the current clamped x from it.
     */
    private float mTouchXDown;
    private float mTouchXMove;
    /**
     * True between an accepted down and the following up or cancel; while true, onDraw keeps the
     * touch-set thumb x instead of recomputing it from mProgress.
     */
    private boolean isThumbOnDragging;
    /**
     * Both animators are kept so each can cancel the other while it runs.
     */
    private ValueAnimator pressValueAnimator;
    private ValueAnimator unPressValueAnimator;
    /**
     * Created lazily by getConfigBuilder and cleared in config, so the next getConfigBuilder call
     * starts again from default values.
     */
    private OSSectionSeekBarBuilder mOSSectionSeekBarBuilder;
    private OnProgressChangedListener mProgressListener;

    public OSWideSeekbar(Context context) {
        this(context, null);
    }

    public OSWideSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Order matters here: build() first runs config with builder defaults, setting widths and
     * colors; the XML range and progress then replace those values, and initConfigByPriority
     * normalizes them again.
     */
    public OSWideSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        getConfigBuilder().build();
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.OSWideSeekbar, defStyleAttr, 0);

        mMin = typedArray.getFloat(R.styleable.OSWideSeekbar_osWideSeekbarMin, 0f);
        mMax = typedArray.getFloat(R.styleable.OSWideSeekbar_osWideSeekbarMax, 100f);
        mProgress = typedArray.getFloat(R.styleable.OSWideSeekbar_osWideSeekbarProgress, mMin);
        // setEnabled also picks the second track color (theme accent when enabled, gray when
        // disabled), replacing the builder's color.
        setEnabled(typedArray.getBoolean(R.styleable.OSWideSeekbar_android_enabled, isEnabled()));

        typedArray.recycle();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setTextAlign(Paint.Align.CENTER);

        mRectText = new Rect();

        mTextSpace = dp2px(2);
        initConfigByPriority();

        // Rotated only when no rotation is already set; drawing and touch coordinates are mirrored
        // together, so the bar fills from the right.
        if (Utils.isRtl() && getRotation() == 0) {
            setRotation(180f);
        }
    }

    /**
     * Uses the system display metrics rather than the view's context and truncates toward zero,
     * e.g. 2dp at density 2.75 gives 5.5, stored as 5.
     */
    public static int dp2px(int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, Resources.getSystem().getDisplayMetrics());
    }

    public static int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Builder widths are already in pixels because its width setters convert from dp. The listener
     * hears the result twice here with fromUser false: once through setProgress inside
     * initConfigByPriority and once just below.
     */
    public void config(OSSectionSeekBarBuilder builder) {
        this.mMin = builder.min;
        this.mMax = builder.max;
        this.mProgress = builder.progress;
        this.mCurrentTrackWidth = builder.trackWidth;
        this.mCurrentSecondTrackWidth = builder.secondTrackWidth;
        this.mTrackColor = builder.trackColor;
        this.mSecondTrackColor = builder.secondTrackColor;

        this.mSourceTrackWidth = mCurrentTrackWidth;
        this.mSourceSecondTTrackWidth = mCurrentSecondTrackWidth;

        initConfigByPriority();
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }
        mOSSectionSeekBarBuilder = null;
        // Widths feed the measured height and the track end insets, so a new measure pass is
        // needed.
        requestLayout();
    }

    /**
     * Normalizes the range: equal bounds become 0..100, reversed bounds are swapped, then progress
     * is clamped; e.g. min 50, max 10, progress 80 gives min 10, max 50, progress 50 and mDelta
     * 40.
     */
    private void initConfigByPriority() {
        if (mMin == mMax) {
            mMin = 0;
            mMax = 100;
        }

        if (mMin > mMax) {
            float tempMax = mMax;
            mMax = mMin;
            mMin = tempMax;
        }

        if (mProgress < mMin) {
            mProgress = mMin;
        }

        if (mProgress > mMax) {
            mProgress = mMax;
        }

        mDelta = mMax - mMin;
        setProgress(mProgress);
    }

    /**
     * Clamps a touch x to the track, e.g. with mLeft 20 and mRight 300, x 5 becomes 20 and x 320
     * becomes 300.
     */
    private float calThumbCxWhenSeekStepSection(float thumbCenterX) {
        if (thumbCenterX <= mLeft) {
            return mLeft;
        } else if (thumbCenterX >= mRight) {
            return mRight;
        } else {
            return thumbCenterX;
        }
    }

    /**
     * Starts from the current scale ratio, so a press during a running release continues from the
     * present width, and grows to 1.6 over 250 ms. The ratio is taken from the second track only,
     * and both widths are scaled from their source values on each frame.
     */
    private ValueAnimator createPressValueAnimator() {
        ValueAnimator animatorStart = ValueAnimator.ofFloat(mCurrentSecondTrackWidth / mSourceSecondTTrackWidth, 1.6f);
        animatorStart.setDuration(250);
        animatorStart.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentSecondTrackWidth = (float) animation.getAnimatedValue() * mSourceSecondTTrackWidth;
                mCurrentTrackWidth = (float) animation.getAnimatedValue() * mSourceTrackWidth;
                invalidate();
            }
        });
        return animatorStart;
    }

    /**
     * Mirror of the press animator, returning both widths from their current ratio to 1.0 over 250
     * ms.
     */
    private ValueAnimator createUnPressValueAnimator() {
        ValueAnimator animatorEnd = ValueAnimator.ofFloat(mCurrentSecondTrackWidth / mSourceSecondTTrackWidth, 1.f);
        animatorEnd.setDuration(250);
        animatorEnd.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mCurrentSecondTrackWidth = (float) animation.getAnimatedValue() * mSourceSecondTTrackWidth;
                mCurrentTrackWidth = (float) animation.getAnimatedValue() * mSourceTrackWidth;
                invalidate();
            }
        });
        return animatorEnd;
    }

    /**
     * Changes made on the returned builder take effect only when its build() is called.
     */
    public OSSectionSeekBarBuilder getConfigBuilder() {
        if (mOSSectionSeekBarBuilder == null) {
            mOSSectionSeekBarBuilder = new OSSectionSeekBarBuilder(this);
        }
        return mOSSectionSeekBarBuilder;
    }

    /**
     * Resolves the os_platform_basic_color theme attribute to its color resource, falling back to
     * a fixed color resource when the theme lacks it.
     */
    private int secondTrackColor() {
        TypedValue typedValue = new TypedValue();
        if (mContext.getTheme().resolveAttribute(R.attr.os_platform_basic_color, typedValue, true)) {
            return ResourceCompat.getColor(mContext, typedValue.resourceId);
        }
        else {
            return ResourceCompat.getColor(mContext, R.color.os_platform_basic_color_hios);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        final float startX = mLeft;
        final float endX = mRight;
        // Both lines share this center y, which sits below the top padding by 0.6 of the unscaled
        // second width plus twice mTextSpace.
        final float cy = (float) (getPaddingTop() + mSourceSecondTTrackWidth * 0.6f + mTextSpace * 2);

        // When not dragging, the thumb x comes from progress, e.g. mLeft 20, mTrackLength 280,
        // range 0..100, progress 25 gives 20 + 2.8 * 25 = 90.
        if (!isThumbOnDragging) {
            mThumbCenterX = mTrackLength / mDelta
                    * (mProgress - mMin) + startX;
        }

        // Draw seek bar
        mPaint.setColor(mTrackColor);
        mPaint.setStrokeWidth(mCurrentTrackWidth);
        // The full track is drawn first so the progress line is painted over it.
        canvas.drawLine(startX, cy, endX, cy, mPaint);
        mPaint.setColor(mSecondTrackColor);
        mPaint.setStrokeWidth(mCurrentSecondTrackWidth);
        canvas.drawLine(startX, cy, mThumbCenterX, cy, mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height leaves room for the second line at its pressed 1.6x width, e.g. 10dp at density 3
        // is 30px, so 48 + padding + 12.
        int heightSize = (int) (mSourceSecondTTrackWidth * 1.6) + this.getPaddingTop() + this.getPaddingBottom() + mTextSpace * 2;

        // Width defaults to 180dp but follows the parent's measure spec when it is exact or
        // smaller.
        setMeasuredDimension(View.resolveSize(dp2px(180), widthMeasureSpec), heightSize);

        // Round caps reach half a stroke width past each end point, and insetting the ends by the
        // current track width keeps them inside the view.
        mLeft = getPaddingLeft() + mTextSpace + mCurrentTrackWidth;
        mRight = getMeasuredWidth() - getPaddingRight() - mTextSpace - mCurrentTrackWidth;
        mTrackLength = mRight - mLeft;

    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Progress is read before the superclass state is restored, then setProgress notifies
            // the listener and schedules a redraw.
            mProgress = bundle.getFloat("progress");
            super.onRestoreInstanceState(bundle.getParcelable("save_instance"));
            setProgress(mProgress);
            return;
        }
        super.onRestoreInstanceState(state);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        // Superclass state is nested under its own key so both can be restored.
        bundle.putParcelable("save_instance", super.onSaveInstanceState());
        bundle.putFloat("progress", mProgress);
        return bundle;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Posting defers the layout request until the current layout pass has finished, so track
        // bounds are measured again for the new size.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Runs on each down before any range check, so click listeners and accessibility
                // see every press, even one outside the track.
                performClick();
                // Keeps scrolling parents from taking over the gesture while the finger is down.
                getParent().requestDisallowInterceptTouchEvent(true);
                isThumbOnDragging = isEnabled();

                if (isThumbOnDragging) {
                    // Presses outside the track ends are rejected; returning false means the rest
                    // of this gesture is not delivered here.
                    if (event.getX() < mLeft
                            || event.getX() > mRight) {
                        isThumbOnDragging = false;
                        return false;
                    }
                    mTouchXDown = event.getX();
                    long time = System.currentTimeMillis();
                    mStartTounchTime = time;

                    // Cancelling the release first lets the press animator start from the width
                    // the release had reached.
                    if (unPressValueAnimator != null && unPressValueAnimator.isRunning()) {
                        unPressValueAnimator.cancel();
                    }

                    pressValueAnimator = createPressValueAnimator();
                    pressValueAnimator.start();

                    if (mProgressListener != null) {
                        mProgressListener.onStartTrackingTouch(this);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Enabled state is read again on each move, so disabling the view mid-drag stops
                // further updates.
                isThumbOnDragging = isEnabled();
                long currentTime = System.currentTimeMillis();
                mStopTounchTime = currentTime;

                if (isThumbOnDragging) {
                    float thumbCenterX = calThumbCxWhenSeekStepSection(event.getX());
                    mTouchXMove = Math.abs(thumbCenterX - mTouchXDown);
                    // Updates only when x changed and the finger is more than 1dp from the down
                    // point, e.g. at density 3 movement within 3px of the down x is ignored.
                    boolean needInvalidate = thumbCenterX != mPreThumbCenterX
                            && mTouchXMove > dp2px(1);

                    if (needInvalidate) {
                        mPreThumbCenterX = thumbCenterX;
                        mThumbCenterX = thumbCenterX;
                    }

                    if (needInvalidate) {
                        mProgress = calculateProgress();
                        invalidate();
                        if (mProgressListener != null) {
                            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), true);
                        }
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                long timeEnd = System.currentTimeMillis();
                mStopTounchTime = timeEnd;

                getParent().requestDisallowInterceptTouchEvent(false);
                if (isThumbOnDragging) {
                    // On release, the final clamped x sets progress and the listener is told with
                    // fromUser true, even if the value did not change.
                    float thumbCenterX = calThumbCxWhenSeekStepSection(event.getX());
                    mThumbCenterX = thumbCenterX;
                    mPreThumbCenterX = thumbCenterX;
                    mProgress = calculateProgress();

                    if (mProgressListener != null) {
                        mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), true);
                    }
                }

                // The release animation starts even for a rejected or disabled press, animating
                // from the current ratio back to 1.0.
                if (pressValueAnimator != null && pressValueAnimator.isRunning()) {
                    pressValueAnimator.cancel();
                }

                unPressValueAnimator = createUnPressValueAnimator();
                unPressValueAnimator.start();

                isThumbOnDragging = false;
                if (mProgressListener != null) {
                    mProgressListener.onStopTrackingTouch(this);
                }

                break;
            default:
                break;
        }
        // True while a drag is accepted; after up or cancel the flag is false, so the result comes
        // from the superclass.
        return isThumbOnDragging || super.onTouchEvent(event);
    }

    /**
     * Inverse of the onDraw mapping, e.g. thumb 90, mLeft 20, mDelta 100, mTrackLength 280 gives
     * 70 * 100 / 280 = 25.
     */
    private float calculateProgress() {
        return (mThumbCenterX - mLeft) * mDelta / mTrackLength + mMin;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Rounds to one decimal half-up via BigDecimal, e.g. 3.14 becomes 3.1.
     */
    private float formatFloat(float d) {
        BigDecimal bd = BigDecimal.valueOf(d);
        bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
        return bd.floatValue();
    }

    public float getMax() {
        return mMax;
    }
    public float getMin() {
        return mMin;
    }
    public OnProgressChangedListener getOnProgressChangedListener() {
        return mProgressListener;
    }
    /**
     * Rounds the float progress, e.g. 24.5 becomes 25.
     */
    public int getProgress() {
        return Math.round(mProgress);
    }
    public float getProgressFloat() {
        return mProgress;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            mSecondTrackColor = secondTrackColor();
        } else {
            mSecondTrackColor = ResourceCompat.getColor(mContext, R.color.os_gray_secondary_color);
        }
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener progressListener) {
        mProgressListener = progressListener;
    }

    /**
     * No clamping happens here; the listener is told with fromUser false, and postInvalidate
     * allows calls from any thread.
     */
    public void setProgress(float progress) {
        this.mProgress = progress;
        if (mProgressListener != null) {
            mProgressListener.onProgressChanged(this, getProgress(), getProgressFloat(), false);
        }
        postInvalidate();
    }

    /**
     * Redraws only when the color actually changes; the same holds for setTrackColor.
     */
    public void setSecondTrackColor(int color) {
        if (mSecondTrackColor != color) {
            mSecondTrackColor = color;
            invalidate();
        }
    }

    public void setTrackColor(int trackColor) {
        if (mTrackColor != trackColor) {
            mTrackColor = trackColor;
            invalidate();
        }
    }

    /**
     * Collects configuration for a seek bar; defaults are set in the constructor, widths are kept
     * in pixels, and setters return this for chaining.
     */
    public static class OSSectionSeekBarBuilder {
        private WeakReference<OSWideSeekbar> OSSectionSeekbarWeakReference;
        public float min;
        public float max;
        public float progress;
        public int trackWidth;
        public int secondTrackWidth;
        public int trackColor;
        public int secondTrackColor;

        /**
         * With a null view, fields keep Java defaults and the weak reference stays null.
         */
        public OSSectionSeekBarBuilder(OSWideSeekbar osSectionSeekbar) {
            if (osSectionSeekbar != null) {
                OSSectionSeekbarWeakReference = new WeakReference<>(osSectionSeekbar);
                min = 0;
                max = 100;
                progress = 0;
                trackWidth = dp2px(10);
                secondTrackWidth = dp2px(10);
                trackColor = ResourceCompat.getColor(osSectionSeekbar.mContext, R.color.os_gray_tertiary_color);
                secondTrackColor = osSectionSeekbar.secondTrackColor();
            }
        }

        public void build() {
            // The weak reference keeps the builder from holding the view alive; nothing happens
            // once the view is collected.
            if (OSSectionSeekbarWeakReference.get() != null) {
                OSSectionSeekbarWeakReference.get().config(this);
            }
        }

        /**
         * Also resets progress to the new min, so progress should be set after min.
         */
        public OSSectionSeekBarBuilder min(float min) {
            this.min = min;
            this.progress = min;
            return this;
        }

        public OSSectionSeekBarBuilder max(float max) {
            this.max = max;
            return this;
        }

        public OSSectionSeekBarBuilder progress(float progress) {
            this.progress = progress;
            return this;
        }

        public OSSectionSeekBarBuilder secondTrackColor(int secondTrackColor) {
            this.secondTrackColor = secondTrackColor;
            return this;
        }

        public OSSectionSeekBarBuilder secondTrackWidth(int secondTrackWidth) {
            // Converted to pixels when set, so config can use the value directly.
            this.secondTrackWidth = dp2px(secondTrackWidth);
            return this;
        }

        public OSSectionSeekBarBuilder trackColor(int trackColor) {
            this.trackColor = trackColor;
            return this;
        }

        public OSSectionSeekBarBuilder trackWidth(int trackWidth) {
            this.trackWidth = dp2px(trackWidth);
            return this;
        }
    }

    /**
     * Receives progress both rounded and as a float; fromUser is true only for touch moves and
     * releases.
     */
    public interface OnProgressChangedListener {
        void onProgressChanged(OSWideSeekbar OSSectionSeekbar, int progress, float progressFloat, boolean fromUser);

        void onStartTrackingTouch(OSWideSeekbar OSSectionSeekbar);

        void onStopTrackingTouch(OSWideSeekbar OSSectionSeekbar);
    }

    /**
     * Wall-clock times of the last accepted press and of the last move or release.
     */
    private long mStartTounchTime = 0;
    private long mStopTounchTime = 0;
    private static final long MIN_INTERVAL_TIME = 0;
}

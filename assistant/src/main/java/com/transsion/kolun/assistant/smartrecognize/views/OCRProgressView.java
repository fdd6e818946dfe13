/*
 * Draws a progress bitmap that sweeps from above the view's top edge to below its bottom, repeats
 * until told to stop, and then reports completion through a callback. bindData should run before
 * layout: it picks the large or mini bitmap and records its height. onLayout starts the animation
 * once, and only after the view has a non-zero size, a bitmap height is known and drawing is
 * enabled. Each animator frame turns the fraction into mBitmapTop and invalidates, and onDraw
 * centres the bitmap horizontally at that top, clipped to the data's bound in split mode.
 * stopAnimation ends the repetition and delays the callback so the sweep shows for at least one
 * second after it started.
 */
package com.transsion.kolun.assistant.smartrecognize.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.ocrlogic.bean.OCRData;
import com.transsion.kolun.assistant.smartrecognize.R;

import unnamed.Logger;

/**
 * OCR sliding view
 */
public class OCRProgressView extends View {
    private static final String TAG = "OCRProgressView";
    public final Paint mPaint = new Paint();
    public ValueAnimator mAnimator;
    public float mWidth, mHeight, mBitmapTop, mBitmapHeight;
    public AniStateCallback mAniStateCallback;
    public final PaintFlagsDrawFilter mDrawFilter = new PaintFlagsDrawFilter(0,
            Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public Bitmap mProgressBitmap;
    /**
     * True until onLayout starts the animation, so later layout passes do not start a second
     * animator.
     */
    public boolean mPendingStartAni = true;
    public boolean mDrawEnable = true;
    /**
     * Set only on the large-screen path of bindData, when the data is in split mode and has a
     * bound; onDraw then clips the bitmap to that bound.
     */
    public boolean mSplitModeDraw;
    public OCRData mOCRData;
    /**
     * Cleared by stopAnimation; the end listener reads it before restarting the sweep.
     */
    public boolean mRepeatAnimation = true;
    /**
     * Wall-clock time when onLayout started the animation. It stays 0 if the animation never
     * started, so stopAnimation then sees a huge delta and finishes at once.
     */
    public long mAniStartTime;

    public OCRProgressView(Context context) {
        super(context);
    }

    public OCRProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public OCRProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * With a 0 to 1 range, the interpolated fraction is the eased position of the sweep.
     */
    private void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = valueAnimator.getAnimatedFraction();
        updateBitmapTop(floatValue);
    }
    private void finishNow(OCRData ocrData) {
        finishAnimation(ocrData);
    }

    private void finishDelayed(OCRData ocrData) {
        finishAnimation(ocrData);
    }

    /**
     * Through stopAnimation, mRepeatAnimation is already false here, so the end callback fired by
     * cancel returns without restarting the animator.
     */
    public final void finishAnimation(OCRData ocrData) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (mAniStateCallback != null) {
            mAniStateCallback.onAniStateChanged(ocrData);
        }
    }

    /**
     * Uses the large bitmap only on a large, non-compact screen outside multi-window mode, and
     * split-mode clipping exists only on that path. If decoding returns null, mBitmapHeight stays
     * 0, which keeps onLayout from starting the animation.
     */
    public void bindData(OCRData ocrData) {
        mOCRData = ocrData;
        mPaint.setAntiAlias(true);
        if (CommonUtils.isLargeScreen() && !CommonUtils.isCompactScreen(getContext()) && !isInMultiWindow()) {
            mProgressBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ocr_progress_ani_largue);
            if (mOCRData.isSplitMode() && mOCRData.getBound() != null) {
                mSplitModeDraw = true;
            }
        } else {
            mProgressBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ocr_progress_ani_mini);
        }
        if (mProgressBitmap != null) {
            mBitmapHeight = mProgressBitmap.getHeight();
            Logger.debug(TAG, "init:mProgressBitmap w=" + mProgressBitmap.getWidth() +
                    " h=" + mProgressBitmap.getHeight());
        }
    }
    public final boolean isInMultiWindow() {
        // Requires the view to be created with an Activity context; any other context makes this
        // cast throw ClassCastException.
        Activity activity = ((Activity) getContext());
        return activity.isInMultiWindowMode();
    }

    public final void startAnimation() {
        // One pass runs for 2000 ms with an eased fraction from 0 to 1; the end listener chains
        // the passes.
        mAnimator = ValueAnimator.ofFloat(0, 1);
        mAnimator.setDuration(2000);
        mAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mAnimator.addUpdateListener(valueAnimator -> onAnimationUpdate(valueAnimator));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restart until stopAnimation has been called
                if (!mRepeatAnimation) {
                    return;
                }
                mAnimator.start();
            }
        });
        mAnimator.start();
    }

    public void stopAnimation(OCRData ocrData) {
        mRepeatAnimation = false;
        // If 400 ms have passed since the start, the finish is posted 600 ms later; after 1500 ms
        // it is posted to run on the next message loop turn.
        long delta = System.currentTimeMillis() - mAniStartTime;
        Logger.debug(TAG, "stopWhenAnimationEnd:deltaTime=" + delta);
        //Make sure at least 1s
        if (delta > 1000) {
            post(() -> finishNow(ocrData));
        } else {
            postDelayed(() -> finishDelayed(ocrData), 1000 - delta);
        }
    }

    public final void updateBitmapTop(float fraction) {
        // The top runs from -mBitmapHeight (the bitmap fully above the view) to mHeight (fully
        // below). With mHeight 1000 and a 200 px bitmap: fraction 0 gives -200, 0.5 gives 400, and
        // 1 gives 1000.
        mBitmapTop = fraction * (mHeight + mBitmapHeight) - mBitmapHeight;
        invalidate();
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        // Nothing is drawn until bindData has supplied data and a bitmap, or while drawing is
        // disabled.
        if (!mDrawEnable || mProgressBitmap == null || mOCRData == null) {
            return;
        }
        canvas.setDrawFilter(mDrawFilter);
        // Centres the bitmap horizontally; the offset goes negative when the bitmap is wider than
        // the view.
        float left = (mWidth - mProgressBitmap.getWidth()) / 2;
        if (mSplitModeDraw) {
            // Clipping must come before drawBitmap so that only the part inside the data's bound
            // is painted.
            canvas.clipRect(mOCRData.getBound());
        }
        canvas.drawBitmap(mProgressBitmap, left, mBitmapTop, mPaint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        mWidth = right - left;
        mHeight = bottom - top;
        Logger.debug(TAG, "onLayout:mWidth =" + mWidth + " mHeight=" + mHeight);
        // The size and bitmap height must be known first, because updateBitmapTop needs mHeight
        // and mBitmapHeight to place the sweep.
        if (mWidth > 0 && mHeight > 0 && mBitmapHeight > 0 && mPendingStartAni && mDrawEnable) {
            mPendingStartAni = false;
            mAniStartTime = System.currentTimeMillis();
            startAnimation();
        }
    }

    public void setAniStateCallback(AniStateCallback aniStateCallback) {
        mAniStateCallback = aniStateCallback;
    }

    /**
     * Disabling before the first layout prevents the start. Disabling later leaves the animator
     * running, but onDraw paints nothing.
     */
    public void setDrawEnable(boolean drawEnable) {
        mDrawEnable = drawEnable;
    }

    public interface AniStateCallback {
        void onAniStateChanged(OCRData ocrData);
    }
}

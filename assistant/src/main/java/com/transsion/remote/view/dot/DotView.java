/*
 * Draws a vertical column of page-indicator dots, one per item, with the dot for the current item
 * in a brighter color and a thin ring around every dot. onRecyclerViewDrawOver is the entry point.
 * It stores the position, count and state; on Android Q and later it decides whether to fade the
 * view in and whether to schedule a fade-out; then it requests a redraw. The show and hide
 * runnables are posted on the view's Handler and both call animShowState. That method shares
 * hideAnimator, so a fade-in can cancel a fade-out that is still running.
 */
package com.transsion.remote.view.dot;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.transsion.remoteviewlib.R;

public class DotView extends View {
    private static final int STROKE_WIDTH = 1;
    private static final int STOCK_COLOR = Color.parseColor("#19000000");

    /**
     * Dot radius in pixels, read from the remote_view_dot_size dimension; drawPoint adds one pixel
     * to it for the fill.
     */
    public int size;
    public int space;
    /**
     * Last values passed to onRecyclerViewDrawOver, kept so repeated identical calls can return
     * early.
     */
    public int currentIndex;
    public int itemCount;
    public int state;
    public Paint mPaint;
    public Paint mStrokePaint;

    private int dotColor = Color.parseColor("#69FFFFFF");
    private int currentColor = Color.parseColor("#FFFFFFFF");
    private ValueAnimator hideAnimator;

    public DotView(Context context) {
        this(context, null);
    }

    public DotView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);

    }

    public DotView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initUI();
    }

    private void initUI() {
        size = getContext().getApplicationContext()
                .getResources()
                .getDimensionPixelSize(R.dimen.remote_view_dot_size);
        // The gap is three radii, so dot centers sit size + space = 4 × size apart; with size 4
        // that is 16 px.
        space = size * 3;

        mPaint = new Paint();

        mStrokePaint = new Paint();
        mStrokePaint.setStyle(Paint.Style.STROKE);
        mStrokePaint.setStrokeWidth(STROKE_WIDTH);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With zero or one item nothing is drawn, leaving the view blank.
        if (itemCount < 2) {
            return;
        }
        final int rowHeight = getMeasuredHeight();
        final int columnWidth = getMeasuredWidth();
        final double x = (columnWidth - size) / 2.0;
        final int columnItem = space + size;
        // Centers the column vertically, since the first and last centers are (itemCount - 1) ×
        // columnItem apart. Example: height 100, three items and size 4 give columnItem 16, span
        // 32 and pointTop 34, so the centers land at 34, 50 and 66.
        final int pointTop = (int) ((rowHeight - (itemCount - 1) * columnItem) / 2.0);

        boolean directionRight = getLayoutDirection() == View.LAYOUT_DIRECTION_LTR;
        int targetIndex = itemCount - currentIndex - 1;
        // In right-to-left layouts the highlighted dot is mirrored: with three items and
        // currentIndex 0 the highlight moves to row 2.
        int targetDot = directionRight ? currentIndex : targetIndex;

        for (int i = 0; i < itemCount; i++) {
            int targetColor = targetDot == i ? currentColor : dotColor;
            int pointX = (int) x;
            int pointY = i * columnItem + pointTop;
            drawPoint(canvas, pointX, pointY, targetColor);
            // The ring is drawn after the fill at radius size, one pixel inside the fill's edge,
            // so it stays visible on top of it.
            drawStrokePoint(canvas, pointX, pointY, STOCK_COLOR);
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    public void onRecyclerViewDrawOver(
            int position,
            int itemCount,
            int state,
            boolean fromEdit) {

        // fromEdit is not part of this check, so a call that differs only in fromEdit changes
        // nothing.
        if (this.currentIndex == position &&
                this.itemCount == itemCount &&
                this.state == state) {
            return;
        }

        this.currentIndex = position;
        this.itemCount = itemCount;
        this.state = state;
        // The show logic relies on Handler.hasCallbacks, which exists only from API 29; on older
        // versions only the redraw happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // State 0 shows and auto-hides unless the change came from editing; -1 shows with
            // auto-hide; 1 and any other state show and cancel any pending hide, so the dots stay
            // visible.
            if (state == 0) {
                show(!fromEdit);
            } else if (state == 1) {
                show(false);
            } else if (state == -1) {
                show();
            } else {
                show(false);
            }
        }
        invalidate();
    }


    private void drawPoint(Canvas canvas, int x, int y, int color) {
        mPaint.setColor(color);
        canvas.drawCircle(x, y, size + 1, mPaint);
    }

    private void drawStrokePoint(Canvas canvas, int x, int y, int color) {
        mStrokePaint.setColor(color);
        canvas.drawCircle(x, y, size, mStrokePaint);
    }

    private void animShowState(Boolean isShow) {
        ValueAnimator valueAnimator;
        // Fading in cancels a running fade-out first; otherwise its listener could still set the
        // view invisible when it reaches alpha 0.
        if (isShow) {
            if (hideAnimator != null) {
                hideAnimator.cancel();
                hideAnimator = null;
            }
            valueAnimator = ValueAnimator.ofFloat(0F, 1F);
            DotView.this.setVisibility(VISIBLE);
            DotView.this.setAlpha(0F);
        } else {
            valueAnimator = ValueAnimator.ofFloat(1F, 0F);
            // Kept so show(boolean) can tell that the view is fading out and queue a fresh
            // fade-in.
            hideAnimator = valueAnimator;
        }
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            DotView.this.setAlpha(value);
            // The invisible state is applied only once a fade-out reaches exactly 0, its final
            // animated value.
            if (!isShow && value == 0F) {
                DotView.this.setVisibility(INVISIBLE);
            }
        });
        valueAnimator.start();
    }

    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void show(boolean autoHide) {

        // A detached view has no Handler, so nothing is shown and the hide timer is left as it is.
        Handler handler = getHandler();
        if (handler == null) {
            return;
        }
        // Show is posted only when it is not already queued and the view is not visible or is
        // fading out, which avoids repeated fade-ins. The hide timer is updated in both branches.
        if (!handler.hasCallbacks(show)
                && (getVisibility() != View.VISIBLE
                || (hideAnimator != null && hideAnimator.isRunning()))) {
            handler.post(show);
            autoHideDelay(handler, autoHide);
        } else {
            autoHideDelay(handler, autoHide);
        }
    }


    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void autoHideDelay(Handler handler, boolean autoHide) {
        // Auto-hide restarts the 1.5 s countdown; without it any pending hide is removed so the
        // dots stay on screen.
        if (autoHide) {
            hideDelay();
        } else {
            handler.removeCallbacks(hide);
        }
    }


    /**
     * Kept as fixed instances so hasCallbacks and removeCallbacks can find the same object that
     * was posted.
     */
    public final Runnable show = () -> {
        animShowState(true);
    };


    public final Runnable hide = () -> {
        animShowState(false);
    };


    @RequiresApi(api = Build.VERSION_CODES.Q)
    public void show() {
        show(true);
    }


    @RequiresApi(api = Build.VERSION_CODES.Q)
    private void hideDelay() {
        Handler handler = getHandler();
        if (handler != null) {
            // Removing first means repeated calls restart the countdown instead of queuing several
            // hides.
            handler.removeCallbacks(hide);
            handler.postDelayed(hide, 1500);
        }
    }
}

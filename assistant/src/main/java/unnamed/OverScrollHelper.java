/*
 * Lets a scrolling view be dragged past its ends and spring back. The helper installs itself as
 * the view's touch listener; onTouch tracks the raw pointer position, and once the view can no
 * longer scroll in the drag direction it keeps the pull in mOffset, applies it as a translation
 * through setOffset and tells the listener. On release bounceBack animates mOffset to 0 through
 * the same setOffset.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Bounce at the ends of a scrolling view: once the view cannot scroll further in the drag direction,
 * the drag moves the whole view by a damped distance, and on release it springs back.
 */
public class OverScrollHelper implements View.OnTouchListener {
    public static final int ORIENTATION_VERTICAL = 0;
    public static final int ORIENTATION_HORIZONTAL = 1;
    /**
     * Share of each pointer move that becomes offset: a 50 px drag moves the view 20 px.
     */
    private static final float DAMPING = 0.4f;
    private static final long BOUNCE_BACK_MS = 250;

    private final View mView;
    private final int mOrientation;
    private OverScrollListener mListener;
    /**
     * NaN means no gesture has started; a move then only records its position.
     */
    private float mLastPosition = Float.NaN;
    /**
     * Signed pull in px: positive past the start, negative past the end.
     */
    private float mOffset;
    private ValueAnimator mBounceBack;

    @SuppressLint("ClickableViewAccessibility")
    public OverScrollHelper(View view, int orientation) {
        mView = view;
        mOrientation = orientation;
        // The bounce takes the place of the platform's over-scroll glow.
        view.setOverScrollMode(View.OVER_SCROLL_NEVER);
        view.setOnTouchListener(this);
    }

    public static OverScrollHelper setBounceEffect(android.widget.ScrollView scrollView) {
        return new OverScrollHelper(scrollView, ORIENTATION_VERTICAL);
    }

    public static OverScrollHelper setBounceEffect(androidx.recyclerview.widget.RecyclerView recyclerView, int orientation) {
        return new OverScrollHelper(recyclerView, orientation);
    }

    public void setOverScrollUpdateListener(OverScrollListener listener) {
        mListener = listener;
    }

    public float getOffset() {
        return mOffset;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates do not change when the view itself is translated, so deltas stay
        // true while the view moves under the finger.
        float position = mOrientation == ORIENTATION_VERTICAL ? event.getRawY() : event.getRawX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops the spring-back where it is; mOffset keeps that value, so the
                // next move continues the pull from there.
                if (mBounceBack != null) {
                    mBounceBack.cancel();
                }
                mLastPosition = position;
                // Returning false lets the view handle the press and scroll normally.
                return false;
            case MotionEvent.ACTION_MOVE: {
                if (Float.isNaN(mLastPosition)) {
                    mLastPosition = position;
                    return false;
                }
                float delta = position - mLastPosition;
                mLastPosition = position;
                boolean atStart = !canScroll(-1);
                boolean atEnd = !canScroll(1);
                // Once pulled, every move adjusts the pull in either direction; at rest, only
                // dragging down or right at the start, or up or left at the end, starts one.
                boolean pulling = mOffset != 0 || (delta > 0 && atStart) || (delta < 0 && atEnd);
                if (!pulling) {
                    return false;
                }
                // Example: mOffset 10 and delta -40 give 10 - 16 = -6; the check below sets it to
                // 0, and the next move starts a new pull only if the view cannot scroll that way.
                float next = mOffset + delta * DAMPING;
                // A pull never crosses back over the resting place in one move.
                if (mOffset > 0 && next < 0 || mOffset < 0 && next > 0) {
                    next = 0;
                }
                setOffset(next);
                // The move is consumed so the view does not also scroll while pulled.
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mLastPosition = Float.NaN;
                // A release without a pull leaves the event to the view, so flings work as usual.
                if (mOffset != 0) {
                    bounceBack();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    private boolean canScroll(int direction) {
        return mOrientation == ORIENTATION_VERTICAL ? mView.canScrollVertically(direction) : mView.canScrollHorizontally(direction);
    }

    private void bounceBack() {
        // Starts from the current offset, so the spring-back continues from wherever the pull was
        // released.
        mBounceBack = ValueAnimator.ofFloat(mOffset, 0);
        mBounceBack.setDuration(BOUNCE_BACK_MS);
        mBounceBack.setInterpolator(new DecelerateInterpolator());
        mBounceBack.addUpdateListener(animation -> setOffset((float) animation.getAnimatedValue()));
        mBounceBack.start();
    }

    private void setOffset(float offset) {
        mOffset = offset;
        if (mOrientation == ORIENTATION_VERTICAL) {
            mView.setTranslationY(offset);
        } else {
            mView.setTranslationX(offset);
        }
        if (mListener != null) {
            mListener.onOverScrollUpdated(offset);
        }
    }
}

/*
 * Drives a press-and-release scale effect on a view with two androidx springs. On ACTION_DOWN a
 * press spring moves the shared FloatValueHolder from the rest value toward the pressed value. On
 * ACTION_UP, on ACTION_CANCEL, or on a move that leaves the view or passes a slop distance, a
 * release spring brings it back. Every frame copies the value into the view's scaleX and scaleY.
 * The two end listeners pass state through mCurrentStartValue and mCurrentEndValue, so an
 * interrupted spring's stopping point becomes the next spring's start. holdState, animateToStart
 * and resumeAnimation let callers suspend touch-driven animation.
 */
package com.transsion.widgetslib.anim;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.transsion.widgetslib.util.Utils;

import java.lang.ref.WeakReference;

import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

public class OSSpringPressSealAnimation implements View.OnTouchListener {

    private static final String TAG = "OSSpringPressSealAnimat";

    /**
     * Rest scale (Builder default 1) and pressed scale (Builder default 0, since finalValue has no
     * initializer); the press spring targets mEndValue and the release spring targets mStartValue.
     */
    private final float mStartValue;
    private final float mEndValue;
    private final float mEndStiffness;
    private final float mStartStiffness;
    private final float mDampingRatio;
    private final float mEndDampingRatio;
    private final FloatValueHolder mFloatValueHolder;
    private SpringAnimation startAnimation;
    private SpringAnimation endAnimation;
    private final float mVelocity;
    /**
     * Held weakly so this listener does not keep the view alive; once the view is collected, the
     * update listeners cancel any running spring.
     */
    private WeakReference<View> mViewHolder;
    private OnSpringClickListner mClickListener;
    private boolean mForceAnimation;
    private Runnable mCallback;
    private Handler mDelayHandler;
    /**
     * Milliseconds to wait after ACTION_DOWN before mCallback starts the press spring; 0 or less
     * starts it at once.
     */
    private int mDownAnimDelay;
    /**
     * Pixel radius around the down point beyond which a move abandons the press; it stays 0 when
     * no view was given.
     */
    private float mTouchSlop;
    public float mDownX;
    public float mDownY;

    // Set once the press is abandoned (moved away or cancelled), so no click is reported.
    public boolean regret = false;

    /**
     * While true, onTouch skips all animation logic and only forwards events to the view;
     * holdState sets it, and resumeAnimation or a release spring that finishes uncancelled clears
     * it.
     */
    private boolean mInterruptAnimation = false;
    /**
     * Cleared by animateToStart; once touch handling resumes, the next ACTION_UP or ACTION_CANCEL
     * only sets it back, skipping the release spring and the click callback for that gesture.
     */
    private boolean mActionByUpEvent = true;
    private OnAnimationEndListener mOnAnimationEndListener;
    /**
     * From and to values for the next spring, rewritten by each end listener so a spring cancelled
     * part way hands its stopping value to the next one. With rest 1 and pressed 0.9, releasing at
     * 0.95 cancels the press spring, these become 0.95 and 1, and the release spring runs from
     * 0.95 to 1.
     */
    private float mCurrentStartValue;
    private float mCurrentEndValue;
    private View.OnTouchListener mOnTouchListener;
    private OnAnimationUpdateListener mOnAnimationUpdateListener;

    /**
     * Collects spring settings, the host view and callbacks; the defaults give both springs
     * stiffness 350 and damping ratio 1.2, which is overdamped and so does not overshoot.
     */
    public static class Builder {

        private float startValue = 1f;
        private float finalValue;
        private float startStiffness = 350;
        private float endStiffness = 350;
        private float dampingRatio = 1.2f;
        private float endDampingRatio = 1.2f;
        private WeakReference viewHolder;
        private FloatValueHolder floatValueHolder;
        private float velocity = 0;
        private OnSpringClickListner clickListener;
        private ViewParent viewParent;
        private float touchSlop;
        public boolean forceAnimation;
        private int downAnimDelay;
        private OnAnimationEndListener onAnimationEndListener;
        private OnAnimationUpdateListener onAnimationUpdateListener;
        private View.OnTouchListener onTouchListener;

        public Builder startValue(float startValue) {
            this.startValue = startValue;
            return this;
        }

        public Builder finalValue(float finalValue) {
            this.finalValue = finalValue;
            return this;
        }

        public Builder startStiffness(float startStiffness) {
            this.startStiffness = startStiffness;
            return this;
        }

        public Builder endStiffness(float endStiffness) {
            this.endStiffness = endStiffness;
            return this;
        }

        public Builder dampingRatio(float dampingRatio) {
            this.dampingRatio = dampingRatio;
            return this;
        }

        public Builder endDampingRatio(float endDampingRatio) {
            this.endDampingRatio = endDampingRatio;
            return this;
        }

        public Builder floatVlaueHolder(FloatValueHolder floatValueHolder) {
            this.floatValueHolder = floatValueHolder;
            return this;
        }

        public Builder velocity(float velocity) {
            this.velocity = velocity;
            return this;
        }

        public Builder view(View view) {
            this.viewHolder = new WeakReference<>(view);
            return this;
        }

        public Builder setOnClickListener(OnSpringClickListner clickListener) {
            this.clickListener = clickListener;
            return this;
        }

        public Builder setOnTouchListener(View.OnTouchListener onTouchListener) {
            this.onTouchListener = onTouchListener;
            return this;
        }


        public Builder setRegretDistance(float touchSlop) {
            this.touchSlop = touchSlop;
            return this;
        }

        public Builder setForceAnimation(boolean forceAnimation) {
            this.forceAnimation = forceAnimation;
            return this;
        }

        public Builder setDownAnimDelay(int downAnimDelay) {
            this.downAnimDelay = downAnimDelay;
            return this;
        }

        public Builder addOnAnimationEndListener(OnAnimationEndListener listener) {
            this.onAnimationEndListener = listener;
            return this;
        }

        public Builder addOnAnimationUpdateListener(OnAnimationUpdateListener listener) {
            this.onAnimationUpdateListener = listener;
            return this;
        }

        public Builder setViewParent(ViewParent viewParent) {
            this.viewParent = viewParent;
            return this;
        }

        /**
         * Rejects a missing value holder because both springs animate it; a missing view is
         * allowed and only leaves the touch handling unattached.
         */
        public OSSpringPressSealAnimation build() {
            if (floatValueHolder == null) {
                throw new IllegalStateException("property == null");
            }
            return new OSSpringPressSealAnimation(this);
        }
    }

    /**
     * Posted with the down delay to start the press spring later, repeating the immediate
     * ACTION_DOWN branch of onTouch; it holds the animation only weakly, so a pending post does
     * not keep it alive.
     */
    public static class DelayCallback implements Runnable {

        private WeakReference<View> mHostViewWR;
        private WeakReference<OSSpringPressSealAnimation> mOsSpringPressSealAnimationWR;

        public DelayCallback(View view, OSSpringPressSealAnimation springPressSealAnimation) {
            mHostViewWR = new WeakReference<>(view);
            mOsSpringPressSealAnimationWR = new WeakReference<>(springPressSealAnimation);
        }

        @Override
        public void run() {
            if (mOsSpringPressSealAnimationWR.get() != null) {
                OSSpringPressSealAnimation springPressSealAnimation = mOsSpringPressSealAnimationWR.get();
                if (springPressSealAnimation.endAnimation!=null&&springPressSealAnimation.endAnimation.isRunning()) {
                    springPressSealAnimation.endAnimation.cancel();

                }
                // Equal from and to values would give a spring with nowhere to go, for example
                // after a press spring cancelled before moving left both at 1, so the pressed
                // value is set as the target again.
                if (springPressSealAnimation.mCurrentStartValue == springPressSealAnimation.mCurrentEndValue) {
                    springPressSealAnimation.mCurrentEndValue = springPressSealAnimation.mEndValue;
                }
                springPressSealAnimation.startAnimation = springPressSealAnimation.createStartAnimation(springPressSealAnimation.mCurrentStartValue, springPressSealAnimation.mCurrentEndValue);
                springPressSealAnimation.startAnimation.start();
            }
        }
    }

    /**
     * Copies the builder settings, converts the slop from dp to pixels and attaches to the host
     * view if one is still alive.
     */
    private OSSpringPressSealAnimation(Builder builder) {
        mStartValue = builder.startValue;
        mEndValue = builder.finalValue;
        mEndStiffness = builder.endStiffness;
        mStartStiffness = builder.startStiffness;
        mDampingRatio = builder.dampingRatio;
        mEndDampingRatio = builder.endDampingRatio;
        mFloatValueHolder = builder.floatValueHolder;
        mVelocity = builder.velocity;
        mViewHolder = builder.viewHolder;
        mClickListener = builder.clickListener;
        mOnTouchListener = builder.onTouchListener;
        mOnAnimationEndListener = builder.onAnimationEndListener;
        mOnAnimationUpdateListener = builder.onAnimationUpdateListener;
        mForceAnimation = builder.forceAnimation;
        mDownAnimDelay = builder.downAnimDelay;
        if (mViewHolder != null) {
            // A slop of 0 or less falls back to 20 dp; a positive one is truncated to whole dp
            // first, so 12.7 becomes 12 dp before conversion.
            mTouchSlop = dp2px(builder.touchSlop > 0 ? (int) builder.touchSlop : 20);
        }
        mCurrentStartValue = mStartValue;
        mCurrentEndValue = mEndValue;
        if (mViewHolder != null && mViewHolder.get() != null) {
            View host = mViewHolder.get();
            // Touch-driven springs are installed unless Utils.VERSION_T_GO is true without
            // force-animation, or talk-back mode is on; in those cases only a plain click listener
            // reporting onClick(v, false) is set.
            if ((!Utils.VERSION_T_GO||mForceAnimation)&&!Utils.isTalkBackMode(host.getContext())) {
                host.setOnTouchListener(this);
            }else {
                host.setOnClickListener((v) -> {
                    if (mClickListener != null) {
                        mClickListener.onClick(v, false);
                    }
                });
            }
            // Main-looper handler for the delayed press start; onTouch is only attached in this
            // branch, so the handler always exists when onTouch runs.
            mDelayHandler = new Handler(Looper.getMainLooper());
            mCallback = new DelayCallback(host,this);
        }
    }

    /**
     * Builds the press spring from startValue toward endValue with the press stiffness and
     * damping; its end listener prepares the release leg by making mStartValue the next target.
     */
    private SpringAnimation createStartAnimation(float startValue, float endValue) {
        SpringForce finalSpringForce = new SpringForce().setStiffness(mStartStiffness).setDampingRatio(mDampingRatio);
        finalSpringForce.setFinalPosition(endValue);
        SpringAnimation springAnimation = new SpringAnimation(mFloatValueHolder);
        springAnimation.setSpring(finalSpringForce);
        springAnimation.setStartValue(startValue);
        springAnimation.setStartVelocity(mVelocity);
        // Ends the spring once changes fall below 0.002, a fine enough step for scale factors near
        // 1.
        springAnimation.setMinimumVisibleChange(0.002f);
        springAnimation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                // Both axes get the same value so the view scales uniformly; fromStart=true tells
                // the update listener this is the press spring.
                if (mViewHolder != null && mViewHolder.get() != null) {
                    View view = mViewHolder.get();
                    view.setScaleX(value);
                    view.setScaleY(value);
                    if (mOnAnimationUpdateListener != null) {
                        mOnAnimationUpdateListener.onAnimationUpdate(true, animation, value, velocity);
                    }

                } else {
                    // The view has been collected, so the spring is stopped rather than left
                    // running with no target.
                    if (animation != null && animation.isRunning()) {
                        animation.cancel();
                    }
                }
            }
        });
        springAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // A finished press rests at mEndValue; a cancelled one records where it stopped,
                // so the release starts there without a jump.
                if (!canceled) {
                    mCurrentStartValue = mEndValue;
                } else {
                    mCurrentStartValue = value;
                }
                mCurrentEndValue = mStartValue;
                if (mOnAnimationEndListener != null) {
                    mOnAnimationEndListener.onAnimationEnd(true, animation, canceled, regret, value, velocity);
                }
            }
        });
        return springAnimation;
    }

    /**
     * Same as the press spring but for the release leg: it uses the end stiffness and damping
     * ratio and reports fromStart=false.
     */
    private SpringAnimation createEndAnimation(float startValue, float endValue) {
        SpringForce finalSpringForce = new SpringForce().setStiffness(mEndStiffness).setDampingRatio(mEndDampingRatio);
        finalSpringForce.setFinalPosition(endValue);
        SpringAnimation springAnimation = new SpringAnimation(mFloatValueHolder);
        springAnimation.setSpring(finalSpringForce);
        springAnimation.setStartValue(startValue);
        springAnimation.setStartVelocity(mVelocity);
        springAnimation.setMinimumVisibleChange(0.002f);
        springAnimation.addUpdateListener(new DynamicAnimation.OnAnimationUpdateListener() {
            @Override
            public void onAnimationUpdate(DynamicAnimation animation, float value, float velocity) {
                if (mViewHolder != null && mViewHolder.get() != null) {
                    View view = mViewHolder.get();
                    view.setScaleX(value);
                    view.setScaleY(value);
                    if (mOnAnimationUpdateListener != null) {
                        mOnAnimationUpdateListener.onAnimationUpdate(false, animation, value, velocity);
                    }
                } else {
                    if (animation != null && animation.isRunning()) {
                        animation.cancel();
                    }
                }
            }
        });
        springAnimation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {
                // Only a release that reaches rest clears mInterruptAnimation, so animateToStart
                // keeps touch animation suspended until its spring settles; a cancelled release
                // records its stopping value for the next press.
                if (!canceled) {
                    mInterruptAnimation=false;
                    mCurrentStartValue = mStartValue;
                } else {
                    mCurrentStartValue = value;
                }
                // Whatever happened, the next spring is a press toward mEndValue.
                mCurrentEndValue = mEndValue;
                if (mOnAnimationEndListener != null) {
                    mOnAnimationEndListener.onAnimationEnd(false, animation, canceled, regret, value, velocity);
                }
            }
        });
        return springAnimation;
    }

    public interface OnAnimationEndListener {
        void onAnimationEnd(boolean fromStart, DynamicAnimation animation, boolean canceled, boolean regret, float value, float velocity);
    }

    public interface OnAnimationUpdateListener {
        void onAnimationUpdate(boolean fromStart, DynamicAnimation animation, float value, float velocity);
    }


    public interface OnSpringClickListner {
        void onClick(View view, boolean startAnimation);
    }

    /**
     * Converts dp to whole pixels with the system display metrics, truncating; at density 2.75, 20
     * dp gives 55 px.
     */
    public static int dp2px(int dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dpValue, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Straight-line distance from the down point, compared with the slop; a move 30 px right and
     * 40 px down is 50 px.
     */
    private boolean judgeDistance(MotionEvent event) {
        double distance = Math.sqrt(
                Math.pow(event.getX() - mDownX, 2.0)
                        +
                        Math.pow(event.getY() - mDownY, 2.0));
        return distance > mTouchSlop;
    }

    /**
     * Suspends touch-driven animation and springs the value back to rest from wherever it is; when
     * it is already at rest no spring starts, and mInterruptAnimation stays set until
     * resumeAnimation.
     */
    public void animateToStart() {
        holdState();
        if (mCurrentStartValue != mStartValue) {
            SpringAnimation springAnimation = createEndAnimation(mCurrentStartValue, mStartValue);
            springAnimation.start();
        }
        mActionByUpEvent = false;
    }

    /**
     * Drops a pending delayed press start and cancels both springs, whose end listeners record the
     * current value; then sets mInterruptAnimation so onTouch stops animating.
     */
    public void holdState() {
        if (mDelayHandler != null && mCallback != null && mDownAnimDelay > 0) {
            mDelayHandler.removeCallbacks(mCallback);
        }
        if (startAnimation != null && startAnimation.isRunning()) {
            startAnimation.cancel();
        }

        if (endAnimation != null && endAnimation.isRunning()) {
            endAnimation.cancel();
        }
        mInterruptAnimation = true;
    }


    /**
     * Lets onTouch animate again after holdState or animateToStart.
     */
    public void resumeAnimation() {
        this.mInterruptAnimation = false;
    }


    /**
     * Runs the press and release logic and always returns the view's own onTouchEvent result, so
     * the view's normal press and click handling still happens.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The extra touch listener sees every event first, and its return value is ignored.
        if (mOnTouchListener != null) {
            mOnTouchListener.onTouch(v, event);
        }
        if (mInterruptAnimation) {
            return v.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            // With a delay the press spring starts later from mCallback, and a quick release
            // removes the post before it runs.
            if (mDownAnimDelay > 0) {
                mDelayHandler.postDelayed(mCallback, mDownAnimDelay);
            } else {
                // Cancelling a running release fires its end listener, which stores the current
                // scale as the new start, so the press continues from there.
                if (endAnimation != null && endAnimation.isRunning()) {
                    endAnimation.cancel();
                }
                if (mCurrentStartValue == mCurrentEndValue) {
                    mCurrentEndValue = mEndValue;
                }
                startAnimation = createStartAnimation(mCurrentStartValue, mCurrentEndValue);
                startAnimation.start();
            }
            // onClick with true marks the press start; the same listener gets false on a completed
            // tap.
            if (mClickListener != null && v != null) {
                mClickListener.onClick(v, true);
            }
            // Each new gesture starts out not abandoned and eligible for the release logic.
            regret = false;
            mActionByUpEvent = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP ||
                event.getAction() == MotionEvent.ACTION_CANCEL) {

            if (mDownAnimDelay > 0)
                mDelayHandler.removeCallbacks(mCallback);

            // After animateToStart this release is used only to re-arm the flag.
            if (!mActionByUpEvent) {
                mActionByUpEvent = true;
            } else {
                if (!regret) {
                    // A cancel counts as an abandoned press, so no click follows.
                    if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                        regret = true;
                    }
                    // Cancelling stores the press spring's current value as mCurrentStartValue and
                    // makes mStartValue the target, which the release spring below uses.
                    if (startAnimation != null && startAnimation.isRunning()) {
                        startAnimation.cancel();
                    }
                    // No release spring is needed when nothing moved, for example on a tap shorter
                    // than the down delay.
                    if (mCurrentStartValue != mStartValue) {
                        endAnimation = createEndAnimation(mCurrentStartValue, mCurrentEndValue);
                        endAnimation.start();
                    }
                }

                // Only a real ACTION_UP on a press that was not abandoned reports the click.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mClickListener != null && v != null) {
                        if (!regret) {
                            mClickListener.onClick(v, false);
                        }
                    }
                }

            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Leaving the view's bounds or moving past the slop abandons the press once: the
            // release spring starts now instead of on ACTION_UP, and the later ACTION_UP sees
            // regret, so it neither repeats the spring nor clicks.
            if (event.getX() < 0 || event.getY() < 0 ||
                    event.getX() > v.getWidth() ||
                    event.getY() > v.getHeight()
                    || judgeDistance(event)) {
                if (!regret) {
                    if (mDownAnimDelay > 0)
                        mDelayHandler.removeCallbacks(mCallback);
                    regret = true;
                    if (startAnimation != null && startAnimation.isRunning()) {
                        startAnimation.cancel();
                    }
                    if (mCurrentStartValue != mStartValue) {
                        endAnimation = createEndAnimation(mCurrentStartValue, mCurrentEndValue);
                        endAnimation.start();
                    }
                }
            }
        }

        return v.onTouchEvent(event);
    }

}

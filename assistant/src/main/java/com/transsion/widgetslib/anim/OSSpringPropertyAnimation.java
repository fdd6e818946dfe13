/*
 * Builds a SpringAnimation over a FloatValueHolder from a start value, final value, stiffness,
 * damping ratio and initial velocity, optionally with one update listener. The wrapper exists only
 * during build: its constructor creates the spring, and build returns that spring, not the
 * wrapper. The spring is never started here, so the caller must call start.
 */
package com.transsion.widgetslib.anim;

import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.FloatValueHolder;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

public class OSSpringPropertyAnimation {

    private final float mStartValue;
    private final float mFinalValue;
    private final float mStiffness;
    private final float mDampingRatio;
    private final FloatValueHolder mFloatValueHolder;
    private SpringAnimation mSpringAnimation;
    private final float mVelocity;
    private DynamicAnimation.OnAnimationUpdateListener mOnAnimationUpdateListener;

    /**
     * Defaults are start 1, final 0, stiffness 350, damping ratio 1.2 (overdamped, so no
     * overshoot) and velocity 0.
     */
    public static class Builder {
        private float startValue = 1f;
        private float finalValue;
        private float stiffness = 350;
        private float dampingRatio = 1.2f;
        private FloatValueHolder floatValueHolder;
        private float velocity = 0;
        private DynamicAnimation.OnAnimationUpdateListener onAnimationUpdateListener;

        public Builder startValue(float startValue) {
            this.startValue = startValue;
            return this;
        }

        public Builder finalValue(float finalValue) {
            this.finalValue = finalValue;
            return this;
        }

        public Builder stiffness(float stiffness) {
            this.stiffness = stiffness;
            return this;
        }

        public Builder dampingRatio(float dampingRatio) {
            this.dampingRatio = dampingRatio;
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

        public Builder addOnAnimationUpdateListener(DynamicAnimation.OnAnimationUpdateListener onAnimationUpdateListener) {
            this.onAnimationUpdateListener = onAnimationUpdateListener;
            return this;
        }

        /**
         * Fails fast without a value holder, since the spring has nothing else to animate.
         */
        public SpringAnimation build() {
            if (floatValueHolder == null) {
                throw new IllegalStateException("property == null");
            }
            return new OSSpringPropertyAnimation(this).getSpringAnimation();
        }
    }

    private OSSpringPropertyAnimation(Builder builder) {
        mStartValue = builder.startValue;
        mFinalValue = builder.finalValue;
        mStiffness = builder.stiffness;
        mDampingRatio = builder.dampingRatio;
        mFloatValueHolder = builder.floatValueHolder;
        mVelocity = builder.velocity;
        mOnAnimationUpdateListener = builder.onAnimationUpdateListener;
        createAnimation();
    }

    /**
     * Sets the spring's target, stiffness and damping first, then the start value and velocity;
     * 0.002 is the smallest change treated as visible, which suits scale-like values near 1.
     */
    private OSSpringPropertyAnimation createAnimation() {
        SpringForce finalSpringForce = new SpringForce().setStiffness(mStiffness).setDampingRatio(mDampingRatio);
        finalSpringForce.setFinalPosition(mFinalValue);
        mSpringAnimation = new SpringAnimation(mFloatValueHolder);
        mSpringAnimation.setSpring(finalSpringForce);
        mSpringAnimation.setStartValue(mStartValue);
        mSpringAnimation.setStartVelocity(mVelocity);
        mSpringAnimation.setMinimumVisibleChange(0.002f);

        // With no listener given none is attached, and the caller can still add one to the
        // returned spring.
        if (mOnAnimationUpdateListener!=null){
            mSpringAnimation.addUpdateListener(mOnAnimationUpdateListener);
        }

        return this;
    }

    private SpringAnimation getSpringAnimation() {
        return mSpringAnimation;
    }

}

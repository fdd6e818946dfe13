/*
 * Builds a configured androidx SpringAnimation from a small set of spring parameters. The Builder
 * gathers the view, property, stiffness, damping ratio, start and final values and velocity.
 * build() then checks that the view and property are set and runs the private constructor. The
 * constructor copies the builder's values into final fields and at once wires a SpringForce and a
 * SpringAnimation from them. Callers get only the SpringAnimation back, not yet started.
 */
package com.transsion.widgetslib.anim;

import android.view.View;

import androidx.dynamicanimation.animation.FloatPropertyCompat;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

/**
 * Spring animation
 */
public class OSSpringAnimation {

    /**
     * Set only in createAnimation; the wrapper is discarded after build(), so this field is read
     * just once, by getSpringAnimation.
     */
    private SpringAnimation mSpringAnimation;
    private final float mStartValue;
    private final float mFinalValue;
    private final float mStiffness;
    private final float mDampingRatio;
    private final float mVelocity;
    private final View mView;
    private final FloatPropertyCompat<View> mProperty;

    /**
     * Builds the animation once, from the constructor, so each build() call yields a new instance.
     */
    private OSSpringAnimation createAnimation() {
        SpringForce springForce = new SpringForce().setStiffness(mStiffness)
                .setDampingRatio(mDampingRatio);
        // Without a final position on the force, SpringAnimation cannot start, so it is always set
        // here, even to the default 0.
        springForce.setFinalPosition(mFinalValue);
        mSpringAnimation = new SpringAnimation(mView, mProperty);
        mSpringAnimation.setSpring(springForce);
        // Sets an explicit start value, so the animation begins at startValue (1 by default)
        // rather than at the property's current reading on the view.
        mSpringAnimation.setStartValue(mStartValue);
        mSpringAnimation.setStartVelocity(mVelocity);
        // Fixed for every build rather than taken from the Builder; the library uses it to judge
        // when the spring counts as at rest.
        mSpringAnimation.setMinimumVisibleChange(0.002f);
        return this;
    }

    private OSSpringAnimation(Builder builder) {
        mStartValue = builder.startValue;
        mFinalValue = builder.finalValue;
        mView = builder.view;
        mStiffness = builder.stiffness;
        mDampingRatio = builder.dampingRatio;
        mProperty = builder.property;
        mVelocity = builder.velocity;
        // Must come after every field assignment, because createAnimation reads all the final
        // fields and would see Java defaults if called earlier.
        createAnimation();
    }

    private SpringAnimation getSpringAnimation() {
        return mSpringAnimation;
    }

    /**
     * Builder for {@link OSSpringAnimation}
     */
    public static class Builder {
        /**
         * Defaults: stiffness 350, damping ratio 1.2, start 1, final 0, velocity 0; only view and
         * property have none.
         */
        private float stiffness = 350;
        private float dampingRatio = 1.2f;
        private float startValue = 1f;
        private float finalValue;
        private float velocity = 0f;
        private View view;
        private FloatPropertyCompat<View> property;

        /**
         * Must to set
         *
         * @param view view
         * @return this
         */
        public Builder view(View view) {
            this.view = view;
            return this;
        }

        /**
         * Must to set
         *
         * @param property view animation property
         * @return this
         */
        public Builder property(FloatPropertyCompat<View> property) {
            this.property = property;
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

        public Builder startValue(float startValue) {
            this.startValue = startValue;
            return this;
        }

        public Builder finalValue(float finalValue) {
            this.finalValue = finalValue;
            return this;
        }

        public Builder velocity(float velocity) {
            this.velocity = velocity;
            return this;
        }

        /**
         * Throws IllegalStateException when view or property is unset; returns the inner
         * animation, not this wrapper.
         */
        public SpringAnimation build() {
            if (view == null) {
                throw new IllegalStateException("view == null");
            }

            if (property == null) {
                throw new IllegalStateException("property == null");
            }
            // Each call makes a fresh SpringAnimation from the builder's current values, so one
            // Builder can produce several independent animations.
            return new OSSpringAnimation(this).getSpringAnimation();
        }
    }

}

/*
 * Fades RecyclerView items in and out with a 350 ms alpha animation on adds, removes and changes,
 * but only while the shouldAnimate flag is armed. An animate call that finds the flag set starts
 * its animator at once, sends RecyclerView the start and finish dispatches from the animator's
 * listener, then clears the flag, so one arming covers one animate call. Calls made while the flag
 * is clear report finished immediately and return false. Moves are left to DefaultItemAnimator.
 */
package com.transsion.remote.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;

public class RemoteAdapterItemAnimator extends DefaultItemAnimator {
    private final Context context;
    private final String remotePackage;
    private boolean shouldAnimate;

    public RemoteAdapterItemAnimator(Context context, String remotePackage, boolean shouldAnimate) {
        this.context = context;
        this.remotePackage = remotePackage;
        this.shouldAnimate = shouldAnimate;
    }

    /**
     * The animation starts here at once rather than waiting for runPendingAnimations; the listener
     * carries the dispatch calls that tell RecyclerView when the holder starts and ends.
     */
    private void animFadeIn(final RecyclerView.ViewHolder holder, AnimatorListenerAdapter listenerAdapter) {
        ObjectAnimator mAnimator;
        mAnimator = loadRemoteFadeInAnimator(holder.itemView);
        mAnimator.addListener(listenerAdapter);
        mAnimator.start();
    }

    private void animFadeOut(final RecyclerView.ViewHolder holder, AnimatorListenerAdapter listenerAdapter) {
        ObjectAnimator mAnimatorPolygon;
        mAnimatorPolygon = loadRemoteFadeOutAnimator(holder.itemView);
        mAnimatorPolygon.addListener(listenerAdapter);
        mAnimatorPolygon.start();
    }

    private ObjectAnimator loadRemoteFadeInAnimator(View v) {
        ObjectAnimator oa = ObjectAnimator.ofFloat(v, "alpha", 0f, 1f);
        // With its default factor AccelerateInterpolator squares the elapsed fraction, so halfway
        // through (175 ms) the fade-in alpha is only 0.25 and most of the change comes near the
        // end.
        oa.setInterpolator(new AccelerateInterpolator());
        oa.setDuration(350);
        return oa;
    }

    private ObjectAnimator loadRemoteFadeOutAnimator(View v) {
        // Mirror of the fade-in: at 175 ms alpha is 0.75, that is 1 minus 0.25.
        ObjectAnimator oa = ObjectAnimator.ofFloat(v, "alpha", 1f, 0f);
        oa.setInterpolator(new AccelerateInterpolator());
        oa.setDuration(350);
        return oa;
    }

    @Override
    public boolean animateAdd(final RecyclerView.ViewHolder holder) {
        // When disarmed the add is reported finished right away so RecyclerView does not wait on
        // it; false says no pending animation needs running.
        if (!shouldAnimate) {
            dispatchAddFinished(holder);
            return false;
        }
        animFadeIn(holder, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dispatchAddFinished(holder);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                dispatchAddStarting(holder);
            }
        });
        // Disarms after the first animated add, so later adds, changes and removes finish
        // instantly until setShouldAnimate(true) is called again.
        setShouldAnimate(false);
        return true;
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
        if (!shouldAnimate) {
            // Both holders are reported finished, the old one flagged true and the new one false,
            // matching the flags the animated path uses.
            dispatchChangeFinished(oldHolder, true);
            dispatchChangeFinished(newHolder, false);
            return false;
        }
        // The new view fades in while the old one fades out over the same 350 ms, giving a
        // cross-fade.
        animFadeIn(newHolder, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                dispatchChangeFinished(newHolder, false);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                dispatchChangeStarting(newHolder, false);
            }
        });
        animFadeOut(oldHolder, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Restores full opacity because the faded-out view can be recycled for another
                // item, which would otherwise show up invisible.
                oldHolder.itemView.setAlpha(1f);
                dispatchChangeFinished(oldHolder, true);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                dispatchChangeStarting(oldHolder, true);
            }
        });
        setShouldAnimate(false);
        return true;
    }

    @Override
    public boolean animateRemove(final RecyclerView.ViewHolder holder) {
        if (!shouldAnimate) {
            dispatchRemoveFinished(holder);
            return false;
        }
        animFadeOut(holder, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                holder.itemView.setAlpha(1f);
                dispatchRemoveFinished(holder);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                dispatchRemoveStarting(holder);
            }
        });
        setShouldAnimate(false);
        return true;
    }

    public void setShouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }
}

/*
 * Wraps a ValueAnimator, fixing its duration at 250 ms and flipping an isReversed flag on each
 * reverse() call.
 */
package com.transsion.widgetslib.widget

import android.animation.ValueAnimator

class FobAnimDelegate(val animator: ValueAnimator) {

    var isReversed = false

    init {
        animator.duration = 250
    }

    fun reverse() {
        isReversed = !isReversed
        animator.reverse()
    }

    fun cancel() {
        animator.cancel()
    }

    val isRunning: Boolean
        get() = animator.isRunning
}

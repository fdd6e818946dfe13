/*
 * Watches a view's window insets to report soft-keyboard visibility to a caller and to track
 * whether the keyboard animation is still running. The constructor records the current
 * orientation, schedules a read of the view's measured height after layout, and computes mOffset.
 * onConfigurationChanged refreshes the orientation and the offset. registerListener installs two
 * hooks: an inset animation callback that updates mIsSoftInputStatusInChanging, and an inset
 * listener that passes visibility to the caller's block only in portrait.
 */
package com.transsion.widgetslib.util

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsAnimation
import unnamed.LogUtil

class InputDialogInputManager(val view: View?) {

    var mIsSoftInputStatusInChanging = false
    private var mCurrentScreenOrientation = Configuration.ORIENTATION_PORTRAIT
    var mWindowHeight = 0
    var mOffset = 0

    init {
        view?.let {
            // Posted so that measuredHeight is read after layout; until then mWindowHeight stays
            // 0.
            view.post (java.lang.Runnable { mWindowHeight = view.measuredHeight })
            mCurrentScreenOrientation = it.context.resources.configuration.orientation
        }
        // Runs before the posted height arrives, so mWindowHeight is still 0 and the offset is
        // half the screen height until a configuration change recomputes it.
        setOffset()
    }

    // Half the real screen height when the window fits in that half, otherwise no offset.
    private fun setOffset() {
        mOffset = if (view != null) {
            if (mWindowHeight > Utils.getRealScreenHeight(view.context) / 2) 0 else Utils.getRealScreenHeight(view.context) / 2
        } else 0
    }

    fun onConfigurationChanged(newConfigure: Configuration) {
        mCurrentScreenOrientation = newConfigure.orientation
        setOffset()
        LogUtil.log(
            "onConfigurationChanged:  ${
                view?.context?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT
            }"
        )
    }

    @SuppressLint("WrongConstant")
    fun registerListener(block: (visible: Boolean) -> Unit) {
        view?.let {
            view.setWindowInsetsAnimationCallback(object :
                WindowInsetsAnimation.Callback(DISPATCH_MODE_CONTINUE_ON_SUBTREE) {
                override fun onProgress(
                    insets: WindowInsets,
                    runningAnimations: MutableList<WindowInsetsAnimation>
                ): WindowInsets {
                    // Only IME animations are inspected; other inset animations pass through
                    // untouched.
                    for (animation in runningAnimations) {
                        if (animation.typeMask == WindowInsets.Type.ime()) {
                            val visible = insets.isVisible(WindowInsets.Type.ime())
                            val imeInsets = insets.getInsets(WindowInsets.Type.ime())
                            // True while the IME animation is partway through; a fraction of 1
                            // marks its end.
                            mIsSoftInputStatusInChanging = animation.fraction != 1f
                            LogUtil.log(
                                "setOnApplyWindowInsetsListener " + "ime progress = ${animation.fraction} " +
                                        "visible = $visible imeInset.bottom = ${imeInsets.bottom} mOffset = $mOffset" +
                                        "  windowHeight = $mWindowHeight"
                            )
                        }
                    }
                    return insets
                }
            })
            view.setOnApplyWindowInsetsListener { _, insets ->
                val imeInsets = insets.getInsets(WindowInsets.Type.ime())
                val visible = insets.isVisible(WindowInsets.Type.ime())
                // Visibility changes in landscape are logged but never reported to block.
                if (mCurrentScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    block(visible)
                }
                LogUtil.log("setOnApplyWindowInsetsListener: ime visible = $visible ime = $imeInsets ${view.context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT} windowHeight = $mWindowHeight")
                // Insets are returned unmodified, because the listener only observes them.
                insets
            }
        }
    }
}

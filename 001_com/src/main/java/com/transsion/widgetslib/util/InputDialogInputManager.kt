package com.transsion.widgetslib.util

import android.annotation.SuppressLint
import android.content.res.Configuration
import android.view.View
import android.view.WindowInsets
import unnamed.LogUtil
import unnamed.b82
import unnamed.c82
import unnamed.n42

class InputDialogInputManager(val view: View?) {

    var mIsSoftInputStatusInChanging = false
    private var mCurrentScreenOrientation = Configuration.ORIENTATION_PORTRAIT
    var mWindowHeight = 0
    var mOffset = 0

    init {
        view?.let {
            // The measured height arrives only after layout, so the setOffset() below still sees
            // 0.
            view.post (java.lang.Runnable { mWindowHeight = view.measuredHeight })
            mCurrentScreenOrientation = it.context.resources.configuration.orientation
        }
        setOffset()
    }

    // Half the real screen height when the window fits in that half, otherwise no offset.
    private fun setOffset() {
        // Example: with a real screen height of 2400, a height of 1000 gives an offset of 1200 and
        // a height of 1300 gives 0. A height of 0 always gives half the screen.
        mOffset = if (view != null) {
            if (mWindowHeight > Utils.getRealScreenHeight(view.context) / 2) 0 else Utils.getRealScreenHeight(view.context) / 2
        } else 0
    }

    fun onConfigurationChanged(newConfigure: Configuration) {
        // The orientation is taken from the new configuration, while the log reads the view's
        // current resources.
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
            n42.F0(view, object :
                b82.b(1) {
                override fun onProgress(
                    insets: c82,
                    runningAnimations: MutableList<b82>
                ): c82 {
                    for (animation in runningAnimations) {
                        if (animation.b() == c82.l.c()) {
                            val visible = insets.q(c82.l.c())
                            val imeInsets = insets.f(c82.l.c())
                            // The flag stays true until the progress reaches exactly 1.
                            mIsSoftInputStatusInChanging = animation.a() != 1f
                            LogUtil.log(
                                "setOnApplyWindowInsetsListener " + "ime progress = ${animation.a()} " +
                                        "visible = $visible imeInset.bottom = ${imeInsets.d} mOffset = $mOffset" +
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
                // In landscape the block is never called, but the change is still logged.
                if (mCurrentScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    block(visible)
                }
                LogUtil.log("setOnApplyWindowInsetsListener: ime visible = $visible ime = $imeInsets ${view.context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT} windowHeight = $mWindowHeight")
                // The insets are returned unchanged, so they are not consumed.
                insets
            }
        }
    }
}

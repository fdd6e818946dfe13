/*
 * Shows a short message in a bottom-anchored dialog that dismisses itself after a delay and can
 * carry one action button. The companion's makeText builds a new OSSnackbar around an
 * OSSnackbarDialog. Before doing so it dismisses the snackbar held in the shared mOSSnackbar, so
 * only the newest one stays referenced. Callers chain setAction and then call show, which posts a
 * delayed dismiss on the main looper. Dismissal, whether by timer, button click or caller, clears
 * the shared reference when it points at this dialog and cancels any pending timer.
 */
package com.transsion.widgetslib.dialog

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.transsion.widgetslib.R
import com.transsion.widgetslib.util.Utils
import java.lang.ref.WeakReference
import unnamed.Logger
import unnamed.TextScale

class OSSnackbar {
    var mDialog: OSSnackbarDialog? = null
    /**
     * The text is resolved through the dialog's context; with no dialog attached, only a log entry
     * is written and the snackbar is returned unchanged.
     */
    fun setAction(resId: Int, listener: View.OnClickListener?): OSSnackbar {
        val context: Context? = mDialog?.context
        if (context != null) {
            setAction(context.getText(resId), listener)
        } else {
            Logger.log("object recycled")
        }
        return this
    }

    /**
     * Empty text hides the button rather than showing it, because setButtonVisible needs both
     * non-empty text and a listener.
     */
    fun setAction(text: CharSequence, listener: View.OnClickListener?): OSSnackbar {
        if (mDialog != null) {
            mDialog!!.setButtonVisible(text, listener)
        }
        return this
    }

    fun dismiss() {
        if (mDialog != null) {
            mDialog!!.dismiss()
        }
    }

    fun show() {
        if (mDialog != null) {
            mDialog!!.show()
        }
    }

    class OSSnackbarDialog(
        ctx: Context,
        themeResId: Int,
        val showDuration: Int
    ) :
        Dialog(ctx, themeResId) {
        val mTextView: TextView
        private val mButton: Button
        private val mHandler: Handler
        private val mDelayDismissRunnable: DelayDismissRunnable

        /**
         * Holds the dialog weakly so the pending handler message does not keep it reachable; run
         * dismisses only while the dialog is still showing and attached to a window.
         */
        class DelayDismissRunnable : Runnable {
            private val mWRDialog: WeakReference<OSSnackbarDialog>

            constructor(osSnackBarDialog: OSSnackbarDialog) {
                mWRDialog = WeakReference(osSnackBarDialog)
            }

            override fun run() {
                val dialog = mWRDialog.get()
                if (dialog != null
                    && dialog.isShowing
                    && dialog.window?.decorView?.windowToken != null
                ) {
                    dialog.dismiss()
                }
            }
        }

        init {
            mHandler = Handler(Looper.getMainLooper())
            mDelayDismissRunnable = DelayDismissRunnable(this)


            // Not-touch-modal plus not-focusable lets touches outside the snackbar reach the
            // windows behind it and leaves key focus with the underlying screen.
            window?.let { window ->
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                )
                window.setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                )
                window.setGravity(Gravity.BOTTOM)
                val resources = ctx.resources
                // With bottom gravity, y is the offset from the bottom edge; large screens always
                // get the portrait margins, even in landscape, and within each orientation the
                // gesture or button navigation dimension is chosen.
                val params = window.attributes
                // Bottom offset depends on orientation, screen size and navigation mode
                params.y = (if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT && !Utils.isLargeScreen(
                        ctx
                    )
                ) (if (Utils.isGestureNavigationBarOn(ctx)) resources.getDimension(R.dimen.os_snack_bar_landscape_bottom_margin) else resources.getDimension(
                    R.dimen.os_snack_bar_landscape_button_navigation_bottom_margin
                )) else (if (Utils.isGestureNavigationBarOn(ctx)) resources.getDimension(R.dimen.os_snack_bar_portrait_bottom_margin) else resources.getDimension(
                    R.dimen.os_snack_bar_portrait_button_navigation_bottom_margin
                ))).toInt()
            }

            setContentView(R.layout.ossnackbar_layout)
            mTextView = findViewById(R.id.mbMessage)
            mButton = findViewById(R.id.btn)

            val resources = ctx.resources
            // Example of the width split: a 1200 px window, a weight of 0.5 and 18 dp equal to 54
            // px give (600 - 54) / 3 = 182, so the text may reach 364 px and the button 182 px.
            if (Utils.isLargeScreen(ctx) && (!Utils.isInMultiWindowMode(ctx) || Utils.isActivityEmbedded(
                    ctx
                ))
            ) {
                // When both the pad check and the landscape check hold, the real screen height
                // replaces the display width as the basis.
                val windowWidth =
                    if ((Utils.isRefsPadValue(ctx) && Utils.isScreenLandscape(ctx))) Utils.getRealScreenHeight(
                        ctx
                    ) else resources.displayMetrics.widthPixels
                // Text takes two thirds of the available width, the button one third
                val width = (((windowWidth * Utils.getFloatValue(
                    ctx,
                    R.dimen.os_pop_tip_slide_width_weight
                )) - Utils.dp2px(ctx, 18)) / 3).toInt()
                mTextView.maxWidth = width * 2
                mButton.maxWidth = width
            } else if (resources.configuration.orientation != Configuration.ORIENTATION_PORTRAIT) {
                mTextView.maxWidth =
                    resources.getDimension(R.dimen.os_snack_bar_landscape_textview_max_width).toInt()
                mButton.maxWidth =
                    resources.getDimension(R.dimen.os_snack_bar_landscape_button_max_width).toInt()
            }
            // Sizes are read and set in pixels, so the value returned by TextScale, given the
            // companion's pixel cap, is applied without further density conversion.
            mTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                TextScale.scale(mTextView.getTextSize(), LIMIT_TEXTVIEW_FONT_MAX_PX_SIZE)
            )
            mButton.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                TextScale.scale(mButton.getTextSize(), LIMIT_BUTTON_FONT_MAX_PX_SIZE)
            )
        }

        override fun dismiss() {
            // Clears the shared current-snackbar reference, when it still points at this dialog,
            // so the companion stops holding this instance once it is dismissed.
            if (mOSSnackbar?.mDialog === this) {
                mOSSnackbar = null
            }
            // The window is only dismissed while it is showing and still has a window token;
            // otherwise only the reference and timer cleanup below run.
            if (this.isShowing
                && this.window != null
                && this.window?.decorView != null
                && this.window?.decorView?.windowToken != null
            ) {
                super.dismiss()
            }
            // Cancelling here means a manual dismiss before the timeout leaves no stale runnable
            // to fire later.
            if (mHandler.hasCallbacks(mDelayDismissRunnable)) {
                mHandler.removeCallbacks(mDelayDismissRunnable)
            }
        }

        fun setButtonVisible(sequence: CharSequence?, listener: View.OnClickListener?) {
            if (!TextUtils.isEmpty(sequence) && listener != null) {
                mButton.visibility = View.VISIBLE
                mButton.text = sequence
                // The click runs the caller's listener first and then dismisses, so the listener
                // still sees the dialog open.
                mButton.setOnClickListener { v: View? ->
                    listener.onClick(v)
                    this@OSSnackbarDialog.dismiss()
                }
            } else {
                mButton.visibility = View.GONE
                mButton.setOnClickListener(null)
            }
        }

        override fun show() {
            super.show()
            // The timer starts only after the window is shown; showDuration is in milliseconds.
            mHandler.postDelayed(mDelayDismissRunnable, showDuration.toLong())
        }

        fun setMessage(message: CharSequence) {
            mTextView.text = message
        }
    }

    companion object {
        const val LIMIT_TEXTVIEW_FONT_MAX_PX_SIZE = 49f
        const val LIMIT_BUTTON_FONT_MAX_PX_SIZE = 54f
        /**
         * Durations in milliseconds, passed straight to postDelayed.
         */
        const val LENGTH_LONG = 3500
        const val LENGTH_SHORT = 2000
        /**
         * Holds the most recent snackbar; dismissing that snackbar's dialog sets it back to null.
         */
        var mOSSnackbar: OSSnackbar? = null

        @JvmStatic
        fun makeText(context: Context, resId: Int, duration: Int): OSSnackbar {
            return makeText(
                context,
                context.resources.getString(resId), duration
            )
        }

        @JvmStatic
        fun makeText(context: Context, message: CharSequence): OSSnackbar {
            return makeText(context, message, LENGTH_SHORT)
        }


        /**
         * Synchronized on the companion so concurrent calls cannot both replace the shared
         * reference; dismissing the old one clears the reference before the new one is stored.
         */
        @JvmStatic
        @Synchronized
        fun makeText(context: Context, message: CharSequence, duration: Int): OSSnackbar {
            if (mOSSnackbar != null) {
                mOSSnackbar!!.dismiss()
            }
            mOSSnackbar = OSSnackbar()
            mOSSnackbar!!.mDialog = OSSnackbarDialog(context, R.style.OSSnackBarStyle, duration)
            mOSSnackbar!!.mDialog!!.setMessage(message)
            return mOSSnackbar!!
        }
    }
}

/*
 * Creates an InputDialogFoldEngine for a dialog window and passes lifecycle and configuration
 * events to it, but only while requireInstallFlipEngine passes. The context saved at install feeds
 * that check, so mRequireHungStatus must be set true before installInputDialogFoldEngine, or no
 * engine is ever created.
 */
package com.transsion.widgetslib.util

import android.content.Context
import android.content.res.Configuration
import android.view.Window

class InputDialogFoldEngineWrapper {
    var mRequireHungStatus = false
    private var mInputDialogFoldEngine: InputDialogFoldEngine? = null
    private var mContext: Context? = null
    fun installInputDialogFoldEngine(window: Window) {
        mContext = window.context
        if (requireInstallFlipEngine()) {
            mInputDialogFoldEngine = InputDialogFoldEngine(window)
        }
    }

    fun onConfigurationChanged(newConfigure: Configuration) {
        if (requireInstallFlipEngine()) {
            mInputDialogFoldEngine?.onConfigurationChanged(newConfigure)
        }
    }

    /**
     * Hiding calls the engine's onStop, the same call that onStop makes.
     */
    fun onHide() {
        if (requireInstallFlipEngine()) {
            mInputDialogFoldEngine?.onStop()
        }
    }

    fun onShow() {
        if (requireInstallFlipEngine()) {
            mInputDialogFoldEngine?.onShow()
        }
    }

    fun onStart() {
        if (requireInstallFlipEngine()) {
            mInputDialogFoldEngine?.onStart()
        }
    }

    fun onStop() {
        if (requireInstallFlipEngine()) {
            mInputDialogFoldEngine?.onStop()
        }
    }

    fun release() {
        if (requireInstallFlipEngine()) {
            mInputDialogFoldEngine?.release()
        }
    }

    /**
     * This check runs again on every forwarded call, so clearing mRequireHungStatus later silences
     * the engine, and release() then does nothing too.
     */
    fun requireInstallFlipEngine(): Boolean {
        if (mContext != null && Utils.transformContext(mContext!!) != null) {
            if (Utils.ATLEAT_R && mRequireHungStatus && Utils.OS_FOLD_FLIP_SCREEN_SUPPORT) {
                return true
            }
        }
        return false
    }
}

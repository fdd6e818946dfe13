/*
 * Exposes the Bitmap isAvailable extension as a static call for Java.
 */
package com.transsion.kolun.assistant.card.skills

object BitmapSizeReduce {
    private val TAG = "BitmapSizeReduce"

    @JvmStatic
    fun isAvailable(bitmap: android.graphics.Bitmap): Boolean = bitmap.isAvailable()

}

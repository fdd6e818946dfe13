/*
 * Describes a card image by type and uri, and can render an installed app's icon into a bitmap.
 */
package com.transsion.kolun.assistant.card.skills

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Canvas

data class Bitmap(
    var //图片类型
    type: Int = 0, var
    uri: String? = null
) {
    /**
     * Draws the app icon into a new ARGB_8888 bitmap at the icon's intrinsic size. A non-positive
     * dimension is replaced by 1 so that createBitmap gets a valid size, and such 1x1 results
     * later fail isAvailable. Returns null if the package name is not found.
     */
    fun getLauncherBitmap(context: Context, packageName: String?): android.graphics.Bitmap? {
        var icon: android.graphics.Bitmap? = null
        val manager = context.packageManager
        try {
            val drawable = manager.getApplicationIcon(packageName!!)
            val w = if (drawable.intrinsicWidth <= 0) {
                1
            } else drawable.intrinsicWidth
            val h = if (drawable.intrinsicHeight <= 0) {
                1
            } else drawable.intrinsicHeight
            icon = android.graphics.Bitmap.createBitmap(
                w, h,
                android.graphics.Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(icon)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            drawable.callback = null
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return icon
    }
}

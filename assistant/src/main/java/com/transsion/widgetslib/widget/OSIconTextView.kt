/*
 * Shows glyphs from a bundled icon font in a centered, clickable text view. Every constructor
 * overload leads to the four-argument one, which loads the font asset, the color list and a
 * default pixel size. onMeasure then uses that size to force a square box whenever the parent sets
 * no exact dimension.
 */
package com.transsion.widgetslib.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.transsion.widgetslib.R

class OSIconTextView : TextView {
    private var mDefaultSize = 0
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var newWidthMeasureSpec = widthMeasureSpec
        var newHeightMeasureSpec = heightMeasureSpec
        // The specs are replaced only when both axes are AT_MOST or UNSPECIFIED, such as
        // wrap_content. If either axis is EXACTLY, the caller's specs are kept for both.
        if ((MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST || MeasureSpec.getMode(
                widthMeasureSpec
            ) == MeasureSpec.UNSPECIFIED) &&
            (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST || MeasureSpec.getMode(
                heightMeasureSpec
            ) == MeasureSpec.UNSPECIFIED)
        ) {
            newWidthMeasureSpec = MeasureSpec.makeMeasureSpec(mDefaultSize, MeasureSpec.EXACTLY)
            newHeightMeasureSpec = MeasureSpec.makeMeasureSpec(mDefaultSize, MeasureSpec.EXACTLY)
        }
        super.onMeasure(newWidthMeasureSpec, newHeightMeasureSpec)
    }

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(
        context,
        attrs,
        defStyleAttr,
        0
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        // Each construction creates a new Typeface from the asset.
        typeface = Typeface.createFromAsset(context.assets, TTF_RES)
        isClickable = true
        setTextColor(context.getColorStateList(R.color.os_icon_color))
        mDefaultSize =
            context.resources.getDimensionPixelSize(R.dimen.os_icon_textview_default_size)
        gravity = Gravity.CENTER
        val enableAppearanceStyle = context.obtainStyledAttributes(
            attrs,
            intArrayOf(android.R.attr.textSize)
        )
        // getValue reports whether the attributes or style set textSize. The 24dip default is
        // applied only when none did, so an explicit size always wins.
        val attrDefined = enableAppearanceStyle.getValue(0, TypedValue())
        enableAppearanceStyle.recycle()
        if (!attrDefined) {
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_TEXT_SIZE)
        }
    }

    companion object {
        val TTF_RES = "oscommonicon.ttf"
        const val DEFAULT_TEXT_SIZE = 24f
    }
}

/*
 * Builds and animates parts of a footer option bar and of a collapsing big-title toolbar, creating
 * the views in code. The footer path runs through createActionItem or createOptItem into
 * fobLayout, which makes the icon and text views; animSelected and resetAnimTag then share a
 * FobAnimDelegate kept in the text view's tag under the text id. The toolbar path runs
 * Toolbar.subtitleCollapsingLayout into createSubtitleCollapsingLayout, and into
 * subtitleCollapsingSettings when the toolbar sits in a CollapsingToolbarLayout. The arrow
 * animations and the three view properties look children up by the ids that builder assigns, so
 * they find them only after it has run.
 */
package com.transsion.widgetslib.widget

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Space
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.transsion.widgetslib.R

import unnamed.ResourceCompat
import unnamed.Logger

import kotlin.math.abs

/**
 * Shared by both arrow animations, in milliseconds.
 */
private const val ARROW_ANIM_DURATION = 300L

// Animates the text color between the normal and selected state; the animator is cached in a view tag.
fun TextView.animSelected() {
    // Empty state set gives the default (unselected) color; the fallbacks apply only if the list
    // has no matching entry.
    val unselectedColor = textColors.getColorForState(intArrayOf(), Color.GRAY)
    val selectedColor =
        textColors.getColorForState(intArrayOf(android.R.attr.state_selected), Color.BLUE)
    // The animator and its end listener are built once per view; later calls reuse the tagged
    // delegate, so the two colors captured here stay fixed in the listener until resetAnimTag
    // drops the tag.
    val currentTag = getTag(R.id.os_foot_opt_bar_item_text)
    if (currentTag == null) {
        // The 0, 0 values are placeholders; the real start and end colors are set just before each
        // start below.
        val colorAnimator = ObjectAnimator.ofArgb(this, "textColor", 0, 0).apply {
            interpolator = PathInterpolator(0.2f, 0f, 0.1f, 1.0f)
        }
        val maskDelegate = FobAnimDelegate(colorAnimator)
        colorAnimator.addListener(object : AnimatorListenerAdapter() {
            // Animating textColor calls setTextColor(int), which replaces the color state list, so
            // the end handler flips the selection and then restores a two-state list built from
            // the captured colors.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // A finished forward run flips isSelected; a run that was reversed midway ended
                // back where it began, so the selection is left as is.
                this@animSelected.isSelected =
                    if (maskDelegate.isReversed()) this@animSelected.isSelected else !this@animSelected.isSelected
                maskDelegate.setReversed(false)
                val colorList = ColorStateList(
                    arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf()),
                    intArrayOf(selectedColor, unselectedColor)
                )
                this@animSelected.setTextColor(colorList)
            }
        })
        setTag(R.id.os_foot_opt_bar_item_text, maskDelegate)
    }
    val tag = getTag(R.id.os_foot_opt_bar_item_text)
    // Any other object stored under this tag id skips animation and just toggles the selection.
    if (tag is FobAnimDelegate) {
        // Tapping during a run reverses it instead of starting over, which is why the end listener
        // checks isReversed.
        if (tag.isRunning()) {
            tag.reverse()
        } else {
            // Values go from the current state's color to the other state's color, e.g. selected
            // animates selected color to unselected color.
            if (isSelected) {
                tag.animator.setIntValues(selectedColor, unselectedColor)
            } else {
                tag.animator.setIntValues(unselectedColor, selectedColor)
            }
            tag.animator.start()
        }
    } else {
        isSelected = !isSelected
    }
}

@JvmOverloads
fun Toolbar.arrowCollapseAnim(animatorListener: AnimatorListener? = null) {
    val arrow = findViewById<View>(R.id.os_big_title_iv_arrow_down)
    if (arrow == null) return
    // The tag works as a state guard: 1 means collapsed, so a second call while already collapsed
    // does nothing; a fresh arrow has a null tag and either call runs.
    if (arrow.tag == 1) return
    arrow.tag = 1
    arrow.animate()
        .setDuration(ARROW_ANIM_DURATION)
        .rotationX(0f)
        .apply {
            interpolator = AnimationUtils.loadInterpolator(
                context,
                R.anim.os_interpolator_liv_item_collapse
            )
            // Replaces any listener from an earlier animation, including with null when none is
            // given.
            setListener(animatorListener)
        }
}

@JvmOverloads
fun Toolbar.arrowExpandAnim(animatorListener: AnimatorListener? = null) {
    val arrow = findViewById<View>(R.id.os_big_title_iv_arrow_down)
    if (arrow == null) return
    // 0 marks expanded; repeated expand calls are ignored until a collapse sets the tag to 1.
    if (arrow.tag == 0) return
    arrow.tag = 0
    arrow.animate()
        .setDuration(ARROW_ANIM_DURATION)
        .rotationX(180f)
        .apply {
            interpolator = AnimationUtils.loadInterpolator(
                context,
                R.anim.os_interpolator_liv_item_collapse
            )
            setListener(animatorListener)
        }
}


fun createActionItem(context: Context): View {
    // Zero width with weight 1 makes each item take an equal share of a horizontal parent.
    val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
    val itemView = LinearLayout(context)
    itemView.layoutParams = lp
    itemView.gravity = Gravity.CENTER
    itemView.orientation = LinearLayout.VERTICAL
    itemView.addView(fobLayout(context), LinearLayout.LayoutParams(-2, -2))
    return itemView
}

/**
 * Stacks, in z order, an icon-sized anchor, an invisible full-size press layer, the centered icon
 * and text, and a lazily inflated red point.
 */
fun createOptItem(context: Context): View {
    val lp = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
    val rootLayout = RelativeLayout(context)
    rootLayout.id = R.id.os_foot_opt_bar_item_root_layout
    rootLayout.layoutParams = lp

    val res = rootLayout.resources
    // The empty Space is sized like an icon and centered; the red point is positioned against it
    // rather than against the text row.
    val space = Space(context)
    space.id = R.id.os_foot_opt_space
    val iconSize = res.getDimensionPixelOffset(R.dimen.os_foot_bar_item_icon_size)
    val lpSpace = RelativeLayout.LayoutParams(iconSize, iconSize)
    lpSpace.addRule(RelativeLayout.CENTER_IN_PARENT)
    rootLayout.addView(space, lpSpace)
    val dm = res.displayMetrics
    val press = View(context)
    press.id = R.id.os_foot_opt_press
    // Starts fully transparent; nothing here changes its alpha.
    press.alpha = 0f
    val lpPress = RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.MATCH_PARENT,
        RelativeLayout.LayoutParams.MATCH_PARENT
    )
    lpPress.marginStart =
        res.getDimensionPixelSize(R.dimen.os_foot_bar_item_safe_inset)
    lpPress.marginEnd = lpPress.marginStart
    rootLayout.addView(press, lpPress)
    val fobLayout = fobLayout(context)
    val lpText =
        RelativeLayout.LayoutParams(-2, -2)
    lpText.addRule(RelativeLayout.CENTER_IN_PARENT)
    rootLayout.addView(fobLayout, lpText)
    val redPoint = ViewStub(context)
    redPoint.id = R.id.os_stub_fpb_red_point
    redPoint.layoutResource = R.layout.os_foot_opt_bar_item_red_point
    val lpRedPoint =
        RelativeLayout.LayoutParams(-2, -2)
    // A -2 dp start and top margin pulls the red point up and back over the anchor's top-end
    // corner, e.g. about -6 px at density 3.
    lpRedPoint.marginStart = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, -2f, dm
    ).toInt()
    lpRedPoint.topMargin = lpRedPoint.marginStart
    lpRedPoint.addRule(RelativeLayout.ALIGN_TOP, R.id.os_foot_opt_space)
    lpRedPoint.addRule(RelativeLayout.END_OF, R.id.os_foot_opt_space)
    rootLayout.addView(redPoint, lpRedPoint)
    return rootLayout
}

/**
 * An arrow is added only when drawable is true; arrowDrawable alone has no effect, and a null
 * arrowDrawable with drawable true falls back to the default arrow resource.
 */
fun createSubtitleCollapsingLayout(
    context: Context,
    title: CharSequence,
    subtitleString: CharSequence? = "",
    drawable: Boolean = false,
    arrowDrawable: Drawable? = null
): ViewGroup {
    val subtitleCollapsingLayout: ViewGroup = ConstraintLayout(context).apply {
        layoutParams = ViewGroup.MarginLayoutParams(-1, -2)
    }
    var subtitleTextView: ViewGroup? = null
    // An empty title leaves the container without children
    if (!TextUtils.isEmpty(title)) {
        val isSubtitleBlank = TextUtils.isEmpty(subtitleString)
        // Width 0 means match constraints, so without an arrow the title spans the parent; with an
        // arrow it wraps content.
        val titleLayoutParams = ConstraintLayout.LayoutParams(
            if (drawable) -2 else 0,
            -2
        )
        titleLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID
        if (drawable) {
            // 2 is ConstraintLayout's packed chain style: title and arrow sit together, bias 0
            // pushes the pair to the start, and constrainedWidth keeps a long title ellipsizing
            // instead of pushing the arrow out.
            titleLayoutParams.horizontalChainStyle = 2
            titleLayoutParams.constrainedWidth = true
            titleLayoutParams.horizontalBias = 0f
            titleLayoutParams.endToStart = R.id.os_big_title_iv_arrow_down
        } else {
            titleLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
        }
        titleLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID
        if (isSubtitleBlank) {
            titleLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        } else {
            // With a subtitle, title and subtitle form a packed vertical chain; without one the
            // title is centered vertically.
            titleLayoutParams.verticalChainStyle = 2
            titleLayoutParams.bottomToTop = R.id.os_big_title_tv_subtitle
        }
        subtitleCollapsingLayout.addView(TextView(context).apply {
            id = R.id.os_big_title_tv_title
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextAppearance(R.style.OSExpandedTitleTextAppearanceHios)
            text = title
        }, titleLayoutParams)
        // Decides which arrow drawable to use, if any, from the flag and the optional drawable.
        var interceptDrawable = arrowDrawable
        if (!drawable) {
            interceptDrawable = null
        } else if (arrowDrawable == null) {
            interceptDrawable = ResourceCompat.getDrawable(context, R.drawable.os_big_title_arrow_down)
        }
        if (interceptDrawable != null) {
            val param = ConstraintLayout.LayoutParams(-2, -2)
            param.startToEnd = R.id.os_big_title_tv_title
            param.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            param.topToTop = R.id.os_big_title_tv_title
            param.bottomToBottom = R.id.os_big_title_tv_title
            subtitleCollapsingLayout.addView(ImageView(context).apply {
                id = R.id.os_big_title_iv_arrow_down
                this.setImageDrawable(interceptDrawable)
            }, param)
        }
        // Holds the same container, not a separate view; it is non-null only when a subtitle was
        // given.
        subtitleTextView =
            if (!isSubtitleBlank) subtitleCollapsingLayout else null
        if (subtitleTextView != null) {
            val param = ConstraintLayout.LayoutParams(
                0,
                -2
            )
            // Aligns the subtitle's start with the title and lets it fill to the parent's end, two
            // lines at most.
            param.startToStart = R.id.os_big_title_tv_title
            param.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            param.topToBottom = R.id.os_big_title_tv_title
            param.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
            subtitleTextView.addView(TextView(context).apply {
                id = R.id.os_big_title_tv_subtitle
                maxLines = 2
                ellipsize = TextUtils.TruncateAt.END
                setTextAppearance(R.style.OsToolBarSecondaryTitleCompat)
                text = subtitleString
            }, param)
        }
    }
    return subtitleCollapsingLayout
}

private fun fobLayout(context: Context): View {
    val layout = LinearLayout(context)
    layout.id = R.id.os_fob_layout
    layout.gravity = Gravity.CENTER
    // Same horizontal padding on both sides; the row keeps LinearLayout's default horizontal
    // orientation, so icon and text sit side by side.
    val dp4 = layout.resources
        .getDimensionPixelOffset(R.dimen.os_foot_bar_item_text_start_end_padding)
    layout.setPadding(dp4, 0, dp4, 0)

    layout.addView(OSMaskImageView(context).apply {
        id = R.id.os_foot_opt_bar_item_icon
        val iconSize =
            this.resources.getDimensionPixelOffset(R.dimen.os_foot_bar_item_icon_size)
        this.layoutParams = LinearLayout.LayoutParams(iconSize, iconSize)
    })

    layout.addView(TextView(context).apply {
        id = R.id.os_foot_opt_bar_item_text
        val lpText =
            LinearLayout.LayoutParams(-2, -2)
        val padding =
            this.resources.getDimensionPixelOffset(R.dimen.os_foot_bar_item_text_paddingTop)
        lpText.setMargins(padding, padding, padding, padding)
        this.layoutParams = lpText
        this.ellipsize = TextUtils.TruncateAt.END
        typeface = android.graphics.Typeface.create("sans-serif", Typeface.NORMAL)
        maxLines = 1
        minHeight =
            this.resources.getDimensionPixelOffset(R.dimen.os_foot_bar_item_text_height)
        // The color state list has to carry a selected state, because animSelected reads its
        // selected and default colors.
        setTextColor(
            ResourceCompat.getColorStateList(
                context,
                R.color.os_foot_action_bar_text_color
            )
        )
        // getDimension already returns pixels, so the size is applied in PX units to avoid scaling
        // it twice.
        setTextSize(
            TypedValue.COMPLEX_UNIT_PX, this.resources
                .getDimension(R.dimen.os_foot_bar_item_text_size)
        )
    })
    return layout
}

/**
 * Cancels any running color animation and drops the delegate, so the next animSelected builds a
 * new animator whose end listener captures the current text colors.
 */
fun TextView.resetAnimTag() {
    val richStateTag = getTag(R.id.os_foot_opt_bar_item_text)
    if (richStateTag is FobAnimDelegate) {
        if (richStateTag.isRunning()) {
            richStateTag.cancel()
        }
        setTag(R.id.os_foot_opt_bar_item_text, null)
    }
}

/**
 * When the toolbar has no subtitle and no arrow is requested, nothing is built and the toolbar
 * itself is returned.
 */
@JvmOverloads
fun Toolbar.subtitleCollapsingLayout(
    appBarLayout: AppBarLayout,
    showArrow: Boolean = false,
    arrowDrawable: Drawable? = null,
    index: Int = -1
): ViewGroup {
    var inflatedContainer: ViewGroup = this
    if (!TextUtils.isEmpty(subtitle) || showArrow) {
        inflatedContainer = createSubtitleCollapsingLayout(
            context,
            title,
            subtitle,
            showArrow,
            arrowDrawable
        )
        // An index of -1 appends the container as the toolbar's last child.
        addView(inflatedContainer, index)
        // The toolbar's own title and subtitle are cleared so the text is not drawn twice once the
        // container shows it.
        title = ""
        subtitle = ""
        val layoutParams = layoutParams
        var lp: FrameLayout.LayoutParams? = null
        // CollapsingToolbarLayout.LayoutParams extends FrameLayout.LayoutParams, so this cast
        // succeeds whenever the check passes.
        if (layoutParams is CollapsingToolbarLayout.LayoutParams) {
            lp = layoutParams as? FrameLayout.LayoutParams
        }
        if (lp != null) {
            val parentView = parent
            val ctl = if (parentView is CollapsingToolbarLayout) parentView else null
            if (ctl != null) {
                inflatedContainer.run {
                    // Moves the container's start by the collapsing layout's expanded title
                    // margin, so the text lines up where the expanded title would sit.
                    this.setPadding(
                        this.paddingStart + ctl.expandedTitleMarginStart,
                        this.paddingTop,
                        this.paddingEnd,
                        this.paddingBottom
                    )
                }
                // Registers the scroll listener that shrinks text and start padding while the app
                // bar collapses.
                subtitleCollapsingSettings(
                    appBarLayout, ctl, inflatedContainer
                )
            }
            // Pins the toolbar to the bottom start of its parent.
            lp.gravity = Gravity.START or Gravity.BOTTOM
            this.layoutParams = lp
        }
        val titleView = findViewById<View>(R.id.os_big_title_tv_title)
        val subTitleView = findViewById<View>(R.id.os_big_title_tv_subtitle)
        if (titleView != null && subTitleView != null) {
            // Fit the toolbar height to the title and subtitle once they are laid out
            post {
                val params = this.layoutParams
                if (params != null) {
                    // Height becomes the sum of the two text heights, ignoring padding and
                    // margins.
                    params.height = titleView.height + subTitleView.height
                    this.layoutParams = params
                }
            }
        }
    }
    return inflatedContainer
}

// Shrinks the title/subtitle text and the start padding as the app bar collapses.
fun subtitleCollapsingSettings(
    appBarLayout: AppBarLayout,
    collapsingToolbarLayout: CollapsingToolbarLayout,
    subtitleCollapsingLayout: ViewGroup
) {
    val tvTitle = subtitleCollapsingLayout.findViewById<TextView>(R.id.os_big_title_tv_title)
    val tvSubTitle =
        subtitleCollapsingLayout.findViewById<TextView>(R.id.os_big_title_tv_subtitle)

    // smallSize and expanded are the title text sizes in pixels at full collapse and full
    // expansion.
    val smallSize =
        subtitleCollapsingLayout.resources.getDimensionPixelOffset(R.dimen.os_actionbar_title)
    val expanded =
        subtitleCollapsingLayout.resources.getDimensionPixelOffset(R.dimen.os_expanded_title)
    // Subtitle-to-title ratio, kept for the whole collapse; at full expansion the subtitle equals
    // smallSize.
    val rate =
        subtitleCollapsingLayout.resources.getDimensionPixelOffset(R.dimen.os_actionbar_title) * 1.0f / expanded

    val right = collapsingToolbarLayout.expandedTitleMarginStart
    // Start padding runs from right at offset 0 down to 0 at full collapse.
    val originStart = 0 + right
    val offsetDelta = (expanded - smallSize)
    appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { aBarLayout, verticalOffset ->
        val totalScrollRange = aBarLayout.totalScrollRange
        // Skips the update when the app bar cannot scroll, which also avoids dividing by zero
        // below.
        if (totalScrollRange <= 0) {
            return@OnOffsetChangedListener
        }
        val offset = abs(verticalOffset.toDouble())
        // verticalOffset runs from 0 to minus the scroll range, so its absolute value over the
        // range gives progress from 0 to 1.
        val offsetRate = (1.0f * offset / totalScrollRange).toFloat()
        // Linear shrink, e.g. expanded 30 px and small 20 px at half collapse: 30 - 10 * 0.5 = 25
        // px, and the subtitle gets 25 * 20 / 30 ≈ 16.7 px.
        val textSize =
            (expanded - offsetDelta * offsetRate).coerceAtMost(expanded.toFloat())
        val subTextSize = (rate * textSize)

        // E.g. expandedTitleMarginStart 48 px at half collapse: 48 - 48 * 0.5 = 24 px start
        // padding.
        val finalStart =
            (right - originStart * offsetRate).coerceAtMost(right.toFloat()).toInt()
        Logger.log(
            "SubtitleCollapsingLayout",
            "verticalOffset:$verticalOffset, totalScrollRange: $totalScrollRange, ratio: $offsetRate, textSize: $textSize, subtextSize: $subTextSize, paddingStart: $finalStart"
        )
        // Sets the start padding outright, replacing the value added when the container was built.
        subtitleCollapsingLayout.setPadding(
            finalStart,
            subtitleCollapsingLayout.paddingTop,
            subtitleCollapsingLayout.paddingEnd,
            subtitleCollapsingLayout.paddingBottom
        )
        // Safe calls because a container built without a subtitle has no subtitle view.
        tvTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        tvSubTitle?.setTextSize(TypedValue.COMPLEX_UNIT_PX, subTextSize)
    })
}

/**
 * Null unless the subtitle layout was built with an arrow.
 */
val Toolbar.arrowView: View?
    get() = findViewById(R.id.os_big_title_iv_arrow_down)

/**
 * Null unless the subtitle layout was built with a non-empty subtitle.
 */
val Toolbar.subtitleView: TextView?
    get() = findViewById(R.id.os_big_title_tv_subtitle)

/**
 * Null unless the subtitle layout was built; the toolbar's own title view does not carry this id.
 */
val Toolbar.titleView: TextView?
    get() = findViewById(R.id.os_big_title_tv_title)

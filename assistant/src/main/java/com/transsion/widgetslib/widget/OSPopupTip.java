/*
 * Builds and shows a speech-bubble tip in a PopupWindow next to an anchor view. The popup layout
 * holds an arrow, a text box and an optional close button. Each call inflates that layout,
 * arranges the arrow and text with RelativeLayout rules for the requested side, and sizes the
 * window from the measured text width, capped by a fraction of the screen width. It then shows the
 * window with showAsDropDown. The final position, arrow offset and scale pivot are set later,
 * inside the text view's outline provider, once real view sizes exist. show handles gravity-based
 * placement; showLeft and showRight go through showHorizontal. A null anchor, an unmatched gravity
 * or a missing arrow drawable yields null and shows nothing.
 */
package com.transsion.widgetslib.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.transition.TransitionValues;
import android.transition.Visibility;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.util.Utils;

import unnamed.ResourceCompat;
import unnamed.Logger;

/**
 * Holds no instance state: every member is static, and each call builds its own views, window and
 * listeners, which reach shared values only through captured final locals.
 */
public class OSPopupTip {
    /**
     * Length in milliseconds of both the grow-in and shrink-out animators used by every tip.
     */
    private static final int DURATION = 250;
    private static final String TAG = "OSPopupTip";

    /**
     * Renders the drawable at its intrinsic size into a new ARGB bitmap, turned by the given
     * degrees. The bitmap is the rotated bounding box, found with Matrix.mapRect. For example, a
     * 20x10 drawable at 90 degrees gives a 10x20 bitmap. The drawable needs a positive intrinsic
     * width and height for the bitmap to be created.
     */
    public static Bitmap drawableToBitmap2(Drawable drawable, float rotate) {
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        RectF originalSize = new RectF();
        originalSize.set(0, 0, intrinsicWidth, intrinsicHeight);
        RectF newSize = new RectF();
        // Any multiple of 360, including 0 and negatives such as -360, skips the matrix, the
        // filter and the canvas transform, so the drawable is copied as is.
        boolean needRotate = rotate % 360 != 0;
        if (needRotate) {
            Matrix matrix = new Matrix();
            matrix.setRotate(rotate);
            matrix.mapRect(newSize, originalSize);
        } else {
            newSize.set(originalSize);
        }
        Bitmap bitmap = Bitmap.createBitmap((int) newSize.width(), (int) newSize.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (needRotate) {
            // Bitmap filtering and anti-aliasing smooth the edges that a non-axis rotation
            // produces when drawn onto the canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            // When the turn is not a half turn, the box's size changes, so the origin is shifted
            // by half the size difference to keep the drawable centred. For example, 20x10 turned
            // 90 degrees gives a 10x20 box and a translate of (-5, 5), which moves the centre (10,
            // 5) to (5, 10), the bitmap's centre. A half turn keeps the box size, so no shift is
            // needed.
            if (rotate % 180 != 0) {
                canvas.translate((newSize.width() - originalSize.width()) / 2f,
                        (newSize.height() - originalSize.height()) / 2f);
            }
            // Rotation pivots on the drawable's own centre in the translated space, so the result
            // stays centred in the bitmap.
            canvas.rotate(rotate, originalSize.centerX(), originalSize.centerY());
        }
        // Bounds stay at the unrotated size; the rotation comes only from the canvas transform set
        // above.
        drawable.setBounds(0, 0, (int) originalSize.width(), (int) originalSize.height());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Reads the cutout from the display the view is attached to. The result is null when the view
     * has no display or the display reports no cutout.
     */
    private static DisplayCutout getCutout(View view) {
        Display display = view.getDisplay();
        if (display != null) {
            return display.getCutout();
        }
        return null;
    }

    /**
     * Gives the cutout's safe left inset in pixels, or 0 when there is no cutout information.
     */
    private static int getSafeInsetLeft(View view) {
        DisplayCutout cutout = getCutout(view);
        if (cutout == null) {
            return 0;
        }
        return cutout.getSafeInsetLeft();
    }

    /**
     * Gives the cutout's safe right inset in pixels, or 0 when there is no cutout information.
     */
    private static int getSafeInsetRight(View view) {
        DisplayCutout cutout = getCutout(view);
        if (cutout == null) {
            return 0;
        }
        return cutout.getSafeInsetRight();
    }

    /**
     * Adds the top and bottom padding to the height of each laid-out text line, so the result
     * follows the real line boxes rather than the view's measured height. Before the text has a
     * layout, the line count is 0 and only the padding is returned.
     */
    private static int getTextActualHeight(TextView textView) {
        int actualHeight = textView.getPaddingTop() + textView.getPaddingBottom();
        int lineCount = textView.getLineCount();
        Rect bounds = new Rect();
        for (int i = 0; i < lineCount; i++) {
            bounds.setEmpty();
            textView.getLineBounds(i, bounds);
            actualHeight += bounds.height();
        }
        return actualHeight;
    }

    /**
     * Use {@link PopupWindow} to set the behavior of {@link OSPopupTip} to the {@link View} of
     * each gravity position.
     *
     * @param viewAnchor The {@link View} that provides size and location information.
     * @param text       The copy text.
     * @param gravity    The alignment method relative to {@link View}. Supports
     *                   {@link Gravity#BOTTOM} and {@link Gravity#TOP}, alone or combined with
     *                   {@link Gravity#CENTER_HORIZONTAL} or {@link Gravity#END}, and
     *                   {@link Gravity#START}/{@link Gravity#END} combined with
     *                   {@link Gravity#CENTER_VERTICAL}.
     * @param xoff       The offset of the x-coordinate where the {@link OSPopupTip} is
     *                   relative to the {@link View#getLeft()}.
     * @param yoff       The offset of the y-coordinate where the {@link OSPopupTip} is
     *                   relative to the {@link View#getBottom()}.
     * @return {{@link PopupWindow}}.
     */
    public static PopupWindow show(View viewAnchor, String text,
                                   int gravity,
                                   int xoff,
                                   int yoff) {
        // A null anchor returns null before anything is inflated or shown.
        if (viewAnchor == null) return null;
        // RTL later flips the sign of the arrow translation and of the centred x offset.
        boolean isRTL = viewAnchor.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        final Context context = viewAnchor.getContext();
        final Resources resources = context.getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();

        float maxWidthSlideWeight = Utils.getFloatValue(context, R.dimen.os_pop_tip_slide_width_weight);
        float maxWidthCenterWeight = Utils.getFloatValue(context, R.dimen.os_pop_tip_center_width_weight);

        // When both the pad check and landscape hold, the real screen height is used as
        // screenWidth for every width cap and overflow test below.
        int screenWidth = (Utils.isRefsPadValue(context) && Utils.isScreenLandscape(context)) ?
                Utils.getRealScreenHeight(context) : Utils.getRealScreenWidth(context);

        // Density conversion truncates to whole pixels. At density 3.0, offset is 18, radius 36
        // and margin 24.
        final int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm);
        final int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
        // Two width caps exist. The side weight applies to BOTTOM, TOP and their END forms; the
        // centred and vertical-centre gravities switch popupWidthMax to the centre cap. For
        // example, 1080 × 0.6 gives a cap of 648.
        final int maxWidthSpaceCenter = (int) (screenWidth * maxWidthCenterWeight);
        int popupWidthMax = (int) (screenWidth * maxWidthSlideWeight);

        Logger.debug(TAG, "show: maxWidthSlideWeight = " + maxWidthSlideWeight +
                " maxWidthCenterWeight = " + maxWidthCenterWeight + " maxWidthSpaceCenter = " +
                maxWidthSpaceCenter + " popupWidthMax = " + popupWidthMax + " screenWidth = "
                + screenWidth);

        // Inflated with no root. The casts to RelativeLayout.LayoutParams below require that the
        // arrow and text container sit directly in a RelativeLayout in this layout resource.
        final View layout = View.inflate(context, R.layout.os_popup_tip_layout, null);
        final View viewArrow = layout.findViewById(R.id.os_popup_tip_arrow);
        final TextView viewText = layout.findViewById(R.id.os_popup_tip_text);
        final ImageView closeButton = layout.findViewById(R.id.os_popup_tip_close);
        final RelativeLayout textFather = layout.findViewById(R.id.os_popup_tip_text_father);
        RelativeLayout.LayoutParams textParams = null;
        // Gravity is matched by exact equality. Extra flags, or LEFT/RIGHT in place of START/END,
        // match no branch and end in the null return. In the BOTTOM group the text goes below the
        // arrow. Only the centred form also centres the arrow and uses the centre cap; the other
        // two move the arrow later by translation.
        if (gravity == Gravity.BOTTOM || gravity == (Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL)
                || gravity == (Gravity.END | Gravity.BOTTOM)) {
            if (gravity == (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)) {
                RelativeLayout.LayoutParams arrowParams =
                        (RelativeLayout.LayoutParams) viewArrow.getLayoutParams();
                arrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                viewArrow.setLayoutParams(arrowParams);
                popupWidthMax = maxWidthSpaceCenter;
            }
            textParams = (RelativeLayout.LayoutParams) textFather.getLayoutParams();
            textParams.addRule(RelativeLayout.BELOW, viewArrow.getId());
        }
        // The TOP group pins the arrow to the container's bottom and turns it 180 degrees so it
        // points down at the anchor, with the text placed above it.
        if (gravity == Gravity.TOP || gravity == (Gravity.CENTER_HORIZONTAL | Gravity.TOP)
                || gravity == (Gravity.END | Gravity.TOP)) {
            RelativeLayout.LayoutParams arrowParams =
                    (RelativeLayout.LayoutParams) viewArrow.getLayoutParams();
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            if (gravity == (Gravity.CENTER_HORIZONTAL | Gravity.TOP)) {
                arrowParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                popupWidthMax = maxWidthSpaceCenter;
            }
            viewArrow.setLayoutParams(arrowParams);
            viewArrow.setRotation(180);
            textParams = (RelativeLayout.LayoutParams) textFather.getLayoutParams();
            textParams.addRule(RelativeLayout.ABOVE, viewArrow.getId());
        }
        // The tip sits before the anchor's start, with the arrow at the container's end. Width and
        // height come from the swapped arrow dimensions because the arrow lies on its side. The
        // turn is baked into a bitmap so the view's laid-out box matches the sideways shape, which
        // View.setRotation would not change.
        if (gravity == (Gravity.START | Gravity.CENTER_VERTICAL)) {
            Drawable drawable = ResourceCompat.getDrawable(context, R.drawable.os_popup_tip_arrow);
            // Without the arrow drawable nothing is shown and null is returned.
            if (drawable == null) return null;
            RelativeLayout.LayoutParams arrowParams =
                    (RelativeLayout.LayoutParams) viewArrow.getLayoutParams();
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_END);
            arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            arrowParams.width = resources.getDimensionPixelOffset(R.dimen.os_popup_tip_arrow_height);
            arrowParams.height = resources.getDimensionPixelOffset(R.dimen.os_popup_tip_arrow_width);
            viewArrow.setLayoutParams(arrowParams);
            Bitmap bitmap = drawableToBitmap2(drawable, 90);
            viewArrow.setBackground(new BitmapDrawable(resources, bitmap));
            textParams = (RelativeLayout.LayoutParams) textFather.getLayoutParams();
            textParams.addRule(RelativeLayout.START_OF, viewArrow.getId());
            textParams.addRule(RelativeLayout.CENTER_VERTICAL);
            popupWidthMax = maxWidthSpaceCenter;
        }
        // Mirror of the start case: the arrow is pinned to the container's start and turned -90
        // degrees, and the text sits after it.
        if (gravity == (Gravity.END | Gravity.CENTER_VERTICAL)) {
            Drawable drawable = ResourceCompat.getDrawable(context, R.drawable.os_popup_tip_arrow);
            if (drawable == null) return null;
            RelativeLayout.LayoutParams arrowParams =
                    (RelativeLayout.LayoutParams) viewArrow.getLayoutParams();
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
            arrowParams.width = resources.getDimensionPixelOffset(R.dimen.os_popup_tip_arrow_height);
            arrowParams.height = resources.getDimensionPixelOffset(R.dimen.os_popup_tip_arrow_width);
            viewArrow.setLayoutParams(arrowParams);
            Bitmap bitmap = drawableToBitmap2(drawable, -90);
            viewArrow.setBackground(new BitmapDrawable(resources, bitmap));
            textParams = (RelativeLayout.LayoutParams) textFather.getLayoutParams();
            textParams.addRule(RelativeLayout.END_OF, viewArrow.getId());
            textParams.addRule(RelativeLayout.CENTER_VERTICAL);
            popupWidthMax = maxWidthSpaceCenter;
        }
        // Unsupported gravity
        if (textParams == null) return null;
        // Reapplies the modified params so the added rules take effect in the next layout pass.
        textFather.setLayoutParams(textParams);

        viewText.setText(text);

        final int paddingStart = viewText.getPaddingStart();
        final int paddingEnd = viewText.getPaddingEnd();
        // Single-line natural width of the text plus horizontal padding. For example, text
        // measuring 600 plus padding 40+40 gives 680; with a cap of 864 the window is 680 wide.
        // Text measuring 1000 gives 1080, which is capped to 864, and the text then wraps.
        final int popupWidthTmp = (int) (paddingStart + paddingEnd + viewText.getPaint().measureText(text));
        final int popupWidth = Math.min(popupWidthTmp, popupWidthMax);
        Logger.verbose(TAG, "showPopupTip, textRemainSpace: " + (popupWidthMax - paddingStart - paddingEnd)
                + ", popupWidthTmp: " + popupWidthTmp + ", popupWidthMax: " + popupWidthMax
                + ", popupWidth: " + popupWidth);
        // Height starts as WRAP_CONTENT; the TOP and vertical-centre cases later pass an explicit
        // height to update.
        final PopupWindow popupWindow = new PopupWindow(layout, popupWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // A ColorDrawable with its default colour is transparent, so only the layout's own
        // drawables are visible. Together with setOutsideTouchable, a tap outside the popup
        // dismisses it.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setContentView(layout);
        // With overlap on, the drop-down is placed from the anchor's top edge, not below it. That
        // is why the update offsets below add the anchor height to go beneath it and subtract the
        // popup height to go above it.
        popupWindow.setOverlapAnchor(true);
        popupWindow.setOutsideTouchable(true);

        // A single Visibility object serves as both enter and exit transition. onAppear scales and
        // fades the layout from 0 to 1, and onDisappear reverses it. The pivot the scale grows
        // from is set in the outline provider.
        Visibility transition = new Visibility() {
            @Override
            public Animator onAppear(ViewGroup sceneRoot, View view,
                                     TransitionValues startValues, TransitionValues endValues) {
                ObjectAnimator objAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        layout,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
                        PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
                );
                objAnimator.setDuration(DURATION);
                objAnimator.setInterpolator(AnimationUtils.loadInterpolator(context,
                        R.anim.os_popup_tip_interpolator));
                return objAnimator;
            }

            @Override
            public Animator onDisappear(ViewGroup sceneRoot, View view,
                                        TransitionValues startValues, TransitionValues endValues) {
                ObjectAnimator objAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        layout,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f),
                        PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
                );
                objAnimator.setDuration(DURATION);
                objAnimator.setInterpolator(AnimationUtils.loadInterpolator(context,
                        R.anim.os_popup_tip_interpolator));
                return objAnimator;
            }
        };
        popupWindow.setEnterTransition(transition);
        popupWindow.setExitTransition(transition);

        // Clipping off lets the window extend past the screen edges; the placement code corrects x
        // itself with the margin and overflow terms.
        popupWindow.setClippingEnabled(false);
        // Shown first at the raw offsets; the outline provider moves it to its final spot once
        // sizes are known.
        popupWindow.showAsDropDown(viewAnchor, xoff, yoff);

        // Clipping to the outline rounds the text box's corners. Because the provider also calls
        // update, every outline rebuild, such as after a size change, repositions the window.
        viewText.setClipToOutline(true);
        viewText.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);

                int[] locations = new int[2];
                // Left-aligned with the anchor. When the anchor starts within margin of the
                // screen's left edge, diff pushes the window right. For example, an anchor at x=10
                // with margin 24 gives diff 14. The arrow is centred under the anchor minus that
                // shift, and kept at least radius from the corner. For example, anchor 200 and
                // arrow 30 give 85 - 14 = 71.
                if (gravity == Gravity.BOTTOM) {
                    viewAnchor.getLocationOnScreen(locations);
                    int diff = locations[0] < margin ? (margin - locations[0]) : 0;
                    popupWindow.update(viewAnchor,
                            xoff + diff,
                            yoff + offset + viewAnchor.getHeight(),
                            popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                    int locationX = (viewAnchor.getWidth() - viewArrow.getWidth()) / 2 - diff;
                    locationX = Math.max(locationX, radius);
                    viewArrow.setTranslationX(isRTL ? -locationX : locationX);
                    // The scale pivot sits at the arrow's centre (its x in RTL) and at the top
                    // edge, so the bubble grows out of the arrow tip.
                    layout.setPivotX(isRTL ? viewArrow.getX() :
                            (viewArrow.getTranslationX() + (viewArrow.getWidth() / 2f)));
                    layout.setPivotY(0);
                }
                if (gravity == (Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM)) {
                    // Centres the window on the anchor, with the sign flipped in RTL. For example,
                    // anchor 200 and popup 680 give an offset of -240.
                    popupWindow.update(viewAnchor,
                            xoff + ((viewAnchor.getWidth() - popupWidth) / 2) * (isRTL ? -1 : 1),
                            yoff + offset + viewAnchor.getHeight(),
                            popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layout.setPivotX(layout.getWidth() / 2f);
                    layout.setPivotY(0);
                }
                // Aligns the window's end with the anchor's end by shifting it popupWidth minus
                // anchorWidth. When the anchor's end plus margin passes screenWidth and the
                // activity is not embedded, the overflow is added. For example, popup 680 and
                // anchor 200 at x=880 with margin 24 give an end of 1104, a differ of 24 and a
                // diffX of 504, so x in LTR is xoff - 504.
                if (gravity == (Gravity.END | Gravity.BOTTOM)) {
                    viewAnchor.getLocationOnScreen(locations);
                    int anchorEndLocation = locations[0] + viewAnchor.getWidth() + margin;
                    int diffX = popupWidth - viewAnchor.getWidth();
                    int differ = anchorEndLocation > screenWidth && !Utils.isActivityEmbedded(context) ?
                            anchorEndLocation - screenWidth : 0;
                    diffX += differ;
                    if (isRTL) {
                        popupWindow.update(viewAnchor,
                                xoff + diffX,
                                yoff + offset + viewAnchor.getHeight(),
                                popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    } else {
                        popupWindow.update(viewAnchor,
                                xoff - diffX,
                                yoff + offset + viewAnchor.getHeight(),
                                popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }

                    // Puts the arrow under the anchor's centre, measured from the end-aligned
                    // window start, then caps it radius short of the right corner. For example,
                    // 680 - 30 - 85 + 24 = 589, under the cap of 680 - 30 - 36 = 614.
                    int locationX = (popupWidth - viewArrow.getWidth()) -
                            ((viewAnchor.getWidth() - viewArrow.getWidth()) / 2) + differ;
                    locationX = Math.min(locationX, layout.getWidth() - viewArrow.getWidth() - radius);
                    viewArrow.setTranslationX(isRTL ? -locationX : locationX);
                    layout.setPivotX(isRTL ? viewArrow.getX() :
                            (viewArrow.getTranslationX() + (viewArrow.getWidth() / 2f)));
                    layout.setPivotY(0);
                }

                // Stays 1 while the layout has zero height, so the first update gives the window a
                // 1px height. The measured value is used once an outline pass runs with a real
                // layout height.
                int textActualHeight = 1;
                // Window height is the text lines plus the arrow, and y places its bottom offset
                // pixels above the anchor's top. The pivot is on the bottom edge, where the arrow
                // is.
                if (gravity == Gravity.TOP) {
                    viewAnchor.getLocationOnScreen(locations);
                    int diff = locations[0] < margin ? (margin - locations[0]) : 0;
                    if (layout.getHeight() > 0) {
                        textActualHeight = getTextActualHeight(viewText) + viewArrow.getHeight();
                    }
                    popupWindow.update(viewAnchor,
                            xoff + diff,
                            yoff - offset - textActualHeight,
                            popupWidth, textActualHeight);

                    int locationX = (viewAnchor.getWidth() - viewArrow.getWidth()) / 2 - diff;
                    locationX = Math.max(locationX, radius);
                    viewArrow.setTranslationX(isRTL ? -locationX : locationX);
                    layout.setPivotX(isRTL ? viewArrow.getX() :
                            (viewArrow.getTranslationX() + (viewArrow.getWidth() / 2f)));
                    layout.setPivotY(layout.getHeight());
                }
                // Same centring as the bottom-centred case, but above the anchor, with an explicit
                // height and the pivot on the bottom edge.
                if (gravity == (Gravity.CENTER_HORIZONTAL | Gravity.TOP)) {
                    if (layout.getHeight() > 0) {
                        textActualHeight = getTextActualHeight(viewText) + viewArrow.getHeight();
                    }
                    popupWindow.update(viewAnchor,
                            xoff + ((viewAnchor.getWidth() - popupWidth) / 2) * (isRTL ? -1 : 1),
                            yoff - offset - textActualHeight,
                            popupWidth, textActualHeight);
                    layout.setPivotX(layout.getWidth() / 2f);
                    layout.setPivotY(layout.getHeight());
                }
                // Same end alignment, overflow correction and arrow placement as END|BOTTOM, but
                // placed above the anchor with the computed height.
                if (gravity == (Gravity.END | Gravity.TOP)) {
                    viewAnchor.getLocationOnScreen(locations);
                    int anchorEndLocation = locations[0] + viewAnchor.getWidth() + margin;
                    if (layout.getHeight() > 0) {
                        textActualHeight = getTextActualHeight(viewText) + viewArrow.getHeight();
                    }
                    int diffX = popupWidth - viewAnchor.getWidth();
                    int differ = anchorEndLocation > screenWidth && !Utils.isActivityEmbedded(context) ?
                            anchorEndLocation - screenWidth : 0;
                    diffX += differ;
                    if (isRTL) {
                        popupWindow.update(viewAnchor,
                                xoff + diffX,
                                yoff - offset - textActualHeight,
                                popupWidth, textActualHeight);
                    } else {
                        popupWindow.update(viewAnchor,
                                xoff - diffX,
                                yoff - offset - textActualHeight,
                                popupWidth, textActualHeight);
                    }

                    int locationX = (popupWidth - viewArrow.getWidth()) -
                            ((viewAnchor.getWidth() - viewArrow.getWidth()) / 2) + differ;
                    locationX = Math.min(locationX, layout.getWidth() - viewArrow.getWidth() - radius);
                    viewArrow.setTranslationX(isRTL ? -locationX : locationX);
                    layout.setPivotX(isRTL ? viewArrow.getX() :
                            (viewArrow.getTranslationX() + (viewArrow.getWidth() / 2f)));
                    layout.setPivotY(layout.getHeight());
                }

                // Width is half a margin plus the smaller of the centre cap and the space left of
                // the anchor, less two margins and the left inset, then capped by the content
                // width. For example, anchor at x=600, margin 24 and cap 648 give 564. x = xoff -
                // offset - width ends the window offset pixels before the anchor. y centres the
                // text height on the anchor.
                if (gravity == (Gravity.START | Gravity.CENTER_VERTICAL)) {
                    viewAnchor.getLocationOnScreen(locations);
                    int startLocation = locations[0];
                    int insetLeft = getSafeInsetLeft(view);
                    int widthTmp = (int) (margin * 0.5f + Math.min(startLocation - margin * 2 - insetLeft,
                            maxWidthSpaceCenter));
                    widthTmp = Math.min(widthTmp, popupWidth + viewArrow.getWidth());
                    if (layout.getHeight() > 0) {
                        textActualHeight = getTextActualHeight(viewText);
                    }
                    popupWindow.update(viewAnchor,
                            xoff - offset - widthTmp,
                            yoff + (viewAnchor.getHeight() - textActualHeight) / 2,
                            widthTmp, textActualHeight);
                    // The pivot is at the window's right edge, where the arrow is, and its
                    // vertical middle.
                    layout.setPivotX(layout.getWidth());
                    layout.setPivotY(layout.getHeight() / 2f);
                }
                if (gravity == (Gravity.END | Gravity.CENTER_VERTICAL)) {
                    viewAnchor.getLocationOnScreen(locations);
                    int startLocation = locations[0];
                    int insetRight = getSafeInsetRight(view);
                    // Width is the space right of the anchor, less two margins and the right
                    // cutout inset, capped by the centre maximum, plus half a margin, then capped
                    // by the content width.
                    int widthTmp = (int) (margin * 0.5f + Math.min(
                            screenWidth - startLocation - viewAnchor.getWidth()
                                    - margin * 2 - insetRight, maxWidthSpaceCenter));
                    widthTmp = Math.min(widthTmp, popupWidth + viewArrow.getWidth());
                    if (layout.getHeight() > 0) {
                        textActualHeight = getTextActualHeight(viewText);
                    }
                    // x starts the window offset pixels past the anchor's right edge, and y
                    // centres the measured text height on the anchor.
                    popupWindow.update(viewAnchor,
                            xoff + offset + viewAnchor.getWidth(),
                            yoff + (viewAnchor.getHeight() - textActualHeight) / 2,
                            widthTmp, textActualHeight);
                    // The pivot is at the left edge, where the arrow sits, and the vertical
                    // middle.
                    layout.setPivotX(0f);
                    layout.setPivotY(layout.getHeight() / 2f);
                }
            }
        });

        // The close button is optional in the layout. Dismissing through it runs the shared exit
        // transition.
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
        }
        // The window is returned already showing, so callers can dismiss or update it.
        return popupWindow;
    }


    /**
     * Places the tip to the right of the anchor (isLeft, arrow on the left) or to its left, using
     * physical LEFT/RIGHT rules. Because no layout exists yet, it estimates the line count and
     * height to centre the first show vertically, then corrects the size in the outline provider.
     */
    public static PopupWindow showHorizontal(View viewAnchor, String text,
                                             int xoff,
                                             int yoff, boolean isLeft) {
        if (viewAnchor == null)
            return null;

        final Context context = viewAnchor.getContext();
        final Resources resources = context.getResources();
        final DisplayMetrics dm = resources.getDisplayMetrics();
        final boolean isRTL = viewAnchor.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;

        float maxWidthSlideWeight = Utils.getFloatValue(context, R.dimen.os_pop_tip_slide_width_weight);
        float maxWidthCenterWeight = Utils.getFloatValue(context, R.dimen.os_pop_tip_center_width_weight);

        // Uses the plain real screen width, without the pad-landscape swap used by show.
        int screenWidth = Utils.getRealScreenWidth(context);

        final int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, dm);
        final int radius = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, dm);
        final int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
        final int popupWidthMax = (int) (screenWidth * maxWidthSlideWeight);
        // Fixed arrow box of 8dp by 13dp, taller than wide, for the side-pointing arrow drawable.
        int arrowWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
        int arrowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, dm);
        final View layout = View.inflate(context, R.layout.os_popup_tip_layout, null);
        final View viewArrow = layout.findViewById(R.id.os_popup_tip_arrow);
        final TextView viewText = layout.findViewById(R.id.os_popup_tip_text);
        final ImageView closeButton = layout.findViewById(R.id.os_popup_tip_close);
        final RelativeLayout textFather = layout.findViewById(R.id.os_popup_tip_text_father);
        RelativeLayout.LayoutParams textParams =
                (RelativeLayout.LayoutParams) textFather.getLayoutParams();
        // The text container sits beside the arrow on its physical side; it is also reused for the
        // arrow rules below.
        if (isLeft) {
            textParams.addRule(RelativeLayout.RIGHT_OF, viewArrow.getId());
        } else {
            textParams.addRule(RelativeLayout.LEFT_OF, viewArrow.getId());
        }
        textParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textFather.setLayoutParams(textParams);

        viewText.setText(text);
        viewArrow.setBackgroundResource(R.drawable.os_popup_tip_arrow_90);
        RelativeLayout.LayoutParams arrowParams =
                (RelativeLayout.LayoutParams) viewArrow.getLayoutParams();
        if (isLeft) {
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            arrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        arrowParams.addRule(RelativeLayout.CENTER_VERTICAL);
        arrowParams.width = arrowWidth;
        arrowParams.height = arrowHeight;
        viewArrow.setLayoutParams(arrowParams);
        // The right-side arrow is turned 180 degrees so the same drawable points right, toward the
        // anchor.
        if (!isLeft) {
            viewArrow.setRotation(180);
        }

        final int paddingStart = viewText.getPaddingStart();
        final int paddingEnd = viewText.getPaddingEnd();
        // Twice os_space200 is subtracted from the text width in the line estimate below.
        int space200 = context.getResources()
                .getDimensionPixelSize(R.dimen.os_space200) * 2;
        // Room beside the anchor: screen width less the anchor's width, its horizontal padding and
        // |xoff|. For example, 1080 - 200 = 880.
        int viewAnchorPaddingWidthTotal = Utils.getScreenWidth(context) - viewAnchor.getWidth()
                - viewAnchor.getPaddingStart() - viewAnchor.getPaddingEnd()
                - Math.abs(xoff);
        // Natural width here includes the arrow because the arrow shares the row with the text.
        int textLength = (int) (paddingStart + paddingEnd + arrowWidth +
                viewText.getPaint().measureText(text));
        // The smallest of the text width, the room beside the anchor and the side cap. For
        // example, min(1104, 880, 864) gives 864.
        int popupWidth = Math.min(Math.min(textLength, viewAnchorPaddingWidthTotal), popupWidthMax);
        // Estimated line count is the text width divided by the usable text width, rounded up. For
        // example, text 1000 and popup 864 less arrow 24, spacing 48 and padding 80 gives
        // ceil(1000/712) = 2.
        int txtLineCount = (int) Math.ceil(viewText.getPaint().measureText(text) /
                (popupWidth - arrowWidth - space200 - paddingStart - paddingEnd));
        // Line height from font metrics: bottom minus top plus leading.
        float fontHeight = viewText.getPaint().getFontMetrics().bottom -
                viewText.getPaint().getFontMetrics().top +
                viewText.getPaint().getFontMetrics().leading;
        // Estimated height is the padding plus one line more than the estimate. For example, 40 +
        // 3 × 50 = 190.
        float totalHeight = viewText.getPaddingTop() + viewText.getPaddingBottom()
                + ((txtLineCount + 1) * fontHeight);
        Logger.debug(TAG,"popupWidth=" + popupWidth +
                " ;lineCount : " + txtLineCount + " ;lineSpace : " + fontHeight
                + " ;totalHeight:" + totalHeight);
        final PopupWindow popupWindow = new PopupWindow(layout, popupWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setContentView(layout);
        popupWindow.setOverlapAnchor(true);
        popupWindow.setOutsideTouchable(true);

        Visibility transition = new Visibility() {
            @Override
            public Animator onAppear(ViewGroup sceneRoot, View view,
                                     TransitionValues startValues, TransitionValues endValues) {
                ObjectAnimator objAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        layout,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 0f, 1f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f, 1f),
                        PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f)
                );
                objAnimator.setDuration(DURATION);
                objAnimator.setInterpolator(AnimationUtils.loadInterpolator(context,
                        R.anim.os_popup_tip_interpolator));
                return objAnimator;
            }

            @Override
            public Animator onDisappear(ViewGroup sceneRoot, View view,
                                        TransitionValues startValues, TransitionValues endValues) {
                ObjectAnimator objAnimator = ObjectAnimator.ofPropertyValuesHolder(
                        layout,
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 0f),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 0f),
                        PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
                );
                objAnimator.setDuration(DURATION);
                objAnimator.setInterpolator(AnimationUtils.loadInterpolator(context,
                        R.anim.os_popup_tip_interpolator));
                return objAnimator;
            }
        };
        popupWindow.setEnterTransition(transition);
        popupWindow.setExitTransition(transition);
        // Centres the estimated height on the anchor from its top, since overlap is on. For
        // example, (120 - 190) / 2 = -35.
        int calYoffSet = (int) ((viewAnchor.getHeight() - totalHeight) / 2f);
        popupWindow.showAsDropDown(viewAnchor, xoff, yoff + calYoffSet);

        viewText.setClipToOutline(true);
        viewText.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);

                int[] locations = new int[2];
                viewAnchor.getLocationOnScreen(locations);
                // Horizontal shift beside the anchor: anchor width plus arrow when isLeft and
                // isRTL differ, otherwise popup width plus arrow, negated for the right variant.
                // For example, in LTR left it is 200 + 8dp; in LTR right it is -(864 + 8dp).
                int txtMaxWidth = isLeft ^ isRTL ? viewAnchor.getWidth() : (popupWidth);
                int diffx = txtMaxWidth + arrowWidth;
                diffx = isLeft ? diffx : -diffx;
                int txtTextHeight = 1;
                if (layout.getHeight() > 0) {
                    txtTextHeight = getTextActualHeight(viewText);
                }
                Logger.info(TAG, "pop height:" + txtTextHeight);
                // Height is never less than the estimate, while y stays at the estimate-based
                // centring.
                int max = (int) Math.max(txtTextHeight, totalHeight);
                popupWindow.update(viewAnchor,
                        xoff + diffx,
                        calYoffSet + yoff,
                        popupWidth,
                        max);
                // Scales from the arrow's x and the vertical middle; the height division is in
                // integers.
                layout.setPivotX(viewArrow.getX());
                layout.setPivotY(layout.getHeight() / 2);
            }
        });

        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popupWindow.dismiss();
                }
            });
        }
        return popupWindow;
    }

    /**
     * Shorthand with zero offsets.
     */
    public static PopupWindow showLeft(View viewAnchor, String text) {
        return showLeft(viewAnchor, text, 0, 0);
    }

    /**
     * Shorthand with zero offsets.
     */
    public static PopupWindow showRight(View viewAnchor, String text) {
        return showRight(viewAnchor, text, 0, 0);
    }

    /**
     * Use {@link PopupWindow} to show an {@link OSPopupTip} beside the {@link View}, with
     * its arrow on the left side.
     *
     * @param viewAnchor The {@link View} that provides size and location information.
     * @param text       The copy text.
     * @param xoff       The offset of the x-coordinate where the {@link OSPopupTip} is
     *                   relative to the {@link View#getLeft()}.
     * @param yoff       The offset of the y-coordinate where the {@link OSPopupTip} is
     *                   relative to the {@link View#getBottom()}.
     * @return {{@link PopupWindow}}.
     */
    public static PopupWindow showLeft(View viewAnchor, String text, int xoff,
                                       int yoff) {
        // Delegates with isLeft true; the arrow uses the physical left rule whatever the layout
        // direction.
        return showHorizontal(viewAnchor, text, xoff, yoff, true);
    }

    /**
     * Use {@link PopupWindow} to show an {@link OSPopupTip} beside the {@link View}, with
     * its arrow on the right side.
     *
     * @param viewAnchor The {@link View} that provides size and location information.
     * @param text       The copy text.
     * @param xoff       The offset of the x-coordinate where the {@link OSPopupTip} is
     *                   relative to the {@link View#getLeft()}.
     * @param yoff       The offset of the y-coordinate where the {@link OSPopupTip} is
     *                   relative to the {@link View#getBottom()}.
     * @return {{@link PopupWindow}}.
     */
    public static PopupWindow showRight(View viewAnchor, String text, int xoff,
                                        int yoff) {
        // Delegates with isLeft false, placing the arrow on the physical right.
        return showHorizontal(viewAnchor, text, xoff, yoff, false);
    }

    /**
     * Use {@link PopupWindow} to set the behavior of {@link OSPopupTip} to the {@link View}.
     *
     * @param viewAnchor The {@link View} that provides size and location information.
     * @param text       The copy text.
     * @param gravity    The alignment method relative to {@link View}. Supports
     *                   {@link Gravity#BOTTOM} and {@link Gravity#TOP}, alone or combined with
     *                   {@link Gravity#CENTER_HORIZONTAL} or {@link Gravity#END}, and
     *                   {@link Gravity#START}/{@link Gravity#END} combined with
     *                   {@link Gravity#CENTER_VERTICAL}.
     * @return {{@link PopupWindow}}.
     */
    public static PopupWindow show(View viewAnchor, String text, int gravity) {
        // Uses zero offsets, so placement relies only on the gravity rules.
        return show(viewAnchor, text, gravity, 0, 0);
    }

}

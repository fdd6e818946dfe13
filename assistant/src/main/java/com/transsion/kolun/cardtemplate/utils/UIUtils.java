/*
 * Helpers for card views that read night mode, render drawables and rounded-corner bitmaps, colour
 * one substring, and apply alignment, margins, size and padding to views, mostly skipping null
 * views or wrongly sized arrays. Card and subscription bitmaps come from CardBitmapCache, which is
 * handed an image interface looked up through KolunBridge for the caller's package. The methods
 * keep no state of their own.
 */
package com.transsion.kolun.cardtemplate.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.transsion.kolun.cardtemplate.IImageInterface;
import com.transsion.kolun.cardtemplate.KolunBridge;
import com.transsion.kolun.cardtemplate.bean.base.CardBitmap;
import com.transsion.kolun.cardtemplate.bean.base.CardTemplateId;
import com.transsion.kolun.cardtemplate.transport.CardBitmapCache;

public class UIUtils {
    private static final String TAG = "UIUtils";

    public static final int DEFAULT_PADDING_MARGIN_LENGTH = 4;

    /**
     * Integer division gives {50, 249, 247, 245}.
     */
    public static final Integer[] IMAGE_GRID_ONE_PROPORTION_LIST = new Integer[]{150 / 3, 747 / 3, 741 / 3, 735 / 3};
    /**
     * Integer division gives {17, 50, 249, 104}.
     */
    public static final Integer[] IMAGE_TEXT_PROPORTION_LIST = new Integer[]{51/3,150 / 3, 747 / 3, 312 / 3};

    /**
     * Bit flags, one bit per corner, combined with OR; ALL is 0b1111, the same mask toRoundBitmap
     * XORs with to find the corners to leave square.
     */
    public interface Corner{
        int NONE = 0b0000;
        int TOP_LEFT = 0b0001;
        int TOP_RIGHT = 0b0010;
        int TOP = TOP_LEFT | TOP_RIGHT;
        int BOTTOM_LEFT = 0b0100;
        int BOTTOM_RIGHT = 0b1000;
        int LEFT = TOP_LEFT | BOTTOM_LEFT;
        int RIGHT = TOP_RIGHT | BOTTOM_RIGHT;
        int BOTTOM = BOTTOM_LEFT | BOTTOM_RIGHT;
        int ALL = TOP | BOTTOM;
    }

    public static boolean isNightMode(Context context) {
        // uiMode packs several fields, so only the night bits are compared; an undefined night
        // mode also yields false.
        int flag = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return flag == Configuration.UI_MODE_NIGHT_YES;
    }

    public static Bitmap decodeVectorDrawable(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic width and height, which must both be positive;
        // a drawable with no intrinsic size reports -1 and createBitmap then throws.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // Bounds must fill the canvas, or the drawable draws at whatever bounds it had before.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * 返回染色后的文字
     *
     * @param colorText    要变色的字符串
     * @param srcText      原字符串
     * @param color        原颜色
     * @param changeColor  要变的颜色
     */
    public static SpannableString getColoredString(String colorText, String srcText, int color, int changeColor) {
        SpannableString spannableString = new SpannableString(srcText);
        if (!srcText.contains(colorText)) {
            return spannableString;
        } else {
            // Only the first occurrence is coloured, since indexOf is used. Example: "ab" in
            // "xabyab" gives star 1 and end 3, so [1,3) gets changeColor, [0,1) and [3,6) get
            // color, and the second "ab" stays color. An empty colorText is always contained,
            // giving star 0 and end 0, so the whole text gets color.
            int star = srcText.indexOf(colorText);
            int end = star + colorText.length();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(changeColor);
            // The match span includes both edges while each plain span excludes the edge it shares
            // with the match, so text later inserted at a match edge takes only changeColor.
            spannableString.setSpan(colorSpan, star, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            if (star > 0) {
                ForegroundColorSpan plainColorSpan = new ForegroundColorSpan(color);
                spannableString.setSpan(plainColorSpan, 0, star, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            if (srcText.length() > end) {
                ForegroundColorSpan plainColorSpan = new ForegroundColorSpan(color);
                spannableString.setSpan(plainColorSpan, end, srcText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            return spannableString;
        }
    }

    public static IImageInterface getIImageInterface(Context context){
        // The binder comes back inside a Bundle registered under the caller's package name and the
        // key; a missing bundle or a null binder both end in null, so callers must accept a null
        // interface.
        Bundle bundle = KolunBridge.getInstance().getInterface(context.getPackageName(), "template_image_interface");
        if (bundle != null) {
            IImageInterface iCardInterface = IImageInterface.Stub.asInterface(bundle.getBinder("template_image_interface"));
            if (iCardInterface == null) {
                Log.d(TAG, "getIImageInterface iCardInterface == null");
            }
            return iCardInterface;
        }
        return null;
    }

    public static Bitmap getSubscriptionBitmap(Context context, long id, String colorName, int imageType) {
        boolean night = isNightMode(context);

        int type;
        // Types 1 and 2 become a day or night variant: 1 turns into 3 by day and 5 at night, 2
        // into 4 or 6; any other value passes through unchanged.
        if (imageType == 1) {
            type = night ? 5 : 3;
        } else if (imageType == 2) {
            type = night ? 6 : 4;
        } else {
            type = imageType;
        }
        return CardBitmapCache.getSubscriptionBitmap(id, colorName, type, getIImageInterface(context));
    }

    public static void setTextAlignment(View view, int textType) {
        switch (textType) {
            case CardTemplateId.ALIGNMENT_INHERIT:
                view.setTextAlignment(View.TEXT_ALIGNMENT_INHERIT);
                break;
            case CardTemplateId.ALIGNMENT_GRAVITY:
                view.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                break;
            case CardTemplateId.ALIGNMENT_TEXT_START:
                view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
                break;
            case CardTemplateId.ALIGNMENT_TEXT_END:
                view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
                break;
            case CardTemplateId.ALIGNMENT_CENTER:
                view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
                break;
            case CardTemplateId.ALIGNMENT_VIEW_START:
                view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);
                break;
            case CardTemplateId.ALIGNMENT_VIEW_END:
                view.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_END);
                break;
        }
    }

    /**
     * Margins are absolute left, top, right, bottom: width goes into the right margin and height
     * into the bottom margin. Nothing changes if any argument is null or the params are not
     * MarginLayoutParams.
     */
    public static void setViewLayoutMargin(View view, Integer x,Integer y,Integer width,Integer height) {
        if(view == null || x == null || y == null || width == null || height == null){
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams ) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            marginLayoutParams.leftMargin = x;
            marginLayoutParams.topMargin = y;
            marginLayoutParams.rightMargin = width;
            marginLayoutParams.bottomMargin = height;
            view.setLayoutParams(marginLayoutParams);
        }
    }

    public static void setViewLayoutMargin(View view, int[] frameArray) {
        if(view == null || frameArray == null || frameArray.length != 4){
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams ) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            // Unlike the Integer overload, the first and third entries are start and end margins,
            // so they follow the layout direction.
            marginLayoutParams.setMarginStart(frameArray[0]);
            marginLayoutParams.topMargin = frameArray[1];
            marginLayoutParams.setMarginEnd(frameArray[2]);
            marginLayoutParams.bottomMargin = frameArray[3];
            view.setLayoutParams(marginLayoutParams);
        }
    }

    public static void setViewLayoutMargin(View view, int[] frameArray,boolean isRtl) {
        // For RTL the first and third entries are swapped inside the caller's own array, which
        // stays swapped after the call: {8,4,16,4} becomes {16,4,8,4}. Other lengths do nothing.
        if(frameArray.length == 4){
            if(isRtl){
                int tempLeft = frameArray[0];
                int right = frameArray[2];
                frameArray[0] = right;
                frameArray[2] = tempLeft;
            }
            setViewLayoutMargin(view,frameArray);
        }
    }

    public static void setViewSize(View view, Integer width, Integer height) {
        if(view == null){
            return;
        }
        ViewGroup.LayoutParams pp = view.getLayoutParams();
        // Negative values are skipped, so null or -1 leaves that dimension alone; MATCH_PARENT and
        // WRAP_CONTENT, being negative, cannot be set here.
        if (null!= width&& width>= 0 ) {
            pp.width = width;
        }
        if (null!= height&& height>= 0 ) {
            pp.height = height;
        }
        view.setLayoutParams(pp);
    }

    public static void setViewSize(View view, int[] frameArray) {
        if(view == null || frameArray == null || frameArray.length != 2){
            return;
        }
        setViewSize(view,frameArray[0],frameArray[1]);
    }

    public static void setViewMinSize(View view, Integer width, Integer height) {
        if(view == null){
            return;
        }
        if (width != null) {
            view.setMinimumWidth(width);
        }
        if (height != null) {
            view.setMinimumHeight(height);
        }
    }

    public static void setViewPadding(View view, int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if(view == null){
            return;
        }
        view.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    public static void setViewPadding(View view, int[] rectArray) {
        if(view == null || rectArray == null || rectArray.length != 4){
            return;
        }
        // Padding order is absolute left, top, right, bottom, unlike the array form of
        // setViewLayoutMargin, which uses start and end.
        view.setPadding(rectArray[0], rectArray[1], rectArray[2], rectArray[3]);
    }

    public static void setLayoutAlignment(LinearLayout linearLayout, int alignment) {
        // Values 3 and 6 give start gravity, 5 centre, 4 and 7 end, each vertically centred; any
        // other value leaves the gravity unchanged.
        switch (alignment) {
            case 3:
            case 6:
                linearLayout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                break;
            case 5:
                linearLayout.setGravity(Gravity.CENTER);
                break;
            case 4:
            case 7:
                linearLayout.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
                break;
        }
    }


    public static Bitmap getBitmap(CardBitmap cardBitmap, Context context, String pkg) {
        return CardBitmapCache.getBitmap(context, cardBitmap, getIImageInterface(context), pkg);
    }

    public static void roundDrawable(GradientDrawable gradientDrawable,Integer radiusLength) {
        if(null != radiusLength){
            // The eight values are x and y radii for the four corners, so every corner gets the
            // same radius; a null length leaves the radii unchanged.
            gradientDrawable.setCornerRadii(new float[]{radiusLength,radiusLength,radiusLength,radiusLength,radiusLength,radiusLength,radiusLength,radiusLength});
        }
    }

    /**
     * 指定角的圆角矩形
     */
    public static Bitmap toRoundBitmap(Bitmap bitmap, int radiusLength, int corner) {
        try {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(output);
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, width, height);
            final RectF rectF = new RectF(rect);
            final float roundPx = radiusLength;
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            canvas.drawRoundRect(new RectF(rect), roundPx, roundPx, paint);
            // Corners not requested are filled square again
            corner = corner ^ 0b1111;
            // Example: corner TOP (0b0011) flips to 0b1100, so radius-sized squares are painted
            // over the bottom-left and bottom-right, leaving only the top corners rounded.
            if((corner & Corner.TOP_LEFT) != 0)
                canvas.drawRect(new Rect(0, 0, radiusLength, radiusLength), paint);
            if((corner & Corner.TOP_RIGHT) != 0)
                canvas.drawRect(new Rect(width - radiusLength, 0, width, radiusLength), paint);
            if((corner & Corner.BOTTOM_LEFT) != 0)
                canvas.drawRect(new Rect(0, height - radiusLength, radiusLength, height), paint);
            if((corner & Corner.BOTTOM_RIGHT) != 0)
                canvas.drawRect(new Rect(width - radiusLength, height - radiusLength, width, height), paint);

            // SRC_IN draws the source only where the mask just painted is opaque, cutting the
            // bitmap to that shape.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rectF, paint);
            return output;
        } catch (Exception e) {
            Log.e(TAG, "toBottomRightRoundBitmap error : " + e);
        }
        // On any exception the input bitmap is returned as it was, unrounded.
        return bitmap;
    }
}

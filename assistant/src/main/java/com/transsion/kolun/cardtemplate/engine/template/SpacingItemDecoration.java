/*
 * Spaces out the rows of a RecyclerView and, when enabled, draws a thin separator in the gap below
 * each row except the last. getItemOffsets reserves half the spacing above and below each item,
 * plus room below for the divider height. That height is read once from the dp_1 dimension in the
 * constructor. onDraw then paints into those gaps, using a ShapeDrawable built for each child that
 * strokes a line in the separator colour.
 */
package com.transsion.kolun.cardtemplate.engine.template;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.cardtemplate.R;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpacing;
    private float dividerHeight;
    private final boolean mHasDivider;
    private final Context mContext;
    private int mOrientation = RecyclerView.VERTICAL;

    public SpacingItemDecoration(Context context, int spacing, boolean hasDivider) {
        this.mSpacing = spacing;
        this.mContext = context;
        this.mHasDivider = hasDivider;
        dividerHeight = context.getResources().getDimension(R.dimen.dp_1);
    }

    private void drawWithDivider(Canvas c, RecyclerView parent) {
        final int left = parent.getPaddingLeft();
        final int right = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();
        // Stops one short of the child count, so no separator is drawn after the last visible
        // child.
        for (int i = 0; i < childCount-1; i++) {
            final View child = parent.getChildAt(i);
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            Drawable divider = drawDivider(mContext, child.getWidth());

            // Starts the separator half a spacing below the child's bottom margin, which matches
            // the gap reserved in getItemOffsets.
            final int top = child.getBottom() + params.bottomMargin + mSpacing /2;
            final int bottom = top + (int)divider.getIntrinsicHeight() + mSpacing;
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int itemPosition = parent.getChildAdapterPosition(view);
        int itemCount = parent.getAdapter().getItemCount();

        // With spacing 16 and a divider height of 3px, the first item gets top 0 and bottom
        // (int)(8 + 3) = 11. Middle items get top 8 and bottom 11, and the last item gets top 8
        // and bottom 0. A single item counts as the first, so it keeps its bottom gap. spacing / 2
        // is integer division, so an odd spacing of 15 gives 7.
        if (itemPosition == 0) {
            outRect.top = 0;
            outRect.bottom = (int) (mSpacing /2 + dividerHeight);
        } else if (itemPosition == itemCount - 1) {
            outRect.bottom = 0;
            outRect.top = mSpacing /2 ;
        } else {
            outRect.bottom = (int)(mSpacing /2 + dividerHeight);
            outRect.top = mSpacing /2 ;
        }
    }



    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mHasDivider) {
            drawWithDivider(c, parent);
        }
    }

    private Drawable drawDivider(Context context, float width) {
        return new ShapeDrawable(new Shape() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void draw(Canvas canvas, Paint paint) {
                paint.setColor(mContext.getColor(R.color.sdk_koluncard_area_separator_color));
                //宽度为子项宽度，高度为分隔线高度
                canvas.drawLine(0, 0, width, dividerHeight, paint);//0,0起点坐标
            }
        });
    }
}

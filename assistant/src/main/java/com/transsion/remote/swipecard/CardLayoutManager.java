/*
 * Lays out a RecyclerView as a stack of cards. Each layout pass binds only the last three adapter
 * items and centers each one in the parent, adding later items on top. The cards behind the front
 * one are scaled down to 80% to suggest depth.
 */
package com.transsion.remote.swipecard;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CardLayoutManager extends RecyclerView.LayoutManager {

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Every pass starts over: all attached views go to the scrap, and the visible cards are
        // rebound from the recycler.
        detachAndScrapAttachedViews(recycler);
        int itemCount = getItemCount();
        //only 3 max visible items
        int min = Math.max(itemCount - 3, 0);

        for (int position = min; position < itemCount; position++) {
            //get the view to be add
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChild(view, 0, 0);

            //the remaining space around the child
            int widthSpace = getWidth() - getDecoratedMeasuredWidth(view);
            int heightSpace = getHeight() - getDecoratedMeasuredHeight(view);

            //center the child
            int leftOffset = (int) (widthSpace / 2f);
            int topOffset = (int) (heightSpace / 2f);

            //the child bounds
            int left = leftOffset;
            int top = topOffset;
            int right = left + getDecoratedMeasuredWidth(view);
            int bottom = top + getDecoratedMeasuredHeight(view);

            layoutDecorated(view, left, top, right, bottom);

            //setup the depth
            int level = itemCount - position - 1;
            //the third card need to be changed
            if (level == 2) level--;
            // Example with 5 items: positions 2, 3 and 4 get levels 2 (clamped to 1), 1 and 0, so
            // their scales are 0.8, 0.8 and 1.0.
            float scale = 1 - 0.2f * level;

            //setupChild
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }
}

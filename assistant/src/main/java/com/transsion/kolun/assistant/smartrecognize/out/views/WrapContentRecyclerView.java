/*
 * A RecyclerView whose size can be capped. A positive maxWidth or maxHeight replaces the parent's
 * measure spec with AT_MOST that size, so the list wraps its content up to the cap. A value of 0
 * leaves the parent's spec unchanged. Any exception thrown while measuring is logged and
 * swallowed.
 */
package com.transsion.kolun.assistant.smartrecognize.out.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import unnamed.Logger;

public class WrapContentRecyclerView extends RecyclerView {

    public int maxWidth = 0;
    public int maxHeight = 0;

    public WrapContentRecyclerView(@NonNull Context context) {
        super(context);
    }

    public WrapContentRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WrapContentRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // The cap replaces the parent's spec entirely. Example: a parent spec of EXACTLY 1000 with
        // maxHeight 600 becomes AT_MOST 600, and with maxHeight 1200 it becomes AT_MOST 1200.
        if(maxWidth>0){
            widthSpec = MeasureSpec.makeMeasureSpec(maxWidth,MeasureSpec.AT_MOST);
        }
        if(maxHeight>0){
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight,MeasureSpec.AT_MOST);
        }
        try {
            super.onMeasure(widthSpec,heightSpec);
        } catch (Exception e) {
            Logger.w("WrapContentRecyclerView", "e=", e);
        }
    }

    /**
     * The setter does not request a new layout, so the cap only takes effect on the next measure
     * pass.
     */
    public void setMaxHeight(int maxHeight){
        Logger.d("WrapContentRecyclerView", "setMaxHeight: maxHeight="+maxHeight);
        this.maxHeight=maxHeight;
    }
    public void setMaxWidth(int maxWidth){
        Logger.d("WrapContentRecyclerView", "setMaxWidth: maxWidth="+maxWidth);
        this.maxWidth=maxWidth;
    }
}

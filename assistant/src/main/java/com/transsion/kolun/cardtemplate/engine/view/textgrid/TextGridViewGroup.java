/*
 * Drives a row of five fixed text-grid cells from card data, from layout, or from both. Each bind
 * walks all five slots. Slots that have an entry are bound with it, and the rest are blanked with
 * a null bind, so cells left over from an earlier, larger bind disappear. Afterwards each filled
 * slot is told how many slots are filled. Text alignment depends on that count and on the slot's
 * position, through getTextAlign. Both data-binding paths also attach a click listener to the
 * whole content view that sends the content action.
 */
package com.transsion.kolun.cardtemplate.engine.view.textgrid;

import android.annotation.SuppressLint;
import android.view.View;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.content.textgrid.CardContentTypeTextGrid;
import com.transsion.kolun.cardtemplate.bean.content.textgrid.TextGrid;
import com.transsion.kolun.cardtemplate.customwidget.CustomLinearLayout;
import com.transsion.kolun.cardtemplate.engine.RenderThreadHelper;
import com.transsion.kolun.cardtemplate.layout.content.textgrid.CardTextGridLyt;
import com.transsion.kolun.cardtemplate.layout.content.textgrid.TextGridLyt;

import java.util.Arrays;
import java.util.List;

public class TextGridViewGroup {

    /**
     * Matches the five cell ids looked up in the constructor, so mItemList has exactly this many
     * entries and get(i) for i below it never fails.
     */
    private static final int MAX_SIZE = 5;

    public CustomLinearLayout mContentView;
    public List<TextGridItemViews> mItemList;


    public TextGridViewGroup(View view) {
        mContentView = (CustomLinearLayout) view;
        // Arrays.asList gives a fixed-size list, so slots can be replaced but never added or
        // removed.
        mItemList = Arrays.asList(
                new TextGridItemViews(view.findViewById(R.id.sdk_koluncard_text_grid_one)),
                new TextGridItemViews(view.findViewById(R.id.sdk_koluncard_text_grid_two)),
                new TextGridItemViews(view.findViewById(R.id.sdk_koluncard_text_grid_three)),
                new TextGridItemViews(view.findViewById(R.id.sdk_koluncard_text_grid_four)),
                new TextGridItemViews(view.findViewById(R.id.sdk_koluncard_text_grid_five))
        );
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(CardContentTypeTextGrid textGridData, CardTextGridLyt textGridLyt) {
        if (textGridData == null || textGridLyt == null) {
            return;
        }
        List<TextGrid> textGrids = textGridData.getTextGrids();
        List<TextGridLyt> lytList = textGridLyt.getTextGridLyts();
        // 数据与布局的数量可能不一致，取两者中较小的值
        int realRenderSize = 0;
        if (textGrids != null && lytList != null) {
            // Also capped at MAX_SIZE, so 7 grids and 6 layouts give 5. If either list is null the
            // count stays 0 and every slot is blanked below.
            realRenderSize = Math.min(Math.min(textGrids.size(), lytList.size()), MAX_SIZE);
        }

        if (mContentView != null) {
            // Each bind replaces the listener, so a tap sends the content action of the data from
            // the last bind that reached here.
            mContentView.setOnClickListener(v -> RenderThreadHelper.sendActionAndTracking(mContentView, textGridData.getContentAction()));
        }

        for (int i = 0; i < MAX_SIZE; i++) {
            TextGridItemViews itemView = mItemList.get(i);
            // Any slot past the shorter list is blanked. A slot that passes this check always has
            // i below realRenderSize, so getTextAlign never returns -1 for it.
            if (textGrids == null || lytList == null || i >= textGrids.size() || i >= lytList.size()) {
                itemView.onBindViews(null, null, -1);
                continue;
            }

            itemView.onBindViews(textGrids.get(i), lytList.get(i), getTextAlign(realRenderSize, i));
        }

        //单独更新一个option的情况下，数据大小不一致，那么需要重新设置
        for (int i = 0; i < realRenderSize; i++) {
            TextGridItemViews itemView = mItemList.get(i);
            // Only filled slots get the new count; blanked slots keep the count from their last
            // bind.
            itemView.setMaxWidth(realRenderSize);
        }
    }

    /**
     * 设置第一个和最后一个的对齐方式
     *
     * @param size 显示的格子数量
     * @param index 格子的位置
     * @return 文本对齐方式，无效时为 -1
     */
    private int getTextAlign(int size, int index) {
        // Worked example: size 3 gives start, center and end for index 0, 1 and 2. Size 1 centres
        // its only cell. A size of 0, or an index outside 0..size-1, gives -1.
        if (size <= 0 || index < 0 || index > size - 1) {
            return -1;
        }
        if (size == 1) {
            return View.TEXT_ALIGNMENT_CENTER;
        }
        if (index == 0) {
            return View.TEXT_ALIGNMENT_TEXT_START;
        } else if (index == size - 1) {
            return View.TEXT_ALIGNMENT_TEXT_END;
        }
        return View.TEXT_ALIGNMENT_CENTER;
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(CardContentTypeTextGrid textGridData) {
        if (textGridData == null) {
            return;
        }
        List<TextGrid> textGrids = textGridData.getTextGrids();
        int realRenderSize = textGrids == null ? 0 : Math.min(textGrids.size(), MAX_SIZE);

        if (mContentView != null) {
            // Same as the combined bind, except that the tracking call also gets a fixed hot-area
            // tag.
            mContentView.setOnClickListener(v -> RenderThreadHelper.sendActionAndTracking(mContentView, textGridData.getContentAction(), "content_area_hot_area_cl"));
        }

        for (int i = 0; i < MAX_SIZE; i++) {
            TextGridItemViews itemView = mItemList.get(i);
            if (textGrids == null || i >= textGrids.size()) {
                // Blanking a slot here also hides its text views, even though this path carries no
                // layout.
                itemView.onBindViews(null, null, -1);
                continue;
            }

            // Visibility of filled slots is not changed on this path; they keep what the last
            // layout bind set.
            if (realRenderSize >= 1 && realRenderSize <= 5) {
                itemView.onBindViews(
                        textGrids.get(i),
                        getTextAlign(realRenderSize, i)
                );
            }
        }

        //单独更新一个option的情况下，数据大小不一致，那么需要重新设置
        for (int i = 0; i < realRenderSize; i++) {
            TextGridItemViews itemView = mItemList.get(i);
            itemView.setMaxWidth(realRenderSize);
        }
    }


    @SuppressLint("WrongConstant")
    public void onBindViews(CardTextGridLyt textGridLyt) {
        if (textGridLyt == null) {
            return;
        }

        List<TextGridLyt> lytList = textGridLyt.getTextGridLyts();
        int trueSize = 0;
        for (int i = 0; i < MAX_SIZE; i++) {
            TextGridItemViews itemViews = mItemList.get(i);
            if (lytList == null || i >= lytList.size()) {
                itemViews.onBindViews(null, null, -1);
                continue;
            }
            // trueSize counts the slots that got a layout entry, which comes to min(lytList size,
            // MAX_SIZE).
            trueSize++;
            // This path sets only visibility; text and alignment stay as the last data bind left
            // them.
            itemViews.onBindViews(lytList.get(i));
        }

        //单独更新一个option的情况下，数据大小不一致，那么需要重新设置
        for (int i = 0; i < trueSize; i++) {
            TextGridItemViews itemViews = mItemList.get(i);
            itemViews.setMaxWidth(trueSize);
        }
    }
}

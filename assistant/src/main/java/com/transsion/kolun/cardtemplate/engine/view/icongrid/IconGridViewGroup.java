/*
 * Drives an icon-grid card made of a primary info block and a row of up to five icon cells, with
 * four spacing views between them. Layout binding shows one cell per layout entry, up to five,
 * plus the spacer in front of each shown cell after the first, and hides the rest. Content binding
 * then fills cells with items by index without changing visibility. The combined bind runs layout
 * before content, and spacer width can be refreshed separately from the display configuration.
 */
package com.transsion.kolun.cardtemplate.engine.view.icongrid;

import android.annotation.SuppressLint;
import android.view.View;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.content.icongrid.CardContentTypeIconGrid;
import com.transsion.kolun.cardtemplate.bean.content.icongrid.IconGrid;
import com.transsion.kolun.cardtemplate.engine.view.basictext.PrimaryInfoViewGroup;
import com.transsion.kolun.cardtemplate.layout.content.icongrid.CardIconGridLyt;
import com.transsion.kolun.cardtemplate.layout.content.icongrid.IconGridLyt;
import com.transsion.kolun.cardtemplate.style.DisplayAdaptConfig;
import com.transsion.kolun.cardtemplate.stylist.DisplayAdaptConfigHelper;
import com.transsion.kolun.cardtemplate.utils.UIUtils;

import java.util.Arrays;
import java.util.List;

public class IconGridViewGroup {
    /**
     * Number of cells in mItemList; every loop walks all five indexes and relies on that list
     * having exactly five entries.
     */
    private static final int MAX_SIZE = 5;

    public PrimaryInfoViewGroup primaryInfoViewGroup;
    public List<IconGridItemViews> mItemList;
    /**
     * The spacer at index i-1 sits in front of cell i, so the first cell has none.
     */
    public List<View> mSpacingViews;


    public IconGridViewGroup(View parent) {
        primaryInfoViewGroup = new PrimaryInfoViewGroup(parent);
        mItemList = Arrays.asList(new IconGridItemViews(parent.findViewById(R.id.sdk_koluncard_icon_grid_one)),
                new IconGridItemViews(parent.findViewById(R.id.sdk_koluncard_icon_grid_two)),
                new IconGridItemViews(parent.findViewById(R.id.sdk_koluncard_icon_grid_three)),
                new IconGridItemViews(parent.findViewById(R.id.sdk_koluncard_icon_grid_four)),
                new IconGridItemViews(parent.findViewById(R.id.sdk_koluncard_icon_grid_five)));
        mSpacingViews = Arrays.asList(parent.findViewById(R.id.sdk_koluncard_icon_grid_space_one),
                parent.findViewById(R.id.sdk_koluncard_icon_grid_space_two),
                parent.findViewById(R.id.sdk_koluncard_icon_grid_space_three),
                parent.findViewById(R.id.sdk_koluncard_icon_grid_space_four));
    }

    /**
     * Each of the four spacers gets the configured icon-grid spacing as its first size argument
     * and keeps its current height, which is 0 if the view has not been laid out yet. If no
     * display config is found, that spacer is left unchanged.
     */
    public void adaptDisplayFeature() {
        for (int i = 1; i < mItemList.size(); i++) {
            View spaceView = mSpacingViews.get(i - 1);
            DisplayAdaptConfig config = DisplayAdaptConfigHelper.getDisplayConfig(spaceView.getContext());
            if (null != config) {
                UIUtils.setViewSize(spaceView, config.getIconGridSpacing(), spaceView.getHeight());
            }

        }
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(CardContentTypeIconGrid data, CardIconGridLyt lyt) {
        // Layout before content, so cell and icon visibility are settled before icons are
        // requested.
        onBindViewsLayouts(lyt);
        onBindViews(data);
    }

    public void onBindViewsContents(List<IconGrid> data) {
        IconGridItemViews itemViews;
        for (int i = 0; i < MAX_SIZE; i++) {
            itemViews = mItemList.get(i);
            // Items past the fifth are ignored, and cells without a matching item are not touched
            // here; their visibility comes from layout binding.
            if (null != data && i < data.size()) {
                itemViews.onBindViews(data.get(i), i);
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void onBindViewsLayouts(CardIconGridLyt lyt) {
        if (lyt == null) {
            return;
        }
        List<IconGridLyt> imageGridLyts = lyt.getIconGridLyts();
        // The primary info layout is bound before the cell layouts.
        primaryInfoViewGroup.onBindViews(lyt.getPrimaryInfoLyt());
        onBindViewsLayouts(imageGridLyts);
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(CardContentTypeIconGrid data) {
        if (data == null) {
            return;
        }
        // A missing primary info leaves that block as previously bound, while the cells are still
        // filled.
        if (null != data.getPrimaryInfo()) {
            primaryInfoViewGroup.onBindViews(data.getPrimaryInfo());
        }
        onBindViewsContents(data.getIconGrids());
    }

    public void onBindViewsLayouts(List<IconGridLyt> lyts) {

        IconGridItemViews itemViews;
        for (int i = 0; i < MAX_SIZE; i++) {
            itemViews = mItemList.get(i);
            // Example with three layout entries: cells 0 to 2 and spacers 0 and 1 are shown, and
            // cells 3 and 4 and spacers 2 and 3 are hidden. A null list hides every cell and
            // spacer.
            if (null != lyts && i < lyts.size()) {
                itemViews.mParentView.setVisibility(View.VISIBLE);
                itemViews.onBindViews(lyts.get(i));
                if (i >= 1) {
                    View spaceView = mSpacingViews.get(i - 1);
                    if (null != spaceView) spaceView.setVisibility(View.VISIBLE);
                }
            } else {
                itemViews.mParentView.setVisibility(View.GONE);
                if (i >= 1) {
                    View spaceView = mSpacingViews.get(i - 1);
                    if (null != spaceView) spaceView.setVisibility(View.GONE);
                }
            }
        }
    }

    public void onBindViews(List<IconGrid> data, List<IconGridLyt> lyts) {
        IconGridItemViews itemViews;
        for (int i = 0; i < MAX_SIZE; i++) {
            itemViews = mItemList.get(i);
            // A cell is shown only when both lists reach its index, so the shorter list sets the
            // count; four items and two layouts show two cells.
            if (null != data && null != lyts && i < data.size() && i < lyts.size()) {
                itemViews.mParentView.setVisibility(View.VISIBLE);
                itemViews.onBindViews(data.get(i), lyts.get(i), i);
                if (i >= 1) {
                    View spaceView = mSpacingViews.get(i - 1);
                    if (null != spaceView) spaceView.setVisibility(View.VISIBLE);
                }
            } else {
                itemViews.mParentView.setVisibility(View.GONE);
            }
        }

    }

}

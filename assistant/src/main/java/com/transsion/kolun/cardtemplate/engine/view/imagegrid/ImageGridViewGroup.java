/*
 * Lays out an image-grid card from a description block and four alternative grid groups, one for
 * each item count from one to four. The count is the smaller of the content and layout list sizes,
 * or the size of whichever list exists, capped at four. The group for that count is bound with
 * lists trimmed to that count. Each group gets a visibility flag: false for the bound group, true
 * for the others. With no items all four get true and none is bound.
 */
package com.transsion.kolun.cardtemplate.engine.view.imagegrid;

import android.annotation.SuppressLint;
import android.view.View;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.content.imagegrid.CardContentTypeImageGrid;
import com.transsion.kolun.cardtemplate.bean.content.imagegrid.ImageGrid;
import com.transsion.kolun.cardtemplate.layout.content.imagegrid.CardImageGridLyt;
import com.transsion.kolun.cardtemplate.layout.content.imagegrid.ImageGridLyt;

import java.util.List;

public class ImageGridViewGroup {
    /**
     * Largest count with its own group; longer lists are cut to this many items.
     */
    public static final int IMAGE_GRID_MAX_NUMBER = 4;

    public ImageGridDescViews mDescriptionViews;
    public ImageGridViewGroupOne mImageGridViewGroupOne;
    public ImageGridViewGroupTwo mImageGridViewGroupTwo;
    public ImageGridViewGroupThree mImageGridViewGroupThree;
    public ImageGridViewGroupFour mImageGridViewGroupFour;

    public ImageGridViewGroup(View parent) {
        mDescriptionViews = new ImageGridDescViews(parent);
        mImageGridViewGroupOne = new ImageGridViewGroupOne(parent.findViewById(R.id.sdk_koluncard_image_grid_view_one));
        mImageGridViewGroupTwo = new ImageGridViewGroupTwo(parent.findViewById(R.id.sdk_koluncard_image_grid_view_two));
        mImageGridViewGroupThree = new ImageGridViewGroupThree(parent.findViewById(R.id.sdk_koluncard_image_grid_view_three));
        mImageGridViewGroupFour = new ImageGridViewGroupFour(parent.findViewById(R.id.sdk_koluncard_image_grid_view_four));
    }

    @SuppressLint("WrongConstant")
    private void configureImageGridView(CardContentTypeImageGrid data, CardImageGridLyt lyt) {

        // Either argument may be null here; a null side gives a null list, and the count and
        // trimming then use the other side.
        List<ImageGrid> imageGridList = data == null ? null : data.getImageGrids();
        List<ImageGridLyt> imageGridLytList = lyt == null ? null : lyt.getImageGridLyts();
        // The count never exceeds the length of any non-null list, so the subList calls below stay
        // in range.
        int size = getGridItemCount(imageGridList, imageGridLytList);
        // Each group takes lists of exactly its own count, so only the shown items are passed.
        imageGridList = imageGridList == null ? null : imageGridList.subList(0, size);
        imageGridLytList = imageGridLytList == null ? null : imageGridLytList.subList(0, size);
        // Only one group is bound per call, and the flag pattern marks which one. A count of 0,
        // from null or empty lists, takes the default branch.
        switch (size) {
            case 1:
                setViewsVisibility(false, true, true, true);
                mImageGridViewGroupOne.onBindViews(imageGridList, imageGridLytList);
                break;
            case 2:
                setViewsVisibility(true, false, true, true);
                mImageGridViewGroupTwo.onBindViews(imageGridList, imageGridLytList);
                break;
            case 3:
                setViewsVisibility(true, true, false, true);
                mImageGridViewGroupThree.onBindViews(imageGridList, imageGridLytList);
                break;
            case 4:
                setViewsVisibility(true, true, true, false);
                mImageGridViewGroupFour.onBindViews(imageGridList, imageGridLytList);
                break;
            default:
                setViewsVisibility(true, true, true, true);
        }
    }


    private int getGridItemCount(List<ImageGrid> data, List<ImageGridLyt> lyts) {
        if (null == data && null == lyts) {
            return 0;
        } else if (null != data && null != lyts) {
            // Example: six items and three layouts give min(4, min(6, 3)) = 3 and select the
            // three-item group; five of each give 4.
            return Math.min(IMAGE_GRID_MAX_NUMBER, Math.min(data.size(), lyts.size()));
        } else if (null == data) {// only data is null
            return Math.min(IMAGE_GRID_MAX_NUMBER, lyts.size());
        } else {// only lyts is null
            return Math.min(IMAGE_GRID_MAX_NUMBER, data.size());
        }
    }

    private void setViewsVisibility(boolean oneVisibility, boolean twoVisibility, boolean threeVisibility, boolean fourVisibility) {
        mImageGridViewGroupOne.setVisibility(oneVisibility);
        mImageGridViewGroupTwo.setVisibility(twoVisibility);
        mImageGridViewGroupThree.setVisibility(threeVisibility);
        mImageGridViewGroupFour.setVisibility(fourVisibility);
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(CardContentTypeImageGrid data, CardImageGridLyt lyt) {
        // This combined form needs both sides; if either is null, nothing is rebound, including
        // the description.
        if (lyt == null || data == null) {
            return;
        }
        // The description is bound before the grid.
        mDescriptionViews.onBindViews(data, lyt);
        configureImageGridView(data, lyt);
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(List<ImageGrid> data, List<ImageGridLyt> lyt) {

        // Any list that is present is passed on, and a null list reaches the configuration as
        // null. The count then comes from the other list, and with both null it is 0. This path
        // leaves the description untouched.
        if (null != data && null != lyt) {
            configureImageGridView(data, lyt);
        } else if (null != data) {
            configureImageGridView(data, null);
        } else {
            configureImageGridView(null, lyt);
        }
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(CardContentTypeImageGrid data) {
        if (data == null) {
            return;
        }
        mDescriptionViews.onBindViews(data);
        // Content alone: groups receive a null layout list, so the count comes from the items.
        configureImageGridView(data, null);
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(CardImageGridLyt lyt) {
        if (lyt == null) {
            return;
        }
        mDescriptionViews.onBindViews(lyt);
        // Layout alone: groups receive a null content list, so the count comes from the layout
        // entries.
        configureImageGridView(null, lyt);
    }

    /**
     * Same counting, trimming and group selection as the card-level variant, but working directly
     * on the lists.
     */
    @SuppressLint("WrongConstant")
    private void configureImageGridView(List<ImageGrid> data, List<ImageGridLyt> lyt) {
        int size = getGridItemCount(data, lyt);
        // Each group takes lists of exactly its own count, so only the shown items are passed.
        data = data == null ? null : data.subList(0, size);
        lyt = lyt == null ? null : lyt.subList(0, size);
        switch (size) {
            case 1:
                setViewsVisibility(false, true, true, true);
                mImageGridViewGroupOne.onBindViews(data, lyt);
                break;
            case 2:
                setViewsVisibility(true, false, true, true);
                mImageGridViewGroupTwo.onBindViews(data, lyt);
                break;
            case 3:
                setViewsVisibility(true, true, false, true);
                mImageGridViewGroupThree.onBindViews(data, lyt);
                break;
            case 4:
                setViewsVisibility(true, true, true, false);
                mImageGridViewGroupFour.onBindViews(data, lyt);
                break;
            default:
                setViewsVisibility(true, true, true, true);
        }
    }
}

/*
 * Binds one labelled image tile from card data: layout first, then content, each only when its
 * list holds exactly one entry. Unlike the multi-tile groups, the tile height comes from a
 * proportion in the layout data. That proportion is used only if it appears in
 * UIUtils.IMAGE_GRID_ONE_PROPORTION_LIST; otherwise 50 is used. Visibility switches the whole root
 * view.
 */
package com.transsion.kolun.cardtemplate.engine.view.imagegrid;

import android.annotation.SuppressLint;
import android.view.View;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.content.imagegrid.CardContentTypeImageGrid;
import com.transsion.kolun.cardtemplate.bean.content.imagegrid.ImageGrid;
import com.transsion.kolun.cardtemplate.layout.content.image.LabelImageLyt;
import com.transsion.kolun.cardtemplate.layout.content.imagegrid.CardImageGridLyt;
import com.transsion.kolun.cardtemplate.layout.content.imagegrid.ImageGridLyt;
import com.transsion.kolun.cardtemplate.utils.UIUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;

/*
 * 图块1大小容器：仅仅有1个标签图片图块
 */
public class ImageGridViewGroupOne {
    /**
     * Root passed in by the caller; the tile is looked up inside it, and setVisibility acts on it.
     */
    public View mLayoutView; // 整个元素模块内容根布局

    public ImageGridItemViews mItemViewOne;

    private final int GRID_NUMBER = 1;

    public ImageGridViewGroupOne(View rootView) {
        mLayoutView = rootView;
        mItemViewOne = new ImageGridItemViews(mLayoutView.findViewById(R.id.sdk_koluncard_image_grid_one));
    }

    /**
     * 【数据】模块数据绑定管理
     *
     * @param contentItem 原始数据项
     * @param layoutItem  布局项
     */
    @SuppressLint("WrongConstant")
    public void onBindViews(CardContentTypeImageGrid contentItem,
                            CardImageGridLyt layoutItem) {
        // A null item becomes a null list, which the size check skips, so that half of the view
        // keeps its previous state.
        onBindViewsLayouts(layoutItem != null ? layoutItem.getImageGridLyts()
                : null);
        onBindViewsContents(contentItem != null ? contentItem.getImageGrids()
                : null);
    }

    /**
     * 【数据】图块模块内容 数据绑定
     *
     * @param datas 不同图块集合
     */
    @SuppressLint("WrongConstant")
    public void onBindViewsContents(List<ImageGrid> datas) {
        // Needs exactly one entry: an empty list or two entries binds nothing and leaves earlier
        // content. Index 0 is passed as the tile position.
        if (datas != null && datas.size() == GRID_NUMBER) {
            // 绑定 图1 内容
            mItemViewOne.onBindViews(datas.get(0), 0);
        }
    }

    /**
     * 【布局】模块 布局绑定
     *
     * @param datas 不同图块布局集合
     */
    @SuppressLint("WrongConstant")
    public void onBindViewsLayouts(List<ImageGridLyt> datas) {
        // Same exact-size rule as the content path; any other size leaves the layout and height
        // untouched.
        if (datas != null && datas.size() == GRID_NUMBER) {
            // 设置 图1 的布局参数
            ImageGridLyt layoutData = datas.get(0);
            mItemViewOne.onBindViews(layoutData);

            // 当前容器 的布局参数设置：比例不在支持列表内时使用默认值 50
            LabelImageLyt labelImageLayout = layoutData.getLabelImageLyt();
            // Without a label image layout, no height is set at all.
            if (labelImageLayout != null) {
                int proportion = 50;
                // Checks the requested proportion against the supported list. A requested value
                // missing from the list keeps the default of 50.
                Optional<Integer> first = Arrays.stream(UIUtils.IMAGE_GRID_ONE_PROPORTION_LIST)
                        .filter(item -> item == (labelImageLayout.getLabelImageProportion())).findFirst();
                if (first.isPresent()) {
                    proportion = labelImageLayout.getLabelImageProportion();
                }
                // Passes the tile count 1 together with the chosen proportion.
                mItemViewOne.mLabelImageViewGroup.setImageViewHeight(GRID_NUMBER,
                        proportion);
            }
        }
    }

    /**
     * 【模块】 单独绑定图块模块
     *
     * @param datas       不同图块集合
     * @param layoutDatas 不同图块布局集合
     */
    public void onBindViews(List<ImageGrid> datas, List<ImageGridLyt> layoutDatas) {
        // 绑定图块模块 布局
        onBindViewsLayouts(layoutDatas);

        // 绑定图块 模块内容
        onBindViewsContents(datas);
    }

    /**
     * 【数据】模块 内容绑定
     *
     * @param contentItem 原始数据项
     */
    @SuppressLint("WrongConstant")
    public void onBindViews(CardContentTypeImageGrid contentItem) {
        // 绑定模块内容
        onBindViewsContents(contentItem.getImageGrids());
    }

    /**
     * 【布局】模块 布局绑定
     *
     * @param layoutItem 布局项
     */
    @SuppressLint("WrongConstant")
    public void onBindViews(CardImageGridLyt layoutItem) {
        // 绑定模块布局
        onBindViewsLayouts(layoutItem.getImageGridLyts());
    }

    /**
     * 【显示】 模块显示
     *
     * @param isGone true:隐藏元素；false:显示元素
     */
    public void setVisibility(boolean isGone) {
        // GONE also frees the space the module took in its parent, not just hides it.
        mLayoutView.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }
}

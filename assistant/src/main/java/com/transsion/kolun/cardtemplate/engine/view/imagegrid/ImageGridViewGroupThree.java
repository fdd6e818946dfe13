package com.transsion.kolun.cardtemplate.engine.view.imagegrid;

import android.annotation.SuppressLint;
import android.view.View;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.content.imagegrid.CardContentTypeImageGrid;
import com.transsion.kolun.cardtemplate.bean.content.imagegrid.ImageGrid;
import com.transsion.kolun.cardtemplate.layout.content.imagegrid.CardImageGridLyt;
import com.transsion.kolun.cardtemplate.layout.content.imagegrid.ImageGridLyt;

import java.util.List;

/*
 * 图块3大小容器：3个标签图片图块
 */
public class ImageGridViewGroupThree {
    private final View mLayoutView; // 整个元素模块内容根布局

    private final ImageGridItemViews mItemViewOne;
    private final ImageGridItemViews mItemViewTwo;
    private final ImageGridItemViews mItemViewThree;

    /**
     * Three tiles. Both bind lists must hold exactly three entries, and this count also sizes each
     * tile's image.
     */
    private final int GRID_NUMBER = 3;

    public ImageGridViewGroupThree(View rootView) {
        mLayoutView = rootView;
        // All three tile ids must exist under rootView, because the tiles are found by id once at
        // construction.
        mItemViewOne = new ImageGridItemViews(mLayoutView.findViewById(R.id.sdk_koluncard_image_grid_one));
        mItemViewTwo = new ImageGridItemViews(mLayoutView.findViewById(R.id.sdk_koluncard_image_grid_two));
        mItemViewThree = new ImageGridItemViews(mLayoutView.findViewById(R.id.sdk_koluncard_image_grid_three));
    }

    // 【布局】 设置当前容器 的布局参数
    private void setLayoutHeight() {
        // 图1 的布局参数
        mItemViewOne.mLabelImageViewGroup.setImageViewHeight(GRID_NUMBER);

        // 图2 的布局参数
        mItemViewTwo.mLabelImageViewGroup.setImageViewHeight(GRID_NUMBER);

        // 图3 的布局参数
        mItemViewThree.mLabelImageViewGroup.setImageViewHeight(GRID_NUMBER);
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
        // Layout is bound before content. A null layoutItem or contentItem turns into a null list,
        // which the size checks ignore.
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
        // A list that is null or not exactly three long is skipped entirely, so the tiles keep
        // their earlier data. Positions passed are 0 to 2.
        if (datas != null && datas.size() == GRID_NUMBER) {
            // 绑定 图1 内容
            mItemViewOne.onBindViews(datas.get(0), 0);

            // 绑定 图2 内容
            mItemViewTwo.onBindViews(datas.get(1), 1);

            // 绑定 图3 内容
            mItemViewThree.onBindViews(datas.get(2), 2);
        }
    }

    /**
     * 【布局】模块 布局绑定
     *
     * @param datas 不同图块布局集合
     */
    @SuppressLint("WrongConstant")
    public void onBindViewsLayouts(List<ImageGridLyt> datas) {
        // Same exact-size rule. Shared heights from the tile count go first, and each tile's own
        // layout is applied after.
        if (datas != null && datas.size() == GRID_NUMBER) {
            // 设置当前容器 的布局参数
            setLayoutHeight();

            // 设置 图1 的布局参数
            mItemViewOne.onBindViews(datas.get(0));

            // 设置 图2 的布局参数
            mItemViewTwo.onBindViews(datas.get(1));

            // 设置 图3 的布局参数
            mItemViewThree.onBindViews(datas.get(2));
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
        // Chooses only GONE or VISIBLE, never INVISIBLE, so a hidden module frees its space.
        mLayoutView.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }
}

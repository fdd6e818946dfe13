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
 * 图块2大小容器：2个标签图片图块
 */
public class ImageGridViewGroupTwo {
    /**
     * Root and tile fields are public, so callers can reach these views directly.
     */
    public View mLayoutView; // 整个元素模块内容根布局

    public ImageGridItemViews mItemViewOne;
    public ImageGridItemViews mItemViewTwo;

    /**
     * Two tiles. Bind lists must hold exactly two entries, and this count also sizes each tile's
     * image.
     */
    private final int GRID_NUMBER = 2;

    public ImageGridViewGroupTwo(View rootView) {
        mLayoutView = rootView;
        // Both tile ids must be present in rootView, because the tiles are looked up once here.
        mItemViewOne = new ImageGridItemViews(mLayoutView.findViewById(R.id.sdk_koluncard_image_grid_one));
        mItemViewTwo = new ImageGridItemViews(mLayoutView.findViewById(R.id.sdk_koluncard_image_grid_two));
    }

    // 【布局】 设置当前容器 的布局参数
    private void setLayoutHeight() {
        // 图1 的布局参数
        mItemViewOne.mLabelImageViewGroup.setImageViewHeight(GRID_NUMBER);

        // 图2 的布局参数
        mItemViewTwo.mLabelImageViewGroup.setImageViewHeight(GRID_NUMBER);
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
        // Layout is bound before content. A null argument becomes a null list that the size checks
        // skip.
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
        // Any list that is null or not exactly two long is ignored, so the tiles keep their
        // earlier data. Positions passed are 0 and 1.
        if (datas != null && datas.size() == GRID_NUMBER) {
            // 绑定 图1 内容
            mItemViewOne.onBindViews(datas.get(0), 0);

            // 绑定 图2 内容
            mItemViewTwo.onBindViews(datas.get(1), 1);
        }
    }

    /**
     * 【布局】模块 布局绑定
     *
     * @param datas 不同图块布局集合
     */
    @SuppressLint("WrongConstant")
    public void onBindViewsLayouts(List<ImageGridLyt> datas) {
        // Same exact-size rule. Shared heights are set before each tile's own layout is bound.
        if (datas != null && datas.size() == GRID_NUMBER) {
            // 设置当前容器 的布局参数
            setLayoutHeight();

            // 设置 图1 的布局参数
            mItemViewOne.onBindViews(datas.get(0));

            // 设置 图2 的布局参数
            mItemViewTwo.onBindViews(datas.get(1));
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
        // Only GONE or VISIBLE, so a hidden module takes no space.
        mLayoutView.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }
}

/*
 * A horizontal row of numbered TextView items from 1 to the total. Tapping item n colours items 1
 * through n with the selected colour and reports n to an OnSelectedScoreListener. Sizes, colours,
 * text size, the total and the initial selection come from XML attributes read in the constructor,
 * and onFinishInflate builds the items from them. setTotalScores can rebuild the row later.
 */
package com.gardedex.sdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardedex.sdk.R;

/**
 * 自定义打分控件
 */
public class ScoreView extends LinearLayout {
    /**
     * These defaults are raw pixel values for width, height and margin, used unchanged when the
     * XML gives no value.
     */
    private int mItemWidth = 76;            // 每个分值Item的宽度
    private int mItemHeight = 60;           // 每个分值Item的高度
    private int mItemMarginHorizontal = 8;  // 每个分值Item的水平外边距
    private int mSelectedColor = 0xFF2378FF;// 分值Item选中时的颜色
    private int mUnSelectedColor = 0xFFDCDEE5; // 分值Item未选中时的颜色
    private int mTextColor = 0xFFFFFFFF;    // 分值Item文本颜色
    /**
     * Passed to TextView.setTextSize, which takes sp, so an XML dimension is converted to sp
     * before it is stored here.
     */
    private int mTextSize = 28;             // 分值Item文本大小
    private int mSelectedImageId;           // 分值Item选中时的图片id
    private int mUnSelectedImageId;         // 分值Item未选中时的图片id
    private int mTotalScores = 7;           // 分值Item总数
    private int mSelectedScores = 0;        // 分值Item选中数
    private boolean isClick = true;         // 判断分值Item是否可以被选中
    private OnSelectedScoreListener mSelectedScoreListener;// 分值Item选中事件监听

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs);
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context, attrs);
    }

    /**
     * 初始化数据
     */
    private void initData(Context context, AttributeSet attrs) {
        // 设置控件为水平布局
        setOrientation(LinearLayout.HORIZONTAL);

        TypedArray typedArray = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.Questionsdk_ScoreView, 0, 0);
        // Only attributes actually present in the XML are visited, so fields without one keep
        // their defaults.
        int num = typedArray.getIndexCount();
        for (int i = 0; i < num; i++) {
            int item = typedArray.getIndex(i);
            if (item == R.styleable.Questionsdk_ScoreView_item_width) {
                mItemWidth = (int) typedArray.getDimension(item, mItemWidth);
            } else if (item == R.styleable.Questionsdk_ScoreView_item_height) {
                mItemHeight = (int) typedArray.getDimension(item, mItemHeight);
            } else if (item == R.styleable.Questionsdk_ScoreView_item_margin_horizontal) {
                mItemMarginHorizontal = (int) typedArray.getDimension(
                        item, mItemMarginHorizontal);
            } else if (item == R.styleable.Questionsdk_ScoreView_selected_color) {
                mSelectedColor = typedArray.getInt(item, mSelectedColor);
            } else if (item == R.styleable.Questionsdk_ScoreView_unselected_color) {
                mUnSelectedColor = typedArray.getInt(item, mUnSelectedColor);
            } else if (item == R.styleable.Questionsdk_ScoreView_selected_image_id) {
                mSelectedImageId = typedArray.getResourceId(item, mSelectedImageId);
            } else if (item == R.styleable.Questionsdk_ScoreView_unselected_image_id) {
                mUnSelectedImageId = typedArray.getResourceId(item, mUnSelectedImageId);
            } else if (item == R.styleable.Questionsdk_ScoreView_text_color) {
                mTextColor = typedArray.getInt(item, mTextColor);
            } else if (item == R.styleable.Questionsdk_ScoreView_text_size) {
                // The dimension comes back in pixels and is divided by scaledDensity to get sp;
                // for example, 56 px at a scaled density of 2.0 becomes 28 sp, which setTextSize
                // turns back into 56 px.
                mTextSize = Math.round(typedArray.getDimension(item, mTextSize)
                        / context.getResources().getDisplayMetrics().scaledDensity);
            } else if (item == R.styleable.Questionsdk_ScoreView_total_scores) {
                mTotalScores = typedArray.getInt(item, mTotalScores);
            } else if (item == R.styleable.Questionsdk_ScoreView_selected_scores) {
                mSelectedScores = typedArray.getInt(item, mSelectedScores);
            }
        }
        // Returns the TypedArray to the shared pool; it must not be read after this.
        typedArray.recycle();
    }

    /**
     * 重置分值Item控件样式
     */
    private void resetScores() {
        int num = this.getChildCount();
        for (int i = 0; i < num; i++) {
            // Relies on every child being a TextView, as setTotalScores creates them.
            TextView scoreView = (TextView) this.getChildAt(i);
            scoreView.setBackgroundColor(mUnSelectedColor);
        }
    }

    /**
     * 控件点击事件
     */
    private void setSelectedListener(TextView scoreView, final int index) {
        if (scoreView != null) {
            scoreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing first lets a lower score shrink the highlight: after picking 5 and
                    // then 2, items 3 to 5 return to the unselected colour.
                    resetScores();
                    // index is zero-based, so the score is index + 1; tapping the third item
                    // highlights three items and reports 3.
                    setSelectedScores(index+1);
                    if (mSelectedScoreListener != null) {
                        mSelectedScoreListener.onScoreSelected(index+1);
                    }
                }
            });
        }
    }

    /**
     * 设置已选中的分值Item
     */
    private void setSelectedScores(int selectNum) {
        // A selection of 0, which is the default, highlights nothing and only logs, so the row
        // starts unselected.
        if(selectNum <= 0) {
            Log.e("ScoreView",
                    "setSelectedScores error, selectNum: " + selectNum);
            return;
        }
        if (isClick) {
            // selectNum must not exceed the number of items, since each index up to selectNum - 1
            // is fetched with getChildAt and cast.
            for(int i=0;i<selectNum;i++){
                TextView scoreView = (TextView) getChildAt(i);
                scoreView.setBackgroundColor(mSelectedColor);
            }
        }
    }

    public int getItemHeight() {
        return mItemHeight;
    }

    public int getItemWidth() {
        return mItemWidth;
    }

    public int getSelectedImageId() {
        return mSelectedImageId;
    }

    public int getUnSelectedImageId() {
        return mUnSelectedImageId;
    }

    public OnSelectedScoreListener getSelectedItemListener() {
        return mSelectedScoreListener;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Items are built here, after the XML attributes are read, rather than in the constructor.
        // Any children declared inside the element in XML are replaced, because setTotalScores
        // removes all views.
        setTotalScores(mTotalScores);
        setSelectedScores(mSelectedScores);
    }

    /**
     * The new item size applies only to items built by a later setTotalScores call.
     */
    public void setItemHeight(int itemHeight) {
        mItemHeight = itemHeight;
    }

    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
    }

    public void setSelectedImageId(int selectedImageId) {
        mSelectedImageId = selectedImageId;
    }

    /**
     * 设置分值item选中事件监听器
     */
    public void setSelectedScoreListener(OnSelectedScoreListener listener) {
        mSelectedScoreListener = listener;
    }

    /**
     * 设置分值item总数
     */
    public void setTotalScores(int totalNum) {
        if (totalNum <= 0) {
            Log.e("ScoreView", "setTotalScores error, totalNum: " + totalNum);
            return;
        }
        // Rebuilding discards the existing items and their highlight, and uses the current size
        // and colour fields.
        removeAllViews();
        for (int i = 0; i < (totalNum); i++) {
            TextView scoreView = new TextView(getContext());
            LayoutParams params = new LayoutParams(mItemWidth, mItemHeight);
            // Both side margins are set, so adjacent items end up 2 * mItemMarginHorizontal apart,
            // which is 16 px with the defaults.
            params.leftMargin = mItemMarginHorizontal;
            params.rightMargin = mItemMarginHorizontal;
            scoreView.setLayoutParams(params);
            scoreView.setBackgroundColor(mUnSelectedColor);
            // 设置分值item文案
            scoreView.setTextColor(mTextColor);
            scoreView.setTextSize(mTextSize);
            scoreView.setText(String.valueOf(i + 1));
            scoreView.setGravity(Gravity.CENTER);
            addView(scoreView);
            setSelectedListener(scoreView, i);
        }
    }

    public void setUnSelectedImageId(int unselectedImageId) {
        mUnSelectedImageId = unselectedImageId;
    }

    public interface OnSelectedScoreListener {
        void onScoreSelected(int score);
    }
}

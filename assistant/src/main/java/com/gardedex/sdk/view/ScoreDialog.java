/*
 * A bottom-aligned dialog that shows a title, hint texts for the lowest and highest scores, and
 * one of three ScoreView rows, and reports each selected score and the close tap to an
 * OnScoreListener. Callers chain the setters and then call show. The first show runs onCreate,
 * which picks the score row from the total and binds the views, and every show reapplies the
 * texts. Neither the back key nor outside taps close it, so the close icon is the only way for the
 * user to dismiss it.
 */
package com.gardedex.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gardedex.sdk.R;

/**
 * Nps打分对话框
 */
public class ScoreDialog extends Dialog {
    private TextView mTitleTv;
    private TextView mNegativeTipTv;
    private TextView mPositiveTipTv;
    private ImageView mCloseImg;
    private ScoreView mScoreView;

    private int mTotalScores;
    private String mTitle;
    private String mNegativeTip;
    private String mPositiveTip;
    public OnScoreListener mOnScoreListener;

    public ScoreDialog(Context context) {
        super(context, R.style.Questionsdk_ScoreDialog);
    }

    private void initView() {
        mCloseImg = (ImageView) findViewById(R.id.questionsdk_nps_close);
        mTitleTv = (TextView) findViewById(R.id.questionsdk_title);
        mNegativeTipTv = (TextView) findViewById(R.id.questionsdk_negative_tip);
        mPositiveTipTv = (TextView) findViewById(R.id.questionsdk_positive_tip);

        // 根据传入分值，初始化相应的分值布局
        if (mTotalScores == 5) {
            mScoreView = (ScoreView) findViewById(R.id.questionsdk_score_view_5);
        } else if (mTotalScores == 7) {
            mScoreView = (ScoreView) findViewById(R.id.questionsdk_score_view_7);
        } else {
            mScoreView = (ScoreView) findViewById(R.id.questionsdk_score_view_10);
        }
        mScoreView.setVisibility(View.VISIBLE);
    }

    private void refreshView() {
        // A null or empty text leaves whatever text the layout already holds.
        if (!TextUtils.isEmpty(mTitle)) {
            mTitleTv.setText(mTitle);
        }
        if (!TextUtils.isEmpty(mNegativeTip)) {
            mNegativeTipTv.setText(mNegativeTip);
        }
        if (!TextUtils.isEmpty(mPositiveTip)) {
            mPositiveTipTv.setText(mPositiveTip);
        }
    }

    private void setListener() {
        // 弹窗关闭点击
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Called without a null check, so the listener must be set before the user can
                // tap.
                mOnScoreListener.onClose();
                dismiss();
            }
        });

        // 打分点击
        mScoreView.setSelectedScoreListener(new ScoreView.OnSelectedScoreListener() {
            @Override
            public void onScoreSelected(int score) {
                mOnScoreListener.onScore(score);
            }
        });
    }

    public String getNegativeTip() {
        return mNegativeTip;
    }

    public String getPositiveTip() {
        return mPositiveTip;
    }

    public String getTitle() {
        return mTitle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化布局文件
        setContentView(R.layout.questionsdk_score_dialog);
        initView();
        refreshView();
        // 设置Dialog属性
        setCanceledOnTouchOutside(false);
        getWindow().setGravity(Gravity.BOTTOM);
        // 屏蔽返回键
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and up events of the back key, so it never
                // cancels the dialog; all other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        // 设置事件监听
        setListener();
    }

    /**
     * 设置最低评分的提示文案
     */
    public ScoreDialog setNegativeTip(String negativeTip) {
        mNegativeTip = negativeTip;
        return this;
    }

    /**
     * 设置打分事件监听器
     */
    public ScoreDialog setOnClickListener(OnScoreListener onScoreListener) {
        mOnScoreListener = onScoreListener;
        return this;
    }

    /**
     * 设置最高评分的提示文案
     */
    public ScoreDialog setPositiveTip(String positiveTip) {
        mPositiveTip = positiveTip;
        return this;
    }

    /**
     * 设置标题文案
     */
    public ScoreDialog setTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * 设置打分布局的总分值
     */
    public ScoreDialog setTotalScores(int totalScores) {
        mTotalScores = totalScores;
        return this;
    }

    @Override
    public void show() {
        // On the first call, super.show creates the dialog and its views, so refreshView can then
        // run safely. Texts set between shows are applied here.
        super.show();
        // 重新加载相应属性的布局
        refreshView();
    }

    public interface OnScoreListener {
        // 打分事件
        void onScore(int score);

        // 关闭按钮点击
        void onClose();
    }
}

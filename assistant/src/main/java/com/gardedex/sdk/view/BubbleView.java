/*
 * Shows a floating bubble image with a close icon over an Activity's content, forwards taps on
 * either image to an OnBubbleListener, and then removes the bubble. A caller sets the listener and
 * then calls show, which inflates the layout, positions it, and attaches the click handlers in
 * that order.
 */
package com.gardedex.sdk.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardedex.sdk.R;

/**
 * 悬浮气泡控件
 */
public class BubbleView {
    public OnBubbleListener mOnBubbleListener;

    private View mBubbleView;
    private ImageView mBubbleImg;
    private ImageView mCloseImg;

    private void initView(Activity activity) {
        // 初始化控件
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Inflated without a parent, so the layout params later passed to addContentView decide
        // its size and position; each show call adds another bubble.
        mBubbleView = activity.getLayoutInflater().inflate(R.layout.questionsdk_bubble_view, null);
        // 设置控件初始位置
        int top = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.82);
        int left = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.75);
        layoutParams.topMargin = top;
        layoutParams.setMarginStart(left);
        activity.addContentView(mBubbleView, layoutParams);
        // 初始化气泡控件
        mBubbleImg = (ImageView) mBubbleView.findViewById(R.id.questionsdk_bubble);
        mCloseImg = (ImageView) mBubbleView.findViewById(R.id.questionsdk_bubble_close);
    }

    private void setListener() {
        if (mBubbleImg == null || mCloseImg == null) {
            return;
        }
        // 气泡点击
        mBubbleImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps do nothing and the bubble stays on screen.
                if (mOnBubbleListener != null) {
                    mOnBubbleListener.onBubble();
                    // 执行气泡点击事件后，移除当前悬浮控件
                    ViewGroup parent = (ViewGroup) mBubbleView.getParent();
                    parent.removeView(mBubbleView);
                }
            }
        });
        // 气泡关闭按钮点击
        mCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnBubbleListener != null) {
                    mOnBubbleListener.onClose();
                    // 执行气泡关闭点击事件后，移除当前悬浮控件
                    ViewGroup parent = (ViewGroup) mBubbleView.getParent();
                    parent.removeView(mBubbleView);
                }
            }
        });
    }

    /**
     * 设置气泡事件监听器
     */
    public void setOnClickListener(OnBubbleListener listener) {
        mOnBubbleListener = listener;
    }

    /**
     * 展示气泡
     */
    public void show(Activity activity) {
        initView(activity);
        // Must run after initView, because it needs the image views that initView looks up.
        setListener();
    }

    public interface OnBubbleListener{
        // 气泡点击
        void onBubble();

        // 气泡关闭按钮点击
        void onClose();
    }
}

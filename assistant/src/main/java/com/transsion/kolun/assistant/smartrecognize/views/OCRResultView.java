/*
 * Hosts the OCR result panel inside a draggable ScrollLayout. setupViews inflates the dialog
 * layout, passes it to the inherited initViews and sets the ScrollLayout's three top-margin stops
 * from the screen height, the navigation bar height and fixed dp offsets. showResult loads the
 * text through setContent. When there is selected content, it either reads the cached analysis
 * from OCRRequestManager or requests a new analysis. Both paths show the loading view, clear the
 * card adapter and later call showAnalysisResult through the content layout's message queue.
 * Scroll state changes from the ScrollLayout are forwarded to the ScrollCallback.
 */
package com.transsion.kolun.assistant.smartrecognize.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.kolun.assistant.smartrecognize.bean.OCRAnalysisData;
import com.transsion.kolun.assistant.smartrecognize.utils.StatusBarUtil;

import java.util.ArrayList;

import unnamed.OCRWindowState;
import unnamed.Logger;
import unnamed.OCRRequestManager;

public class OCRResultView extends BaseOCRResultView {
    public ScrollLayout mScrollLayout;
    public int mScreenHeight;
    public int mNavigationBarHeight;
    public ScrollCallback mScrollCallback;

    public OCRResultView(@NonNull Context context) {
        super(context);
        setupViews();
    }

    public OCRResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public OCRResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    //Drag the state change callback of the view
    private void onScrollStateChanged(ScrollLayout.ScrollState scrollState) {
        // mScrollCallback is used without a null check, so setScrollCallback must be called before
        // the first drag is released.
        mScrollCallback.onStateChanged(scrollState);
    }

    /**
     * Replaces the edit text only when it differs from the selected content, so an identical field
     * is left untouched. It then restores the selection range stored in OCRWindowState, where -1
     * at either end means there is none; focus is requested first so the selection shows.
     */
    private void refreshUI(boolean selectWordBlock) {
        String editText = "";
        if (mEditText.getText() != null) {
            editText = mEditText.getText().toString();
        }
        if (!mSelectContent.equals(editText)) {
            Logger.debug("OCRResultView", "refreshUI:mSelectContent=" + mSelectContent);
            mEditText.setText(mSelectContent);
        }
        if (selectWordBlock) {
            int start = OCRWindowState.getInstance().getSelection("edit_select_start");
            int end = OCRWindowState.getInstance().getSelection("edit_select_end");
            Logger.debug("OCRResultView", "refreshUI:start=" + start + " end=" + end);
            if (start > -1 && end > -1) {
                mEditText.requestFocus();
                mEditText.setSelection(start, end);
            }
        }
    }

    private void showCachedResult() {
        showAnalysisResult(true);
    }

    private void showRequestedResult() {
        showAnalysisResult(false);
    }

    //Set the default data
    private void setDefaultData(String requestData, OCRAnalysisData ocrAnalysisData) {
        Logger.debug("OCRResultView", "setDefaultData:request=" + requestData);
        Logger.debug("OCRResultView", "setDefaultData:ocrAnalysisData=" + ocrAnalysisData);
        mRequestData = requestData;
        mOCRAnalysisData = ocrAnalysisData;
        mContentLayout.post(this::showRequestedResult);
    }

    /**
     * Screen height minus the panel's current top minus the 93 dp top stop. For example, with a
     * 2400 px screen, a parent top of 800 and 93 dp = 279 px, the result is 1321.
     */
    public int getVisibleHeight() {
        return CommonUtils.getScreenHeight(getContext()) - ((LinearLayout) mScrollLayout.getParent()).getTop() -
                CommonUtils.dp2px(getContext(), 93);
    }

    /**
     * Clears the view's own scroll offset before resetting the child views and the pending
     * soft-input flag.
     */
    public void reset() {
        setScrollY(0);
        resetViews();
        mSoftInputPending = false;
    }

    public void initScrollPosition(boolean hasAni) {
        mScrollLayout.initPosition(hasAni);
    }

    @SuppressLint({"ClickableViewAccessibility", "NotifyDataSetChanged"})
    public final void setupViews() {
        mNavigationBarHeight = StatusBarUtil.getNavigationBarHeight(getContext());
        mScreenHeight = CommonUtils.getScreenHeight(getContext());
        // The 93 dp offset is the highest stop. The normal stop leaves 485 dp of panel above the
        // navigation bar, and the minimum leaves 68 dp. For example, with a 2400 px screen, 1 dp =
        // 3 px and a 126 px bar: max 279, normal 2400-1455-126-279 = 540, min 2400-204-126-279 =
        // 1791.
        int maxTopMargin = CommonUtils.dp2px(getContext(), 93);
        //Normal height
        int normalTopMargin = mScreenHeight - CommonUtils.dp2px(getContext(), 485) -
                mNavigationBarHeight - CommonUtils.dp2px(getContext(), 93);
        //Min height
        int minTopMargin = mScreenHeight - CommonUtils.dp2px(getContext(), 68) -
                mNavigationBarHeight - CommonUtils.dp2px(getContext(), 93);
        Logger.debug("OCRResultView", "ScreenHeight:" + mScreenHeight + ", NavigationBarHeight:" + mNavigationBarHeight +
                ", MaxTopMargin:" + maxTopMargin + ", NormalTopMargin:" +
                normalTopMargin + ", MinTopMargin:" + minTopMargin);
        View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_dialog_ocr, null);
        initViews(dialogView);
        mScrollLayout = dialogView.findViewById(R.id.ll_dialog);
        mScrollLayout.setOnScrollStateChangeListener(this::onScrollStateChanged);
        //Configure to drop down and drag the parameter
        mScrollLayout.configureMargins(maxTopMargin, normalTopMargin, minTopMargin, mScreenHeight);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The panel starts midway between the normal and minimum stops ((540+1791)/2 = 1165 in the
        // example), and its height always fills the screen below the highest stop (2121).
        layoutParams.topMargin = (normalTopMargin + minTopMargin) / 2;
        layoutParams.height = mScreenHeight - maxTopMargin;
        addView(dialogView, layoutParams);
    }

    public void setScrollCallback(ScrollCallback scrollCallback) {
        mScrollCallback = scrollCallback;
    }

    public void showResult(String content, ArrayList<String> wordList, DrawableImageView drawableImageView,
                           boolean loadCache, boolean selectWordBlock) {
        mScrollLayout.setOCRImageView(drawableImageView);
        setContent(content, wordList, loadCache);

        // With no selected content, only the empty layout is shown and no analysis is requested.
        if (!TextUtils.isEmpty(mSelectContent)) {
            mResultLayout.setVisibility(VISIBLE);
            mEmptyLayout.setVisibility(GONE);
            post(() -> refreshUI(selectWordBlock));

            //Read data from cache
            if (loadCache) {
                mOCRAnalysisData = OCRRequestManager.getInstance().getAnalysisData();
                mRequestData = OCRRequestManager.getInstance().getRequestData();
                Logger.debug("OCRResultView", "setDefaultData cache:mRequestData=" + mRequestData +
                        "  mOCRAnalysisData=" + mOCRAnalysisData);
                mLoadingView.show();
                mCardAdapter.clear();
                mContentLayout.post(this::showCachedResult);
            } else {
                // Newlines from the recognised text are turned into spaces, so the analysis
                // request gets one line.
                String requestText = mSelectContent.replaceAll("\n", " ");
                mLoadingView.show();
                mCardAdapter.clear();
                OCRRequestManager.getInstance().requestAnalysis(requestText, this::setDefaultData);
            }

            // Called on both the cached and requested paths, after the analysis work has been
            // queued but before its result arrives.
            onContentReady(loadCache);
        } else {
            mResultLayout.setVisibility(GONE);
            mEmptyLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Projects where the bottom of the edit area would sit once the offset is added, and scrolls
     * only by the amount past the screen height. For example, bottom 2300, bottom view 150, offset
     * 300 and bar 126 give 2576, so the scroll is 176; at 2400 or less the scroll is left
     * unchanged.
     */
    public void adjustForSoftInput(int offset) {
        Rect rect = new Rect();
        mEditLayout.getGlobalVisibleRect(rect);
        int scrollY = rect.bottom - mBottomView.getHeight() + offset + mNavigationBarHeight;
        if (scrollY > mScreenHeight) {
            setScrollY(scrollY - mScreenHeight);
        }
        Logger.debug("OCRResultView", "showInputSoft");
        mSoftInputPending = false;
    }

    public interface ScrollCallback {
        void onStateChanged(ScrollLayout.ScrollState scrollState);
    }
}

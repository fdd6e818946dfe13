/*
 * Holds the parts of an OCR result panel and moves text through them. setContent stores the
 * recognized text and hands the words to the word adapter, whose selection changes write the
 * chosen text into the editor; copy and translate act on whatever the editor holds. render hides
 * the loading indicator and fills the card adapter with the cards built from an analysis and its
 * request. Each part is reachable under two field names that initViews points at one object, while
 * the request and analysis pairs are separate fields. setPackageName must come before initViews,
 * since the card adapter takes the package name when it is built.
 */
package com.transsion.kolun.assistant.smartrecognize.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.kolun.assistant.smartrecognize.bean.OCRAnalysisData;

import java.util.ArrayList;

import unnamed.CardUtils;
import unnamed.LargeCardAdapter;
import unnamed.Logger;
import unnamed.OCRWindowState;
import unnamed.TextActionUtils;
import unnamed.WordSelectAdapter;

/**
 * The result panel both OCR result views build on: an editor with the selected text, the words of
 * the recognized text to pick from, the suggestion cards of its analysis, and copy and translate.
 * OCRResultView reaches the parts through the m-prefixed names, FoldOCRResultView through the
 * plain ones; both name the same views and the same state.
 */
public class BaseOCRResultView extends FrameLayout {
    private static final String TAG = "BaseOCRResultView";
    /**
     * Bound to the main looper so posted work touches views on the UI thread; release drops all of
     * it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public EditText mEditText;
    public EditText contentEdit;
    public View mContentLayout;
    public View mResultLayout;
    public View contentContainer;
    public View mEmptyLayout;
    public View placeholderView;
    public View mEditLayout;
    public View anchorView;
    public View mBottomView;
    public View inputView;
    public ScrollView scrollView;
    public LoadingView mLoadingView;
    public LargeCardAdapter mCardAdapter;
    public LargeCardAdapter resultAdapter;
    public HighlightHelper highlightHelper;
    public WordRecycleView mWordList;
    public WordSelectAdapter mWordAdapter;
    public String mSelectContent = "";
    public String selectContent = "";
    public String mRequestData;
    public String requestId;
    public OCRAnalysisData mOCRAnalysisData;
    public OCRAnalysisData ocrAnalysisData;
    public boolean mSoftInputPending;
    public boolean inputShowing;
    public String mPackageName;

    public BaseOCRResultView(@NonNull Context context) {
        super(context);
    }

    public BaseOCRResultView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseOCRResultView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Binds the parts of an inflated result layout.
     */
    public void initViews(View view) {
        // Chained assignment makes each pair of names one object, so a change through either name
        // is seen through the other.
        mEditText = contentEdit = view.findViewById(R.id.edt_content);
        mContentLayout = view.findViewById(R.id.ocr_content_layout);
        mResultLayout = contentContainer = view.findViewById(R.id.ocr_result_layout);
        mEmptyLayout = placeholderView = view.findViewById(R.id.ocr_empty_layout);
        mEditLayout = anchorView = view.findViewById(R.id.ocr_edit_layout);
        mBottomView = inputView = view.findViewById(R.id.ocr_bottom_view);
        scrollView = view.findViewById(R.id.ocr_scroll_view);
        mLoadingView = new LoadingView(view.findViewById(R.id.ocr_loading));
        // Reads mPackageName now, so a later setPackageName does not reach this adapter.
        mCardAdapter = resultAdapter = new LargeCardAdapter(mPackageName);
        androidx.recyclerview.widget.RecyclerView cardList = view.findViewById(R.id.rv_ocr_cards);
        cardList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        cardList.setAdapter(mCardAdapter);
        mWordList = view.findViewById(R.id.rv_words);
        mWordList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mWordAdapter = new WordSelectAdapter(this::onWordSelectionChanged);
        mWordList.setAdapter(mWordAdapter);
        highlightHelper = new HighlightHelper();
        // The text is read at click time, so copy and translate use the editor as edited, not the
        // recognized text.
        view.findViewById(R.id.ocr_btn_copy).setOnClickListener(v -> TextActionUtils.copyText(getContext(), getEditContent()));
        view.findViewById(R.id.ocr_btn_translate).setOnClickListener(
                v -> TextActionUtils.translateText(getContext(), getEditContent()));
    }

    /**
     * The large window of FoldOCRResultView is bound like the panel of OCRResultView.
     */
    public void attachView(View view) {
        initViews(view);
    }

    public String getEditContent() {
        // A null editable is taken as empty text, so copy and translate never receive null.
        return mEditText.getText() == null ? "" : mEditText.getText().toString();
    }

    /**
     * Shows a new text: the content goes to the editor and the words to the word list, all
     * selected.
     */
    public void setContent(String content, ArrayList<String> wordList, boolean loadCache) {
        // Null content is stored as an empty string in both selection fields.
        mSelectContent = selectContent = content == null ? "" : content;
        mWordAdapter.setWords(wordList);
        Logger.d(TAG, "setContent:loadCache=" + loadCache + " words=" + (wordList == null ? 0 : wordList.size()));
    }

    public void showResult(String content, ArrayList<String> wordList, boolean loadCache) {
        setContent(content, wordList, loadCache);
    }

    private void onWordSelectionChanged(String text) {
        // Each selection change replaces the editor's whole text, so manual edits are dropped.
        mSelectContent = selectContent = text;
        mEditText.setText(text);
    }

    public void showAnalysisResult(boolean fromCache) {
        // Reads the m-prefixed request and analysis, while loadResult reads the plain-named
        // fields, which are set apart; each caller must fill the pair it renders.
        render(mRequestData, mOCRAnalysisData, fromCache);
    }

    public void loadResult(boolean fromCache) {
        render(requestId, ocrAnalysisData, fromCache);
    }

    private void render(String request, OCRAnalysisData data, boolean fromCache) {
        mLoadingView.hide();
        // The log counts a null card list as 0; the list goes to the adapter as built.
        ArrayList cards = CardUtils.buildCardList(data, request);
        Logger.d(TAG, "render:fromCache=" + fromCache + " cards=" + (cards == null ? 0 : cards.size()));
        mCardAdapter.setCards(cards);
    }

    public void setLoading(boolean useCache) {
        mLoadingView.show();
    }

    public void onContentReady(boolean loadCache) {
        Logger.d(TAG, "onContentReady:loadCache=" + loadCache);
    }

    public void resetViews() {
        // Null until initViews has run, so a reset before binding does nothing.
        if (scrollView != null) {
            scrollView.setScrollY(0);
        }
    }

    public void resetContent() {
        resetViews();
    }

    public void setPackageName(String packageName) {
        mPackageName = packageName;
    }

    /**
     * A recreated view restores the editor's selection from OCRWindowState when its text is set.
     */
    public void restoreState() {
        mSoftInputPending = inputShowing = false;
    }

    /**
     * Keeps the editor's selection for a recreated view.
     */
    public void saveWindowRatios() {
        if (mEditText == null) {
            return;
        }
        // The selection is saved only when the editor has focus and text; otherwise both keys get
        // -1, meaning no selection.
        boolean selected = mEditText.hasFocus() && !TextUtils.isEmpty(mEditText.getText());
        OCRWindowState.getInstance().putSelection("edit_select_start", selected ? mEditText.getSelectionStart() : -1);
        OCRWindowState.getInstance().putSelection("edit_select_end", selected ? mEditText.getSelectionEnd() : -1);
    }

    public void release() {
        // A null token removes every pending callback and message, so none runs after release.
        handler.removeCallbacksAndMessages(null);
        // Null when initViews never ran.
        if (mWordAdapter != null) {
            mWordAdapter.release();
        }
    }

    /**
     * The loading indicator of the card area.
     */
    public static class LoadingView {
        private final View view;

        LoadingView(View view) {
            this.view = view;
        }

        public void show() {
            if (view != null) {
                view.setVisibility(VISIBLE);
            }
        }

        public void hide() {
            if (view != null) {
                view.setVisibility(GONE);
            }
        }
    }

    /**
     * Selects every word again, so the editor holds the whole text.
     */
    public class HighlightHelper {
        /**
         * As an inner class it reads the panel's current word adapter, which is null before
         * initViews.
         */
        public void reset() {
            if (mWordAdapter != null) {
                mWordAdapter.selectAll();
            }
        }
    }
}

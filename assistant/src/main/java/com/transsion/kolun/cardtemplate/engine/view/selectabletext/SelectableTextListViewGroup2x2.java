/*
 * Binds a 2x2 card that reuses the list logic with its own view ids, a title text and a header
 * image button. The super constructor first looks up the base ids. This constructor then replaces
 * mEmptyStateView and mRecyclerView with the 2x2 views, so every inherited method, including
 * hideEmptyList, uses the 2x2 views. Title and button are set up only from the template data
 * passed to the constructor. onItemRemoved and onDataSetChanged are empty, so the list height is
 * never animated or reset here.
 */
package com.transsion.kolun.cardtemplate.engine.view.selectabletext;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.CardOperation;
import com.transsion.kolun.cardtemplate.bean.content.selectabletext.SelectableTextContent;
import com.transsion.kolun.cardtemplate.bean.pack.ListTemplateData;
import com.transsion.kolun.cardtemplate.customwidget.BasicTextView;
import com.transsion.kolun.cardtemplate.engine.RenderThreadHelper;
import com.transsion.kolun.cardtemplate.engine.view.list.SelectableTextListAdapter;

import java.util.List;

public class SelectableTextListViewGroup2x2 extends SelectableTextListViewGroup {
    private final ImageView mImageButton;
    private static final String TAG = "SelectableTextListViewGroup2x2";
    private final BasicTextView mTitleView;

    public SelectableTextListViewGroup2x2(View view, SelectableTextListAdapter adapter,
                                          ListTemplateData<SelectableTextContent> listTemplateData) {
        super(view, adapter);
        mAdapter.setListListener(this);
        // Base methods use these fields directly, so the 2x2 layout must contain both ids.
        mEmptyStateView = view.findViewById(R.id.sdk_koluncard_2x2_selectable_empty_text);
        mRecyclerView = view.findViewById(R.id.sdk_koluncard_2x2_selectable_recycler_view);
        mTitleView = view.findViewById(R.id.sdk_koluncard_2x2_selectable_title_text);
        mImageButton = view.findViewById(R.id.sdk_koluncard_2x2_selectable_title_image);
        // Replaces the base tag so inherited logging shows this class.
        mTag = TAG;
        // With null template data, the title keeps its layout text and the button stays visible
        // with no click listener.
        if (listTemplateData != null) {
            setTitleText(listTemplateData);
            setImageButton(listTemplateData);
        }
    }

    private void setImageButton(ListTemplateData<SelectableTextContent> listTemplateData) {
        if (mImageButton == null) {
            Log.w(TAG, "setImageButton: mImageButton is null");
            return;
        }
        CardOperation cardOperation = listTemplateData.getCardOperation();
        // A missing operation hides the button. An empty or null action list leaves it visible
        // with no listener set here.
        if (cardOperation == null) {
            mImageButton.setVisibility(View.GONE);
            Log.w(TAG, "setImageButton: null operation");
            return;
        }
        List<CardAction> actions = cardOperation.getActions();
        if (actions != null && actions.size() > 0) {
            // Exactly two actions pick the second; any other non-zero count picks the first. For
            // example, [a, b] gives b, while [a] or [a, b, c] gives a.
            final CardAction finalAction = actions.size() == 2 ? actions.get(1) : actions.get(0);
            mImageButton.setOnClickListener(v ->
                    RenderThreadHelper.sendActionAndTracking(mImageButton, finalAction, "bottom_button_cl", -1));
        }
    }

    private void setTitleText(ListTemplateData<SelectableTextContent> listTemplateData) {
        if (mTitleView == null) {
            Log.w(TAG, "setTitleText: mTitleView is null");
            return;
        }
        // A missing card title becomes an empty string.
        String titleText = listTemplateData.getCardTitle() == null ? "" : listTemplateData.getCardTitle().getTitleText();
        mTitleView.setText(titleText);
    }

    @Override
    public void onBindViews(ListTemplateData<SelectableTextContent> listTemplateData) {
        if (listTemplateData == null) {
            return;
        }
        // Uses text size 5 for the empty text in place of the base style call.
        if (listTemplateData.getEmptyCardContent() != null) {
            if (mEmptyStateView != null) {
                mEmptyStateView.setText(listTemplateData.getEmptyCardContent());
                mEmptyStateView.setBasicTextSize(5);
            }
        }
        if (mTitleView != null) {
            mTitleView.setBasicTextSize(2);
        }
        mAdapter.setCardContents(listTemplateData.getCardContent());
    }

    /**
     * Replaces the base version: text size 5 instead of the base style, and each view is
     * null-checked before use.
     */
    @Override
    public void showEmptyListView() {
        if (mEmptyStateView != null) {
            mEmptyStateView.setBasicTextSize(5);
            mEmptyStateView.setVisibility(View.VISIBLE);
        }
        if (mRecyclerView != null) {
            mRecyclerView.setVisibility(View.GONE);
        }
    }

    /**
     * Empty, so removing an item leaves the list height as it is.
     */
    @Override
    public void onItemRemoved() {
    }

    /**
     * Runs the other constructor first, then sets the button image from the given resource id.
     */
    public SelectableTextListViewGroup2x2(View view, SelectableTextListAdapter adapter, int backgroundResId, ListTemplateData<SelectableTextContent> listTemplateData) {
        this(view, adapter, listTemplateData);
        if (mImageButton != null) {
            mImageButton.setImageResource(backgroundResId);
        }
        this.mTag = TAG;
    }

    /**
     * Empty, so the height is not reset to WRAP_CONTENT when the data changes.
     */
    @Override
    public void onDataSetChanged() {
    }

}

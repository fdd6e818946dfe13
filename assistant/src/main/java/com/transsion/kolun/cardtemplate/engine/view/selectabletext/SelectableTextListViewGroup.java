/*
 * Switches a card between a RecyclerView and an empty-state text view found in the given layout,
 * and feeds list data to a SelectableTextListAdapter. Data comes in through one of three
 * onBindViews overloads and goes to the adapter, which calls back through onDataSetChanged,
 * onItemRemoved and updateEmptyListView, since the constructor registers this object as its
 * listener. The view fields and mTag are public and not final so subclasses can point them at
 * other view ids after this constructor runs. Every callback acts on whatever views the fields
 * hold at call time.
 */
package com.transsion.kolun.cardtemplate.engine.view.selectabletext;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.content.selectabletext.SelectableTextContent;
import com.transsion.kolun.cardtemplate.bean.pack.ListTemplateData;
import com.transsion.kolun.cardtemplate.customwidget.BasicTextView;
import com.transsion.kolun.cardtemplate.engine.view.list.SelectableTextListAdapter;
import com.transsion.kolun.cardtemplate.layout.content.selectabletext.SelectableTextLyt;

import java.util.List;

public class SelectableTextListViewGroup implements SelectableTextListAdapter.SelectableTextListListListener {
    public final SelectableTextListAdapter mAdapter;

    public RecyclerView mRecyclerView;

    public BasicTextView mEmptyStateView;
    private static final String TAG = "SelectableTextListViewGroup";

    public String mTag;

    public SelectableTextListViewGroup(View view, SelectableTextListAdapter adapter) {
        mAdapter = adapter;
        // The listener is set before the views are looked up, so the adapter must not call back
        // during construction.
        adapter.setListListener(this);
        mEmptyStateView = view.findViewById(R.id.sdk_koluncard_selectable_empty_text_view);
        mRecyclerView = view.findViewById(R.id.sdk_koluncard_content_area);

        // onItemRemoved uses mTag as its log tag, and subclasses overwrite it with their own.
        mTag = TAG;
    }

    public void hideEmptyList() {
        mRecyclerView.setVisibility(View.VISIBLE);
        mEmptyStateView.setVisibility(View.GONE);
    }

    public void onBindViews(List<SelectableTextContent> cardContents, SelectableTextLyt contentLyt) {
        mAdapter.setCardContents(cardContents, contentLyt);
    }

    public void onBindViews(ListTemplateData<SelectableTextContent> listTemplateData) {
        if (listTemplateData == null) {
            return;
        }
        // The empty text and its style change only when the template supplies empty content;
        // otherwise the layout's own text stays.
        if (listTemplateData.getEmptyCardContent() != null) {
            mEmptyStateView.setText(listTemplateData.getEmptyCardContent());
            mEmptyStateView.setBasicTextStyle(0, 3);
        }
        mAdapter.setCardContents(listTemplateData.getCardContent());
    }

    @Override
    public void onDataSetChanged() {
        // Resets the height to WRAP_CONTENT so a fixed pixel height left by the onItemRemoved
        // animation does not stay in place after the data changes.
        mRecyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mRecyclerView.requestLayout();
    }

    @Override
    public void onItemRemoved() {
        try {
            // The list shrinks by the height of its first child plus the dp_10 dimension. For
            // example, a 300 px list whose first child is 100 px, with a 30 px dimension, animates
            // from 300 to 170 px.
            int totalHeight = mRecyclerView.getHeight();
            View firstView = mRecyclerView.getChildAt(0);
            // With no children the target is 0, and Math.max below keeps a negative result at 0.
            int remainHeight = firstView != null ? totalHeight - firstView.getHeight() - mRecyclerView.getContext()
                    .getResources().getDimensionPixelSize(R.dimen.dp_10) : 0;
            ValueAnimator animator = ValueAnimator.ofInt(totalHeight, Math.max(remainHeight, 0));
            animator.addUpdateListener(valueAnimator -> {
                // Each animation frame writes a fixed pixel height and requests layout, over 300
                // ms.
                mRecyclerView.getLayoutParams().height = (int) animator.getAnimatedValue();
                mRecyclerView.requestLayout();
            });
            animator.setDuration(300);
            animator.start();
        } catch (IndexOutOfBoundsException exception) {
            Log.d(mTag, "requestRecyclerViewLayout = > IndexOutOfBoundsException");
        }
    }

    public void showEmptyListView() {
        mRecyclerView.setVisibility(View.GONE);
        mEmptyStateView.setVisibility(View.VISIBLE);
        mEmptyStateView.setBasicTextStyle(0, 3);
    }

    @Override
    public void updateEmptyListView(boolean isShowEmptyView) {
        Log.d("SelectableTextListAdapter", "Adapter updateEmptyListView => show=" + isShowEmptyView);
        if (isShowEmptyView) {
            showEmptyListView();
        } else {
            hideEmptyList();
        }
    }

    @SuppressLint("WrongConstant")
    public void onBindViews(SelectableTextLyt contentLyt) {
        if (contentLyt == null) {
            return;
        }
        // If the layout marks the empty view as invisible, the list is shown and filled. Otherwise
        // the empty view is shown and the adapter is left with its current data.
        if (contentLyt.isEmptyStateViewInvisible()) {
            hideEmptyList();
            mAdapter.setCardContents(contentLyt);
        } else {
            Log.d("SelectableTextListAdapter", "onBindViews => showEmptyListView");
            showEmptyListView();
        }
    }
}

/*
 * Shows up to three basic text rows in a RecyclerView. A list of BasicTextContent items and a
 * BasicTextContentLyt come in through the setCardContents overloads, each of which stores its
 * argument and calls notifyDataSetChanged so all rows rebind. onCreateViewHolder inflates one text
 * row and wraps it in a BasicTextViewGroup. onBindViewHolder gives that group the item at the
 * position, the shared layout and the position.
 */
package com.transsion.kolun.cardtemplate.engine.view.list;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.content.basictext.BasicTextContent;
import com.transsion.kolun.cardtemplate.engine.view.basictext.BasicTextViewGroup;
import com.transsion.kolun.cardtemplate.layout.content.basictext.BasicTextContentLyt;

import java.util.ArrayList;
import java.util.List;

public class TextListAdapter extends RecyclerView.Adapter<TextListAdapter.ViewHolder> {
    private List<BasicTextContent> mContents = new ArrayList<>();
    private BasicTextContentLyt mLayout = new BasicTextContentLyt();

    public TextListAdapter() {
    }

    public int getItemCount() {
        // No more than three rows: six items show three, an empty list shows none.
        return this.mContents.size() > 3 ? 3 : this.mContents.size();
    }

    public void setCardContents(List<BasicTextContent> mContents, BasicTextContentLyt mLayout) {
        // The caller's list itself is kept, not a copy, so edits made to it later are seen by the
        // adapter without a notify.
        this.mContents = mContents;
        this.mLayout = mLayout;
        this.notifyDataSetChanged();
    }

    @SuppressLint({"WrongConstant"})
    public void onBindViewHolder(TextListAdapter.ViewHolder holder, int position) {
        BasicTextContent content = this.mContents.get(position);
        holder.mBasicTextViewGroup.onBindViews(content, this.mLayout, position);
    }

    public TextListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_koluncard_content_basic_text, parent, false);
        return new TextListAdapter.ViewHolder(itemView);
    }

    public void setCardContents(List<BasicTextContent> mContents) {
        this.mContents = mContents;
        this.notifyDataSetChanged();
    }

    public void setCardContents(BasicTextContentLyt mLayout) {
        // Changing only the layout still rebinds every row, since all rows share it.
        this.mLayout = mLayout;
        this.notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public BasicTextViewGroup mBasicTextViewGroup;

        public ViewHolder(View itemView) {
            super(itemView);
            // Built once per holder and reused each time the holder is rebound.
            this.mBasicTextViewGroup = new BasicTextViewGroup(itemView);
        }
    }
}

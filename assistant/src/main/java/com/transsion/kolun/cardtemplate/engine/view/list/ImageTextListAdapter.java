/*
 * Shows up to three image-and-text rows in a RecyclerView. Callers hand in a list of
 * CardContentTypeImage items and a BasicImageContentLyt through the setCardContents overloads, and
 * each overload ends with notifyDataSetChanged so every visible row is rebound. onCreateViewHolder
 * inflates one row layout and wraps it in an ImageTextViewGroup. onBindViewHolder hands that group
 * the row's item, the shared layout and the position.
 */
package com.transsion.kolun.cardtemplate.engine.view.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.content.image.CardContentTypeImage;
import com.transsion.kolun.cardtemplate.engine.view.imagetext.ImageTextViewGroup;
import com.transsion.kolun.cardtemplate.layout.content.image.BasicImageContentLyt;

import java.util.ArrayList;
import java.util.List;

public class ImageTextListAdapter extends RecyclerView.Adapter<ImageTextListAdapter.ViewHolder> {
    /**
     * Three, the same cap that getItemCount applies with a literal.
     */
    public static final int MAX_LIST_ITEM_SIZE = 3;
    private List<CardContentTypeImage> mContents = new ArrayList<>();
    private BasicImageContentLyt mLayout = new BasicImageContentLyt();

    public ImageTextListAdapter() {
    }

    public int getItemCount() {
        // Caps the rows at three: five items show three rows, two items show two, and an empty
        // list shows none.
        return this.mContents.size() > 3 ? 3 : this.mContents.size();
    }

    public void setCardContents(List<CardContentTypeImage> mContents, BasicImageContentLyt mLayout) {
        // Keeps the caller's list object itself, so later edits to it reach the adapter but are
        // not announced to the RecyclerView.
        this.mContents = mContents;
        this.mLayout = mLayout;
        this.notifyDataSetChanged();
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        CardContentTypeImage content = this.mContents.get(position);
        // Every row is bound with the same layout object; only the item and position differ.
        holder.mImageTextViewGroup.onBindViews(content, this.mLayout, position);
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_koluncard_content_image_text, parent, false);
        return new ViewHolder(itemView);
    }

    public void setCardContents(List<CardContentTypeImage> mContents) {
        this.mContents = mContents;
        this.notifyDataSetChanged();
    }

    public void setCardContents(BasicImageContentLyt mLayout) {
        this.mLayout = mLayout;
        this.notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageTextViewGroup mImageTextViewGroup;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mImageTextViewGroup = new ImageTextViewGroup(itemView);
        }
    }
}

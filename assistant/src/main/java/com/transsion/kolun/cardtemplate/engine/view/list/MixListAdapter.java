/*
 * Shows up to three mixed-type rows in a RecyclerView. Callers supply a list of CardContentTypeMix
 * items and a BasicMixContentLyt through the setCardContents overloads, and each overload stores
 * what it gets and calls notifyDataSetChanged. onCreateViewHolder inflates one row layout and
 * wraps it in a MixTypeViewGroup. onBindViewHolder passes that group the item at the position, the
 * shared layout and the position.
 */
package com.transsion.kolun.cardtemplate.engine.view.list;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.bean.content.mix.CardContentTypeMix;
import com.transsion.kolun.cardtemplate.engine.view.mixtype.MixTypeViewGroup;
import com.transsion.kolun.cardtemplate.layout.content.mix.BasicMixContentLyt;

import java.util.ArrayList;
import java.util.List;

public class MixListAdapter extends RecyclerView.Adapter<MixListAdapter.ViewHolder> {
    private List<CardContentTypeMix> mContents = new ArrayList<>();
    private BasicMixContentLyt mLayout = new BasicMixContentLyt();

    public MixListAdapter() {
    }

    public int getItemCount() {
        // At most three rows: four items show three, one item shows one.
        return this.mContents.size() > 3 ? 3 : this.mContents.size();
    }

    public void setCardContents(List<CardContentTypeMix> mContents, BasicMixContentLyt mLayout) {
        // Stores the caller's list object rather than copying it, so the adapter sees later edits
        // to that list.
        this.mContents = mContents;
        this.mLayout = mLayout;
        this.notifyDataSetChanged();
    }

    public void onBindViewHolder(MixListAdapter.ViewHolder holder, int position) {
        CardContentTypeMix content = this.mContents.get(position);
        // The position is also passed through, so the view group can treat rows differently by
        // index.
        holder.mMixTypeViewGroup.onBindViews(content, this.mLayout, position);
    }

    public MixListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sdk_koluncard_content_mix_type, parent, false);
        return new MixListAdapter.ViewHolder(itemView);
    }

    public void setCardContents(List<CardContentTypeMix> mContents) {
        this.mContents = mContents;
        this.notifyDataSetChanged();
    }

    public void setCardContents(BasicMixContentLyt mLayout) {
        this.mLayout = mLayout;
        this.notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public MixTypeViewGroup mMixTypeViewGroup;

        public ViewHolder(View itemView) {
            super(itemView);
            this.mMixTypeViewGroup = new MixTypeViewGroup(itemView);
        }
    }
}

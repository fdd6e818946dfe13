/*
 * Feeds a dialog list whose rows show an icon, a title and a check box. A Boolean list parallel to
 * the entries, filled once at construction, holds each row's check state. getView reads that list
 * by position, setCheckedItem flips one entry and redraws, and getCheckCount and getCheckedList
 * report it. Rows are recycled through a ViewHolder kept as the row view's tag.
 */
package com.transsion.widgetslib.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.transsion.widgetslib.R;
import com.transsion.widgetslib.entity.SelectDialogEntity;

import java.util.ArrayList;
import java.util.List;

public class SelectDialogAdapter extends BaseAdapter {

    private Context mContext;
    private List<SelectDialogEntity> mList;
    /**
     * Index i holds the check state of entry i in mList.
     */
    private List<Boolean> mCheckedList = new ArrayList<>();

    public SelectDialogAdapter(Context context, List<SelectDialogEntity> list, boolean isSingle) {
        this.mContext = context;
        this.mList = list;
        initCheckList(isSingle);
    }

    /**
     * Every entry starts with the same state: all checked when isSingle is true, otherwise none,
     * so three entries with false give [false, false, false].
     */
    private void initCheckList(boolean isSingle) {
        for (int i = 0; i < mList.size(); i++) {
            mCheckedList.add(isSingle);
        }
    }

    /**
     * With [true, false, true] this returns 2.
     */
    public int getCheckCount() {
        int count = 0;
        for (int i = 0; i < mCheckedList.size(); i++) {
            if (mCheckedList.get(i)) {
                count = count + 1;
            }
        }
        return count;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectDialogEntity entity = mList.get(position);

        ViewHolder mViewHolder;
        // A recycled row already carries its holder in its tag, so inflating happens only without
        // one.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.os_select_dialog_item_layout, parent, false);
            mViewHolder = new ViewHolder();
            mViewHolder.setView(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        mViewHolder.bindData(entity);
        // Set on every bind, since a recycled row still shows the state of the row it last
        // displayed.
        mViewHolder.mCheckView.setChecked(mCheckedList.get(position));

        return convertView;
    }

    public void setCheckedItem(int position) {
        // Toggles, so two calls for one position restore the first state.
        mCheckedList.set(position, !mCheckedList.get(position));
        notifyDataSetChanged();
    }

    public List<Boolean> getCheckedList() {
        // Returns the adapter's own list, not a copy.
        return mCheckedList;
    }

    public static class ViewHolder {

        private ImageView mIconView;
        private TextView mTitleView;
        private CheckBox mCheckView;

        private ViewHolder() {
        }

        public void bindData(SelectDialogEntity data) {
            Drawable icon = data.getIcon();
            String title = data.getTitle();
            // A null icon or title clears the view, so a reused row keeps nothing from its earlier
            // entry.
            if (icon != null) {
                mIconView.setImageDrawable(icon);
            } else {
                mIconView.setImageDrawable(null);
            }

            if (title != null) {
                mTitleView.setText(title);
            } else {
                mTitleView.setText(null);
            }
        }

        /**
         * Must run before bindData, which uses the views found here.
         */
        public void setView(View itemView) {
            mIconView = itemView.findViewById(R.id.image_select_item_icon);
            mTitleView = itemView.findViewById(R.id.text_select_item_title);
            mCheckView = itemView.findViewById(R.id.check_select_item);
        }
    }
}

/*
 * Shows removable text rows for a card in a RecyclerView and reports list changes to a
 * SelectableTextListListListener. Content arrives through the setCardContents overloads. These
 * compare it with what is held and, only when something differs, replace the list while holding
 * the lock on mContentList, then update the empty-state view. Each bound row gets this adapter as
 * its click listener: the row asks isRemovable, which debounces, then calls removeItem. removeItem
 * posts the row's removal to the main handler and reports the removed resource to the card action
 * manager. The size type picks between a normal and a 2x2 row layout and view group.
 */
package com.transsion.kolun.cardtemplate.engine.view.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.TemplateKolunCardManager;
import com.transsion.kolun.cardtemplate.bean.content.selectabletext.SelectableTextContent;
import com.transsion.kolun.cardtemplate.engine.RenderThreadHelper;
import com.transsion.kolun.cardtemplate.engine.view.selectabletext.SelectableTextViewGroup;
import com.transsion.kolun.cardtemplate.engine.view.selectabletext.SelectableTextViewGroup2x2;
import com.transsion.kolun.cardtemplate.layout.content.selectabletext.SelectableTextLyt;

import java.util.ArrayList;
import java.util.List;

public class SelectableTextListAdapter extends RecyclerView.Adapter<SelectableTextListAdapter.ViewHolder> implements SelectableTextViewGroup.ListItemClickListener {
    public static final String TAG = "SelectableTextListAdapter";
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Card id for the removal action; notifyDataSourceItemRemoved passes the same value as the
     * literal 9000L.
     */
    public static final long TODO_CARD_ID = 9000L;
    /**
     * Time of the last accepted removal click; starting at zero lets the first click through.
     */
    private long mLastClickTime = 0L;
    public static final int SIZE_TYPE_NORMAL = 0;
    public static final int SIZE_TYPE_2x2 = 2;
    private final List<SelectableTextContent> mContentList = new ArrayList<>();
    private final Context mContext;
    /**
     * Zero unless the three-argument constructor sets it; only the value 2 selects the 2x2 layout
     * and view group.
     */
    private int mSizeType;
    private SelectableTextLyt mLayout = new SelectableTextLyt();
    /**
     * Null until setListListener is called; each callback below checks for null first.
     */
    private SelectableTextListListListener mListener;
    /**
     * Static, so every instance shares one value. The three-argument constructor overwrites it;
     * each instance keeps its own cap in mMaxItemCount.
     */
    public static int sMaxItemCount = 3;
    private int mMaxItemCount = 3;

    /**
     * Leaves the size type at zero, the cap at three and the static cap untouched.
     */
    public SelectableTextListAdapter(Context context) {
        this.mContext = context;
    }

    public SelectableTextListAdapter(Context context, int sizeType, int maxItemCount) {
        this.mContext = context;
        this.mSizeType = sizeType;
        sMaxItemCount = maxItemCount;
        this.mMaxItemCount = maxItemCount;
    }

    @Override
    public int getItemCount() {
        // Shows at most mMaxItemCount rows. For example, 5 items with a cap of 3 show 3.
        return Math.min(this.mContentList.size(), this.mMaxItemCount);
    }

    /**
     * Compares sizes first, then each pair by equals in order, so the same items reordered count
     * as changed: [a, b] against [b, a] differs at index 0.
     */
    private boolean isContentsChanged(List<SelectableTextContent> contents) {
        int oldSize = this.mContentList.size();
        int newSize = contents.size();
        if (oldSize != newSize) {
            return true;
        } else {
            for(int i = 0; i < oldSize; ++i) {
                if (!this.mContentList.get(i).equals(contents.get(i))) {
                    return true;
                }
            }

            return false;
        }
    }

    // Debounces removal clicks that come within 500 ms of the last accepted one.
    @Override
    public boolean isRemovable() {
        long curTime = System.currentTimeMillis();
        // With a last accepted click at 1000 ms, a click at 1400 is refused without moving the
        // reference, and one at 1600 is accepted and becomes the new reference.
        if (curTime - this.mLastClickTime > 500L) {
            this.mLastClickTime = curTime;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void removeItem(int pos, long resourceId) {
        Log.d("SelectableTextListAdapter", "removeItem => notifyDataSourceItemRemoved");
        // The view removal is only posted. When this runs on the main thread, the data source is
        // therefore notified before the list shrinks.
        this.removeItemViewOnMainThread(pos);
        this.notifyDataSourceItemRemoved(resourceId);
    }

    private boolean notifyDataSourceItemRemoved(long resourceId) {
        Log.d("SelectableTextListAdapter", " notifyDataSourceItemRemoved : " + resourceId);
        // Sends the resource id as a string under card id 9000; removeItem does not use the
        // returned result.
        return TemplateKolunCardManager.getInstance(this.mContext).getCardActionManager().notifyLocalCardAction(9000L, String.valueOf(resourceId));
    }

    @SuppressLint("WrongConstant")
    private void replaceAll(List<SelectableTextContent> contents, SelectableTextLyt layout) {
        this.mLayout = layout;
        // Empty when the layout does not hide the empty-state view, or when the new list is empty.
        // The stored list is replaced either way.
        boolean isEmpty = (layout.isEmptyStateViewInvisible() && !contents.isEmpty())?false:true;
        if (this.mListener != null) {
            this.mListener.updateEmptyListView(isEmpty);
        }

        // Clear plus addAll keeps the same final list object, which is also the lock the setters
        // and the removal task synchronize on.
        this.mContentList.clear();
        this.mContentList.addAll(contents);
        this.notifyDataSetChanged();

        if (this.mListener != null) {
            this.mListener.onDataSetChanged();
        }

    }

    public void setCardContents(List<SelectableTextContent> contents) {
        // A null list is ignored; the held layout is reused with the new items.
        if (contents != null) {
            synchronized(this.mContentList) {
                Log.d("SelectableTextListAdapter", "receive content update");
                boolean contentChanged = this.isContentsChanged(contents);
                if (contentChanged) {
                    Log.d("SelectableTextListAdapter", " setCardContents replaceAllData => contentChanged = true");
                    this.replaceAll(contents, this.mLayout);
                }

            }
        }
    }

    public void setCardContents(List<SelectableTextContent> contents, SelectableTextLyt layout) {
        if (contents != null && layout != null) {
            synchronized(this.mContentList) {
                Log.d("SelectableTextListAdapter", "receive content & layout update");
                boolean contentChanged = this.isContentsChanged(contents);
                // A changed layout alone, with identical items, still causes a full replace.
                boolean layoutChanged = !this.mLayout.equals(layout);
                if (contentChanged || layoutChanged) {
                    Log.d("SelectableTextListAdapter", "setCardContents replaceData => contentChanged = " + contentChanged + "; layoutChanged = " + layoutChanged);
                    this.replaceAll(contents, layout);
                }

            }
        }
    }

    @SuppressLint("WrongConstant")
    public void setCardContents(SelectableTextLyt layout) {
        Log.d("SelectableTextListAdapter", "receive layout update");
        this.mLayout = layout;
        // Only the layout decides emptiness here; the held items are not looked at.
        boolean isEmpty = !layout.isEmptyStateViewInvisible();
        if (this.mListener != null) {
            this.mListener.updateEmptyListView(isEmpty);
        }

        if (!isEmpty) {
            this.notifyDataSetChanged();
        }

        if (this.mListener != null) {
            this.mListener.onDataSetChanged();
        }

    }

    private void removeItemViewOnMainThread(final int pos) {
        RenderThreadHelper.getMainHandler().post(() -> {
            synchronized(SelectableTextListAdapter.this.mContentList) {
                // The task runs later, so the position is checked against the list as it is then,
                // which may have been replaced or shortened meanwhile.
                if (pos >= 0 && pos < SelectableTextListAdapter.this.mContentList.size()) {
                    Log.d("SelectableTextListAdapter", "removeItemViewOnMainThread : pos= " + pos);
                    SelectableTextListAdapter.this.notifyItemRemoved(pos);
                    SelectableTextListAdapter.this.mContentList.remove(pos);
                    int itemCount = SelectableTextListAdapter.this.mContentList.size();
                    // Rows after the removed one shift up and are rebound. With three rows and pos
                    // 1, two remain and the range (1, 1) is refreshed. Removing the last row, pos
                    // 2, skips this.
                    if (pos != itemCount) {
                        SelectableTextListAdapter.this.notifyItemRangeChanged(pos, SelectableTextListAdapter.this.mContentList.size() - pos);
                    }

                    // With a cap of 3 and two rows left the listener hears onItemRemoved; with a
                    // cap of 2 and two left it does not.
                    if (SelectableTextListAdapter.this.mListener != null && itemCount < SelectableTextListAdapter.this.mMaxItemCount) {
                        SelectableTextListAdapter.this.mListener.onItemRemoved();
                    }

                    if (itemCount == 0 && SelectableTextListAdapter.this.mListener != null) {
                        SelectableTextListAdapter.this.mListener.updateEmptyListView(true);
                    }
                }

            }
        });
    }

    public int getItemViewType(int position) {
        // Each position gets its own view type, so a holder built for one position is only reused
        // for that same position.
        return position;
    }

    public void onBindViewHolder(SelectableTextListAdapter.ViewHolder holder, int position) {
        SelectableTextContent content = this.mContentList.get(position);
        // Passes this adapter so the row can call isRemovable and removeItem.
        holder.mSelectableTextViewGroup.onBindViews(content, this.mLayout, this, position);
    }

    public SelectableTextListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        View itemView;
        // SIZE_TYPE_2x2 picks the 2x2 row layout; any other size type uses the normal one.
        if (this.mSizeType == 2) {
            itemView = LayoutInflater.from(context).inflate(R.layout.sdk_koluncard_selectable_list_item_2x2, parent, false);
        } else {
            itemView = LayoutInflater.from(context).inflate(R.layout.sdk_koluncard_selectable_list_item, parent, false);
        }

        return new SelectableTextListAdapter.ViewHolder(itemView, this.mSizeType);
    }

    public void setListListener(SelectableTextListListListener listener) {
        this.mListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public SelectableTextViewGroup mSelectableTextViewGroup;

        public ViewHolder(View itemView, int sizeType) {
            super(itemView);
            // Must match the layout chosen in onCreateViewHolder, so the same size-type test picks
            // the view group.
            if (sizeType == 2) {
                this.mSelectableTextViewGroup = new SelectableTextViewGroup2x2(itemView);
            } else {
                this.mSelectableTextViewGroup = new SelectableTextViewGroup(itemView);
            }

        }
    }

    public interface SelectableTextListListListener {
        void onItemRemoved();

        void onDataSetChanged();

        void updateEmptyListView(boolean isEmpty);
    }
}

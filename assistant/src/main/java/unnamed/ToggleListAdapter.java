/*
 * Binds a flat list of rows to a RecyclerView: rows with viewType 0 are section headers, and rows
 * with viewType 2 carry a title, subtitle, switch and optional detail action. Each ItemViewHolder
 * looks up only the views for its type. Switch presses write the new checked state into the item
 * and schedule a rebind, which restyles the row, while row and detail clicks go to the item's own
 * listeners. The enabled flag and the item list are read only at bind time, and neither setter
 * notifies the adapter.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ToggleListAdapter
        extends RecyclerView.Adapter<ToggleListAdapter.ItemViewHolder> {
    public final List<ToggleListModel.Item> items = new ArrayList();
    public Context context;
    /**
     * Read by bindItem; when false, rows render disabled and get no new click or switch listeners.
     */
    public boolean enabled = true;
    /**
     * Holds the last toggle listener invoked by onItemClicked.
     */
    public OnToggleListener toggleListener = null;
    /**
     * Holds the last button listener invoked by onDetailClicked or onItemClicked.
     */
    public OnItemButtonClickListener buttonClickListener = null;

    public ToggleListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Forwards the detail tap to the item's button listener, passing the row's switch as the view;
     * an item without one does nothing.
     */
    private void onDetailClicked(ToggleListModel.Item item, ItemViewHolder holder, View v) {
        OnItemButtonClickListener cb = item.buttonClickListener;
        if (cb != null) {
            this.buttonClickListener = cb;
            cb.onClick(ItemViewHolder.getSwitchView(holder));
        }
    }

    /**
     * A row with a toggle listener fires it only while checked, matching bindItem, which disables
     * unchecked rows that have one. A row without a toggle listener falls back to its button
     * listener.
     */
    private void onItemClicked(ToggleListModel.Item item, ItemViewHolder holder, View v) {
        OnToggleListener ta = item.toggleListener;
        if (ta != null) {
            if (item.checked) {
                this.toggleListener = ta;
                ta.onClick();
            }
        } else {
            OnItemButtonClickListener cb = item.buttonClickListener;
            if (cb != null) {
                this.buttonClickListener = cb;
                cb.onClick(ItemViewHolder.getSwitchView(holder));
            }
        }
    }

    /**
     * Only user presses count, because bindItem calls setChecked before it replaces the listener.
     * Without this check, a recycled holder would write the new row's state into the previous
     * item. The rebind is posted instead of run inside the checked-change callback, and it uses
     * the position captured when the row was bound.
     */
    private void onSwitchChanged(ToggleListModel.Item item, ItemViewHolder holder, int position, CompoundButton button, boolean isChecked) {
        if (!button.isPressed()) {
            return;
        }
        item.checked = isChecked;
        holder.itemView.post(() -> this.refreshItem(position));
    }

    /**
     * Only stores the flag; nothing is redrawn until rows are bound again.
     */
    public void setItemsEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
        }
    }

    /**
     * Take an enabled adapter and an unchecked item with a toggle listener: the switch stays
     * usable, but the row is disabled and uses the muted text styles, the detail view is visible
     * (0 is View.VISIBLE) and the action layout opens the detail listener. Without a toggle
     * listener, the detail view is GONE (8) and the action layout is not clickable.
     */
    public final void bindItem(ItemViewHolder holder, ToggleListModel.Item item, int position) {
        ItemViewHolder.getTitleView(holder).setText(item.title);
        ItemViewHolder.getSubtitleView(holder).setText(item.subtitle);
        ItemViewHolder.getSwitchView(holder).setChecked(item.checked);
        if (this.enabled) {
            ItemViewHolder.getSwitchView(holder).setEnabled(true);
            holder.itemView.setClickable(true);
            holder.itemView.setEnabled(true);
            ItemViewHolder.getTitleView(holder).setTextAppearance(2131952189);
            ItemViewHolder.getSubtitleView(holder).setTextAppearance(2131952187);
            if (item.toggleListener == null) {
                ItemViewHolder.getActionLayout(holder).setClickable(false);
                ItemViewHolder.getDetailView(holder).setVisibility(8);
            } else {
                ItemViewHolder.getActionLayout(holder).setClickable(true);
                if (!item.checked) {
                    holder.itemView.setEnabled(false);
                    ItemViewHolder.getTitleView(holder).setTextAppearance(2131952188);
                    ItemViewHolder.getSubtitleView(holder).setTextAppearance(2131952186);
                }
                ItemViewHolder.getDetailView(holder).setVisibility(0);
                ItemViewHolder.getActionLayout(holder).setOnClickListener(v -> this.onDetailClicked(item, holder, v));
            }
            holder.itemView.setOnClickListener(v -> this.onItemClicked(item, holder, v));
            ItemViewHolder.getSwitchView(holder).setOnCheckedChangeListener((button, value) -> this.onSwitchChanged(item, holder, position, button, value));
        } else {
            // Disabled adapter: every row gets the muted styles and accepts no input, but the
            // detail view still shows for items that have a toggle listener.
            ItemViewHolder.getSwitchView(holder).setEnabled(false);
            ItemViewHolder.getActionLayout(holder).setClickable(false);
            holder.itemView.setClickable(false);
            ItemViewHolder.getTitleView(holder).setTextAppearance(2131952188);
            ItemViewHolder.getSubtitleView(holder).setTextAppearance(2131952186);
            if (item.toggleListener == null) {
                ItemViewHolder.getDetailView(holder).setVisibility(8);
            } else {
                ItemViewHolder.getDetailView(holder).setVisibility(0);
            }
        }
    }

    /**
     * A null entry maps to type -1. onCreateViewHolder still inflates the row layout for it, but
     * its holder finds no views and its bind does nothing.
     */
    @Override
    public int getItemViewType(int position) {
        ToggleListModel.Item item = this.items.get(position);
        if (item == null) {
            return -1;
        }
        return item.viewType;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        ToggleListModel.Item item = this.items.get(position);
        if (item == null) {
            return;
        }
        int viewType = item.viewType;
        if (viewType != 0) {
            if (viewType != 2) return;
            this.bindItem(holder, item, position);
            return;
        }
        if (position == 0) {
            ItemViewHolder.getHeaderView(holder).setVisibility(8);
        } else {
            ItemViewHolder.getHeaderView(holder).setVisibility(0);
        }
        ItemViewHolder.getHeaderText(holder).setText(item.title);
    }

    /**
     * Replaces the contents of the same list instance and sends no change notification.
     */
    public void setItems(List<ToggleListModel.Item> list) {
        this.items.clear();
        this.items.addAll(list);
    }

    private void refreshItem(int position) {
        this.notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = viewType != 0 ? 2131558662 : 2131558661;
        return new ItemViewHolder(LayoutInflater.from(this.context).inflate(layoutId, parent, false), viewType);
    }

    public interface OnItemButtonClickListener {
        void onClick(View view);
    }

    public interface OnToggleListener {
        void onClick();
    }

    @SuppressLint(value = {"UseSwitchCompatOrMaterialCode"})
    public static class ItemViewHolder
            extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView subtitleView;
        public Switch switchView;
        public View detailView;
        public LinearLayout actionLayout;
        public View headerView;
        public TextView headerText;

        // Looks up only the views for its type, so the other type's fields stay null, and types
        // other than 0 and 2 look up none. The static getters therefore return null for a
        // mismatched holder.
        public ItemViewHolder(View itemView, int viewType) {
            super(itemView);
            if (viewType != 0) {
                if (viewType != 2) return;
                this.titleView = itemView.findViewById(2131362289);
                this.subtitleView = itemView.findViewById(2131362026);
                this.switchView = itemView.findViewById(2131362163);
                this.detailView = itemView.findViewById(2131362591);
                this.actionLayout = itemView.findViewById(2131362252);
                return;
            }
            this.headerView = itemView.findViewById(2131361957);
            this.headerText = itemView.findViewById(2131361958);
        }

        public static View getHeaderView(ItemViewHolder holder) {
            return holder.headerView;
        }

        public static TextView getHeaderText(ItemViewHolder holder) {
            return holder.headerText;
        }

        public static TextView getTitleView(ItemViewHolder holder) {
            return holder.titleView;
        }

        public static TextView getSubtitleView(ItemViewHolder holder) {
            return holder.subtitleView;
        }

        public static Switch getSwitchView(ItemViewHolder holder) {
            return holder.switchView;
        }

        public static LinearLayout getActionLayout(ItemViewHolder holder) {
            return holder.actionLayout;
        }

        public static View getDetailView(ItemViewHolder holder) {
            return holder.detailView;
        }
    }

}

/*
 * Feeds a RecyclerView with time reminder rows, each showing a title, a short date, the absolute
 * distance in days, and a past, today or reach label whose color follows the sign of that
 * distance. A check mode lets the user select rows: a long press turns it on and checks the
 * pressed row, later taps toggle rows, and cancelItemLongClickEvent, exitCheckState and
 * setAllChecked reset or fill the selection. ShowAllAdapterBean holds the check mode flag, and
 * code that changes that mode synchronizes on it. Each ItemBean pairs a checked flag with its
 * reminder, and mCheckedCount follows those flags. Taps outside check mode are passed to
 * OnItemClickListener with isEditMode false.
 */
package com.transsion.kolun.assistant.card.timereminder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.card.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CalendarUtils;
import unnamed.Logger;
import unnamed.TimeReminderItem;

public class ShowAllDaysAdapter extends RecyclerView.Adapter<ShowAllDaysAdapter.ShowAllViewHolder> {
    private static final String TAG = "ShowAllDaysAdapter";
    /**
     * Starts as a new list holding the same ItemBean objects as the bean's list, so checked flags
     * set here are also seen through the bean's list until updateData replaces it.
     */
    private final List<ItemBean> mItemBeanList = new ArrayList<>();
    private final ShowAllAdapterBean mAdapterBean;
    private final Context mContext;
    private OnItemClickListener mItemClickListener;
    private OnItemLongClickListener mLongClickListener;
    /**
     * Kept up to date step by step as rows are toggled, and only recounted from the flags in
     * updateData.
     */
    private int mCheckedCount = 0;

    public ShowAllDaysAdapter(Context context, ShowAllAdapterBean bean) {
        mContext = context;
        mAdapterBean = bean;
        mItemBeanList.addAll(bean.getItemBeanList());
    }

    /**
     * Flips the row's checkbox, its bean and the count together, then reports the tap with
     * isEditMode true. A second tap on the same row undoes the first one, so the count goes up and
     * then back down.
     */
    private void onItemClickedInEditMode(ShowAllViewHolder holder, ItemBean bean,
                                         TimeReminderItem reminderEntity) {
        boolean newState = !bean.isChecked();
        holder.itemCheckBox.setChecked(newState);
        bean.setChecked(newState);
        if (newState) {
            mCheckedCount++;
        } else {
            mCheckedCount--;
        }
        if (mItemClickListener != null) {
            mItemClickListener.onClick(true, reminderEntity.getId());
        }
    }

    /**
     * Outside check mode, turns the mode on, checks only the pressed row and rebinds every row so
     * all checkboxes appear, with no item click reported. Inside check mode, a long press acts
     * like a tap and toggles the row.
     */
    private void onLongClickListener(ShowAllViewHolder holder, int position) {
        synchronized (mAdapterBean) {
            boolean isShow = mAdapterBean.isShowCheckBox();
            ItemBean bean = mItemBeanList.get(position);
            if (bean != null) {
                TimeReminderItem reminderEntity = bean.getTimeReminderEntity();
                if (!isShow) {
                    mAdapterBean.setShowCheckBox(true);
                    bean.setChecked(true);
                    mCheckedCount++;
                    notifyItemRangeChanged(0, mItemBeanList.size());
                } else {
                    onItemClickedInEditMode(holder, bean, reminderEntity);
                }
            }
        }
    }

    /**
     * Hides the check boxes and clears every item's checked state.
     */
    public void cancelItemLongClickEvent() {
        // Unlike exitCheckState, this runs and rebinds every row even when check mode is already
        // off.
        synchronized (mAdapterBean) {
            mAdapterBean.setShowCheckBox(false);
            mCheckedCount = 0;
            mItemBeanList.forEach((bean) -> bean.setChecked(false));
            notifyItemRangeChanged(0, mItemBeanList.size());
        }
    }

    /**
     * Leaves check mode, if it is active, and clears every item's checked state.
     */
    public void exitCheckState() {
        synchronized (mAdapterBean) {
            if (!mAdapterBean.isShowCheckBox()) {
                return;
            }
            mAdapterBean.setShowCheckBox(false);
            mCheckedCount = 0;
            mItemBeanList.forEach((bean) -> bean.setChecked(false));
            notifyItemRangeChanged(0, mItemBeanList.size());
        }
    }

    /**
     * The title extra is the string resource id itself, not the resolved text.
     */
    public void gotoItemDetail(long reminderEntityId) {
        Intent intent = new Intent();
        intent.setClass(mContext, DayEditActivity.class);
        intent.putExtra(TimeReminderCard.KEY_TIME_REMINDER_INFO_ID, reminderEntityId);
        intent.putExtra(TimeReminderCard.KEY_DAY_EDIT_ACTIONBAR_TITLE,
                R.string.time_reminder_card_edit_days);
        mContext.startActivity(intent);
    }

    /**
     * Does nothing outside check mode. Inside it, the count becomes the list size or zero, to
     * match the flag given to every bean.
     */
    public void setAllChecked(boolean checked) {
        synchronized (mAdapterBean) {
            Logger.debug(TAG, "setAllChecked isShowBox: " + mAdapterBean.isShowCheckBox()
                    + " allChecked: " + checked);
            if (!mAdapterBean.isShowCheckBox()) {
                return;
            }
            if (checked) {
                mCheckedCount = mItemBeanList.size();
            } else {
                mCheckedCount = 0;
            }
            mItemBeanList.forEach((bean) -> bean.setChecked(checked));
            notifyItemRangeChanged(0, mItemBeanList.size());
        }
    }

    /**
     * Clearing and notifying before the refill makes the RecyclerView drop every old row, and the
     * insert notice then adds the new ones. The count is recounted from the incoming flags, so a
     * list of 5 with 2 checked gives 2.
     */
    public void updateData(List<ItemBean> bean) {
        getItemCount();
        mAdapterBean.setItemBeanList(bean);
        mItemBeanList.clear();
        notifyDataSetChanged();
        mItemBeanList.addAll(bean);
        mCheckedCount = (int) mItemBeanList.stream().filter(ItemBean::isChecked).count();
        notifyItemRangeInserted(0, mItemBeanList.size());
    }

    @Override
    public void onBindViewHolder(ShowAllViewHolder holder, int position) {
        final ItemBean bean = mItemBeanList.get(position);
        TimeReminderItem reminderEntity = bean.getTimeReminderEntity();
        if (reminderEntity == null) {
            return;
        }

        // Listeners are set again on each bind and capture this holder and position. A long press
        // is always consumed, even with no long click listener set.
        holder.rootContainer.setOnLongClickListener((view) -> {
            onLongClickListener(holder, position);
            if (mLongClickListener != null) {
                mLongClickListener.onLongClick();
            }
            return true;
        });

        // With no item click listener set, taps do nothing at all, even in check mode.
        holder.rootContainer.setOnClickListener((view) -> {
            if (mItemClickListener == null) {
                return;
            }
            if (mAdapterBean.isShowCheckBox()) {
                onItemClickedInEditMode(holder, bean, reminderEntity);
            } else {
                mItemClickListener.onClick(false, reminderEntity.getId());
            }
        });

        // In check mode the checkbox shows the bean's flag. Otherwise it is unchecked at once and
        // hidden later through the holder's runnable, which is posted to the view's queue instead
        // of being run during the bind.
        if (mAdapterBean.isShowCheckBox()) {
            holder.itemCheckBox.setVisibility(View.VISIBLE);
            holder.itemCheckBox.setChecked(bean.isChecked());
        } else {
            holder.itemCheckBox.setChecked(false);
            holder.itemCheckBox.post(holder.hideCheckBox);
        }

        holder.itemName.setText(TimeReminderHelper.getInstance()
                .getShowTitle(mContext, reminderEntity.getTitle()));
        holder.itemDate.setText(CalendarUtils.formatDateShort(mContext,
                CalendarUtils.parseDate(reminderEntity.getShowDate())));
        // A value of 0 means today, a positive value means reach and a negative value means past.
        // The number is shown without its sign, so -3 is shown as 3 with the past label and color.
        long days =  reminderEntity.getDistanceDays();
        holder.itemDistanceDays.setText(mContext.getString(R.string.day_remain_number,
                Math.abs(days)));

        String description = mContext.getString(R.string.time_reminder_past);
        int countColor = R.color.time_reminder_days_past;
        if (days == 0) {
            description = mContext.getString(R.string.time_reminder_today);
            countColor = R.color.time_reminder_days_today;
        } else if (days > 0) {
            description = mContext.getString(R.string.time_reminder_reach);
            countColor = R.color.time_reminder_days_reach;
        }
        holder.itemDaysDescription.setText(description);

        // The minimum width is the measured label width plus 4dp turned into pixels by the screen
        // density. For example, 60px of text at density 2.0 gives 68px.
        Paint paint = holder.itemDaysDescription.getPaint();
        int textLength = (int) paint.measureText(description);
        Logger.info(TAG, "textLength = " + textLength);
        float layoutWidth = textLength + 4 * mContext.getResources().getDisplayMetrics().density;
        holder.itemDaysDescription.setMinWidth((int)layoutWidth);

        holder.itemDistanceDays.setTextColor(mContext.getColor(countColor));
    }

    @Override
    public ShowAllViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext)
                .inflate(R.layout.activity_time_reminder_show_all_item, parent, false);
        return new ShowAllViewHolder(view);
    }

    public int getCheckedCount() {
        return mCheckedCount;
    }

    /**
     * Returns the adapter's own list, not a copy, so changes made through it bypass the notify
     * calls and mCheckedCount.
     */
    public List<ItemBean> getItemBeanList() {
        return mItemBeanList;
    }

    @Override
    public int getItemCount() {
        return mItemBeanList.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mLongClickListener = listener;
    }

    /**
     * Called after the adapter has handled a long press itself.
     */
    public interface OnItemLongClickListener {
        void onLongClick();
    }

    /**
     * isEditMode is true for taps that toggle a row in check mode and false for plain taps.
     */
    public interface OnItemClickListener {
        void onClick(boolean isEditMode, long timeReminderEntityId);
    }

    /**
     * One row: the reminder shown and whether it is checked in check mode.
     */
    public static class ItemBean {
        private boolean mIsChecked;
        private TimeReminderItem mTimeReminderEntity;

        public ItemBean(boolean isChecked, TimeReminderItem entity) {
            mIsChecked = isChecked;
            mTimeReminderEntity = entity;
        }

        public TimeReminderItem getTimeReminderEntity() {
            return mTimeReminderEntity;
        }

        public boolean isChecked() {
            return mIsChecked;
        }

        public void setChecked(boolean isChecked) {
            mIsChecked = isChecked;
        }

        public void setTimeReminderEntity(TimeReminderItem timeReminderEntity) {
            mTimeReminderEntity = timeReminderEntity;
        }
    }

    /**
     * Holds the check mode flag and the list last given to the adapter. The adapter uses this
     * object as its lock when check mode changes.
     */
    public static class ShowAllAdapterBean {
        private boolean mIsShow;
        private List<ItemBean> mItemBeanList;

        public ShowAllAdapterBean(boolean isShow, List<ItemBean> list) {
            mIsShow = isShow;
            mItemBeanList = list;
        }

        public List<ItemBean> getItemBeanList() {
            return mItemBeanList;
        }

        public boolean isShowCheckBox() {
            return mIsShow;
        }

        public void setItemBeanList(List<ItemBean> itemBeanList) {
            mItemBeanList = itemBeanList;
        }

        public void setShowCheckBox(boolean show) {
            mIsShow = show;
        }
    }

    /**
     * Looks up the row's views once when the row is created, so that binds can reuse them.
     */
    public static class ShowAllViewHolder extends RecyclerView.ViewHolder {
        private final TextView itemName;
        private final TextView itemDate;
        private final TextView itemDistanceDays;
        private final TextView itemDaysDescription;
        private final CheckBox itemCheckBox;
        private final View rootContainer;
        /**
         * Posted from onBindViewHolder to hide the checkbox after the current bind has finished.
         */
        private final Runnable hideCheckBox = new Runnable() {
            @Override
            public void run() {
                if (itemCheckBox != null) {
                    itemCheckBox.setVisibility(View.GONE);
                }
            }
        };

        public ShowAllViewHolder(View view) {
            super(view);
            rootContainer = view;
            itemName = (TextView) view.findViewById(R.id.item_name);
            itemDate = (TextView) view.findViewById(R.id.item_show_date);
            itemDistanceDays = (TextView) view.findViewById(R.id.item_days);
            itemDaysDescription = (TextView) view.findViewById(R.id.item_days_description);
            itemCheckBox = (CheckBox) view.findViewById(R.id.item_checkbox);
        }
    }
}

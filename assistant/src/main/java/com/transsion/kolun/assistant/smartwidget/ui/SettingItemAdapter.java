/*
 * Binds a list of SmartSettingData items to switch rows in a RecyclerView; each row shows a title,
 * a subtitle, a switch and an optional divider. The constructor fixes one pixel width cap that
 * applies to both the title and the subtitle. onBindViewHolder picks a rounded background from the
 * row's place in the list. It also wires a click on the whole row that flips the switch, copies
 * the new state into the data item, stores it in WidgetMMKV under the item's key and then calls
 * the OnItemSwitchListener. setDataList swaps in a whole new list and redraws every row.
 */
package com.transsion.kolun.assistant.smartwidget.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.utils.WidgetMMKV;

import java.util.List;

public class SettingItemAdapter extends RecyclerView.Adapter<SettingItemAdapter.ItemViewHolder> {
    /**
     * Width caps in dp, one per brand; getMaxWidth turns the chosen one into pixels.
     */
    private static final int TITLE_MAX_WIDTH_INFINIX = 256;
    private static final int TITLE_MAX_WIDTH_TECNO = 244;
    private Context mContext;
    private List<SmartSettingData> mDataList;
    private OnItemSwitchListener mListener;
    /**
     * Both caps are filled from getMaxWidth, so the title and the subtitle share one pixel limit.
     */
    private double mSubTitleMaxWidth;
    private double mTitleMaxWidth;

    public SettingItemAdapter(Context context, List<SmartSettingData> data, OnItemSwitchListener listener) {
        mContext = context;
        mDataList = data;
        mListener = listener;
        mSubTitleMaxWidth = getMaxWidth();
        mTitleMaxWidth = getMaxWidth();
    }

    // Converts the brand-specific dp width into pixels.
    private int getMaxWidth() {
        // Density divided by 160 gives the dp-to-pixel scale. At 480 dpi the scale is 3.0, so the
        // caps become 768 px (from 256 dp) or 732 px (from 244 dp), and the cast drops any
        // fraction.
        return CommonUtils.isInfinix() ? (int) ((CommonUtils.getDensityDpi(mContext) / 160f) * TITLE_MAX_WIDTH_INFINIX) : (int) ((CommonUtils.getDensityDpi(mContext) / 160f) * TITLE_MAX_WIDTH_TECNO);
    }

    /**
     * Only the item with this exact key gets the locked switch and the special click handling; a
     * null key would throw here.
     */
    private boolean isAppWidgetSettingItem(String key) {
        return key.equals("appwidget-key-appwidget");
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * Replaces the list reference rather than its contents and rebinds every row, so later changes
     * to the passed list appear on the next bind.
     */
    public void setDataList(List<SmartSettingData> list) {
        mDataList = list;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder itemViewHolder, int position) {
        SmartSettingData smartSettingData = mDataList.get(position);
        // A null entry is skipped and its row is not rebound.
        if (smartSettingData == null) {
            return;
        }
        // Rounded corners follow the row's place: a lone row is rounded all round, the first row
        // on top, the last row on the bottom, and middle rows are square. With three items the
        // rows get top, plain and bottom.
        if (getItemCount() <= 1) {
            ItemViewHolder.getContainer(itemViewHolder).setBackgroundResource(R.drawable.widget_setting_item_conner_bg);
        } else if (position == 0) {
            ItemViewHolder.getContainer(itemViewHolder).setBackgroundResource(R.drawable.widget_setting_item_conner_top_bg);
        } else if (position == getItemCount() - 1) {
            ItemViewHolder.getContainer(itemViewHolder).setBackgroundResource(R.drawable.widget_setting_item_conner_bottom_bg);
        } else {
            ItemViewHolder.getContainer(itemViewHolder).setBackgroundResource(R.drawable.widget_setting_item_bg);
        }
        int margin = (int) mContext.getResources().getDimension(R.dimen.common_content_text_margin_lr);
        // The brand check or the aitips style selects separate left, right and top/bottom
        // paddings; otherwise one margin is applied on all four sides.
        if (CommonUtils.isInfinix() || CommonUtils.sAitipsStyle) {
            int marginLeft = (int) mContext.getResources().getDimension(R.dimen.aitips_content_text_margin_l);
            int marginRight = (int) mContext.getResources().getDimension(R.dimen.aitips_content_text_margin_r);
            int marginTopBottom = (int) mContext.getResources().getDimension(R.dimen.aitips_content_text_margin_tb);
            ItemViewHolder.getContainer(itemViewHolder).setPadding(marginLeft, marginTopBottom, marginRight, marginTopBottom);
        } else {
            ItemViewHolder.getContainer(itemViewHolder).setPadding(margin, margin, margin, margin);
        }
        ItemViewHolder.getTitle(itemViewHolder).setText(smartSettingData.getTitle());
        ItemViewHolder.getTitle(itemViewHolder).setMaxWidth((int) mTitleMaxWidth);
        ItemViewHolder.getSubTitle(itemViewHolder).setText(smartSettingData.getSubTitle());
        ItemViewHolder.getSubTitle(itemViewHolder).setMaxWidth((int) mSubTitleMaxWidth);
        ItemViewHolder.getSwitchView(itemViewHolder).setChecked(smartSettingData.isChecked());
        // INVISIBLE keeps the divider's space in the layout, so rows with and without a divider
        // take the same height.
        ItemViewHolder.getDivider(itemViewHolder).setVisibility(smartSettingData.isShowDivider() ? View.VISIBLE : View.INVISIBLE);
        // The switch on the appwidget item cannot be toggled by touching it directly; only the row
        // click below can change it.
        if (isAppWidgetSettingItem(smartSettingData.getKey())) {
            ItemViewHolder.getSwitchView(itemViewHolder).setEnabled(false);
        } else {
            ItemViewHolder.getSwitchView(itemViewHolder).setEnabled(true);
        }
        // The listener captures this row's data item and holder. Each bind replaces it, so a
        // recycled row always acts on its current item.
        ItemViewHolder.getContainer(itemViewHolder).setOnClickListener(v -> {
            // The appwidget item can only go from off to on here: when it is already on, the click
            // leaves it on and still reports true. The listener therefore gets true on every click
            // of that row, while other items simply flip.
            if (!isAppWidgetSettingItem(smartSettingData.getKey()) || !ItemViewHolder.getSwitchView(itemViewHolder).isChecked()) {
                boolean isChecked = ItemViewHolder.getSwitchView(itemViewHolder).isChecked();
                ItemViewHolder.getSwitchView(itemViewHolder).setChecked(!isChecked);
            }
            // The data item, storage and listener are updated only after the switch has flipped,
            // so all three see the new state.
            smartSettingData.setChecked(ItemViewHolder.getSwitchView(itemViewHolder).isChecked());
            WidgetMMKV.writeBoolean(smartSettingData.getKey(), ItemViewHolder.getSwitchView(itemViewHolder).isChecked());
            mListener.onItemSwitched(smartSettingData, ItemViewHolder.getSwitchView(itemViewHolder).isChecked());
        });
    }

    @Override
    @NonNull
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_smart_widget_setting_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Holds a row's views, looked up by id once per inflated row.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        public final RelativeLayout container;
        public final TextView title;
        public final TextView subTitle;
        @SuppressLint("UseSwitchCompatOrMaterialCode")
        public final Switch switchView;
        public View divider;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.rl_container);
            title = itemView.findViewById(R.id.common_setting_title);
            subTitle = itemView.findViewById(R.id.common_setting_subTitle);
            switchView = itemView.findViewById(R.id.common_setting_switch);
            divider = itemView.findViewById(R.id.common_setting_v_divider);
        }

        /**
         * These static accessors take the holder and return the same fields that are already
         * public on it.
         */
        public static RelativeLayout getContainer(ItemViewHolder itemViewHolder) {
            return itemViewHolder.container;
        }

        public static TextView getTitle(ItemViewHolder itemViewHolder) {
            return itemViewHolder.title;
        }

        public static TextView getSubTitle(ItemViewHolder itemViewHolder) {
            return itemViewHolder.subTitle;
        }

        public static Switch getSwitchView(ItemViewHolder itemViewHolder) {
            return itemViewHolder.switchView;
        }

        public static View getDivider(ItemViewHolder itemViewHolder) {
            return itemViewHolder.divider;
        }
    }

    /**
     * Called on every row click, after the new state has been stored, with the item and that
     * state.
     */
    public interface OnItemSwitchListener {
        void onItemSwitched(SmartSettingData smartSettingData, boolean isChecked);
    }
}

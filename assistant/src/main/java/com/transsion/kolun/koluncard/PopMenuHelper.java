/*
 * Builds the card popup menu as a modal ListPopupWindow anchored to a view, and keeps track of the
 * last one shown so it can be dismissed from elsewhere. createMenu wires a MenuAdapter over the
 * menu entries, sets the width to a share of the screen and, when asked, shifts the popup
 * horizontally relative to the anchor. CardPopupMenu.show records itself in the static lastMenu
 * reference, which dismissLast reads and clears. MenuAdapter shows each entry's label, with
 * rounded corners on the outer rows.
 */
package com.transsion.kolun.koluncard;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.transsion.kolun.sdk.koluncard.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * PopupMenu help
 */
public class PopMenuHelper {

    /**
     * Weak, so remembering the last menu does not keep it or its context alive; it is overwritten
     * on each show, so the most recently shown menu is the one dismissLast sees.
     */
    public static WeakReference<CardPopupMenu> lastMenu;

    /**
     * Stores the given reference and returns it unchanged.
     */
    public static WeakReference setLastMenu(WeakReference cardPopupMenu) {
        lastMenu = cardPopupMenu;
        return cardPopupMenu;
    }

    /**
     * Returns true only when a still-referenced menu that is showing is dismissed without
     * throwing. The reference is cleared only on the fall-through path; a dismiss that throws
     * leaves it set.
     */
    public static boolean dismissLast() {
        CardPopupMenu menu = lastMenu != null ? lastMenu.get() : null;
        if (menu != null && menu.isShowing()) {
            try {
                menu.dismiss();
                return true;
            } catch (Exception e) {
                Log.e("", "PopMenuHelper Exception:" + e);
                return false;
            }
        }
        lastMenu = null;
        return false;
    }

    /**
     * Same as createMenu with alignAnchor set to true.
     */
    public static CardPopupMenu createDefaultMenu(Context context, View view, ArrayList<KolunCard.CardPopupMenu> cardMenus, AdapterView.OnItemClickListener listener, int popupStyle) {
        return createMenu(context, view, cardMenus, true, listener, popupStyle);
    }

    public static CardPopupMenu createMenu(Context context, View view, ArrayList<KolunCard.CardPopupMenu> cardMenus, boolean alignAnchor, AdapterView.OnItemClickListener listener, int popupStyle) {
        CardPopupMenu menu = new CardPopupMenu(context, popupStyle);
        menu.setAnchorView(view);
        menu.setAdapter(new MenuAdapter(context, cardMenus));
        // Width is a third of the screen in landscape and half in portrait, by integer division:
        // e.g. 1080 px in portrait gives 540, 2400 px in landscape gives 800.
        boolean isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        int columns = isLandscape ? 3 : 2;
        // Orientation is read from context but the screen width from the anchor view's context.
        int maxWidth = view.getContext().getResources().getDisplayMetrics().widthPixels / columns;
        menu.setContentWidth(maxWidth);
        menu.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        menu.setBackgroundDrawable(context.getDrawable(R.drawable.os_popup_background));
        menu.setModal(true);
        menu.setOnItemClickListener(listener);
        menu.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NOT_NEEDED);
        // Alignment runs after setContentWidth because the right-half case in alignToAnchor reads
        // getWidth.
        if (alignAnchor) {
            menu.alignToAnchor(context);
        }
        return menu;
    }

    public static class CardPopupMenu extends ListPopupWindow {

        /**
         * defStyle is used as a style resource, with no AttributeSet and no style attribute.
         */
        public CardPopupMenu(Context context, int defStyle) {
            this(context, null, 0, defStyle);
        }

        /**
         * Falls back to the theme's listPopupWindowStyle attribute.
         */
        public CardPopupMenu(Context context, AttributeSet attributeSet) {
            this(context, attributeSet, R.attr.listPopupWindowStyle);
        }

        public CardPopupMenu(Context context, AttributeSet attributeSet, int defStyleAttribute) {
            this(context, attributeSet, defStyleAttribute, 0);
        }

        public CardPopupMenu(Context context, AttributeSet attributeSet, int defStyleAttribute, int defStyleRes) {
            super(context, attributeSet, defStyleAttribute, defStyleRes);
        }

        @Override
        public void show() {
            super.show();
            // Recorded only after super.show() returns, so dismissLast can reach this menu later.
            setLastMenu(new WeakReference<>(this));
        }

        // Shifts the popup horizontally depending on which half of the screen the anchor is in
        public CardPopupMenu alignToAnchor(Context context) {
            // Without an anchor the offset is left unchanged; the method returns this either way
            // so calls can chain.
            View anchorView = getAnchorView();
            if (anchorView != null) {
                int[] anchorLocation = new int[2];
                // Fills x and y in screen pixels; only x, at index 0, is used.
                anchorView.getLocationOnScreen(anchorLocation);

                DisplayMetrics metrics = anchorView.getContext().getResources().getDisplayMetrics();
                int screenWidth = metrics.widthPixels;
                int popupPaddingTop = context.getResources().getDimensionPixelOffset(R.dimen.popup_item_padding);
                int popupMenuPadding = context.getResources().getDimensionPixelOffset(R.dimen.popup_item_padding_lr);

                // An anchor exactly on the midpoint counts as left, e.g. x 540 on a 1080 px
                // screen.
                boolean isLeftAligned = anchorLocation[0] <= screenWidth / 2;
                if (isLeftAligned) {
                    // Left half, e.g. anchor x 100, popup_item_padding 24, popup_item_padding_lr
                    // 16: 100 - (24 - 16) = 92, and setHorizontalOffset receives -92.
                    int horizontalOffset = anchorLocation[0];
                    horizontalOffset -= (popupPaddingTop - popupMenuPadding);
                    setHorizontalOffset(-horizontalOffset);
                } else {
                    // Right half, e.g. screen 1080, popup_item_padding 24, getWidth() 400,
                    // popup_item_padding_lr 16: 1080 - 24 = 1056, 1056 - 400 = 656, 656 - 16 =
                    // 640, and setHorizontalOffset receives -640.
                    int rightEdge = screenWidth - popupPaddingTop;
                    int menuWidth = getWidth();
                    int menuRight = rightEdge - menuWidth;
                    int horizontalOffset = menuRight - popupMenuPadding;
                    setHorizontalOffset(-horizontalOffset);
                }
            }
            return this;
        }
    }

    /**
     * itemCount is the list size taken at construction and only decides corner shapes; getCount
     * reads the list's size at each call.
     */
    public static class MenuAdapter extends BaseAdapter {
        public ArrayList<KolunCard.CardPopupMenu> items;
        public int itemCount;

        public LayoutInflater inflater;

        public MenuAdapter(Context context, ArrayList<KolunCard.CardPopupMenu> items) {
            this.inflater = LayoutInflater.from(context);
            this.items = items;
            this.itemCount = items.size();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            // Items are the entries' labels, and item ids are just their positions.
            return items.get(position).label;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row is inflated and its ViewHolder stored as the tag, while
            // a reused row gets its holder back from the tag.
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.card_menu_item_layout, null);
                viewHolder = new ViewHolder();
                viewHolder.labelView = convertView.findViewById(R.id.menu_item);
                // Saved once per inflated row because a recycled row may still carry a corner
                // shape from its previous position and needs this drawable when it lands in the
                // middle.
                viewHolder.defaultBackground = viewHolder.labelView.getBackground();
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Corner shapes: a lone item is rounded all round, the first item on top and the last
            // on the bottom. Other positions get back the background the row was inflated with.
            if (itemCount == 1) {
                // E.g. with three items, position 0 gets the top shape, 2 the bottom shape and 1
                // the saved background; with one item the single row gets the fully rounded shape.
                viewHolder.labelView.setBackgroundResource(R.drawable.shape_popup_menu_radius);
            } else if (position == 0) {
                viewHolder.labelView.setBackgroundResource(R.drawable
                        .shape_popup_menu_radius_top);
            } else if (position == itemCount - 1) {
                viewHolder.labelView.setBackgroundResource(R.drawable
                        .shape_popup_menu_radius_bottom);
            } else {
                viewHolder.labelView.setBackground(viewHolder.defaultBackground);
            }

            viewHolder.labelView.setText(items.get(position).label);
            return convertView;
        }

        /**
         * Caches the label view and its original background so getView skips findViewById on
         * reused rows.
         */
        public static class ViewHolder {
            public TextView labelView;
            public Drawable defaultBackground;
        }
    }

}

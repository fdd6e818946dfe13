/*
 * Models one card for transfer between processes: an id, type code, tag, an extras bundle of
 * priority and config values, and a list of size variants, each with its RemoteViews and popup
 * menu entries. To show a card, applyView picks a variant through findViews and writes the
 * caller's package and uid into the RemoteViews' fill-in intents by reflection. It then inflates
 * the variant, resizes it by display density, binds popup menus that send PendingIntents, and
 * keeps the result in a SoftReference. findViews, findExactViews, putViews, clearViews, toString
 * and writeToParcel lock the instance while touching the variant list.
 */
package com.transsion.kolun.koluncard;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.InflateException;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupMenu;
import android.widget.RemoteViews;

import androidx.annotation.Keep;

import com.transsion.kolun.sdk.koluncard.R;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.KolunCardId;

/**
 * KolunCard's data model class.
 * */
public class KolunCard implements Parcelable {

    /**
     * One size variant of a card. A cardId of -1 is treated by findExactViews as matching any
     * requested id, and a width or height of -1 makes getAspectRatio report 0.
     */
    public static class Views implements Parcelable {
        public final int cardId;
        public final int width;
        public final int height;
        public final Bundle extras;
        public final RemoteViews remoteViews;
        /**
         * Each entry is keyed by a target view id; attachPopupMenus groups entries per view, so
         * one click lists every entry for that view.
         */
        public final ArrayList<CardPopupMenu> popupMenus = new ArrayList<>();

        public Views(int cardId, int width, int height, Bundle extras, RemoteViews remoteViews) {
            this.cardId = cardId;
            this.width = width;
            this.height = height;
            this.extras = extras;
            this.remoteViews = remoteViews;
        }

        /**
         * Replaces an entry only when the first entry found for the same target view also has an
         * equal label; otherwise the new entry is appended. For example, adding (id 5, "Share")
         * twice keeps one entry, but adding (id 5, "Hide") after (id 5, "Share") keeps both. The
         * new entry always goes to the end of the list.
         */
        public void addPopupMenu(int targetViewId, String label, PendingIntent intent) {
            CardPopupMenu newMenu = new CardPopupMenu(targetViewId, label, intent);

            CardPopupMenu delMenu = null;
            for (CardPopupMenu menu : popupMenus) {
                if (menu.targetViewId == targetViewId) {
                    delMenu = menu;
                    break;
                }
            }

            if (delMenu != null && TextUtils.equals(delMenu.label, label)) {
                popupMenus.remove(delMenu);
            }

            popupMenus.add(newMenu);
        }

        public static void appendMenu(StringBuilder builder, CardPopupMenu menu) {
            builder.append(menu.toString()).append(" ");
        }

        @Override
        public String toString() {
            StringBuilder builder = new StringBuilder();
            builder.append("{ ").append(cardId)
                    .append(" [").append(width)
                    .append(", ").append(height)
                    .append(" ").append(extras)
                    .append(" ").append(remoteViews)
                    .append(" ");
            if (!popupMenus.isEmpty()) {
                builder.append("PopupMenu: ");
                popupMenus.forEach(menu -> appendMenu(builder, menu));
            }
            return builder.append("}").toString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The field order here must match the Views(Parcel) constructor exactly, since both
            // sides read and write positionally.
            dest.writeInt(cardId);
            dest.writeInt(width);
            dest.writeInt(height);
            dest.writeBundle(extras);
            dest.writeParcelable(remoteViews, flags);
            dest.writeList(popupMenus);
        }

        public Views(Parcel source) {
            cardId = source.readInt();
            width = source.readInt();
            height = source.readInt();
            extras = source.readBundle(getClass().getClassLoader());
            // RemoteViews is read with the framework's class loader, while the bundle and the menu
            // list use this class's loader so CardPopupMenu elements can be loaded.
            remoteViews = source.readParcelable(RemoteViews.class.getClassLoader());
            source.readList(popupMenus, getClass().getClassLoader());
        }

        public static final Parcelable.Creator<Views> CREATOR
                = new Parcelable.Creator<Views>() {
            @Override
            public Views createFromParcel(Parcel source) {
                return new Views(source);
            }

            @Override
            public Views[] newArray(int size) {
                return new Views[size];
            }
        };

        /**
         * Returns height divided by width; 100 wide and 150 high gives 1.5. A width of 0 or -1, or
         * a height of -1, gives 0 instead of dividing.
         */
        public float getAspectRatio() {
            return (width == 0 || width == -1 || height == -1) ? 0 : (float)(height * 1.0 / width);
        }
    }

    /**
     * One popup entry: the id of the view inside the inflated card that receives the click
     * listener, the text shown, and the PendingIntent sent when the entry is chosen.
     */
    public static class CardPopupMenu implements Parcelable {
        @Keep public final int targetViewId;
        @Keep public final String label;
        @Keep public final PendingIntent pendingIntent;

        public CardPopupMenu(int targetViewId, String label, PendingIntent pendingIntent) {
            this.targetViewId = targetViewId;
            this.label = label;
            this.pendingIntent = pendingIntent;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            // Prints the target id in hex, so 255 prints as 0xff.
            return "{ " + String.format("0x%x", targetViewId) + " " + label + " }";
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(targetViewId);
            dest.writeString(label);
            // The PendingIntent helpers write a null intent and read it back as null; the
            // CardPopupMenu(Parcel) constructor must read the same three values in the same order.
            PendingIntent.writePendingIntentOrNullToParcel(pendingIntent, dest);
        }

        public static final Parcelable.Creator<CardPopupMenu> CREATOR
                = new Parcelable.Creator<CardPopupMenu>() {
            @Override
            public CardPopupMenu createFromParcel(Parcel source) {
                return new CardPopupMenu(source);
            }

            @Override
            public CardPopupMenu[] newArray(int size) {
                return new CardPopupMenu[size];
            }
        };

        public CardPopupMenu(Parcel source) {
            targetViewId = source.readInt();
            label = source.readString();
            pendingIntent = PendingIntent.readPendingIntentOrNullFromParcel(source);
        }
    }

    public final int cardId;
    public final int typeCode;
    public final String tag;
    /**
     * all extra data:
     * <ul>
     *     <li>"key_smart_card"</li>
     *     <li>"def_priority"</li>
     *     <li>"hot_priority"</li>
     *     <li>"config_id"</li>
     *     <li>"major_priority"</li>
     *     <li>"config_slot"</li>
     * </ul>
     */
    public final Bundle extras;
    /**
     * Size variants. The methods that search, replace, clear, print or parcel this list hold the
     * instance lock while doing so.
     */
    public ArrayList<Views> views = new ArrayList<>();
    /**
     * Not written to the parcel, so a card rebuilt from a Parcel starts at -1; the same holds for
     * popupStyleMode and cachedView.
     */
    public int priority = -1;
    /**
     * A value of 0 shows entries in a themed PopupMenu; any other value uses the list popup built
     * by PopMenuHelper, see attachPopupMenus.
     */
    public int popupStyleMode = 1;
    /**
     * The last view built by applyView. It is held softly so the inflated view can be reclaimed
     * under memory pressure, and it is also what applyView returns when the card service is
     * unavailable.
     */
    public SoftReference<View> cachedView = null;

    /**
     * Reflection handles shared by all cards. cookRemoteViews does nothing until actionClass,
     * pendingIntentField and intentField are non-null, and the static block of this class does not
     * assign those three.
     */
    public static Class<?> actionClass;
    public static Field intentField;
    public static Field pendingIntentField;
    public static Field remoteActionsField;
    public static Field applicationField;
    public static Method createAppContextMethod;

    public KolunCard(int cardId, int typeCode, String tag, Bundle extras) {
        this.cardId = cardId;
        this.tag = tag;
        this.typeCode = typeCode;
        this.extras = extras;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them.
     */
    public KolunCard(Parcel source) {
        cardId = source.readInt();
        typeCode = source.readInt();
        tag = source.readString();
        extras = source.readBundle(getClass().getClassLoader());
        source.readList(views, getClass().getClassLoader());
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("KolunCard { ").append(cardId).append(" ").append(tag).append(" ");
        // Locks so the variant list cannot change while forEach iterates it, which could otherwise
        // throw ConcurrentModificationException.
        synchronized (this) {
            if (!views.isEmpty()) {
                builder.append("Views:");
                views.forEach(view -> appendView(builder, view));
            }
        }
        return builder.append(" }").toString();
    }
    public static void appendView(StringBuilder builder, Views view) {
        builder.append(view).append(" ");
    }

    static {
        // Looks up hidden RemoteViews members and Context.createApplicationContext once per class
        // load. If any lookup fails, the rest of the block is skipped, the handles after it stay
        // null, and the failure is only logged.
        try {
            remoteActionsField = RemoteViews.class.getDeclaredField("mActions");
            applicationField = RemoteViews.class.getDeclaredField("mApplication");
            createAppContextMethod = Context.class.getDeclaredMethod("createApplicationContext",
                    ApplicationInfo.class, int.class);

            remoteActionsField.setAccessible(true);
            applicationField.setAccessible(true);
            createAppContextMethod.setAccessible(true);
        } catch (NoSuchFieldException | NoSuchMethodException e) {
            Log.w("KolunCard", "Failed to reflect remoteView " + e);
        }
    }

    /**
     * adds the calling package and uid to the fill-in intents of the remoteviews' actions,
     * stops at the first intent that already carries the calling package
     * */
    public final void cookRemoteViews(final Context context, RemoteViews remoteViews) {
        // A missing argument or a missing reflection handle makes the method a no-op rather than
        // an error.
        if (context == null || remoteViews == null || pendingIntentField == null || intentField == null
                || remoteActionsField == null) {
            return;
        }

        try {
            // The list read from the RemoteViews' mActions field; only entries that are instances
            // of actionClass are examined.
            final List actions = (List) remoteActionsField.get(remoteViews);
            if (actions == null) {
                return;
            }

            for (Object action : actions) {
                if (!actionClass.isInstance(action)) {
                    continue;
                }

                Object pendingIntent = pendingIntentField.get(action);
                if (pendingIntent == null) {
                    continue;
                }

                Intent fillInIntent = (Intent) intentField.get(pendingIntent);
                if (fillInIntent == null) {
                    // An action whose PendingIntent has no fill-in intent gets a new one, so the
                    // extras below always have a target.
                    fillInIntent = new Intent();
                }

                if (fillInIntent.hasExtra("calling_package")) {
                    return;
                }

                fillInIntent.putExtra("calling_package", context.getPackageName());
                fillInIntent.putExtra("calling_uid", android.os.Process.myUid());
                intentField.set(action, fillInIntent);
            }
        } catch (Exception e) {
            Log.w("KolunCard", "Failed to cook remoteView " + e);
        }
    }

    /**
     * Collects the values of public fields of this class that are marked with KolunCardId. For
     * static fields the object passed to getInt is ignored. A field that cannot be read is logged
     * and skipped.
     */
    public static List<Integer> getAllCardIds() {
        Field[] fields = KolunCard.class.getFields();
        List<Integer> cardIds = new ArrayList<>();
        for (Field field : fields) {
            if (field.isAnnotationPresent(KolunCardId.class)) {
                try {
                    cardIds.add(field.getInt(KolunCard.class));
                } catch (IllegalAccessException e) {
                    Log.w("KolunCard", "getAllCardId error");
                }
            }
        }
        return cardIds;
    }

    /**
     * Applies the variant with its own size (-1, -1 through applyCard) and with popup menus
     * enabled.
     */
    public View applyViewDefault(Context context, ViewGroup parent, int cardId) {
        return applyCard(context, parent, cardId, true);
    }

    public boolean isSmartCard() {
        // A card counts as smart unless key_smart_card was explicitly set to false.
        return extras.getBoolean("key_smart_card", true);
    }

    /**
     * 设置默认的 priority
     * */
    public void setDefPriority(int priority) {
        // Unlike the hot-priority methods, this setter and the other config and priority accessors
        // below assume extras is non-null.
        extras.putInt("def_priority", priority);
    }

    /**
     * 获取 priority， 参考{@link #setDefPriority(int)}
     * */
    public int getDefPriority() {
        // Falls back to typeCode when no default priority was stored.
        return extras.getInt("def_priority", typeCode);
    }

    /**
     * 设置 热卡priority
     * */
    public void setHotPriority(int priority) {
        if (extras != null) {
            extras.putInt("hot_priority", priority);
        }
    }

    /**
     * 清除 热卡priority
     * */
    public void clearHotPriority() {
        if (extras != null) {
            // -1 is the no-hot-priority sentinel: getHotPriority returns it by default, and
            // hasHotPriority tests for it.
            extras.putInt("hot_priority", -1);
        }
    }

    /**
     * 获取 热卡的 priority
     * */
    public int getHotPriority() {
        if (extras != null) {
            return extras.getInt("hot_priority", -1);
        }
        return -1;
    }

    // ids from 8192 up are rounded down to their block of 100
    public int getBaseCardId() {
        if (cardId < 8192) {
            return cardId;
        } else {
            // For 8350, (8350 - 8192) / 100 = 1 under integer division, so the result is 100 +
            // 8192 = 8292.
            return ((cardId - 8192) / 100) * 100 + 8192;
        }
    }

    // falls back to cardId when no config_id was set
    public int getConfigIdOrCardId() {
        return extras.getInt("config_id", cardId);
    }

    public int getConfigIdOr(int defValue) {
        return extras.getInt("config_id", defValue);
    }

    public void setConfigId(int configId) {
        extras.putInt("config_id", configId);
    }


    public boolean hasHotPriority() {
        return getHotPriority() != -1;
    }

    /**
     * 设置 priority
     */
    public void setMajorPriority(int priority) {
        extras.putInt("major_priority", priority);
    }

    /**
     * 用于获取 priority，未设置时返回热卡的 priority
     */
    public int getMajorPriority() {
        // Resolves in three steps: a stored major priority, else a stored hot priority, else -1.
        return extras.getInt("major_priority", getHotPriority());
    }

    public void setConfigSlot(String configSlot) {
        extras.putString("config_slot", configSlot);
    }

    public String getConfigSlot() {
        // Returns the literal default slot when none was set.
        return extras.getString("config_slot", "T_0M_0M");
    }

    public void setSmartCard(boolean smartCard) {
        extras.putBoolean("key_smart_card", smartCard);
    }

    public View applyCard(Context context, ViewGroup parent, int cardId, boolean popupMenuShowable) {
        // Passing -1 for both sizes makes findViews return the first variant whose cardId matches.
        return applyView(context, parent, cardId, -1 ,-1, popupMenuShowable);
    }

    /**
     * try to apply with given size
     * width: scaled by the display density, -1 to use view size defined by remoteView
     * height: scaled by the display density, -1 to use view size defined by remoteView
     * */
    public View applyView(Context context, ViewGroup parent, int cardId, int widthInPx, int heightInPx, boolean popupMenuShowable) {
        Log.d("KolunCard", "apply view cardId = " + this.cardId);
        // Returns null for a missing context or parent, when no variant matches, when the variant
        // has no RemoteViews, or when inflation fails.
        if (context == null || parent == null) {
            return null;
        }

        Views views = findViews(cardId, widthInPx, heightInPx);
        if (views == null) {
            return null;
        }

        if (views.remoteViews == null) {
            Log.w("KolunCard", "cardId: " + this.cardId +  " remoteview is null");
            return null;
        }

        // add the caller's package and uid to the remoteViews' intents before applying
        View child = null;
        try {
            cookRemoteViews(context, views.remoteViews);
            // Resource and inflation errors are caught and leave child null; any other exception
            // thrown by apply propagates to the caller.
            child = views.remoteViews.apply(context, parent);
        } catch (Resources.NotFoundException | InflateException e) {
            Log.d("KolunCard", "warning in apply maybe assistant is disabled or not exist" + e);
        }

        if (child == null) {
            return null;
        }

        // When the card service is unavailable, the freshly inflated view is discarded and the
        // previously cached one, possibly null, is returned instead.
        if (!KolunCardManager.isCardServiceAvailable(context)) {
            Log.d("KolunCard", "assistant package not found");
            return cachedView != null ? cachedView.get() : null;
        }

        ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
        float density = context.getResources().getDisplayMetrics().density;
        if (widthInPx != -1) {
            // Scales by display density and rounds half up: 100 at density 2.75 gives 275.5, which
            // the cast truncates to 275.
            int sizeDpi = (int) (widthInPx * density + 0.5);
            layoutParams.width = sizeDpi;
        }

        if (heightInPx != -1) {
            int sizeDpi = (int) (heightInPx * density + 0.5);
            layoutParams.height = sizeDpi;
        }
        child.setLayoutParams(layoutParams);

        // Attaching runs even when popupMenuShowable is false, because in that case
        // attachPopupMenus hides the target views.
        if (!views.popupMenus.isEmpty()) {
            attachPopupMenus(context, views, child, popupMenuShowable);
        }

        cachedView = new SoftReference<>(child);
        return child;
    }

    public final void attachPopupMenus(Context context, Views views, View root, boolean popupMenuShowable) {
        // Groups entries by the view they target, so two entries for the same view become one menu
        // with two items; entries whose view is not found in root are dropped.
        final Map<View, ArrayList<CardPopupMenu>> menuMap = new HashMap<>();
        views.popupMenus.forEach(popupMenu -> addMenuToMap(root, popupMenuShowable, menuMap, popupMenu));

        if (menuMap.isEmpty()) {
            return;
        }

        // When menus are not showable, addMenuToMap has already made the targets invisible, so no
        // listeners are bound.
        if (!popupMenuShowable) {
            return;
        } else {
            if(popupStyleMode == 0) {
                // getIdentifier returns 0 when the host package has no such style, and
                // showPopupMenu then uses the unthemed context.
                int popupMenuThemeId = context.getResources().getIdentifier("OsPopupMenuStyle", "style", context.getPackageName());
                menuMap.forEach((k, v) -> bindPopupMenuClick(popupMenuThemeId, context, k, v));
            } else {
                int listPopupMenuStyleId = context.getResources().getIdentifier("OsListPopupWindowStyle", "style", context.getPackageName());
                Log.d("KolunCard", "inflate listPopupMenuStyleId: " + listPopupMenuStyleId);

                // Falls back to the SDK's own style when the host package defines none.
                if (listPopupMenuStyleId <= 0) {
                    listPopupMenuStyleId = R.style.OsListPopupWindowStyle;
                    Log.d("KolunCard", "sdk listPopupMenuStyleId: " + listPopupMenuStyleId);
                }
                // Copied into an effectively final local so the lambda can capture it.
                int finalListPopupMenuStyleId = listPopupMenuStyleId;
                menuMap.forEach((k, v) -> bindListMenuClick(context, finalListPopupMenuStyleId, k, v));
            }
        }
    }

    public List<CardPopupMenu> getPopupMenus() {
        // Only the first variant's menus are returned; if that element is null, the result is
        // null.
        Views views = this.views.get(0);
        if (views == null) {
            return null;
        }

        return views.popupMenus;
    }

    public static void addMenuToMap(View root, boolean popupMenuShowable, Map<View, ArrayList<CardPopupMenu>> menuMap, CardPopupMenu popupMenu) {

        View targetView = root.findViewById(popupMenu.targetViewId);
        if (targetView == null) {
            Log.w("KolunCard", "can't find view id=" + popupMenu.targetViewId);
            return;
        }

        if (!popupMenuShowable) {
            // INVISIBLE rather than GONE, so the view still keeps its space in the layout.
            targetView.setVisibility(View.INVISIBLE);
        }

        ArrayList<CardPopupMenu> menuList = menuMap.get(targetView);
        if (menuList == null) {
            menuList = new ArrayList<>();
            menuMap.put(targetView, menuList);
        }
        menuList.add(popupMenu);
    }

    private boolean onMenuItemClick(View view, CardPopupMenu popupMenu, MenuItem menuItem) {
        sendPendingIntent(view.getContext(), popupMenu.pendingIntent);
        // Returning true marks the click as handled by this listener.
        return true;
    }

    private void bindPopupMenuClick(int popupMenuThemeId, Context context, View view, ArrayList<CardPopupMenu> menuList) {
        view.setOnClickListener(v -> showPopupMenu(popupMenuThemeId, context, view, menuList, v));
    }

    private void bindListMenuClick(Context context, int listPopupMenuStyleId, View view, ArrayList<CardPopupMenu> menuList) {
        view.setOnClickListener(v -> showPopupListMenu(menuList, context, view, listPopupMenuStyleId, v));
    }

    /**
     * root anchors the popup, while view, the clicked view, supplies the context used when an item
     * sends its intent.
     */
    private void showPopupMenu(int popupMenuThemeId, Context context, View root, ArrayList<CardPopupMenu> menuList, View view) {
        PopupMenu popupMenu;

        if (popupMenuThemeId > 0) {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(context, popupMenuThemeId);
            popupMenu = new PopupMenu(wrapper, root);
        } else {
            popupMenu = new PopupMenu(context, root);
        }

        // Items are added in list order, so they appear in the order the entries were added to the
        // variant.
        for (CardPopupMenu it : menuList) {
            popupMenu.getMenu().add(it.label).setOnMenuItemClickListener(item ->
                    onMenuItemClick(view, it, item));
        }

        popupMenu.show();
    }

    private void showPopupListMenu(ArrayList<CardPopupMenu> menuList, Context context, View root,
                                   int listPopupMenuStyleId, View view) {
        PopMenuHelper.createDefaultMenu(
                context,
                root,
                menuList,
                (parent, itemView, position, id) -> {onPopupItemSelected(menuList, parent, itemView, position, id);},
                listPopupMenuStyleId).show();
    }

    private void onPopupItemSelected(ArrayList<CardPopupMenu> menuList, AdapterView<?> parent, View view, int position, long id) {
        // position indexes the same menuList handed to createDefaultMenu, so the popup's item
        // order must stay identical to the list order.
        CardPopupMenu popupMenu = menuList.get(position);
        sendPendingIntent(view.getContext(), popupMenu.pendingIntent);
        PopMenuHelper.dismissLast();
    }

    public final void sendPendingIntent(Context context, PendingIntent pendingIntent) {
        try {
            // The blank intent acts as the fill-in intent: when sending, the system merges its
            // calling_uid and calling_package extras into the PendingIntent's own intent.
            Intent intent = new Intent();
            intent.putExtra("calling_uid", android.os.Process.myUid());
            intent.putExtra("calling_package", context.getPackageName());
            context.startIntentSender(pendingIntent.getIntentSender(), intent, 0, 0, 0, null);
        } catch (IntentSender.SendIntentException e) {
            Log.e("KolunCard", "Cannot send pending intent: ", e);
        } catch (Exception e) {
            Log.e("KolunCard", "Cannot send pending intent due to unknown exception: ", e);
        }
    }
    
    /**
     * exact size match first, otherwise the last views with a close aspect ratio
     * */
    public Views findViews(int cardId, int width, int height) {
        // A cardId of -1 accepts every variant. The first variant whose size matches exactly is
        // returned at once, as is one whose known side matches when the other requested side is
        // -1, or any variant when both are -1. Otherwise a variant is remembered when its
        // height-to-width ratio has the same integer part as the request's, and the last such
        // variant wins. Example: a 100x150 request (ratio 1.5) keeps 200x300 (1.5) and skips
        // 100x250 (2.5).
        synchronized (this) {
            Views matchedViews = null;
            for (Views it : views) {
                if (cardId != -1 && cardId != it.cardId) {
                    continue;
                }
                if ((width == it.width && height == it.height) || (width == -1 && height == it.height
                    || height == -1 && width == it.width || (width == -1 && height == -1))) {
                    return it;
                }

                float inAspectRatio = 0;
                // A requested width of 0 leaves the ratio at 0, which matches every variant whose
                // ratio is below 1, including unsized variants that report 0.
                if(width != 0) {
                    inAspectRatio = (float) (height * 1.0 / width);
                }
                float myAspectRatio = it.getAspectRatio();
                if ((int)inAspectRatio == (int)myAspectRatio) {
                    if (Math.abs(inAspectRatio - myAspectRatio) < 1.0f) {
                        matchedViews = it;
                    }
                }
            }

            return matchedViews;
        }
    }
    
    public Views findExactViews(int cardId, int width, int height) {
        synchronized (this) {
            for (Views it : views) {
                // A stored variant with cardId -1 matches any requested id, but width and height
                // must both be equal; sizes get no -1 wildcard here.
                if ((it.cardId == cardId || it.cardId == -1)
                        && width == it.width && height == it.height) {
                    return it;
                }
            }

            return null;
        }
    }

    /**
     * 同size只保留1个对象：已存在时先remove，再add；不存在时仅在append为true时add
     * */
    public void putViews(Views newViews, boolean append) {
        if (newViews == null) {
            return;
        }

        synchronized (this) {
            // findExactViews takes the same monitor again, which Java allows for the thread that
            // already holds it.
            Views oldView = findExactViews(newViews.cardId, newViews.width, newViews.height);
            if (oldView != null) {
                // Replacing moves the variant to the end of the list, which makes it the preferred
                // candidate when findViews falls back to aspect-ratio matching.
                views.remove(oldView);
                views.add(newViews);
            } else if (append) {
                views.add(newViews);
            }
        }
    }

    public void clearViews() {
        synchronized (this) {
            views.clear();
        }
    }

    public View getCachedView() {
        return this.cachedView != null ? cachedView.get() : null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Locked so the variant list cannot change mid-write; the order must match the
        // KolunCard(Parcel) constructor.
        synchronized (this) {
            dest.writeInt(cardId);
            dest.writeInt(typeCode);
            dest.writeString(tag);
            dest.writeBundle(extras);
            dest.writeList(views);
        }
    }

    public static final Parcelable.Creator<KolunCard> CREATOR
            = new Parcelable.Creator<KolunCard>() {
        public KolunCard createFromParcel(Parcel source) {
            return new KolunCard(source);
        }

        public KolunCard[] newArray(int size) {
            return new KolunCard[size];
        }
    };

}

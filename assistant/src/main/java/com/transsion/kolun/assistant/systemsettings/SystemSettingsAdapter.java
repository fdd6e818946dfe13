/*
 * Supplies a RecyclerView with settings entries, each of which starts its own Intent when tapped.
 * setItems replaces the list, records where the first smart_recognize entry sits, refreshes, and
 * then queues markLanguageUpdate on TaskScheduler. That method asks SystemSettingsHelper for OCR
 * algorithm update info off the main thread and compares it with the versions stored in
 * KolunSettingsStore. When they differ, it posts back to the main looper to show the new-dot on
 * the language_manager row. Tapping that row while its dot shows stores the remote versions in the
 * background, so later checks find them equal; each tap also reports an analytics event chosen by
 * the item's type.
 */
package com.transsion.kolun.assistant.systemsettings;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.common.components.ui.layout.ListItemLayout;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import unnamed.AnalyticsManager;
import unnamed.AppContext;
import unnamed.CardClickEvent;
import unnamed.DeskAiSceneTracker;
import unnamed.KolunSettingsStore;
import unnamed.Logger;
import unnamed.TaskScheduler;

public class SystemSettingsAdapter extends RecyclerView.Adapter<SystemSettingsAdapter.ViewHolder> {
    /**
     * Backing list, replaced only by setItems; binding reads it on the main thread, and the block
     * posted by markLanguageUpdate walks it there too.
     */
    public final List<SettingsItem> items = new ArrayList<>();
    public final Context context;
    /**
     * Carries the dot update from the TaskScheduler thread back onto the main thread.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Index of the first smart_recognize entry, or -1 when there is none; setItems recomputes it
     * and updateItemCorners reads it.
     */
    public int highlightPosition = -1;

    public SystemSettingsAdapter(Context ctx) {
        this.context = ctx;
    }

    /**
     * One row: priority orders the rows in the helper, type selects layout, analytics and dot
     * behaviour, and intent is started on click. For entries found through meta-data, type holds
     * the package name.
     */
    public static class SettingsItem {
        public final String title;
        public final String summary;
        public final Intent intent;
        public final String type;
        public final int priority;
        public boolean titleDotVisible = false;

        public SettingsItem(int priority, String title, String summary, String type, Intent intent) {
            this.priority = priority;
            this.title = title;
            this.summary = summary;
            this.type = type;
            this.intent = intent;
        }

        /**
         * isNew sets the initial dot state; the helper's scene entry uses this form.
         */
        public SettingsItem(int priority, String title, String summary, String type, Intent intent, boolean isNew) {
            this.priority = priority;
            this.title = title;
            this.summary = summary;
            this.type = type;
            this.intent = intent;
            this.titleDotVisible = isNew;
        }

        @NonNull
        @Override
        public String toString() {
            // Printed in the helper's warning log when an entry is dropped because its intent
            // cannot be resolved.
            return "SystemSettingsData{" +
                    "priority=" + priority +
                    ", title='" + title + '\'' +
                    ", summary='" + summary + '\'' +
                    ", jumpIntent=" + intent +
                    '}';
        }
    }

    /**
     * The version save is queued before startActivity, so it still runs if the launch fails;
     * reportItemClick comes after startActivity, so a failed launch is only logged and not
     * reported.
     */
    private void onItemClick(SettingsItem content, View view) {
        try {
            Logger.info("SystemSettingsAdapter",
                    "click content.type = " + content.type + " content.isTitleDotVisible= " + content.titleDotVisible);
            if ("language_manager".equals(content.type) && content.titleDotVisible) {
                // Only a click while the dot is showing stores the versions. The call goes to
                // TaskScheduler because fetchOcrUpdateInfo waits for the API response.
                TaskScheduler.getInstance().execute(SystemSettingsAdapter::saveRemoteVersions);
            }

            context.startActivity(content.intent);
            reportItemClick(content.type);
        } catch (ActivityNotFoundException ignore) {
            Logger.error("SystemSettingsAdapter", "can't find activity : " + content.intent);
        }
    }

    /**
     * If the query fails and returns null, nothing is written and the old stored value stays, so
     * the dot can show again on the next check.
     */
    public static void saveRemoteVersions() {
        Bundle res = SystemSettingsHelper.getInstance().fetchOcrUpdateInfo();
        if (res != null) {
            String remoteVersions = res.getString("key_versions");
            Logger.info("SystemSettingsAdapter", "click remoteVersions = " + remoteVersions);
            KolunSettingsStore.writeString(ALG_UPDATE_VERSIONS, remoteVersions);
        }
    }

    /**
     * Key written by saveRemoteVersions and read by markLanguageUpdate; the two stay in step only
     * through this shared name.
     */
    private static final String ALG_UPDATE_VERSIONS = "alg_update_versions";

    // Shows the new-dot on the language manager entry when the remote algorithm versions differ from the stored ones
    private void markLanguageUpdate() {
        boolean hasUpdate = false;
        Bundle res = SystemSettingsHelper.getInstance().fetchOcrUpdateInfo();
        if (res != null) {
            boolean isUpdate = res.getBoolean("key_update");
            // The "" default keeps the equals call below from being made on null when nothing has
            // been stored yet.
            String localVersions = KolunSettingsStore.readString(ALG_UPDATE_VERSIONS, "");
            String remoteVersions = res.getString("key_versions");
            Logger.info("SystemSettingsAdapter", "build isUpdate = " + isUpdate + " remoteVersions = " + remoteVersions);
            Logger.info("SystemSettingsAdapter", "build localVersions = " + localVersions);
            // Example: key_update true, stored "v1", remote "v2" gives hasUpdate true; with a
            // stored "v2" it gives false. A null remote string never equals the stored value, so
            // it also counts as an update when key_update is true.
            if (isUpdate && !localVersions.equals(remoteVersions)) {
                hasUpdate = true;
            }
        }

        if (hasUpdate) {
            // This method runs on a TaskScheduler thread, so the marking and refresh are posted to
            // the main looper, where setItems changes the list and RecyclerView expects adapter
            // notifications.
            mainHandler.post(() -> {
                for (SettingsItem item : items) {
                    if ("language_manager".equals(item.type)) {
                        item.titleDotVisible = true;
                        notifyDataSetChanged();
                        // Only the first language_manager entry is marked, and at most one refresh
                        // is made.
                        return;
                    }
                }
            });
        }
    }

    /**
     * Linear scan that returns the first match only; a second smart_recognize entry never becomes
     * the highlight.
     */
    public final int findSmartRecognizePosition() {
        for (int i = 0; i < items.size(); i++) {
            if ("smart_recognize".equals(items.get(i).type)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SettingsItem item = items.get(position);
        // Flat style gets fixed padding and a pressed background instead of per-position corner
        // shapes.
        if (CommonUtils.isFlatListStyle) {
            applyDefaultPadding(holder);
        } else {
            updateItemCorners(holder, position);
        }

        // The else branch matters because holders are recycled: without it a divider shown for
        // smart_recognize would stay on whatever row reuses that holder.
        if (CommonUtils.isSmartRecognizeGrouped
                && "smart_recognize".equals(item.type)) {
            holder.lineDivider.setVisibility(View.VISIBLE);
        } else {
            holder.lineDivider.setVisibility(View.GONE);
        }

        // language_manager uses the two-line views with a subtitle taken from resources and its
        // own dot view; every other row uses the single-line name and the plain dot. Each branch
        // sets the visibility of all five views so that a recycled holder drops the other layout.
        if ("language_manager".equals(item.type)) {
            holder.multiNameView.setText(item.title);
            holder.subTextView.setText(holder.subTextView.getContext().getString(R.string.language_manager_sub_text));
            holder.multiNameView.setVisibility(View.VISIBLE);
            holder.subTextView.setVisibility(View.VISIBLE);
            holder.nameView.setVisibility(View.GONE);
            holder.titleDot.setVisibility(View.GONE);
            holder.newTitleDot.setVisibility(item.titleDotVisible ? View.VISIBLE : View.GONE);
        } else {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.multiNameView.setVisibility(View.GONE);
            holder.subTextView.setVisibility(View.GONE);
            holder.newTitleDot.setVisibility(View.GONE);
            holder.titleDot.setVisibility(item.titleDotVisible ? View.VISIBLE : View.GONE);
        }
        // Set for every row, including language_manager, where nameView is hidden.
        holder.nameView.setText(item.title);
        // The lambda captures the item bound at this position; rebinding the holder replaces the
        // listener.
        holder.itemView.setOnClickListener(v -> onItemClick(item, v));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setItems(List<SettingsItem> settingsItems) {
        // A null list leaves the current rows and dot state untouched, while an empty list clears
        // them.
        if (settingsItems == null) {
            return;
        }
        items.clear();
        items.addAll(settingsItems);
        // Computed before the refresh so that rebinding already sees the new highlight position.
        highlightPosition = findSmartRecognizePosition();
        notifyDataSetChanged();
        // Every setItems call starts a new background update check for the new list.
        loadUpdateStatus();
    }

    /**
     * The dimensions are truncated to whole pixels, and the top and bottom padding is zero.
     */
    public final void applyDefaultPadding(@NonNull ViewHolder holder) {
        int paddingStart = (int) AppContext.getApplication().getResources()
                .getDimension(R.dimen.common_dp_24);
        int paddingEnd = (int) AppContext.getApplication().getResources()
                .getDimension(R.dimen.common_dp_22);
        holder.itemLayout.setPadding(paddingStart, 0, paddingEnd, 0);
        holder.itemLayout.setBackgroundResource(R.drawable.os_press_primary_bg);
    }

    public final void updateItemCorners(@NonNull ViewHolder holder, int position) {
        if (holder.itemLayout instanceof ListItemLayout) {
            // A single row is rounded on all corners, the first row on top and the last row on the
            // bottom. Any other row is square, since a recycled holder may carry a previous row's
            // corners.
            if (getItemCount() == 1) {
                ((ListItemLayout) holder.itemLayout).setAllCornerAngle();
            } else if (position == 0) {
                ((ListItemLayout) holder.itemLayout).setTopCornerAngle();
            } else if (position == getItemCount() - 1) {
                ((ListItemLayout) holder.itemLayout).setBottomCornerAngle();
            } else {
                ((ListItemLayout) holder.itemLayout).setNoCornerAngle();
            }
            // When grouped and smart_recognize is not the first row, it starts a new rounded
            // block, overriding the shapes set above. Example: 5 rows with highlightPosition 3
            // give row 2 bottom corners, row 3 top corners and row 4 bottom corners as the last
            // row. Position 0 is excluded because it already has top corners.
            if (CommonUtils.isSmartRecognizeGrouped && highlightPosition > 0) {
                if (highlightPosition == position) {
                    ((ListItemLayout) holder.itemLayout).setTopCornerAngle();
                } else if (highlightPosition - 1 == position) {
                    ((ListItemLayout) holder.itemLayout).setBottomCornerAngle();
                }
            }
        }
    }

    /**
     * Each known type maps to a fixed index for the same event; scene_settings also sends a second
     * tracker event. Any other type, such as a package name from a meta-data entry, reports
     * nothing.
     */
    public final void reportItemClick(String moduleName) {
        switch (moduleName) {
            case "scene_settings":
                AnalyticsManager.getInstance().get(CardClickEvent.class).report("smart_assistant_ai_home_cl",
                        "next", String.valueOf(0));
                AnalyticsManager.getInstance().get(DeskAiSceneTracker.class)
                        .track("desk_AI_scene");
                break;

            case "smart_acceleration":
                AnalyticsManager.getInstance().get(CardClickEvent.class).report("smart_assistant_ai_home_cl",
                        "next", String.valueOf(1));
                break;

            case "app_booster":
                AnalyticsManager.getInstance().get(CardClickEvent.class).report("smart_assistant_ai_home_cl",
                        "next", String.valueOf(3));
                break;

            case "smart_suggestion":
                AnalyticsManager.getInstance().get(CardClickEvent.class).report("smart_assistant_ai_home_cl",
                        "next", String.valueOf(4));
                break;

            case "smart_recognize":
                AnalyticsManager.getInstance().get(CardClickEvent.class).report("smart_assistant_ai_home_cl",
                        "next", String.valueOf(2));
                break;

            case "language_manager":
                AnalyticsManager.getInstance().get(CardClickEvent.class).report("smart_assistant_ai_home_cl",
                        "next", String.valueOf(5));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; the parent is passed
        // only so the layout params are resolved.
        View view = LayoutInflater.from(context).inflate(R.layout.system_settings_recycler_item_v2, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Looks up each child view once per holder, so binding does no view searches.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ImageView titleDot;
        public final View lineDivider;
        public final View itemLayout;
        public final TextView multiNameView;
        public final TextView subTextView;
        public final ImageView newTitleDot;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.system_settings_item_name);
            titleDot = itemView.findViewById(R.id.title_dot);
            lineDivider = itemView.findViewById(R.id.line_divider);
            itemLayout = itemView.findViewById(R.id.item_view);
            multiNameView = itemView.findViewById(R.id.system_settings_item_name_multi);
            subTextView = itemView.findViewById(R.id.system_settings_item_sub);
            newTitleDot = itemView.findViewById(R.id.title_dot_new);
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void loadUpdateStatus() {
        TaskScheduler.getInstance().execute(this::markLanguageUpdate);
    }
}

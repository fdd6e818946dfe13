/*
 * Lists the installed apps, one row each with a name and a switch, and keeps its own list of the
 * AppInfo objects it is given. A switch change is written straight into that row's shared AppInfo
 * and then passed to the click listener. getSupportCount and getNotSupportCount count over the
 * same list, so they reflect every switch change made since the last setAppList.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.kolun.assistant.smartrecognize.R;
import com.transsion.kolun.assistant.smartrecognize.settings.AppSupportActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps with a switch each, on when smart recognition works in that app. A switch
 * change updates the app's checked state and is reported to the click listener.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.Holder> {
    /**
     * Only the list is private: setAppList and getAppList copy references, so the AppInfo objects
     * are shared with callers and a switch change shows up in their objects too.
     */
    private final List<AppInfo> appList = new ArrayList<>();
    private AppSupportActivity.AppClickListener listener;

    @SuppressLint("NotifyDataSetChanged")
    public void setAppList(List<AppInfo> list) {
        // A null list leaves the adapter empty rather than failing.
        appList.clear();
        if (list != null) {
            appList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public List<AppInfo> getAppList() {
        return new ArrayList<>(appList);
    }

    public void setOnAppClickListener(AppSupportActivity.AppClickListener listener) {
        this.listener = listener;
    }

    public int getSupportCount() {
        int count = 0;
        for (AppInfo appInfo : appList) {
            if (appInfo.isChecked()) {
                count++;
            }
        }
        return count;
    }

    /**
     * For example, 10 apps with 7 checked give 10 - 7 = 3.
     */
    public int getNotSupportCount() {
        return appList.size() - getSupportCount();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.ocr_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AppInfo appInfo = appList.get(position);
        holder.name.setText(appInfo.getAppName());
        // A recycled holder still carries the listener of the row it showed before, so it is
        // removed first; otherwise setChecked would fire it and write this row's state into the
        // old row's AppInfo.
        holder.switchView.setOnCheckedChangeListener(null);
        holder.switchView.setChecked(appInfo.isChecked());
        holder.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
            appInfo.setChecked(isChecked);
            if (listener != null) {
                listener.onAppClick(appInfo.getPackageName(), isChecked);
            }
        });
        // A tap anywhere on the row toggles the switch, which fires the change listener above, so
        // row taps and switch taps share one path.
        holder.itemView.setOnClickListener(v -> holder.switchView.toggle());
    }

    @Override
    public int getItemCount() {
        return appList.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final Switch switchView;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.app_name);
            switchView = itemView.findViewById(R.id.app_switch);
        }
    }
}

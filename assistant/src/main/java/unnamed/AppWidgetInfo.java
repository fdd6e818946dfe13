package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The apps the suggestion algorithm picks for the app widget, in the order to show them.
 */
public class AppWidgetInfo {
    private final List<AppWidgetItem> items = new ArrayList<>();

    /**
     * {"items": [{"packageName": .., "score": .., "tag": ..}, ...]}, in the order to show them
     */
    public static AppWidgetInfo fromJson(JSONObject json) {
        AppWidgetInfo info = new AppWidgetInfo();
        JSONArray items = json.optJSONArray("items");
        if (items != null) {
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.optJSONObject(i);
                if (item != null && !item.optString("packageName").isEmpty()) {
                    info.items.add(new AppWidgetItem(item.optString("packageName"), item.optInt("score"), item.optString("tag")));
                }
            }
        }
        return info;
    }

    public List<AppWidgetItem> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "AppWidgetInfo" + items;
    }

    /** One suggested app: its package, score and the tag saying why it is suggested. */
    public static class AppWidgetItem {
        public final String packageName;
        public final int score;
        public final String tag;

        public AppWidgetItem(String packageName, int score, String tag) {
            this.packageName = packageName;
            this.score = score;
            this.tag = tag;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof AppWidgetItem && Objects.equals(packageName, ((AppWidgetItem) o).packageName);
        }

        @Override
        public int hashCode() {
            return Objects.hashCode(packageName);
        }

        @Override
        public String toString() {
            return packageName + "(" + tag + ")";
        }
    }
}

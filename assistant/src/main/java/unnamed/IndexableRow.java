package unnamed;

import android.content.Context;

/**
 * One raw row of the settings search index: an entry of this app that the system settings search finds.
 */
public class IndexableRow {
    public final Context context;
    public String title;
    public String summary;
    public String keywords;
    public String screenTitle;
    public int iconResId;
    public String titleAlt;
    public String className;
    public String summaryOn;
    public String intentAction;
    public String targetPackage;
    public String targetClass;
    public String key;
    public String summaryOff;

    public IndexableRow(Context context) {
        this.context = context;
    }
}

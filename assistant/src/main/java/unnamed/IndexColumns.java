package unnamed;

/**
 * Columns of the raw rows the settings search provider returns, in the order its rows are written.
 */
public final class IndexColumns {
    public static final String[] columns = new String[]{
            "rank",
            "title",
            "summary",
            "keywords",
            "screenTitle",
            "iconResId",
            "titleAlt",
            "className",
            "summaryOn",
            "intentAction",
            "intentTargetPackage",
            "intentTargetClass",
            "key",
            "summaryOff",
    };

    private IndexColumns() {
    }
}

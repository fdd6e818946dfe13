package unnamed;

/**
 * The card_template table as each schema version knows it. Every statement is CREATE TABLE IF NOT
 * EXISTS, so on a file that already has the table it changes nothing and the ALTER TABLE that
 * follows it in the migration adds that version's column; on a file without it, the table is
 * created with the columns of the versions before.
 */
public final class MigrationSql {

    private static final String CARD_TEMPLATE_V4_COLUMNS = "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + "`support_business` TEXT DEFAULT '', `data_source` TEXT DEFAULT '', `data` TEXT DEFAULT '', `layout` TEXT, "
            + "`card_id` INTEGER NOT NULL, `pack_id` INTEGER NOT NULL, `content_id` INTEGER NOT NULL, `language_tag` TEXT, "
            + "`template_source_apk` TEXT, `update_time` INTEGER NOT NULL DEFAULT 0, `create_time` INTEGER NOT NULL, "
            + "`card_priority` TEXT";

    private MigrationSql() {
    }

    private static String createCardTemplate(String columns) {
        return "CREATE TABLE IF NOT EXISTS `card_template` (" + columns + ")";
    }

    /**
     * card_template as introduced in version 4.
     */
    public static String migration3To4Sql() {
        return createCardTemplate(CARD_TEMPLATE_V4_COLUMNS);
    }

    /**
     * card_template of version 11: with ignore_time.
     */
    public static String migration11To12Sql() {
        return createCardTemplate(CARD_TEMPLATE_V4_COLUMNS + ", `ignore_time` INTEGER NOT NULL DEFAULT 0");
    }

    /**
     * card_template of version 13: with ignore_time and is_local.
     */
    public static String migration13To14Sql() {
        return createCardTemplate(CARD_TEMPLATE_V4_COLUMNS + ", `ignore_time` INTEGER NOT NULL DEFAULT 0"
                + ", `is_local` INTEGER NOT NULL DEFAULT 0");
    }

    /**
     * card_template of version 14: with ignore_time, is_local and is_smart_card.
     */
    public static String migration14To15Sql() {
        return createCardTemplate(CARD_TEMPLATE_V4_COLUMNS + ", `ignore_time` INTEGER NOT NULL DEFAULT 0"
                + ", `is_local` INTEGER NOT NULL DEFAULT 0, `is_smart_card` INTEGER NOT NULL DEFAULT 0");
    }
}

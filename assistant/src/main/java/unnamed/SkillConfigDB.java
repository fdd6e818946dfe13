package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The apps whose skills the skill card leaves out (table skill_config).
 */
public interface SkillConfigDB {
    void deleteAll(Context context);

    void insertAll(Context context, List<BlackConfigItem> items);

    List<BlackConfigItem> queryAll(Context context);
}

package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The app skills of the skill card (table skill_entity).
 */
public interface SkillAppDb {
    void update(Context context, SkillAppInfo skillAppInfo);

    List<SkillAppInfo> queryAll(Context context);

    void clearTable(Context context);

    void saveAll(Context context, List<SkillAppInfo> skillAppInfos);
}

package unnamed;

import java.util.List;

/**
 * A store of SkillAppInfo rows (the skill_entity table), read back together through getAll.
 */
public interface ItemStore {
    void clear();
    void add(SkillAppInfo item);
    void addAll(List<SkillAppInfo> items);
    List<SkillAppInfo> getAll();
}

package unnamed;

import android.content.Context;

import com.transsion.kolun.assistant.koluncommon.database.KolunRoomDatabase;

import java.util.List;

/**
 * The app skills, stored in skill_entity through getSkillDao.
 * Each call gets the database instance for the given context and delegates to its DAO.
 */
public class SkillAppDataSource implements SkillAppDb {
    @Override
    public void update(Context context, SkillAppInfo skillAppInfo) {
        KolunRoomDatabase.getInstance(context).getSkillDao().add(skillAppInfo);
    }

    @Override
    public List<SkillAppInfo> queryAll(Context context) {
        return KolunRoomDatabase.getInstance(context).getSkillDao().getAll();
    }

    @Override
    public void clearTable(Context context) {
        KolunRoomDatabase.getInstance(context).getSkillDao().clear();
    }

    @Override
    public void saveAll(Context context, List<SkillAppInfo> skillAppInfos) {
        KolunRoomDatabase.getInstance(context).getSkillDao().addAll(skillAppInfos);
    }
}

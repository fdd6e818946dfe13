package unnamed;

import android.content.Context;

import com.transsion.kolun.assistant.koluncommon.database.KolunRoomDatabase;

import java.util.List;

/**
 * The skill black list, stored in skill_config through getPendingBatch.
 * Each call gets the database instance for the given context and delegates to its DAO.
 */
public class SkillConfigDataSource implements SkillConfigDB {
    @Override
    public void deleteAll(Context context) {
        KolunRoomDatabase.getInstance(context).getPendingBatch().flush();
    }

    @Override
    public void insertAll(Context context, List<BlackConfigItem> items) {
        KolunRoomDatabase.getInstance(context).getPendingBatch().setPending(items);
    }

    @Override
    public List<BlackConfigItem> queryAll(Context context) {
        return KolunRoomDatabase.getInstance(context).getPendingBatch().getPending();
    }
}

package unnamed;

import android.content.Context;

import com.transsion.kolun.assistant.koluncommon.database.KolunRoomDatabase;

import java.util.List;

/**
 * The loan reminders, stored in loans through getLoanDao.
 * Each call gets the database instance for the given context and delegates to its DAO.
 */
public class LoanDataSource implements PluginRegistry {
    @Override
    public void initAll(Context context, LoanInfo... pluginTypes) {
        for (LoanInfo loanInfo : pluginTypes) {
            KolunRoomDatabase.getInstance(context).getLoanDao().insert(loanInfo);
        }
    }

    @Override
    public void destroyAll(Context context, LoanInfo... pluginTypes) {
        KolunRoomDatabase.getInstance(context).getLoanDao().delete(pluginTypes);
    }

    @Override
    public void initOne(Context context, LoanInfo pluginType) {
        // The insert replaces the row that has the loan's id, or adds it.
        KolunRoomDatabase.getInstance(context).getLoanDao().insert(pluginType);
    }

    @Override
    public List<LoanInfo> getRegistered(Context context) {
        return KolunRoomDatabase.getInstance(context).getLoanDao().getAll();
    }
}

package unnamed;

import android.content.Context;

import com.transsion.kolun.assistant.koluncommon.database.KolunRoomDatabase;

import java.util.List;

/**
 * The card templates, stored in card_template through getCardTemplateDao.
 * Each call gets the database instance for the given context and delegates to its DAO.
 */
public class TemplateDataSource implements TemplateDao {
    @Override
    public List<CardEntity> query(Context context, String language) {
        return KolunRoomDatabase.getInstance(context).getCardTemplateDao().findByLanguage(language);
    }

    @Override
    public CardEntity queryById(Context context, long cardId, String language) {
        return KolunRoomDatabase.getInstance(context).getCardTemplateDao().findByCardIdAndLanguage(cardId, language);
    }

    @Override
    public void update(Context context, CardEntity card) {
        // The insert replaces the row that has the card's id.
        KolunRoomDatabase.getInstance(context).getCardTemplateDao().insert(card);
    }

    @Override
    public void insert(Context context, CardEntity... cards) {
        KolunRoomDatabase.getInstance(context).getCardTemplateDao().insert(cards);
    }
}

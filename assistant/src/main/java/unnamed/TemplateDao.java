package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The card_template rows as TemplateStorage reads and writes them.
 */
public interface TemplateDao {
    List<CardEntity> query(Context context, String language);

    CardEntity queryById(Context context, long cardId, String language);

    void update(Context context, CardEntity card);

    void insert(Context context, CardEntity... cards);
}

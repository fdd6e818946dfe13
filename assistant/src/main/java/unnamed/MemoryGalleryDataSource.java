package unnamed;

import android.content.Context;

import com.transsion.kolun.assistant.koluncommon.database.KolunRoomDatabase;

import java.util.List;

/**
 * The memory gallery albums, stored in memory_gallery through getMemoryGalleryDao.
 * Each call gets the database instance for the given context and delegates to its DAO.
 */
public class MemoryGalleryDataSource implements IMemoryDB {
    @Override
    public void insert(Context context, GalleryInfo galleryInfo) {
        KolunRoomDatabase.getInstance(context).getMemoryGalleryDao().insert(galleryInfo);
    }

    @Override
    public void delete(Context context, GalleryInfo galleryInfo) {
        KolunRoomDatabase.getInstance(context).getMemoryGalleryDao().delete(galleryInfo);
    }

    @Override
    public List<GalleryInfo> loadAll(Context context) {
        return KolunRoomDatabase.getInstance(context).getMemoryGalleryDao().getAll();
    }
}

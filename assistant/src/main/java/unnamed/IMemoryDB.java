package unnamed;

import android.content.Context;

import java.util.List;

/**
 * The albums shown by the memory gallery cards (table memory_gallery).
 */
public interface IMemoryDB {
    void insert(Context context, GalleryInfo galleryInfo);

    void delete(Context context, GalleryInfo galleryInfo);

    List<GalleryInfo> loadAll(Context context);
}

package unnamed;

import java.util.List;

/**
 * Room DAO over the memory_gallery table.
 */
public interface MemoryGalleryDao {
    void insert(GalleryInfo galleryInfo);

    void delete(GalleryInfo galleryInfo);

    List<GalleryInfo> getAll();
}

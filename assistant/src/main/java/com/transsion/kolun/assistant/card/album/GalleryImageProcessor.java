/*
 * Keeps a small first-in-first-out set of decoded, rounded-corner album images in memory and
 * mirrors each one as a JPEG under an "album" folder of the app cache, with one subfolder per
 * album id. accept checks that the image can be opened, decodes it to the target size, evicts the
 * oldest entry and its file when the set is full, then appends the new entry and writes it to
 * disk. Three parallel lists hold uri, bitmap and album id at the same index, and every access
 * locks on mUriList. init restores the most recently modified album folder from disk, so a restart
 * can show the same images. Cache file names are a reversible encoding of the image uri.
 */
package com.transsion.kolun.assistant.card.album;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.transsion.kolun.assistant.card.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.LinkedList;

import unnamed.ImageUtils;
import unnamed.Logger;

public class GalleryImageProcessor {

    private static final String TAG = "GalleryImageProcessor";

    /**
     * Used when the constructor is given a capacity of zero or less.
     */
    private static final int DEFAULT_CAPACITY = 3;
    private static final String CACHE_FILE_DIR_NAME = "album";
    private final Context mContext;
    /**
     * The three lists are parallel: index i in each describes the same entry, so adds and removals
     * must touch all three together while holding the lock on mUriList.
     */
    private final LinkedList<Uri> mUriList;
    private final LinkedList<Bitmap> mImageList;
    private final LinkedList<String> mAlbumIdList;
    private final int mCapacity;

    /**
     * A capacity of zero or less falls back to DEFAULT_CAPACITY, so mCapacity is always at least
     * 1.
     */
    public GalleryImageProcessor(Context context, int capacity) {
        mContext = context;
        mUriList = new LinkedList<>();
        mImageList = new LinkedList<>();
        mAlbumIdList = new LinkedList<>();
        if (capacity <= 0) {
            capacity = DEFAULT_CAPACITY;
        }
        mCapacity = capacity;
    }

    public GalleryImageProcessor(Context context) {
        this(context, DEFAULT_CAPACITY);
    }

    /**
     * Opens a stream only to prove the uri is readable, then closes it. A null uri or a null
     * stream gives false, and a failure while closing still counts as existing.
     */
    private boolean checkUriExist(Uri uri) {
        if (uri == null) return false;
        InputStream inputStream = ImageUtils.openInputStream(mContext, uri);
        if (inputStream == null) {
            return false;
        } else {
            try {
                inputStream.close();
            } catch (IOException ignored) {

            }
            return true;
        }
    }

    /**
     * The target size comes from the album_image_width and album_image_height dimensions.
     */
    public boolean accept(String albumId, Uri newImageUri) {
        return accept(albumId, newImageUri,
                mContext.getResources().getDimensionPixelSize(R.dimen.album_image_width),
                mContext.getResources().getDimensionPixelSize(R.dimen.album_image_height));
    }

    /**
     * Returns true only when a new image was stored. The readability check runs outside the lock;
     * the duplicate check, decode, eviction and append run under it. Eviction comes after a
     * successful decode, so a failed decode never drops an existing image. Example with capacity 3
     * holding A, B, C: accepting D evicts A and its cache file, leaving B, C, D.
     */
    public boolean accept(String albumId, Uri newImageUri, int width, int height) {
        if (!checkUriExist(newImageUri)) return false;
        synchronized (mUriList) {
            if (mUriList.contains(newImageUri)) {
                return false;
            }
            Bitmap bitmap = decodeUri2Bitmap(newImageUri, width, height);
            if (bitmap == null) return false;
            if (mUriList.size() == mCapacity) {
                removeLocked();
            }
            AddLocked(albumId, newImageUri, bitmap);
            // The disk write follows the in-memory add. If it fails, it only logs, and the entry
            // stays in memory.
            storageBitmap(albumId, newImageUri, bitmap);
            return true;
        }
    }

    /**
     * Caller must hold the lock on mUriList. offer appends to the tail, which is the newest
     * position.
     */
    private void AddLocked(String albumId, Uri uri, Bitmap bitmap) {
        mUriList.offer(uri);
        mImageList.offer(bitmap);
        mAlbumIdList.offer(albumId);
    }

    /**
     * Caller must hold the lock. Polls the head, which is the oldest entry, from each list and
     * deletes that entry's cache file under its own album id.
     */
    private void removeLocked() {
        mImageList.poll();
        Uri oldUri = mUriList.poll();
        String albumId = mAlbumIdList.poll();
        deleteImage(albumId, oldUri);
    }

    public boolean isFull() {
        synchronized (mUriList) {
            return mUriList.size() == mCapacity;
        }
    }

    /**
     * Does disk reads and decodes synchronously on the calling thread.
     */
    public void init() {
        loadFromFile();
    }

    /**
     * Each child of the album cache folder is treated as an album id and deleted. The in-memory
     * lists are left as they are.
     */
    public void deleteAllCache() {
        File[] files = getAlbumCacheFileDir().listFiles();
        if (files != null) {
            Arrays.stream(files).forEach((file) -> {
                String albumId = file.getName();
                deleteCacheByAlbumId(albumId);
            });
        }
    }

    /**
     * A null or empty id is ignored.
     */
    public void deleteCacheByAlbumId(String albumId) {
        if (!TextUtils.isEmpty(albumId)) {
            deleteCardCacheFile(albumId);
        }
    }

    public LinkedList<Bitmap> getAllImage() {
        synchronized (mUriList) {
            // 返回浅拷贝
            return new LinkedList<>(mImageList);
        }
    }

    public boolean isEmpty() {
        synchronized (mUriList) {
            return mUriList.isEmpty();
        }
    }

    /**
     * Opens a stream for each stored uri while holding the lock, and stops at the first one that
     * cannot be opened.
     */
    public boolean hasUriNotExist() {
        synchronized (mUriList) {
            return mUriList.stream().anyMatch((uri) -> (!checkUriExist(uri)));
        }
    }

    /**
     * The ImageUtils calls run in order: sampled decode, scale, crop to width by height, then
     * round the corners with the album_image_radius dimension.
     */
    private Bitmap decodeUri2Bitmap(Uri uri, int width, int height) {
        Bitmap bitmap = ImageUtils.decodeSampledBitmap(mContext, uri, width, height);
        bitmap = ImageUtils.scaleBitmap(bitmap, width, height);
        bitmap = ImageUtils.cropBitmap(bitmap, width, height);
        int dimensionPixelSize = mContext.getResources().getDimensionPixelSize(R.dimen.album_image_radius);
        return ImageUtils.roundCorners(bitmap, dimensionPixelSize);
    }

    /**
     * Creates the folder if it is absent, so callers always get an existing directory path.
     */
    private File getAlbumCacheFileDir() {
        return createDir(new File(mContext.getCacheDir(), CACHE_FILE_DIR_NAME));
    }

    private File getCardCacheFileDir(String albumId) {
        return createDir(new File(getAlbumCacheFileDir(), albumId));
    }

    private File createDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Builds the path directly instead of calling getCardCacheFileDir, so a missing album folder
     * is not created only to be deleted.
     */
    private void deleteCardCacheFile(String albumId) {
        File file = new File(getAlbumCacheFileDir(), albumId);
        if (file.exists()) {
            deleteFileAndDir(file);
        }
    }

    /**
     * Deletes depth-first, because a directory must be empty before File.delete can remove it. A
     * directory that cannot be listed still gets one delete attempt.
     */
    private void deleteFileAndDir(File file) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files != null) {
                for (File file1 : files) {
                    deleteFileAndDir(file1);
                }
                file.delete();
            } else {
                file.delete();
            }
        } else {
            file.delete();
        }
    }

    /**
     * An existing file is left untouched. The bitmap is written as JPEG at quality 100.
     */
    private void storageBitmap(String albumId, Uri fileUri, Bitmap bitmap) {
        File file = getBitmapFile(albumId, fileUri);
        if (file.exists()) {
            Logger.warn(TAG, "file exist, won't restore : " + file.getName());
            return;
        }
        try (BufferedOutputStream fos = new BufferedOutputStream(new FileOutputStream(file))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        } catch (IOException e) {
            Logger.warn(TAG, "storageBitmap : " + e.toString());
        }
    }

    /**
     * The path is <cache>/album/<albumId>/<encoded uri>, and the album folder is created if
     * needed.
     */
    private File getBitmapFile(String albumId, Uri fileUri) {
        String fileName = getFileName(fileUri);
        return new File(getCardCacheFileDir(albumId), fileName);
    }

    /**
     * Reversible name: getUriFromFileName decodes it back. Both sides must use the same Base64
     * flags or restored uris will not match. '/' becomes '_', which Base64 never emits, so the name
     * holds no path separator and names already on disk keep their form.
     */
    private String getFileName(Uri imageUri) {
        return Base64.encodeToString(imageUri.toString().getBytes(), Base64.DEFAULT).replace('/', '_');
    }

    /**
     * An empty name, or one that decodes to an empty string, gives null.
     */
    private Uri getUriFromFileName(String fileName) {
        if (fileName.isEmpty()) return null;
        String uriString = new String(Base64.decode(fileName.replace('_', '/').getBytes(), Base64.DEFAULT));
        if (!uriString.isEmpty()) {
            return Uri.parse(uriString);
        }
        return null;
    }

    /**
     * Removes only this image file; the album folder stays even if it is now empty.
     */
    private void deleteImage(String albumId, Uri uri) {
        File file = getBitmapFile(albumId, uri);
        if (file.exists()) {
            file.delete();
        }
    }

    // 懒加载 只加载最近一个album image
    private void loadFromFile() {
        File[] files = getAlbumCacheFileDir().listFiles();
        if (files == null || files.length == 0) {
            return;
        }
        // 降序: 后创建的文件在前面
        Arrays.sort(files, (file1, file2) -> Long.compare(file2.lastModified(), file1.lastModified()));

        // Example: folders X (newer) and Y; if X can be listed, only X loads, and Y is never read.
        for (File albumCache : files) {
            if (loadImageMapFromFile(albumCache)) {
                // 加载最新的一个
                break;
            }
        }
    }

    /**
     * Returns false only when listFiles gives null, which covers a plain file or an I/O error. A
     * folder with no usable images still returns true, and that stops the search in loadFromFile.
     * Entries are added oldest first, so the list head matches what removeLocked evicts. A file is
     * skipped when its name gives no uri or its content does not decode. Entries are added without
     * a capacity check.
     */
    private boolean loadImageMapFromFile(File albumCacheFile) {
        if (albumCacheFile == null) {
            return false;
        }
        String albumId = albumCacheFile.getName();
        File[] files = albumCacheFile.listFiles();
        if (files == null) {
            Logger.debug(TAG, "load file, albumId : " + albumId);
            return false;
        } else {
            // 升序: 先创建的文件在前面
            Arrays.sort(files, (file1, file2) -> Long.compare(file1.lastModified(), file2.lastModified()));
            for (File file : files) {
                Uri uri = getUriFromFileName(file.getName());
                Bitmap bitmap = loadBitmap(file);
                if (bitmap != null && uri != null) {
                    synchronized (mUriList) {
                        AddLocked(albumId, uri, bitmap);
                        Logger.debug(TAG, "load file, albumId : " + albumId + ", imageUri : " + uri);
                    }
                }
            }
            return true;
        }
    }

    /**
     * BitmapFactory.decodeFile returns null when the file cannot be decoded.
     */
    private Bitmap loadBitmap(File file) {
        return BitmapFactory.decodeFile(file.getPath());
    }

}

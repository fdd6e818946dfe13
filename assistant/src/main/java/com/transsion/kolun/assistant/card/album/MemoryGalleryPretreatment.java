/*
 * Decides whether the memory gallery card may be offered, by checking that the AI_GALLERY package
 * is installed and enabled and that its version code falls in a supported range. For version codes
 * from AI_GALLERY_HAS_INTERFACE_VERSION_OS12 up, support comes from a stored flag, which a check
 * posted from start sets later by querying the gallery's content provider. Results are pushed into
 * CardSettingFilter under getCardId, and the class is used as a single lazily created instance.
 */
package com.transsion.kolun.assistant.card.album;

import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.CardMMKV;
import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.settings.CardSettingFilter;
import com.transsion.kolun.assistant.card.settings.ICardPretreatment;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

import unnamed.AppContext;
import unnamed.PackageInfoUtils;
import unnamed.Logger;

public class MemoryGalleryPretreatment implements ICardPretreatment {

    private static final String TAG = "MemoryGalleryPretreatment";

    public static final String AI_GALLERY = "com.gallery20";

    public static final int AI_GALLERY_SUPPORTED_MEMORY_VERSION = 10013;
    public static final int AI_GALLERY_NOT_SUPPORTED_MEMORY_VERSION_OS12 = 11000;
    public static final int AI_GALLERY_HAS_INTERFACE_VERSION_OS12 = 11045;

    private static final String STORY_ALBUM_URI = "content://com.gallery20.StoryAlbumProvider/support";

    /**
     * Runs 10 minutes (600000 ms) after start. It can only set the stored flag to true, never back
     * to false, and then updates CardSettingFilter, telling CardController when the state changed.
     * The flag is also read the next time isMemoryGallerySupport runs, as in start and
     * handlePackageChanged.
     */
    private void checkMemoryGalleryCardSupport() {
        // The provider is asked only when the OS check passes and the version check fails, as for
        // a gallery at 11045 or above whose stored flag is still false.
        if (CommonUtils.isOsVersionSupported() && !isGalleryVersionSupported()) {
            Logger.i(TAG, "check MemoryGalleryCardSupport from provider");
            if (isGallerySupportFromProvider()) {
                CardMMKV.writeBoolean("memory_gallery_card_support", true);
                boolean support = isMemoryGallerySupport();
                if (CardSettingFilter.getInstance().setState(getCardId(), support)) {
                    CardController.getInstance().onCardSettingsVisibilityChanged(getCardId(), support);
                }
                Logger.i(TAG, "update card for enable MemoryGalleryCard");
            }
        }
    }

    private static boolean isGalleryEnable() {
        boolean enabled = PackageInfoUtils.isAppExistAndEnabled(AppContext.getApplication(), AI_GALLERY);
        Logger.d(TAG, "AI_GALLERY enable = " + enabled);
        return enabled;
    }

    /**
     * Reads only the first row: the support column, or column 0 if that column is missing,
     * compared case-insensitively with true. A disabled or missing package, a null cursor or an
     * empty result all return false, and try-with-resources closes the cursor.
     */
    private boolean isGallerySupportFromProvider() {
        if (PackageInfoUtils.isAppExistAndEnabled(AppContext.getApplication(), AI_GALLERY)) {
            try (Cursor cursor = AppContext.getApplication().getContentResolver()
                    .query(Uri.parse(STORY_ALBUM_URI), null, null, null, null)) {
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        int index = cursor.getColumnIndex("support");
                        if (index == -1) {
                            index = 0;
                        }
                        String featureSupport = cursor.getString(index);
                        Logger.d(TAG, "get gallery story album feature from provider : " + featureSupport);
                        return "true".equalsIgnoreCase(featureSupport);
                    }
                }
            }
        }
        Logger.d(TAG, "get gallery story album feature from provider fail, return false !");
        return false;
    }

    /**
     * Four ranges by version code: below 10013 is unsupported, 10013 to 10999 is supported, 11000
     * to 11044 is not, and 11045 or more defers to the stored flag. For example 10500 gives true,
     * 11020 gives false, and 11050 gives whatever the flag holds.
     */
    private static boolean isGalleryVersionSupported() {
        long currentVersion = PackageInfoUtils.getVersionCode(AppContext.getApplication(), AI_GALLERY, 1073741824);
        boolean isSupported = false;
        if (currentVersion >= AI_GALLERY_SUPPORTED_MEMORY_VERSION && currentVersion < AI_GALLERY_NOT_SUPPORTED_MEMORY_VERSION_OS12) {
            isSupported = true;
        } else if (currentVersion >= AI_GALLERY_HAS_INTERFACE_VERSION_OS12) {
            isSupported = isGallerySupportFromStorage();
        }
        Logger.d(TAG, "isGalleryVersionSupported : " + isSupported + " currentVersion= " + currentVersion);
        return isSupported;
    }

    @Override
    public boolean handlePackageChanged() {
        boolean stateChanged = CardSettingFilter.getInstance().setState(getCardId(), isMemoryGallerySupport());
        Log.i(TAG, "onReceivePackageChanged: stateChanged = " + stateChanged);
        return stateChanged;
    }

    @Override
    public void start() {
        Log.i(TAG, "start: ");
        CardSettingFilter.getInstance().setState(getCardId(), isMemoryGallerySupport());
        CardThreadHelper.getBgHandler().postDelayed(this::checkMemoryGalleryCardSupport, 10 * 60 * 1000);
    }

    private MemoryGalleryPretreatment() {}

    /**
     * Holder class: INSTANCE is created when getInstance first loads this class, and the JVM's
     * class initialization makes that happen once.
     */
    public static final class SingletonHolder {
        private static final MemoryGalleryPretreatment INSTANCE = new MemoryGalleryPretreatment();

        private SingletonHolder() {}
    }

    public static MemoryGalleryPretreatment getInstance() {
        return SingletonHolder.INSTANCE;
    }

    @Override
    public int getCardId() {
        return 8492;
    }

    /**
     * Defaults to false when nothing has been stored.
     */
    private static boolean isGallerySupportFromStorage() {
        return CardMMKV.readBoolean("memory_gallery_card_support", false);
    }

    public static boolean isMemoryGallerySupport() {
        return isGalleryEnable() && isGalleryVersionSupported();
    }
}

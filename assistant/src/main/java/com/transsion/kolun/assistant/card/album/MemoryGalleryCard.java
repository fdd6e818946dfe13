/*
 * A notification card that shows up to three images of one story album, with the images held by a
 * GalleryImageProcessor. After construction, a task on the work handler restores cached images,
 * then accepts the album's current image uris, and activates the card if any image is new. A
 * content observer registered in onEnable triggers refreshFromGallery on a pool thread while
 * mObserverActive is set. A refresh reloads the album values: if they are gone, it removes the
 * card and its caches; otherwise it accepts new images and notifies clients. needShow requires the
 * read-images permission, an unexpired album and at least one cached image.
 */
package com.transsion.kolun.assistant.card.album;

import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardClient;
import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.CardRemoteViewsHelper;
import com.transsion.kolun.assistant.card.CardSet;
import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.KolunCardView;
import com.transsion.kolun.assistant.card.LauncherConfigHelper;
import com.transsion.kolun.assistant.card.NotificationCard;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;
import com.transsion.kolun.koluncard.KolunCard;

import java.util.LinkedList;
import java.util.List;

import unnamed.ActivityTransitions;
import unnamed.AnalyticsManager;
import unnamed.CardClickEvent;
import unnamed.DebugOverrides;
import unnamed.ContentSources;
import unnamed.Logger;
import unnamed.GalleryInfo;
import unnamed.ResourceCompat;
import unnamed.StoryAlbumHelper;

public class MemoryGalleryCard extends NotificationCard {

    private static final String TAG = "MemoryGalleryCard";
    /**
     * Key of the album type read from the message bundle for operation 19.
     */
    private static final String KEY_NOTIFICATION_TYPE = "album_type";;
    /**
     * Evaluated once, when the class loads.
     */
    private static final boolean DEBUG = DebugOverrides.isDebuggable(TAG);
    private final KolunCard mKolunCard;
    private final StoryAlbumHelper mAIGalleryInfo;
    private final GalleryInfo mInfo;
    /**
     * Volatile because onEnable and onDisable write it, while the observer callback reads it on
     * the handler it was registered with.
     */
    private volatile boolean mObserverActive;
    /**
     * onDisable leaves the observer registered and only clears mObserverActive, so later callbacks
     * do nothing.
     */
    private final ContentSources.ContentProvider2.ContentObserver2 mMemoryGalleryObserver =
            () -> {
                if (mObserverActive) {
                    executeRefreshGallery();
                }
            };
    /**
     * removeCard calls this so the owner drops the stored album row.
     */
    private final MemoryGalleryCardCallback mCardCallback;
    private final GalleryImageProcessor mImageProcessor;

    public interface MemoryGalleryCardCallback {
        void deleteCardInfoInDB(GalleryInfo info);
    }

    /**
     * The card id and priority are used here, so mInfo must already carry a valid subId. The
     * processor uses the default capacity of 3, which matches the three image slots in
     * getContentView. Restoring and parsing run later on the work handler, so right after
     * construction the processor is empty and needShow returns false.
     */
    public MemoryGalleryCard(CardSet cardSet, StoryAlbumHelper aiGalleryInfo,
                             GalleryInfo info, MemoryGalleryCardCallback callback) {
        super(cardSet);
        mInfo = info;
        mAIGalleryInfo = aiGalleryInfo;
        mKolunCard = new KolunCard(getId(), getPriority(), TAG, new Bundle());
        LauncherConfigHelper.addConfigInfo(mKolunCard.cardId, LauncherConfigHelper.MEMORY_GALLERY);
        mCardCallback = callback;
        mImageProcessor = new GalleryImageProcessor(getApplication());
        getWorkHandler().post(() -> {
            mImageProcessor.init();
            parseImage();
        });
    }

    /**
     * get card subId.
     *
     * @return subId
     */
    @Override
    public int getSubId() {
        return mInfo.getSubId();
    }

    /**
     * get EventDispatcher.
     *
     * @return EventDispatcher
     */
    @Override
    public IEventDispatcher getEventDispatcher() {
        return null;
    }

    /**
     * get getPriority.
     *
     * @return getPriority
     */
    @Override
    public int getPriority() {
        // Example: subId 5 gives priority 3000005.
        return getSubId() + 3000000;
    }

    @Override
    public Handler getWorkHandler() {
        // Uses the card set's handler, so cards and the set share one work thread.
        return mParent.getWorkHandler();
    }

    /**
     * build the card views for the client.
     *
     * @return the card with its views.
     */
    @Override
    public KolunCard getKolunCardInner(CardClient client) {
        // Builds two pending intents: operation 17 for the neutral button and operation 20 for
        // taps on the content and images. Request codes combine client, operation and card id, so
        // the two do not replace each other. onEvent dispatches on the same operation numbers.
        final CardOperator ignoreOperator = CardOperator.create(getId());
        final Bundle ignoreBundle = getButtonTrackingBundle(1);
        Intent intent = ignoreOperator.createIntent(client, 17,
                null, ignoreBundle, Card.DEFAULT_OPERATION_SERVICE);
        PendingIntent clickButtonPendingIntent = PendingIntent.getService(getApplication(),
                CardOperator.getRequestCode(client, 17, getId()), intent,
                CardOperator.getPendingIntentFlag());

        Intent contentViewIntent = CardOperator.create(getId())
                .createIntent(client, 20, null,
                        getDefalutClickTrackingBundle(), Card.DEFAULT_OPERATION_SERVICE);
        PendingIntent contentViewPendingIntent = PendingIntent.getService(getApplication(),
                CardOperator.getRequestCode(client, 20, getId()), contentViewIntent, CardOperator.getPendingIntentFlag());
        KolunCardView kolunCardView = new KolunCardView.Builder(getApplication(),
                client.packageName, getId())
                .setTitle(R.string.album_card_title)
                .setIcon(R.drawable.svg_memory_gallery_card_icon)
                .setBrand(getApplication().getString(R.string.card_brand_content,
                        getApplication().getString(R.string.album_brand_name)))
                .setNeutralButton(R.string.album_button_text, clickButtonPendingIntent)
                .setCustomContentView(getContentView(contentViewPendingIntent))
                .build();
        final KolunCard.Views views = new KolunCard.Views(
                0,
                -1, 90, new Bundle(),
                kolunCardView.getView());

        // The menu entry uses operation 1.
        CardRemoteViewsHelper.addMenuView(getApplication(), views,
                CardOperator.create(getId())
                        .createDefaultOperationPendingIntent(client,
                                1,
                                getButtonTrackingBundle(1, true)),
                1);

        mKolunCard.putViews(views, true);
        return mKolunCard;
    }

    /**
     * Permission is checked first; a missing permission is logged.
     */
    public boolean needShow() {
        return isPermissionGranted() && !isCardExpired(mInfo) && isImageExist();
    }

    /**
     * A null info counts as expired. Because the test is >=, a card with createTime 1,000 is
     * already expired at exactly 86,401,000 ms.
     */
    public boolean isCardExpired(GalleryInfo info) {
        if (info == null) {
            return true;
        }
        long currentTimeMillis = System.currentTimeMillis();
        // the card stays valid for one day after the album time
        long expiredTimeMillis = info.getCreateTime() + 86400000L;
        boolean expired = currentTimeMillis >= expiredTimeMillis;
        if (expired) {
            Logger.debug(TAG, "time is expired, album id : " + info.albumId
                    + ", expiredTimeMillis : " + expiredTimeMillis
                    + ", currentTimeMillis : " + currentTimeMillis);
        }
        return expired;
    }

    public boolean isPermissionGranted() {
        // Any result other than 0 is treated as not granted. The permission is the one the card set
        // asks for: image reads on Android 13 (TIRAMISU) and later, external storage before.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? "android.permission.READ_MEDIA_IMAGES" : "android.permission.READ_EXTERNAL_STORAGE";
        if (ResourceCompat.checkSelfPermission(getApplication(), permission) != 0) {
            Logger.info(TAG, "don't have permission");
            return false;
        }
        return true;
    }

    public boolean isImageExist() {
        return !mImageProcessor.isEmpty();
    }

    @Override
    public void kick() {

    }

    @Override
    public boolean onInactive() {
        // Unlike needShow, this does not check permission.
        return isCardExpired(mInfo) || !isImageExist();
    }

    @Override
    public boolean onActive() {
        // The creation event is tracked on every call that passes needShow.
        boolean isActive = needShow();
        if (isActive) {
            AnalyticsManager.getInstance().getTracker(CardClickEvent.class).track("sa_story_album_create");
        }
        return isActive;
    }

    @Override
    public boolean onUpdate() {
        return true;
    }

    @Override
    public boolean onEnable() {
        mObserverActive = true;
        // The registration result is only logged; onEnable returns true either way.
        boolean res = mAIGalleryInfo.registerObserver(mMemoryGalleryObserver, getWorkHandler());
        Logger.debug(TAG, "ChangedListener success : " + res);
        return true;
    }

    @Override
    public boolean onDisable() {
        mObserverActive = false;
        return true;
    }

    @Override
    public boolean needInactive(CardClient client) {
        // Only the host client can be told to go inactive; other clients always get false.
        if (CardController.getClientController().isHost(client)) {
            return !needShow();
        }
        return false;
    }

    /**
     * Maps type to a category: 101 to 129 is holiday, 130 weekdays, 131 one year, 132 half year,
     * and anything else is other. Anything else includes 100 and the 0 that Bundle.getInt returns
     * for a missing key. Example: type 115 gives the holiday text. Every branch sets a non-empty
     * trackValue.
     */
    public AlbumCategoryInfo getInfoByType(int type) {
        Logger.debug(TAG, "getInfoByType type: " + type);
        String content;
        String trackValue;
        if (type > 100 && type < 130) {
            content = getApplication().getString(R.string.album_notification_holiday);
            trackValue = "storyAlbum_holiday";
        } else if (130 == type) {
            content = getApplication().getString(R.string.album_notification_weekdays);
            trackValue = "storyAlbum_weekEnds";
        } else if (131 == type) {
            content = getApplication().getString(R.string.album_notification_one_year);
            trackValue = "storyAlbum_oneYear";
        } else if (132 == type) {
            content = getApplication().getString(R.string.album_notification_half_year);
            trackValue = "storyAlbum_half_year";
        } else {
            content = getApplication().getString(R.string.album_notification_other);
            trackValue = "storyAlbum_other";
        }

        return new AlbumCategoryInfo(content, trackValue);
    }

    /**
     * onEvent.
     *
     * @param cardBundle cardBundle.
     */
    @Override
    public void onEvent(CardBundle cardBundle) {
        if (DEBUG) {
            Logger.debug(TAG, "onEvent intent : " + cardBundle.bundle);
        }
        final Bundle bundle = cardBundle.bundle;
        if (bundle != null) {
            final int operation = CardOperator.getOperation(bundle);
            // Operations 20 (content tap) and 17 (button) both go through handleCardClick and
            // differ only in the event they track. Operation 19 opens the gallery and tracks the
            // category from the album type in the message bundle.
            switch (operation) {
                case 20:
                    handleCardClick(bundle);
                    AnalyticsManager.getInstance()
                            .getTracker(CardClickEvent.class)
                            .track("sa_story_album_cl");
                    break;
                case 17:
                    handleCardClick(bundle);
                    AnalyticsManager.getInstance()
                            .getTracker(CardClickEvent.class)
                            .track("sa_album_cl");
                    break;
                case 19:
                    startGalleryActivity();
                    Bundle msgBundle = getBundle(cardBundle);
                    if (null != msgBundle) {
                        int msgType = msgBundle.getInt(KEY_NOTIFICATION_TYPE);
                        AlbumCategoryInfo category = getInfoByType(msgType);
                        if (!TextUtils.isEmpty(category.trackValue)) {
                            AnalyticsManager.getInstance()
                                    .getTracker(CardClickEvent.class)
                                    .trackCategory(category.trackValue);
                        }
                    }
                    break;
                default:
            }
        }
    }

    /**
     * Opens the gallery first. For a client that is not the host, it then ignores this card with
     * reason 16. Finally it reloads the album values and removes the card when they are gone.
     */
    private void handleCardClick(Bundle bundle) {
        startGalleryActivity();
        CardClient client = getClient(bundle);
        Logger.debug(TAG, "handleCardClick : " + client.token);
        if (!CardController.getClientController().isHost(client)) {
            Logger.debug(TAG, "inactive client : " + client);
            client.ignoreCard(getId(), 16);
        }
        if (!reloadContentValues()) {
            removeCard();
            Logger.debug(TAG, "handleCardClick contentValues is null, dismiss");
        }
    }

    private void startGalleryActivity() {
        // Checks that an activity resolves before launching; otherwise it only logs an error.
        Intent intent = mAIGalleryInfo.createStoryAlbumIntent(mInfo.albumId);
        if (isIntentAvailable(getApplication(), intent)) {
            ActivityTransitions.startActivityWithBundle(getApplication(), intent, CardOperator.getActivityOptionsAnimation().toBundle());
        } else {
            Logger.error(TAG, "intent is unavailable");
        }
    }

    /**
     * Returns true when at least one uri was newly accepted; duplicate, unreadable or undecodable
     * uris add nothing. It activates the card only when it is currently inactive. Because it
     * decodes and writes files, callers run it off the main thread.
     */
    private boolean parseImage() {
        Uri[] uris = mInfo.getImageUris();
        boolean hasNewImage = false;
        if (uris != null && uris.length != 0) {
            for (Uri uri : uris) {
                if (mImageProcessor.accept(mInfo.albumId, uri)) {
                    hasNewImage = true;
                }
            }
            if (hasNewImage && !isCardActive()) {
                active();
            }
            return hasNewImage;
        } else {
            return false;
        }
    }

    /**
     * Fills image slots from oldest to newest, in the processor's order. Example: two cached
     * images fill album_image_1 and album_image_2 and leave the third slot untouched. Every image
     * shares the content click intent. With no images, the card goes inactive but the view is
     * still returned.
     */
    private RemoteViews getContentView(PendingIntent pendingIntent) {
        RemoteViews rv = new RemoteViews(getApplication().getPackageName(), R.layout.card_album_content);
        rv.setTextViewText(R.id.tv_album_content_title, mInfo.getTitle());
        rv.setTextViewText(R.id.tv_album_content_date, mInfo.getDateText());
        LinkedList<Bitmap> bitmapLinkedList = mImageProcessor.getAllImage();
        int[] albumImageViews = {R.id.album_image_1, R.id.album_image_2, R.id.album_image_3,};
        int index = 0;
        while (!bitmapLinkedList.isEmpty()) {
            rv.setImageViewBitmap(albumImageViews[index], bitmapLinkedList.poll());
            rv.setOnClickPendingIntent(albumImageViews[index], pendingIntent);
            index++;
            // The loop stops at the number of slots, even if the processor holds more bitmaps.
            if (albumImageViews.length == index) break;
        }
        if (index == 0) {
            Logger.warn(TAG, "image is all null, inactive!!");
            inActive();
        }
        return rv;
    }


    public boolean isIntentAvailable(Context context, Intent intent) {
        PackageManager packageManager = context.getPackageManager();
        // MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which is what a
        // plain startActivity needs.
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    /**
     * Always returns true; from is only logged.
     */
    public boolean refreshFromGallery(String from) {
        Logger.debug(TAG, "refreshFromGallery, calling by : " + from);
        if (!reloadContentValues()) {
            removeCard();
            Logger.debug(TAG, "ContentValues is null, dismiss card");
            return true;
        } else {
            // Clients are notified only when images were added, so a change to text alone, from
            // reloadContentValues, does not redraw.
            if (parseImage()) {
                notifyClientToUpdate();
            }
            return true;
        }
    }

    /**
     * Null values mean the album is gone. Otherwise mInfo is updated in place.
     */
    public boolean reloadContentValues() {
        ContentValues values = mAIGalleryInfo.getValues();
        if (values != null) {
            mInfo.update(values);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops the database row, then deletes every album folder under the shared cache directory,
     * closes the helper, cancels the notification and clears the ignore state for operation 17.
     * The in-memory images are left as they are.
     */
    public void removeCard() {
        mCardCallback.deleteCardInfoInDB(mInfo);
        mImageProcessor.deleteAllCache();
        mAIGalleryInfo.close();
        cancelNotification();
        cancelIgnore(17);
    }

    public void toggleActiveStatus() {
        toggleActiveStatus(!isActive());
    }

    /**
     * Moves the refresh off the observer's handler onto the pool, so it can overlap with work
     * handler tasks; the processor's lock guards its lists.
     */
    private void executeRefreshGallery() {
        CardThreadHelper.getWorkThreadPool().execute(() -> {
            refreshFromGallery("observer called");
        });
    }

    public boolean isCardActive() {
        return isActive();
    }

    public void notifyClientToUpdate() {
        notifyClientUpdate();
    }

    /**
     * Pairs the notification text with the analytics tag for one album type.
     */
    public static class AlbumCategoryInfo {
        public String content;
        public String trackValue;

        public AlbumCategoryInfo(String content, String trackValue) {
            this.content = content;
            this.trackValue = trackValue;
        }
    }
}

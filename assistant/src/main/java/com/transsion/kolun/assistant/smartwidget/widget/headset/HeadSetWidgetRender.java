/*
 * Builds the home-screen RemoteViews for a headset music widget from the widget's PlayerStatus.
 * render creates the view tree from the headset layout and, on Android 12 and later, resizes it by
 * grid size type and layout mode. It then applies skin colours and control icons, wires click
 * PendingIntents tagged with the widget size, and finally shows either the player state or the
 * empty/error state. refreshStateChange builds a separate RemoteViews for state changes that also
 * restores the views the error path hides. Both paths use isPlayerStatusValid to decide between
 * the two states, and the synchronized methods lock on the renderer instance.
 */
package com.transsion.kolun.assistant.smartwidget.widget.headset;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.RequiresApi;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.assistant.smartwidget.R;
import com.transsion.kolun.assistant.smartwidget.theme.SkinResourcess;
import com.transsion.kolun.assistant.smartwidget.widget.base.BaseWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.IWidgetRender;
import com.transsion.kolun.assistant.smartwidget.widget.base.WidgetBitmapCache;
import com.transsion.remote.view.PartialRemoteViews;
import com.transsion.remote.view.SuperRemoteViews;

import java.lang.ref.SoftReference;

import unnamed.Logger;

/**
 * Renders a HeadSetWidget into RemoteViews; the held context supplies resources, the package name,
 * cached bitmaps and pending intents for every step.
 */
public class HeadSetWidgetRender extends BaseWidgetRender<HeadSetWidget> {

    /**
     * Log tag used by updateStatus and refreshStateChange when they print the incoming
     * PlayerStatus.
     */
    public static final String TAG = "HeadSetWidgetRender";

    private static final String SET_VISIBLE = "setVisibility";

    /**
     * Set once in the constructor and used for resource lookups, the skin instance, the bitmap
     * cache and building PendingIntents.
     */
    private final Context mContext;

    public HeadSetWidgetRender(Context context) {
        mContext = context;
    }

    /**
     * Passes whatever the shared cache returns straight to the view with no null check, whereas
     * the PartialRemoteViews overload skips the update when the cache yields null.
     */
    private void setLocaleImageBitmap(RemoteViews rv, int id, int res) {
        Bitmap bitmap = WidgetBitmapCache.getInstance().getBitmapWithDirection(mContext, res);
        rv.setImageViewBitmap(id, bitmap);
    }

    /**
     * Returns without queuing any action when the cache has no bitmap, so the view keeps its
     * previous image; otherwise the bitmap is applied through the reflective "setImageBitmap"
     * call.
     */
    private void setLocaleImageBitmap(PartialRemoteViews rv, int id, int res) {
        Bitmap bitmap = WidgetBitmapCache.getInstance().getBitmapWithDirection(mContext, res);
        if (bitmap == null) {
            return;
        }
        rv.setBitmap(bitmap, id, "setImageBitmap");
    }

    /**
     * Both branches write the text, so the name view is always overwritten; TextUtils.isEmpty
     * treats null and "" alike, while the literal string "null" is shown as is. A missing bitmap
     * falls back to the default background mipmap instead of leaving the old artwork.
     */
    private void updateAlbumArtwork(RemoteViews rv, String title, Bitmap bitmap) {
        if (!TextUtils.isEmpty(title)) {
            rv.setTextViewText(R.id.text_album_name, title);
        } else {
            rv.setTextViewText(R.id.text_album_name, "");
        }

        if (bitmap != null) {
            rv.setImageViewBitmap(R.id.img_album_artwork, bitmap);
        } else {
            setImageBitmap(mContext, rv, R.id.img_album_artwork, R.mipmap.ic_headset_boomplay_bg, false);
        }
    }

    /**
     * Same rules as the RemoteViews overload, expressed as reflective calls named "setText" and
     * "setImageBitmap" on PartialRemoteViews.
     */
    private void updateAlbumArtwork(PartialRemoteViews rv, String title, Bitmap bitmap) {
        if (!TextUtils.isEmpty(title)) {
            rv.setString(title, R.id.text_album_name, "setText");
        } else {
            rv.setString("", R.id.text_album_name, "setText");
        }

        if (bitmap != null) {
            rv.setBitmap(bitmap, R.id.img_album_artwork, "setImageBitmap");
        } else {
            setImageBitmap(mContext, rv, R.id.img_album_artwork, R.mipmap.ic_headset_boomplay_bg, false);
        }
    }

    /**
     * Applies current skin colours to the title and album name, the previous/next icons, and a
     * play/pause icon chosen from the static helper's play state. The artwork is reset to the
     * placeholder only when CommonUtils reports a reload is needed. Synchronized on this renderer,
     * like updateWidgetSize.
     */
    private synchronized void updateResource(RemoteViews rv, HeadSetWidget headSetWidget) {
        SkinResourcess skinResourcess = SkinResourcess.getInstance(mContext);
        rv.setTextColor(R.id.tv_boomplay_title, skinResourcess.getColor(R.color.color_headset_title));
        rv.setTextColor(R.id.text_album_name, skinResourcess.getColor(R.color.color_headset_album_name));

        setImageBitmap(mContext, rv, R.id.img_previous_song, R.drawable.ic_headset_previous, false);
        if (CommonUtils.isArtworkReloadNeeded()) {
            setImageBitmap(mContext, rv, R.id.img_album_artwork, R.mipmap.ic_headset_boomplay_bg, false);
        }
        // The helper is a static field shared across widgets; copying it to a local makes the null
        // check and getPlayState use the same reference. A null helper shows the play icon.
        BoomplayHelper helper = HeadSetWidget.mHelper;
        if (helper != null && helper.getPlayState()) {
            setImageBitmap(mContext, rv, R.id.img_play_pause, R.mipmap.ic_headset_pause, false);
        } else {
            setImageBitmap(mContext, rv, R.id.img_play_pause, R.mipmap.ic_headset_play, false);
        }
        setImageBitmap(mContext, rv, R.id.img_next_song, R.drawable.ic_headset_next, false);
    }

    /**
     * For an invalid status it hides the artwork, tints the earphone prompt, shows the no-music
     * image and switches to the error layout, then returns early. For a valid status it does not
     * undo those visibility changes; refreshStateChange does that itself.
     */
    private void updateStatus(RemoteViews rv, HeadSetWidget.PlayerStatus playerStatus) {
        Logger.i(TAG, "updateStatus, PlayerStatus: " + playerStatus.toString());
        if (!isPlayerStatusValid(playerStatus)) {
            rv.setViewVisibility(R.id.img_album_artwork, View.GONE);
            rv.setTextColor(R.id.text_headset_earphone, SkinResourcess.getInstance(mContext).getColor(R.color.color_headset_earphone_access));
            setImageBitmap(mContext, rv, R.id.img_headset_empty_music, R.mipmap.ic_widget_headset_no_music, false);
            updateBoomplayStartError(rv);
            return;
        }
        rv.setViewVisibility(R.id.img_album_artwork, View.VISIBLE);
        updateWidgetUIChangedState(rv, playerStatus.mBindState, playerStatus.mPlayState);
        String albumName = playerStatus.mAlbumName;
        SoftReference<Bitmap> bitmapRef = playerStatus.mAlbumRef;
        // A SoftReference can be cleared by the garbage collector under memory pressure; get()
        // then returns null and updateAlbumArtwork shows the placeholder instead.
        Bitmap bitmap = bitmapRef != null ? bitmapRef.get() : null;
        updateAlbumArtwork(rv, albumName, bitmap);
    }

    /**
     * Changes the play/pause icon only when bound; unbound leaves the icon untouched. Callers
     * reach this only after isPlayerStatusValid, which requires mBindState, so the inner check
     * always passes on those paths.
     */
    private void updateWidgetUIChangedState(RemoteViews rv, boolean bindState, boolean playState) {
        if (bindState) {
            if (playState) {
                setImageBitmap(mContext, rv, R.id.img_play_pause, R.mipmap.ic_headset_pause, false);
            } else {
                setImageBitmap(mContext, rv, R.id.img_play_pause, R.mipmap.ic_headset_play, false);
            }
        }
    }

    /**
     * PartialRemoteViews twin of the method above, with the same bind and play rules.
     */
    private void updateWidgetUIChangedState(PartialRemoteViews rv, boolean bindState, boolean playState) {
        if (bindState) {
            if (playState) {
                setImageBitmap(mContext, rv, R.id.img_play_pause, R.mipmap.ic_headset_pause, false);
            } else {
                setImageBitmap(mContext, rv, R.id.img_play_pause, R.mipmap.ic_headset_play, false);
            }
        }
    }

    /**
     * A status is invalid when it carries an error flag or is unbound, when name and URL are both
     * empty or null, or when both are the literal string "null". One usable field is enough: name
     * "" with a non-empty URL is valid, and name "null" with URL "" is also valid because neither
     * pair check matches.
     */
    private boolean isPlayerStatusValid(HeadSetWidget.PlayerStatus playerStatus) {
        if (playerStatus.mStateError || !playerStatus.mBindState) {
            return false;
        }
        if (TextUtils.isEmpty(playerStatus.mAlbumName) && TextUtils.isEmpty(playerStatus.mAlbumUrl)) {
            return false;
        }
        if ("null".equals(playerStatus.mAlbumName) && "null".equals(playerStatus.mAlbumUrl)) {
            return false;
        }
        return true;
    }

    /**
     * Error layout: hides the album name and playback controls and shows the earphone prompt and
     * the empty-music image with its container. Callers hide the artwork separately.
     */
    private void updateBoomplayStartError(RemoteViews rv) {
        rv.setViewVisibility(R.id.text_album_name, View.GONE);
        rv.setViewVisibility(R.id.ll_headset_play_control, View.GONE);
        rv.setViewVisibility(R.id.text_headset_earphone, View.VISIBLE);
        rv.setViewVisibility(R.id.img_headset_empty_music, View.VISIBLE);
        rv.setViewVisibility(R.id.headset_empty_music_container, View.VISIBLE);
    }

    /**
     * 8 and 0 are the values of View.GONE and View.VISIBLE, so this reflective version yields the
     * same visibility as the RemoteViews overload.
     */
    private void updateBoomplayStartError(PartialRemoteViews rv) {
        rv.setInt(View.GONE, R.id.text_album_name, "setVisibility");
        rv.setInt(8, R.id.ll_headset_play_control, "setVisibility");
        rv.setInt(0, R.id.text_headset_earphone, "setVisibility");
        rv.setInt(0, R.id.img_headset_empty_music, "setVisibility");
        rv.setInt(0, R.id.headset_empty_music_container, "setVisibility");
    }

    /**
     * Uses the base-class factory with this app's package name and the headset layout; render
     * calls build() on the result.
     */
    private SuperRemoteViews createHeadSetWidget() {
        return createSuperRemoteView(mContext.getPackageName(), R.layout.layout_widget_headset_boomplay);
    }

    /**
     * Builds a plain RemoteViews from the same layout carrying only state: no click intents, no
     * sizing and no skin colours apart from the earphone prompt tint. setInt with the method names
     * "setVisibility" and "setTextColor" has the same effect as the dedicated setters used in
     * updateStatus.
     */
    public RemoteViews refreshStateChange(HeadSetWidget.PlayerStatus playerStatus) {
        Logger.i(TAG, "refreshStateChange, PlayerStatus: " + playerStatus.toString());
        RemoteViews rv = new RemoteViews(mContext.getPackageName(), R.layout.layout_widget_headset_boomplay);
        if (!isPlayerStatusValid(playerStatus)) {
            rv.setInt(R.id.img_album_artwork, "setVisibility", View.GONE);
            rv.setInt(R.id.text_headset_earphone, "setTextColor", SkinResourcess.getInstance(mContext).getColor(R.color.color_headset_earphone_access));
            setImageBitmap(mContext, rv, R.id.img_headset_empty_music, R.mipmap.ic_widget_headset_no_music, false);
            updateBoomplayStartError(rv);
        } else {
            //需要还原被设置为GONE的控件状态
            rv.setInt(R.id.headset_empty_music_container, "setVisibility", View.GONE);
            rv.setInt(R.id.ll_headset_play_control, "setVisibility", View.VISIBLE);
            rv.setInt(R.id.text_album_name, "setVisibility", View.VISIBLE);
            rv.setInt(R.id.img_album_artwork, "setVisibility", View.VISIBLE);

            // mBindState is always true here because the status passed validation, so this always
            // sets the play or pause icon from mPlayState.
            updateWidgetUIChangedState(rv, playerStatus.mBindState, playerStatus.mPlayState);
            String albumName = playerStatus.mAlbumName;
            SoftReference<Bitmap> bitmapRef = playerStatus.mAlbumRef;
            Bitmap bitmap = bitmapRef != null ? bitmapRef.get() : null;
            updateAlbumArtwork(rv, albumName, bitmap);
        }
        return rv;
    }

    /**
     * The layout-parameter setters on RemoteViews exist only from API 31, hence the annotation and
     * the version gate in render. RemoteViews applies actions in order, so a branch below
     * overrides the baseline sizes set in the first block.
     */
    @RequiresApi(api = Build.VERSION_CODES.S)
    private synchronized void updateWidgetSize(RemoteViews view, int sizeType) {
        // Baseline compact sizes apply only when neither the custom grid nor the regular layout is
        // active; in that mode the album art starts at 39dp and the empty-music image at 47dp.
        if (!CommonUtils.isCustomGridLayout() && !CommonUtils.isRegularLayout()) {
            view.setViewLayoutMargin(R.id.text_headset_earphone, RemoteViews.MARGIN_BOTTOM, 20, TypedValue.COMPLEX_UNIT_DIP);
            view.setViewLayoutWidth(R.id.img_headset_empty_music, 47, TypedValue.COMPLEX_UNIT_DIP);
            view.setViewLayoutHeight(R.id.img_headset_empty_music, 47, TypedValue.COMPLEX_UNIT_DIP);
            view.setViewLayoutWidth(R.id.img_album_artwork, 39, TypedValue.COMPLEX_UNIT_DIP);
            view.setViewLayoutHeight(R.id.img_album_artwork, 39, TypedValue.COMPLEX_UNIT_DIP);
            view.setViewLayoutWidthDimen(R.id.img_previous_song, R.dimen.widget_regular_dp_30);
            view.setViewLayoutHeightDimen(R.id.img_previous_song, R.dimen.widget_regular_dp_30);
            view.setViewLayoutWidthDimen(R.id.img_next_song, R.dimen.widget_regular_dp_30);
            view.setViewLayoutHeightDimen(R.id.img_next_song, R.dimen.widget_regular_dp_30);
        }

        // sizeType 1 in the default mode raises the sizes set above. For example, the artwork goes
        // from 39dp to 42dp with a 22dp top margin, and the empty-music image from 47dp to 52dp.
        if (sizeType == 1) {
            if (CommonUtils.isRegularLayout()) {
                if (!CommonUtils.isCustomGridLayout()) {
                    view.setViewLayoutWidthDimen(R.id.img_album_artwork, R.dimen.widget_regular_dp_42);
                    view.setViewLayoutHeightDimen(R.id.img_album_artwork, R.dimen.widget_regular_dp_42);
                    view.setViewLayoutMargin(R.id.text_album_name, RemoteViews.MARGIN_START, 6, TypedValue.COMPLEX_UNIT_DIP);
                }
            } else if (CommonUtils.isCustomGridLayout()) {
                if (!CommonUtils.isDefaultGridLayout()) {
                    view.setViewLayoutWidthDimen(R.id.img_album_artwork, R.dimen.img_album_artwork_size_4x6);
                    view.setViewLayoutHeightDimen(R.id.img_album_artwork, R.dimen.img_album_artwork_size_4x6);
                    view.setViewLayoutWidthDimen(R.id.img_headset_empty_music, R.dimen.widget_headset_empty_album_size_4x6);
                    view.setViewLayoutHeightDimen(R.id.img_headset_empty_music, R.dimen.widget_headset_empty_album_size_4x6);
                }
            } else {
                view.setViewLayoutWidth(R.id.img_headset_empty_music, 52, TypedValue.COMPLEX_UNIT_DIP);
                view.setViewLayoutHeight(R.id.img_headset_empty_music, 52, TypedValue.COMPLEX_UNIT_DIP);

                view.setViewLayoutWidth(R.id.img_album_artwork, 42, TypedValue.COMPLEX_UNIT_DIP);
                view.setViewLayoutHeight(R.id.img_album_artwork, 42, TypedValue.COMPLEX_UNIT_DIP);
                view.setViewLayoutMargin(R.id.img_album_artwork, RemoteViews.MARGIN_TOP, 22, TypedValue.COMPLEX_UNIT_DIP);
            }
        } else if (sizeType == 2) {
            if (CommonUtils.isRegularLayout()) {
                if (!CommonUtils.isCustomGridLayout()) {
                    view.setViewLayoutWidthDimen(R.id.img_album_artwork, R.dimen.widget_regular_dp_35);
                    view.setViewLayoutHeightDimen(R.id.img_album_artwork, R.dimen.widget_regular_dp_35);
                    view.setViewLayoutMargin(R.id.text_album_name, RemoteViews.MARGIN_START, 4, TypedValue.COMPLEX_UNIT_DIP);

                    view.setViewLayoutWidthDimen(R.id.img_album_artwork, R.dimen.widget_headset_imageview_size_small);
                    view.setViewLayoutHeightDimen(R.id.img_album_artwork, R.dimen.widget_headset_imageview_size_small);

                    view.setViewLayoutWidthDimen(R.id.img_headset_empty_music, R.dimen.img_headset_empty_music_middle);
                    view.setViewLayoutHeightDimen(R.id.img_headset_empty_music, R.dimen.img_headset_empty_music_middle);
                }
            } else if (CommonUtils.isCustomGridLayout()) {
                if (!CommonUtils.isDefaultGridLayout()) {
                    view.setViewLayoutWidthDimen(R.id.img_play_pause, R.dimen.widget_headset_play_pause_size_5x6);
                    view.setViewLayoutHeightDimen(R.id.img_play_pause, R.dimen.widget_headset_play_pause_size_5x6);
                    view.setViewLayoutWidthDimen(R.id.img_album_artwork, R.dimen.img_album_artwork_width_5x6);
                    view.setViewLayoutHeightDimen(R.id.img_album_artwork, R.dimen.img_album_artwork_height_5x6);
                    view.setViewLayoutMarginDimen(R.id.img_album_artwork, RemoteViews.MARGIN_TOP, R.dimen.widget_headset_album_top_margin_5x6);
                    view.setViewLayoutMarginDimen(R.id.text_album_name, RemoteViews.MARGIN_TOP, R.dimen.widget_headset_album_name_top_margin_5x6);
                }
            } else {
                view.setViewLayoutMargin(R.id.img_album_artwork, RemoteViews.MARGIN_TOP, 22, TypedValue.COMPLEX_UNIT_DIP);
            }
        } else if (sizeType == 3) {
            if (CommonUtils.isRegularLayout()) {
                view.setViewLayoutWidthDimen(R.id.img_album_artwork, R.dimen.widget_regular_dp_42);
                view.setViewLayoutHeightDimen(R.id.img_album_artwork, R.dimen.widget_regular_dp_42);
                view.setViewLayoutMargin(R.id.text_album_name, RemoteViews.MARGIN_START, 6, TypedValue.COMPLEX_UNIT_DIP);
                view.setViewLayoutMargin(R.id.ll_music_info, RemoteViews.MARGIN_TOP, 10, TypedValue.COMPLEX_UNIT_DIP);
            } else {
                view.setViewLayoutMargin(R.id.img_album_artwork, RemoteViews.MARGIN_TOP, 17, TypedValue.COMPLEX_UNIT_DIP);
            }
        } else if (sizeType == 4) {
            if (CommonUtils.isRegularLayout()) {
                if (!CommonUtils.isCustomGridLayout()) {
                    view.setViewLayoutWidthDimen(R.id.img_album_artwork, R.dimen.widget_regular_dp_35);
                    view.setViewLayoutHeightDimen(R.id.img_album_artwork, R.dimen.widget_regular_dp_35);
                    view.setViewLayoutMargin(R.id.text_album_name, RemoteViews.MARGIN_START, 4, TypedValue.COMPLEX_UNIT_DIP);
                    view.setViewLayoutMargin(R.id.ll_music_info, RemoteViews.MARGIN_TOP, 10, TypedValue.COMPLEX_UNIT_DIP);

                    view.setViewLayoutWidthDimen(R.id.img_album_artwork, R.dimen.widget_headset_imageview_size_small);
                    view.setViewLayoutHeightDimen(R.id.img_album_artwork, R.dimen.widget_headset_imageview_size_small);
                    view.setViewLayoutWidth(R.id.img_play_pause, 33, TypedValue.COMPLEX_UNIT_DIP);
                    view.setViewLayoutHeight(R.id.img_play_pause, 33, TypedValue.COMPLEX_UNIT_DIP);

                    view.setViewLayoutWidth(R.id.img_headset_empty_music, 65, TypedValue.COMPLEX_UNIT_DIP);
                    view.setViewLayoutHeight(R.id.img_headset_empty_music, 65, TypedValue.COMPLEX_UNIT_DIP);

                    view.setViewLayoutMargin(R.id.text_headset_earphone, RemoteViews.MARGIN_BOTTOM, 8, TypedValue.COMPLEX_UNIT_DIP);
                }
            } else if (!CommonUtils.isCustomGridLayout()) {
                view.setViewLayoutMargin(R.id.img_album_artwork, RemoteViews.MARGIN_TOP, 12, TypedValue.COMPLEX_UNIT_DIP);
            }
        } else if (sizeType == 5) {
            if (CommonUtils.isCustomGridLayout()) {
                view.setViewLayoutWidthDimen(R.id.img_play_pause, R.dimen.widget_headset_play_pause_size_5x5);
                view.setViewLayoutHeightDimen(R.id.img_play_pause, R.dimen.widget_headset_play_pause_size_5x5);
                view.setViewLayoutMarginDimen(R.id.img_album_artwork, RemoteViews.MARGIN_TOP, R.dimen.widget_headset_album_top_margin_5x5);
                view.setViewLayoutMarginDimen(R.id.text_album_name, RemoteViews.MARGIN_TOP, R.dimen.widget_headset_album_name_top_margin_5x5);
                view.setViewLayoutWidthDimen(R.id.img_headset_empty_music, R.dimen.widget_headset_empty_album_size_5x5);
                view.setViewLayoutHeightDimen(R.id.img_headset_empty_music, R.dimen.widget_headset_empty_album_size_5x5);
            }
        }
    }

    /**
     * Order matters: sizing first, then skin colours and icons, then click intents, then status
     * last. That way the error state and the play/pause icon from the status override what
     * updateResource set.
     */
    @Override
    public RemoteViews render(HeadSetWidget itemWidget,
                              IWidgetRender.RenderConfig config, IWidgetRender.WidgetOption widgetOption) {
        SuperRemoteViews rv = createHeadSetWidget();
        final int version = Build.VERSION.SDK_INT;
        if (version >= Build.VERSION_CODES.S) {
            // config.gridSize selects the layout variant, while widgetOption.widgetSize is what
            // the click intents carry below.
            updateWidgetSize(rv, config.gridSize);
        }
        updateResource(rv, itemWidget);
        // The root click passes two PendingIntents to the base-class helper: one launching the
        // player app's launcher activity and one carrying the start action with the widget size.
        Intent boom_play = new Intent("com.transsion.kolun.assistant.smartwidget.START_BOOMPLAY");
        boom_play.putExtra("SIZE_TYPE", widgetOption.widgetSize);
        setSuperClickPendingIntent(rv, R.id.widget_headset_normal_root, getLauncherActivityPendingIntent(mContext, "com.afmobi.boomplayer"), getOperationPendingIntent(mContext, boom_play, widgetOption.widgetSize));
        // Each control intent carries the widget size both as the SIZE_TYPE extra and as an
        // argument to getOperationPendingIntent.
        Intent playPauseIntent = new Intent("com.transsion.kolun.assistant.smartwidget.PLAY_PAUSE");
        playPauseIntent.putExtra("SIZE_TYPE", widgetOption.widgetSize);
        rv.setOnClickPendingIntent(R.id.img_play_pause, getOperationPendingIntent(mContext, playPauseIntent, widgetOption.widgetSize));
        Intent playPreIntent = new Intent("com.transsion.kolun.assistant.smartwidget.PLAY_PRE");
        playPreIntent.putExtra("SIZE_TYPE", widgetOption.widgetSize);
        rv.setOnClickPendingIntent(R.id.img_previous_song, getOperationPendingIntent(mContext, playPreIntent, widgetOption.widgetSize));
        Intent playNextIntent = new Intent("com.transsion.kolun.assistant.smartwidget.PLAY_NEXT");
        playNextIntent.putExtra("SIZE_TYPE", widgetOption.widgetSize);
        rv.setOnClickPendingIntent(R.id.img_next_song, getOperationPendingIntent(mContext, playNextIntent, widgetOption.widgetSize));
        // Applied after all click and icon setup so that the status decides the final visibility
        // and play/pause icon.
        updateStatus(rv, itemWidget.mPlayerStatus);
        // Converts the accumulated SuperRemoteViews actions into the RemoteViews handed back to
        // the caller.
        return rv.build();
    }

}

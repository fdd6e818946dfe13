/*
 * Resolves card metadata for views and moves card actions, tracking and remote image loading off
 * the calling thread. A lazily created singleton holds three executors: a main-thread Handler, one
 * background HandlerThread handler for actions and tracking, and a thread pool for bitmap loads.
 * Static lookups find a view's card id, card type and app package by walking up its parents to the
 * nearest round-corner card layout that carries them, then caching the value as a tag on the view.
 * The action and tracking methods post to the background handler, which does these lookups before
 * calling the card action manager and the tracking manager. Image loads run on the pool and then
 * post back to the main handler to update the view.
 */
package com.transsion.kolun.cardtemplate.engine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import com.transsion.kolun.cardtemplate.R;
import com.transsion.kolun.cardtemplate.TemplateKolunCardManager;
import com.transsion.kolun.cardtemplate.TemplateTrackingManager;
import com.transsion.kolun.cardtemplate.bean.base.CardAction;
import com.transsion.kolun.cardtemplate.bean.base.CardBitmap;
import com.transsion.kolun.cardtemplate.customwidget.RoundCornerLinearLayout;
import com.transsion.kolun.cardtemplate.customwidget.RoundCornerRelativeLayout;
import com.transsion.kolun.cardtemplate.utils.TrackingHelper;
import com.transsion.kolun.cardtemplate.utils.UIUtils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Every public entry point is static and reaches the shared instance only through init or one of
 * the getters that call it, so callers never hold an instance.
 */
public class RenderThreadHelper {

    /**
     * Each executor field starts null and is created on first request under the class lock;
     * volatile makes the double-checked null tests see a fully built object.
     */
    private volatile ThreadPoolExecutor mWorkThreadPool;
    private volatile Handler mMainHandler;
    private volatile Handler mCardWorkHandler;
    public static final String TAG_CARD_INFO = "card_info_bundle";
    public static final String BUNDLE_KEY_CARD_ID = "card_id";
    public static final String BUNDLE_KEY_CARD_TYPE = "card_type";
    private static final String TAG = "RenderThreadHelper";

    public static final String TAG_PACKAGE_NAME = "packageName";

    private RenderThreadHelper() {
    }

    /**
     * Volatile so a thread passing the unsynchronized null check in init never sees a partly
     * constructed instance.
     */
    private static volatile RenderThreadHelper sInstance = null;

    /**
     * Double-checked creation; after it returns, sInstance is non-null, which the getters below
     * rely on before touching its fields.
     */
    private static void init() {
        if (sInstance == null) {
            synchronized (RenderThreadHelper.class) {
                if (sInstance == null) {
                    sInstance = new RenderThreadHelper();
                }
            }
        }
    }

    // Walks up to the enclosing round-corner card layout and caches its package on the view.
    public static String getAppPackageFromView(View view) {
        // A cached tag skips the walk, so only the first lookup per view climbs the hierarchy; if
        // no ancestor supplies a package, nothing is cached and each later call walks again.
        if (view.getTag(R.id.card_item_tag_package) == null) {
            ViewParent parent = view.getParent();
            while (parent != null) {
                if ((parent instanceof RoundCornerRelativeLayout)
                        || parent instanceof RoundCornerLinearLayout) {
                    // A card layout with a null package does not stop the walk, so an outer card
                    // layout further up can still supply the value.
                    if (setViewPackageTag(view, parent, R.id.card_item_tag_package)) {
                        break;
                    }
                }
                parent = parent.getParent();
            }
        }
        // With no package found the tag is null and String.valueOf yields the text "null", not a
        // null reference.
        return String.valueOf(view.getTag(R.id.card_item_tag_package));
    }

    public static long getCardIdFromView(View view) {
        Bundle bundle = getCardInfoFromView(view);
        // Returns -1 both when no ancestor card layout carries a bundle and when the bundle lacks
        // the id key.
        return bundle != null ? bundle.getLong(BUNDLE_KEY_CARD_ID, -1) : -1;
    }

    // Walks up to the enclosing round-corner card layout and caches its card info bundle on the view.
    public static Bundle getCardInfoFromView(View view) {
        // Same caching walk as the package lookup, but the cached tag is the card's whole info
        // Bundle, so id and type come from one lookup.
        if (view.getTag(R.id.card_item_tag_id) == null) {
            ViewParent parent = view.getParent();
            while (parent != null) {
                if ((parent instanceof RoundCornerRelativeLayout)
                        || parent instanceof RoundCornerLinearLayout) {
                    if (setViewCardIdTag(view, parent, R.id.card_item_tag_id)) {
                        break;
                    }
                }
                parent = parent.getParent();
            }
        }
        // The instanceof test makes this return null when nothing was cached or the tag holds some
        // other object.
        return view.getTag(R.id.card_item_tag_id) instanceof Bundle ?
                (Bundle) view.getTag(R.id.card_item_tag_id) : null;
    }

    public static String getCardTypeFromView(View view) {
        Bundle bundle = getCardInfoFromView(view);
        // Falls back to type "1" when there is no bundle or no type entry.
        return bundle != null ? bundle.getString(BUNDLE_KEY_CARD_TYPE, "1")
                : "1";
    }

    /**
     * One background thread serves every action and tracking post, so these tasks run one at a
     * time in the order they were posted.
     */
    private Handler getCardWorkHandler() {
        if (mCardWorkHandler == null) {
            // Uses the same class lock as init and the other getters, so creation of all lazy
            // members is serialized.
            synchronized (RenderThreadHelper.class) {
                if (mCardWorkHandler == null) {
                    HandlerThread thread =
                            new HandlerThread("card_background_work", Process.THREAD_PRIORITY_BACKGROUND);
                    thread.start();
                    mCardWorkHandler = new Handler(thread.getLooper());
                }
            }
        }
        return mCardWorkHandler;
    }

    public static Handler getMainHandler() {
        init();
        if (sInstance.mMainHandler == null) {
            synchronized (RenderThreadHelper.class) {
                if (sInstance.mMainHandler == null) {
                    // Bound to the main looper, so runnables posted here run on the UI thread
                    // whatever thread first created the handler.
                    sInstance.mMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sInstance.mMainHandler;
    }

    public static Handler getWorkHandler() {
        init();
        return sInstance.getCardWorkHandler();
    }

    public static ThreadPoolExecutor getWorkThreadPool() {
        init();
        if (sInstance.mWorkThreadPool == null) {
            synchronized (RenderThreadHelper.class) {
                if (sInstance.mWorkThreadPool == null) {
                    // Core size 3, maximum 5, 60 second keep-alive; because the
                    // LinkedBlockingQueue is unbounded, tasks beyond three busy threads wait in
                    // the queue instead of starting extra threads, and the keep-alive applies only
                    // to threads above the core count.
                    sInstance.mWorkThreadPool =
                            new ThreadPoolExecutor(3, 5, 60, TimeUnit.SECONDS,
                                    new LinkedBlockingQueue<Runnable>());
                }
            }
        }
        return sInstance.mWorkThreadPool;
    }

    public static void executeAction(final View view, final CardAction cardAction) {
        // Null view or action returns at once; no work is posted.
        if (cardAction == null || view == null) {
            return;
        }

        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                // The card id is looked up on the background thread; the event name is passed as
                // null, and unlike sendActionAndTracking no click tracking bundle is sent.
                TrackingHelper.setTrackingInfo(cardAction, getCardIdStrFromView(view), null);
                TemplateKolunCardManager.getInstance(view.getContext())
                        .getCardActionManager().executeCardAction(cardAction);
            }
        });
    }

    public static void sendActionAndTracking(final View view, final CardAction cardAction) {
        sendActionAndTracking(view, cardAction, null);
    }

    /**
     * Runs the action and then always sends a card click bundle with position -1, in that order on
     * the background thread.
     */
    public static void sendActionAndTracking(final View view, final CardAction cardAction, final String eventName) {
        if (cardAction == null || view == null) {
            return;
        }

        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                String cardId = getCardIdStrFromView(view);
                String cardType = getCardTypeFromView(view);
                TrackingHelper.setTrackingInfo(cardAction, cardId, eventName);
                TemplateKolunCardManager.getInstance(view.getContext()).getCardActionManager()
                        .executeCardAction(cardAction);
                TemplateTrackingManager.getInstance()
                        .sendCardClickTracking(
                                TrackingHelper.getCardClickTrackingBundle(cardId, cardType, -1));
            }
        });
    }

    /**
     * Same flow as the event-name overload, with the extra assist value handed to the tracking
     * info; the click bundle still uses position -1.
     */
    public static void sendActionAndTracking(final View view, final CardAction cardAction, final String eventName, final String assist) {
        if (cardAction == null || view == null) {
            return;
        }

        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                String cardId = getCardIdStrFromView(view);
                String cardType = getCardTypeFromView(view);
                TrackingHelper.setTrackingInfo(cardAction, cardId, eventName, assist);
                TemplateKolunCardManager.getInstance(view.getContext()).getCardActionManager()
                        .executeCardAction(cardAction);
                TemplateTrackingManager.getInstance()
                        .sendCardClickTracking(
                                TrackingHelper.getCardClickTrackingBundle(cardId, cardType, -1));
            }
        });
    }

    /**
     * The click zone selects the report: "more_button_cl" sends a menu bundle with the position,
     * "bottom_button_cl" a card bundle with the position, any other non-null zone a card bundle
     * with -1, and a null zone sends no click tracking, though the action still runs.
     */
    public static void sendActionAndTracking(final View view, final CardAction cardAction, final String clickZone, final int position) {
        if (cardAction == null || view == null) {
            return;
        }

        getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                String cardId = getCardIdStrFromView(view);
                String cardType = getCardTypeFromView(view);
                TrackingHelper.setTrackingInfo(cardAction, cardId, clickZone, position);
                TemplateKolunCardManager.getInstance(view.getContext()).getCardActionManager()
                        .executeCardAction(cardAction);
                if ("more_button_cl".equals(clickZone)) {
                    TemplateTrackingManager.getInstance().sendCardClickTracking(
                            TrackingHelper.getMenuClickTrackingBundle(cardId, cardType, position));
                } else if ("bottom_button_cl".equals(clickZone)) {
                    TemplateTrackingManager.getInstance().sendCardClickTracking(
                            TrackingHelper.getCardClickTrackingBundle(cardId, cardType, position));
                } else if (clickZone != null) {
                    TemplateTrackingManager.getInstance().sendCardClickTracking(
                            TrackingHelper.getCardClickTrackingBundle(cardId, cardType, -1));
                }

            }
        });
    }

    public static String getCardIdStrFromView(View view) {
        // Yields "-1" when no card id is found, because the long default is converted to text.
        return String.valueOf(getCardIdFromView(view));
    }

    /**
     * Sends only the click bundle, with no action and no card id check, so a view outside any card
     * still reports with id "-1".
     */
    public static void sendClickTracking(View view, int position) {
        if (view == null) {
            return;
        }
        getWorkHandler().post(
                () -> {
                    String cardId = getCardIdStrFromView(view);
                    String cardType = getCardTypeFromView(view);
                    TemplateTrackingManager.getInstance().sendCardClickTracking(
                            TrackingHelper.getCardClickTrackingBundle(cardId, cardType, position));
                }
        );
    }

    /**
     * Both reports are skipped when the view has no card id, that is when the lookup returns -1.
     */
    public static void sendMenuClickTracking(View view) {
        if (view == null) {
            return;
        }
        getWorkHandler().post(
                () -> {
                    long cardId = getCardIdFromView(view);
                    String cardType = getCardTypeFromView(view);
                    if (cardId >= 0) {
                        // The ribbon event goes out first, then a menu bundle with position -1.
                        TemplateTrackingManager.getInstance().reportCardTracking("more_ribbon_cl", cardId, "template_card_tracking");
                        TemplateTrackingManager.getInstance().sendCardClickTracking(
                                TrackingHelper.getMenuClickTrackingBundle(String.valueOf(cardId), cardType, -1));
                    }
                }
        );
    }

    /**
     * Needs a non-null event name as well as a view, and reports only for a card id of zero or
     * more.
     */
    public static void sendTracking(final View view, final String eventName) {
        if (eventName == null || view == null) {
            return;
        }
        getWorkHandler().post(
                () -> {
                    long cardId = getCardIdFromView(view);
                    if (cardId >= 0) {
                        TemplateTrackingManager.getInstance().reportCardTracking(eventName, cardId, "template_card_tracking");
                    }
                }
        );

    }

    /**
     * Both the package lookup and the bitmap load run on a pool thread, so the caller's thread is
     * not blocked by loading.
     */
    public static void setRemoteImage(final CardBitmap cardBitmap, final View view) {
        if (cardBitmap == null || view == null) {
            return;
        }
        getWorkThreadPool().execute(
                new Runnable() {
                    @Override
                    public void run() {
                        Bitmap bitmap = UIUtils.getBitmap(cardBitmap, view.getContext(), getAppPackageFromView(view));
                        // A failed load only logs; the view keeps whatever it showed before.
                        if (bitmap == null) {
                            Log.d(TAG, "setRemoteImage bitmap null");
                            return;
                        }
                        // The view update is posted back to the main thread because Android views
                        // may only be changed on the UI thread.
                        getMainHandler().post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        setBitmapInView(view, bitmap);
                                    }
                                }
                        );
                    }
                }
        );
    }

    /**
     * ImageView gets the bitmap as its image and RoundCornerLinearLayout as its background; any
     * other view type is only invalidated.
     */
    private static void setBitmapInView(View view, Bitmap bitmap) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageBitmap(bitmap);
        }
        if (view instanceof RoundCornerLinearLayout) {
            ((RoundCornerLinearLayout) view).setBackgroundBitmap(bitmap);
        }
        view.invalidate();
        // The parent is asked to lay out again because the new image may change the view's
        // measured size.
        ViewParent parent = view.getParent();
        if (parent != null) {
            parent.requestLayout();
        }
    }

    /**
     * Returns true once either layout type supplied a non-null bundle, which ends the walk in
     * getCardInfoFromView; a null bundle returns false so the walk goes on.
     */
    private static boolean setViewCardIdTag(View view, ViewParent parent, int tagId) {
        boolean tagged = false;

        if (parent instanceof RoundCornerRelativeLayout
                && ((RoundCornerRelativeLayout) parent).getCardInfoBundle() != null) {
            view.setTag(tagId, ((RoundCornerRelativeLayout) parent).getCardInfoBundle());
            tagged = true;
        }
        if (parent instanceof RoundCornerLinearLayout
                && ((RoundCornerLinearLayout) parent).getCardInfoBundle() != null) {
            view.setTag(tagId, ((RoundCornerLinearLayout) parent).getCardInfoBundle());
            tagged = true;
        }
        return tagged;
    }

    /**
     * Mirrors setViewCardIdTag for the app package: true means the tag was written and the
     * caller's walk can stop.
     */
    private static boolean setViewPackageTag(View view, ViewParent parent, int tagId) {
        boolean tagged = false;

        if (parent instanceof RoundCornerRelativeLayout
                && ((RoundCornerRelativeLayout) parent).getAppPackage() != null) {
            view.setTag(tagId, ((RoundCornerRelativeLayout) parent).getAppPackage());
            tagged = true;
        }
        if (parent instanceof RoundCornerLinearLayout
                && ((RoundCornerLinearLayout) parent).getAppPackage() != null) {
            view.setTag(tagId, ((RoundCornerLinearLayout) parent).getAppPackage());
            tagged = true;
        }
        return tagged;
    }
}

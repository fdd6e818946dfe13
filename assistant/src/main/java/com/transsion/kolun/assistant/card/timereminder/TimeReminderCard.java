/*
 * Builds a launcher card's remote views from the reminder list and turns its click events into
 * activity launches. The controller made in onEnable supplies the list, the card data and the
 * event dispatcher. getKolunCardInner assembles the header, a create button, an optional show-all
 * button and the reminder rows, then attaches the result to the KolunCard made in onActive. Each
 * button or row carries an operation code, and rows also carry a bundle with their index and
 * reminder id. onEvent debounces clicks, checks that code and starts the matching activity, so
 * onEnable and onActive must run before content is built.
 */
package com.transsion.kolun.assistant.card.timereminder;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.card.BaseCard;
import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardClient;
import com.transsion.kolun.assistant.card.CardData;
import com.transsion.kolun.assistant.card.CardThreadHelper;
import com.transsion.kolun.assistant.card.KolunCardView;
import com.transsion.kolun.assistant.card.LauncherConfigHelper;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.koluncard.KolunCard;

import java.util.List;

import unnamed.AnalyticsManager;
import unnamed.ActivityTransitions;
import unnamed.CalendarUtils;
import unnamed.CardClickEvent;
import unnamed.DebugOverrides;
import unnamed.Logger;
import unnamed.PackageInfoUtils;
import unnamed.TimeReminderItem;

/**
 * Card with id 12 showing up to DEFAULT_SHOW_MAX_ITEM reminders. Clicks arrive as operation codes:
 * 17 create, 18 show all, and 20 plus the row index for a reminder row.
 */
public class TimeReminderCard extends BaseCard {
    private static final String TAG = "TimeReminderCard";
    private static final boolean DEBUG = DebugOverrides.isDebuggable(TAG);
    /**
     * Bundle key for a row's position. generateContentView writes it and onEvent reads it back to
     * check that the operation matches the row.
     */
    private static final String KEY_ITEM_INDEX = "key_item_index";
    /**
     * Fills whichever bundle slot an action does not use: the entity id of the create button and
     * the title of each row bundle. onEvent reads neither slot for those actions.
     */
    private static final int DEFAULT_ITEM_ID = -1;

    public static final int DEFAULT_SHOW_MAX_ITEM = 3;
    /**
     * Used both as a key inside row bundles and as the Intent extra DayEditActivity receives, so
     * the id passes through unchanged.
     */
    public static final String KEY_TIME_REMINDER_INFO_ID= "key_time_reminder_info_id";
    // 删除或者编辑日程页面顶部的标题
    public static final String KEY_DAY_EDIT_ACTIONBAR_TITLE = "key_day_edit_actionbar_title";
    /**
     * Created in onEnable. getCardData, getEventDispatcher and content generation all need
     * onEnable to have run first.
     */
    private TimeReminderController mController;

    /**
     * Wall-clock time in milliseconds of the last event onEvent accepted, used for its 500 ms
     * debounce.
     */
    private long mTimeClick = 0;
    /**
     * Stays null until onActive runs.
     */
    private KolunCard mKolunCard = null;

    public TimeReminderCard(Application application, Card.Callback cb, Boolean isOn) {
        super(application, cb, isOn);
        // Uses the same 12 that getId returns, so the two must stay in step.
        LauncherConfigHelper.addConfigInfo(getId(), LauncherConfigHelper.TIME_REMINDER);
    }

    @SuppressLint("RemoteViewLayout")
    private RemoteViews generateContentView(CardClient client,
                                            KolunCardView.Builder builder) {
        RemoteViews remoteViews;
        // The list must not be null, since isEmpty is called on it directly.
        List<TimeReminderItem> list = mController.getDataList();
        boolean empty = list.isEmpty();
        // An empty list shows the empty layout and adds no show-all button.
        if (empty) {
            remoteViews = new RemoteViews(getApplication().getPackageName(),
                    R.layout.card_time_reminder_empty_view);
            remoteViews.setTextViewText(R.id.empty_template_text,
                    getApplication().getString(R.string.time_reminder_card_empty_info));
        } else {
            // The show-all button has no item bundle and only operation 18, which onEvent handles
            // before it reads any bundle.
            builder.setNegativeButton(R.string.time_reminder_card_show_all,
                    CardOperator.create(getId())
                            .createDefaultButtonPendingIntent(
                                client,
                                null,
                                getButtonTrackingBundle(1),
                                18));

            // Rows are appended to content_container in list order, so a row's index equals its
            // position in the list.
            remoteViews = new RemoteViews(getApplication().getPackageName(),
                    R.layout.card_common_empty_container);

            final int adapterCount = list.size();
            // Example: 5 reminders show 3, and 2 reminders show 2.
            final int visibleCount = Math.min(adapterCount, DEFAULT_SHOW_MAX_ITEM);
            for (int index = 0; index < visibleCount; index++) {
                TimeReminderItem reminderEntity = list.get(index);
                Logger.debug(TAG, "reminderEntity: " + reminderEntity.toString());
                RemoteViews itemRemoteView = generateItemView(reminderEntity);
                // The last visible row drops its trailing spacer.
                if (index == (visibleCount - 1)) {
                    itemRemoteView.setViewVisibility(R.id.card_item_margin_space, View.GONE);
                }

                // Row bundles carry -1 in the title slot and the reminder's own id.
                Bundle bundle = getBundle(DEFAULT_ITEM_ID,
                        reminderEntity.getId());
                bundle.putInt(KEY_ITEM_INDEX, index);
                // Rows get operations 20, 21 and 22. onEvent accepts a row click only when the
                // operation equals 20 plus the index stored in its bundle.
                int operateDefault = 20 + index;
                itemRemoteView.setOnClickPendingIntent(R.id.card_time_reminder_item_content,
                        CardOperator.create(getId())
                                .createDefaultButtonPendingIntent(
                                        client,
                                        bundle,
                                        getDefalutClickTrackingBundle(),
                                        operateDefault));
                remoteViews.addView(R.id.content_container, itemRemoteView);
            }
        }
        return remoteViews;
    }

    /**
     * Builds one row from a reminder: the display title from the helper, a short formatted date,
     * and the day count as an absolute value.
     */
    private RemoteViews generateItemView(TimeReminderItem reminderEntity) {
        RemoteViews remoteView = new RemoteViews(getApplication().getPackageName(),
                R.layout.card_time_reminder_item);

        remoteView.setTextViewText(R.id.item_name, TimeReminderHelper.getInstance()
                .getShowTitle(getApplication(), reminderEntity.getTitle()));
        remoteView.setTextViewText(R.id.item_show_date,
                CalendarUtils.formatDateShort(getApplication(),
                        CalendarUtils.parseDate(reminderEntity.getShowDate())));
        long days = reminderEntity.getDistanceDays();
        // The absolute value drops the sign, so -3 days shows as 3; the description chosen below
        // carries the direction.
        remoteView.setTextViewText(R.id.item_days,
                getApplication().getString(R.string.day_remain_number,
                        Math.abs(reminderEntity.getDistanceDays())));

        // Defaults to the past text and colour, which are replaced only when days is 0 or
        // positive.
        String description = getApplication().getString(R.string.time_reminder_past);
        int countColor = R.color.time_reminder_days_past;
        // When the version name starts with "2", the count colour depends only on the OS flavour.
        // Otherwise it follows the sign of days. The description text always follows the sign.
        boolean isKubo16 = PackageInfoUtils.appVersionName.startsWith("2");
        if (isKubo16) {
            countColor = CommonUtils.isHios? R.color.time_reminder_count_hios : R.color.time_reminder_count_xos;
        } else {
            if (days == 0) {
                countColor = R.color.time_reminder_days_today;
            } else if (days > 0) {
                countColor = R.color.time_reminder_days_reach;
            }
        }

        // Example: days 5 gives the reach text, days 0 the today text, and days -2 keeps the past
        // text.
        if (days == 0) {
            description = getApplication().getString(R.string.time_reminder_today);
        } else if (days > 0) {
            description = getApplication().getString(R.string.time_reminder_reach);
        }
        remoteView.setTextViewText(R.id.item_days_description, description);

        // Fixed minimum width plus a small density-scaled padding
        float layoutWidth = 62 + 4 * getApplication().getApplicationContext().getResources().getDisplayMetrics().density;
        Logger.debug(TAG, "layoutWidth = " + layoutWidth);
        // Example: at density 3.0 this is 62 + 12 = 74 px.
        remoteView.setInt(R.id.item_days_description, "setMinWidth", (int)layoutWidth);
        // Only the count is recoloured; the description keeps the colour set in its layout.
        remoteView.setTextColor(R.id.item_days,
                getApplication().getColor(countColor));
        return remoteView;
    }

    /**
     * Packs a title resource id and a reminder id under the same keys DayEditActivity reads as
     * extras. This is separate from the one-argument getBundle(cardBundle) used in onEvent.
     */
    private Bundle getBundle(int title, long entityId) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_DAY_EDIT_ACTIONBAR_TITLE, title);
        bundle.putLong(KEY_TIME_REMINDER_INFO_ID, entityId);
        return bundle;
    }

    @Override
    public KolunCard getKolunCardInner(CardClient client) {
        // Builds the whole card view again on every call; nothing from an earlier build is reused.
        KolunCardView.Builder builder = new KolunCardView.Builder(getApplication(),
                client.packageName, getId());
        builder.setTitle(R.string.time_reminder_card_title);
        builder.setIcon(R.drawable.svg_time_reminder_card);
        builder.showOptionMenu(false);

        // Set Neutral button
        int neutralBtnTitleRes = R.string.time_reminder_card_create_days;
        // This bundle holds the create title and -1, but onEvent's case 17 sets its own extras and
        // never reads it.
        builder.setNeutralButton(neutralBtnTitleRes,
                CardOperator.create(getId())
                        .createDefaultButtonPendingIntent(client,
                                getBundle(neutralBtnTitleRes, DEFAULT_ITEM_ID),
                                getButtonTrackingBundle(2),
                                17));


        // Content is generated after the neutral button is set and before build, so the negative
        // button added inside it is included.
        builder.setCustomContentView(generateContentView(client, builder));
        KolunCardView cardView = builder.build();

        KolunCard.Views views = new KolunCard.Views(0, DEFAULT_ITEM_ID, 90,
                    new Bundle(), cardView.getView());
        // mKolunCard is created in onActive, so this needs onActive to have run.
        mKolunCard.putViews(views, true);
        return mKolunCard;
    }

    @Override
    public void onEvent(CardBundle cardBundle) {
        int operation = CardOperator.getOperation(cardBundle);
        // A single Intent is filled in by whichever branch runs.
        Intent intent = new Intent();

        long timeInterval = System.currentTimeMillis() - mTimeClick;
        Logger.debug(TAG, "since last click: " + timeInterval);
        // Ignores events within 500 ms of the last accepted one. A negative interval, such as
        // after the clock moves back, is not debounced. The initial value of 0 lets the first
        // event through.
        if (timeInterval >= 0 && timeInterval < 500) {
            return;
        }
        // The timestamp is stamped before dispatch, so an event later dropped for a bad bundle
        // still starts a new 500 ms window.
        mTimeClick = System.currentTimeMillis();
        switch (operation) {
            case 17:
                // Create mode passes no reminder id, only the title resource.
                intent.setClass(getApplication(), DayEditActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(KEY_DAY_EDIT_ACTIONBAR_TITLE,
                    R.string.time_reminder_card_create_days);

                ActivityTransitions.jumpActivity(getApplication(), intent);
                AnalyticsManager.getInstance()
                        .get(CardClickEvent.class)
                        .report("add_important_days_cl");
                return;
            case 18:
                // Together these flags start ShowAllDaysActivity in a fresh task, discarding
                // whatever that task held.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(getApplication(), ShowAllDaysActivity.class);
                ActivityTransitions.jumpActivity(getApplication(), intent);
                AnalyticsManager.getInstance()
                        .get(CardClickEvent.class)
                        .report("all_important_days_cl");
                return;
            default:
                // Any operation other than 17 or 18 is treated as a possible row click and needs a
                // readable bundle.
                Bundle bundle = getBundle(cardBundle);
                if (bundle == null) {
                    return;
                }
                // A missing index reads as 0, which matches only operation 20.
                int index = bundle.getInt(KEY_ITEM_INDEX);

                // Example: a bundle with index 2 expects 22, so operation 22 opens the reminder
                // and operation 21 with the same bundle is dropped.
                int itemListIndex = (20 + index);
                Logger.debug(TAG, "itemListIndex: " + itemListIndex + " operation: " + operation);
                if (operation != itemListIndex) {
                    return;
                }

                // Bundle.getLong returns 0 when the key is absent.
                long entityId = bundle.getLong(KEY_TIME_REMINDER_INFO_ID);

                intent.setClass(getApplication(), DayEditActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                intent.putExtra(KEY_TIME_REMINDER_INFO_ID, entityId);
                // The edit title is set here rather than taken from the bundle, whose title slot
                // holds -1.
                intent.putExtra(KEY_DAY_EDIT_ACTIONBAR_TITLE,
                        R.string.time_reminder_card_edit_days);

                ActivityTransitions.jumpActivity(getApplication(), intent);
        }
    }

    @Override
    public CardData getCardData() {
        // Card data comes from the controller alone; this class keeps no copy.
        return mController.getData();
    }

    @Override
    public String getCardType() {
        return "1";
    }

    @Override
    public IEventDispatcher getEventDispatcher() {
        return mController;
    }

    @Override
    public int getId() {
        return 12;
    }

    @Override
    public List<String> getPermissionList() {
        return null;
    }

    @Override
    public Handler getWorkHandler() {
        // Shared background handler, also passed to the controller when onEnable creates it.
        return CardThreadHelper.getBgHandler();
    }

    @Override
    public void kick() {

    }

    @Override
    public boolean onActive() {
        // Each activation replaces the previous KolunCard, so later getKolunCardInner calls attach
        // their views to the newest one.
        mKolunCard = new KolunCard(getId(), 0,
                getClass().getName(), new Bundle());

        return true;
    }

    @Override
    public boolean onDisable() {
        // Relies on onEnable having created the controller first.
        mController.onDisable();
        return true;
    }

    @Override
    public boolean onEnable() {
        // A new controller is made on every enable, bound to this card and to the background
        // handler.
        mController = new TimeReminderController(this, getWorkHandler());
        return true;
    }

    @Override
    public boolean onInactive() {
        return true;
    }

    @Override
    public boolean onUpdate() {
        return true;
    }
}

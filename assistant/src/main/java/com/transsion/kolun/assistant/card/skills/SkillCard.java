/*
 * Builds and drives the skill card, id 18. SkillController supplies the current SkillAppInfo page,
 * and DataHelper converts it to a SkillContext. getKolunCardInner renders the title, texts, image
 * and buttons into a KolunCard, resolving strings and drawables from another package when a
 * resource source is given. Buttons and the content panel carry operation codes that return
 * through onEvent: 17 moves to the next page, while 18 and 20 open the page's deep link and then
 * run passGuidance. mUpdata tells onUpdate whether a rebuild is due. When no page remains, the
 * card is inactivated and hidden through CardSettingFilter.
 */
package com.transsion.kolun.assistant.card.skills;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.provider.Settings;

import com.transsion.kolun.assistant.card.BaseCard;
import com.transsion.kolun.assistant.card.Card;
import com.transsion.kolun.assistant.card.CardBundle;
import com.transsion.kolun.assistant.card.CardClient;
import com.transsion.kolun.assistant.card.CardData;
import com.transsion.kolun.assistant.card.CardRemoteViewsHelper;
import com.transsion.kolun.assistant.card.KolunCardView;
import com.transsion.kolun.assistant.card.LauncherConfigHelper;
import com.transsion.kolun.assistant.card.R;
import com.transsion.kolun.assistant.card.base.CardOperator;
import com.transsion.kolun.assistant.card.base.IEventDispatcher;
import com.transsion.kolun.assistant.card.settings.CardSettingFilter;
import com.transsion.kolun.koluncard.KolunCard;

import java.util.List;

import unnamed.ActivityTransitions;
import unnamed.AnalyticsManager;
import unnamed.BitmapCache;
import unnamed.CardClickEvent;
import unnamed.Logger;
import unnamed.ResourceIds;
import unnamed.SkillAppInfo;

/**
 * skill card
 */

public class SkillCard extends BaseCard {

    public static final String TAG = "SkillCard===";
    private final KolunCard mKolunCard;
    private SkillController mSkillController;
    /**
     * Set by onDataUpdate and cleared after a full render in getKolunCardInner; onUpdate returns
     * it.
     */
    private volatile boolean mUpdata = true;
    private Object lock = new Object();
    /**
     * Time of the last next-page click, used to ignore repeat clicks within 300 ms.
     */
    private long timeClick = 0;

    private static final String PEEK_MODE = "setting_whatsapp_peek_title";
    public static final String SMART_PANEL_STATUS = "smart_panel_status";
    private static final int SMART_PANEL_DEF_STATUS = 0;
    private static final int SMART_PANEL_ON_STATUS = 1;
    private static final int TURBO_MODE_ON_STATUS = 256;
    public static final String TURBO_CONTROL_STATUS = "turbo_control_status";

    public static final String FROM_SKILL_CARD = "from_skill_card";

    /**
     * These are static, so all instances share them. They hold the two global setting bits from
     * the last full render, and each render compares against them.
     */
    private static int mIsOldSmartPanelOn = 0, mIsOldTurboModeSwitchOn = 0;

    public SkillCard(Application application, Card.Callback callback, Boolean leftHand) {
        super(application, callback, leftHand);
        mSkillController = new SkillController(application, this);
        mKolunCard = new KolunCard(getId(), getPriority(), TAG, new Bundle());
        LauncherConfigHelper.addConfigInfo(mKolunCard.cardId, LauncherConfigHelper.SKILL);
    }

    /**
     * Used when there is no resource source: the main and primary contents are shown as literal
     * text.
     */
    private void bindNoResourcesUi(KolunCardView.Builder kolunViewBuilder, SkillContext skillContext) {
        if (skillContext.getMainInfo() != null) {
            kolunViewBuilder.setContent(skillContext.getMainInfo().getContent());
        }
        if (skillContext.getPrimaryInfo() != null) {
            kolunViewBuilder.setContentSubText(skillContext.getPrimaryInfo().getContent());
        }
    }

    private void bindUiMsg(KolunCardView.Builder kolunViewBuilder, CardClient client, SkillAppInfo itemPageItem) {
        SkillContext skillContext = DataHelper.Companion.getInstance().getSkillAppInfoObj(itemPageItem, SkillContext.class);
        kolunViewBuilder.setTitle(R.string.skill_card_title).setIcon(R.drawable.svg_skill_card_icon);
        if (skillContext.getCardResSource() == null) {
            bindNoResourcesUi(kolunViewBuilder, skillContext);
        } else {
            setViewData(kolunViewBuilder, itemPageItem, client, skillContext);
        }
    }

    /**
     * Uses the first action's deep link and adds currentLanguage as a query parameter. The
     * activity starts only if one resolves, so with no matching app the click does nothing.
     */
    private void openDeepLink() {
        SkillAppInfo itemPageItem = mSkillController.getItemPageItem();
        SkillContext skillContext = DataHelper.Companion.getInstance().getSkillAppInfoObj(itemPageItem, SkillContext.class);
        if (skillContext != null) {
            Deeplink deepLink = getDeepLink(skillContext.getCardOperation());
            if (null != deepLink) {
                Uri uri = Uri.parse(deepLink.getUrl());
                Uri.Builder builder = uri.buildUpon();
                builder.appendQueryParameter("currentLanguage", getSystemLocale(getApplication()));
                uri = builder.build();
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(FROM_SKILL_CARD, true);
                if (deepLink.getAppPackage() != null) {
                    intent.setPackage(deepLink.getAppPackage());
                }

                PackageManager pm = getApplication().getPackageManager();
                if (pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                    ActivityTransitions.jumpActivity(getApplication(), intent);
                }
            }
        }
    }

    /**
     * context is unused. The tag comes from the first default locale, for example "en-US".
     */
    public static String getSystemLocale(Context context) {
        return LocaleList.getDefault().get(0).toLanguageTag();
    }

    /**
     * Resource names are found by removing the source's prefixes plus "string/" from the content.
     * If the prefixes were "res:", then "res:string/title" would look up "title". When the
     * identifier is 0, the raw content is shown.
     */
    private void setViewData(KolunCardView.Builder kolunViewBuilder, SkillAppInfo itemPageItem, CardClient client, SkillContext skillContext) {
        kolunViewBuilder.setContentSubTextMaxLines(3);

        // load foreign resources
        Context mContext = ResourceIds.createPackageContext(mApplication, skillContext.getCardResSource().getPackageName());

        // Only type 1 sources have their texts set here; other types leave content and subtext
        // unset.
        if (skillContext.getCardResSource() != null && skillContext.getCardResSource().getType() == 1) {
            //set content
            String contentR = skillContext.getMainInfo().getContent().replace(skillContext.getCardResSource().getPrefixes() + "string/", "");
            int id = ResourceIds.getIdentifier(mContext, contentR, "string");
            if (id != 0) {
                String content = mContext.getResources().getString(id);
                kolunViewBuilder.setContent(content);
            } else {
                //the card Provider Resource does not exist in the APP
                kolunViewBuilder.setContent(skillContext.getMainInfo().getContent());
            }

            //set contentSubText
            PrimaryInfo primaryInfo = skillContext.getPrimaryInfo();
            if (primaryInfo != null) {
                String contentSubTextR = primaryInfo.getContent().replace(skillContext.getCardResSource().getPrefixes() + "string/", "");
                int subTextId = ResourceIds.getIdentifier(mContext, contentSubTextR, "string");
                if (subTextId != 0) {
                    String contentSubText = mContext.getResources().getString(subTextId);
                    kolunViewBuilder.setContentSubText(contentSubText);
                } else {
                    //the card Provider Resource does not exist in the APP
                    kolunViewBuilder.setContentSubText(primaryInfo.getContent());
                }
            }
        }

        Bitmap mBitmap;
        // A usable cached bitmap is preferred; otherwise getLauncherBitmap loads one for the
        // page's package. Nothing is set when the drawable id is 0 or the result is null.
        if (skillContext.getBitmap() != null && skillContext.getBitmap().getType() == 1) {
            String beforeDrawable = skillContext.getBitmap().getUri();
            String replaceAfterDrawable = beforeDrawable.replace(skillContext.getCardResSource().getPrefixes() + "drawable/", "");
            int drawableId = ResourceIds.getDrawableIdentifier(mContext, replaceAfterDrawable);
            if (drawableId != 0) {
                Bitmap cacheBitmap = BitmapCache.getInstance().getBitmap(mContext, drawableId);
                if (cacheBitmap == null || !BitmapSizeReduce.isAvailable(cacheBitmap)) {
                    mBitmap = skillContext.getBitmap().getLauncherBitmap(mContext, itemPageItem.getPackageName());
                } else {
                    mBitmap = cacheBitmap;
                }
                if (mBitmap != null) {
                    kolunViewBuilder.setContentImg(mBitmap);
                }
            }
        }
    }

    /**
     * @param cardOperation
     * @return get deep link
     */
    public Deeplink getDeepLink(CardOperation cardOperation) {
        // Returns null for a null operation, an empty action list or any exception. Only the first
        // action is used.
        try {
            if (null != cardOperation) {
                List<Actions> actions = cardOperation.getActions();
                if (actions.size() > 0) {
                    Actions actionBean = actions.get(0);
                    return actionBean.getDeeplink();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public KolunCard getKolunCardInner(CardClient client) {
        // Smart panel keeps only bit 1, with default 0 meaning off. Turbo keeps bit 256 and
        // defaults to 256, so it counts as on when the setting is absent. For example, a turbo
        // value of 257 masks to 256.
        int isNowSmartPanelOn = Settings.Global.getInt(getApplication().getContentResolver(), SMART_PANEL_STATUS, SMART_PANEL_DEF_STATUS) & SMART_PANEL_ON_STATUS;
        int isNowTurboModeSwitchOn = Settings.Global.getInt(getApplication().getContentResolver(), TURBO_CONTROL_STATUS, TURBO_MODE_ON_STATUS) & TURBO_MODE_ON_STATUS;
        // A change in either bit since the last full render marks the card for an update.
        if (mIsOldSmartPanelOn != isNowSmartPanelOn || mIsOldTurboModeSwitchOn != isNowTurboModeSwitchOn) {
            onDataUpdate();
        }
        SkillAppInfo itemPageItem = mSkillController.getItemPageItem();
        // With no page, the card is returned with its earlier views, and mUpdata and the stored
        // bits are left unchanged.
        if (itemPageItem == null)
            return mKolunCard;
        Logger.info(TAG, "card displayTimes=" + itemPageItem.getDisplayTimes());
        KolunCardView.Builder kolunViewBuilder = new KolunCardView.Builder(getApplication(), client.packageName, getId());
        bindUiMsg(kolunViewBuilder, client, itemPageItem);
        SkillContext skillContext = DataHelper.Companion.getInstance().getSkillAppInfoObj(itemPageItem, SkillContext.class);
        String content = skillContext.getCardResSource() == null ? skillContext.getMainInfo().getContent()
                : skillContext.getMainInfo().getContent().replace(skillContext.getCardResSource().getPrefixes() + "string/", "");
        Logger.info(TAG, "name: " + content);
        // For the peek-mode page, the experience button is left out when either feature is off.
        // Otherwise the button sends operation 18.
        if ((content.equals(PEEK_MODE) && isNowSmartPanelOn == 0) || (content.equals(PEEK_MODE) && isNowTurboModeSwitchOn == 0)) {
            Logger.info(TAG, "Social enhancement feature not turned on, no buttons displayed");
        } else {
            Bundle bundle = getButtonTrackingBundle(2);
            kolunViewBuilder.setNeutralButton(R.string.skill_card_button_experience_text,
                    CardOperator.create(getId()).createDefaultButtonPendingIntent(client, null, bundle, 18));
        }

        // The next button sends operation 17 and appears only when the controller has another
        // page.
        if (mSkillController.haveNextPage(itemPageItem)) {
            Bundle bundle = getButtonTrackingBundle(1);
            kolunViewBuilder.setNegativeButton(R.string.skill_card_button_next_text,
                    CardOperator.create(getId()).createDefaultButtonPendingIntent(client, null, bundle, 17));
        }

        final KolunCardView kolunView = kolunViewBuilder.build();
        final KolunCard.Views mViews = new KolunCard.Views(0, -1, 90, new Bundle(), kolunView.getView());
        CardRemoteViewsHelper.addMenuView(getApplication(), mViews,
                CardOperator.create(getId()).createDefaultOperationPendingIntent(client, 1,
                        getButtonTrackingBundle(1, true)),
                1);

        // Tapping the content panel sends operation 20, which onEvent handles like the experience
        // button.
        mViews.remoteViews.setOnClickPendingIntent(R.id.card_content_panel, CardOperator.create(getId()).createDefaultButtonPendingIntent(client, null, getDefalutClickTrackingBundle(), 20));
        mKolunCard.putViews(mViews, true);

        mUpdata = false;

        // Stored only after a full render, so the next call compares against what was shown.
        mIsOldSmartPanelOn = isNowSmartPanelOn;
        mIsOldTurboModeSwitchOn = isNowTurboModeSwitchOn;
        return mKolunCard;
    }

    /**
     * Besides inactivating, marks id 18 hidden in CardSettingFilter; showCard reverses both steps.
     */
    public void inactiveCard() {
        inActive();
        CardSettingFilter.getInstance().setState(18, false);
    }

    @Override
    public boolean onActive() {
        // The controller hears about activation only when it allows the card to show, and that
        // same answer is returned.
        boolean mSkillCanShow = mSkillController.needShowSkillCard();
        if (mSkillCanShow) {
            mSkillController.onCardActive();
        }
        return mSkillCanShow;
    }

    @Override
    public CardData getCardData() {
        return null;
    }

    @Override
    public String getCardType() {
        return "1";
    }

    @Override
    public IEventDispatcher getEventDispatcher() {
        return mSkillController;
    }

    @Override
    public int getId() {
        return 18;
    }

    @Override
    public List<String> getPermissionList() {
        return null;
    }

    @Override
    public int getPriority() {
        return 3800000;
    }

    @Override
    public Handler getWorkHandler() {
        // Work runs on the controller's current handler, which is also where passGuidance is
        // posted.
        return mSkillController.getCurrentWorkerHandler();
    }

    @Override
    public boolean isIntervalIn24H() {
        return super.isIntervalIn24H();
    }

    @Override
    public boolean onDisable() {
        // Cancels any pending passGuidance before disabling the controller and clearing the bitmap
        // cache.
        getWorkHandler().removeCallbacks(passGuidance);
        mSkillController.onCardDisable();
        BitmapCache.getInstance().clearCache();
        return true;
    }

    @Override
    public boolean onEnable() {
        boolean mSkillCanShow = mSkillController.needEnableSkillCard();
        if (mSkillCanShow) {
            mSkillController.onCardEnable();
        }
        Logger.info(TAG, "enable : " + mSkillCanShow);
        return mSkillCanShow;
    }

    @Override
    public void onEvent(CardBundle intent) {
        Logger.debug(TAG, "onEvent intent : " + intent.bundle);
        Bundle bundle = intent.bundle;
        if (bundle != null) {
            int operation = CardOperator.getOperation(bundle);
            switch (operation) {
                case 17:
                    // A 17 arriving within 300 ms of the previous one is ignored. timeClick
                    // updates on every click, so steady rapid taps keep being ignored.
                    if (System.currentTimeMillis() - timeClick > 300) {
                        mSkillController.exitQueue();
                        // The current page leaves the queue first. If no page follows, the card is
                        // inactivated and hidden.
                        if (mSkillController.nextPage(null)) {
                            onDataUpdate();
                        } else {
                            inactiveCard();
                        }
                        AnalyticsManager.getInstance().getEvent(CardClickEvent.class).report("change_another_one_button_cl");
                    }
                    timeClick = System.currentTimeMillis();
                    break;
                case 18:
                case 20:
                    // A failure while opening the deep link is caught, so passGuidance still runs.
                    try {
                        openDeepLink();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Removing before posting keeps at most one passGuidance pending.
                    getWorkHandler().removeCallbacks(passGuidance);
                    getWorkHandler().post(passGuidance);
                    AnalyticsManager.getInstance().getEvent(CardClickEvent.class).report("experience_now_button_cl");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public boolean onInactive() {
        mSkillController.onCardInactive();
        return true;
    }

    @Override
    public boolean onUpdate() {
        return mUpdata;
    }

    @Override
    public void onDataUpdate() {
        mUpdata = true;
        super.onDataUpdate();
    }

    /**
     * Runs under lock. It passes a fixed count to showCount on the current page and drops that
     * page from the queue. It then moves to the next page, or clears the page and inactivates the
     * card.
     */
    private Runnable passGuidance = () -> {
        synchronized (lock) {
            //end read MessageQueue
            if (mSkillController.getItemPageItem() != null) {
                mSkillController.getItemPageItem().showCount(1073741823);
            }

            //remove MessageQueue
            mSkillController.exitQueue();

            //get next  MessageQueue
            if (mSkillController.nextPage(null)) {
                onDataUpdate();
            } else {
                //no data,so  inactive Card or clean cache data
                mSkillController.cleanItemPageItem();
                inactiveCard();
            }
        }
    };

    /**
     * Enables and activates the card, then marks id 18 visible again.
     */
    public void showCard() {
        enable();
        active();
        CardSettingFilter.getInstance().setState(18, true);
    }

    private void dismiss() {
        disable();
    }

}

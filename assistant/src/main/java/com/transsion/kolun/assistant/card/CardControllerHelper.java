/*
 * Holds a static table from card id to CardInfo describing each built-in card type, and builds
 * card instances from it by reflection. The table is filled once, when the class loads.
 * instanceCard looks an id up and calls the card class's (Application, Card.Callback, Boolean)
 * constructor, passing the entry's isSmartCard flag. CardInfo carries the card class, string
 * resource ids, a category id, ignore and smart-card flags, a priority and an optional intent, and
 * its constructors differ in which of these they set. CardSubscriptionPriority lists named
 * priority values, and the priorities registered below use the same numbers.
 */
package com.transsion.kolun.assistant.card;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.transsion.kolun.assistant.card.album.MemoryGalleryCardSet;
import com.transsion.kolun.assistant.card.latenight.LateNightCard;
import com.transsion.kolun.assistant.card.loan.LoanCardSet;
import com.transsion.kolun.assistant.card.logistics.LogisticsCardSet;
import com.transsion.kolun.assistant.card.mover.MoverCard;
import com.transsion.kolun.assistant.card.skills.SkillCard;
import com.transsion.kolun.assistant.card.timereminder.TimeReminderCard;
import com.transsion.kolun.assistant.card.wallet.WalletCardSet;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import unnamed.DebugOverrides;
import unnamed.Logger;

public class CardControllerHelper {

    private static final String TAG = "CardControllerHelper";

    /**
     * Returns null when the id is not in sRegisteredCard, when the entry has no class, or when
     * reflection fails; otherwise it returns a new card built from the entry.
     */
    public static Card instanceCard(Context context, Card.Callback callback, int id) {
        CardInfo cardInfo = sRegisteredCard.get(id);
        Logger.debugIf(DebugOverrides.isAssistantDebuggable(), TAG, "instanceCard " + cardInfo);
        if (cardInfo == null) {
            return null;
        }
        Class clazz = cardInfo.cardClass;
        if (clazz != null) {
            try {
                // The context is passed where the constructor expects an Application, and
                // isSmartCard is boxed into the Boolean parameter; the card class must declare
                // exactly this three-argument constructor.
                return (Card) clazz.getConstructor(new Class[]{Application.class, Card.Callback.class, Boolean.class}).newInstance(new Object[]{context, callback, cardInfo.isSmartCard});
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                // InvocationTargetException also covers an exception thrown by the card's own
                // constructor, so that case also ends in a logged warning and null.
                Logger.warnWithCause(TAG, "Can't instance card " + id, e);
                return null;
            }
        }
        Logger.warn(TAG, "not support card" + id);
        return null;
    }

    /**
     * Registration record for one card type; its fields are public and mutable after construction.
     */
    public static class CardInfo {

        public Class<? extends Card> cardClass;
        public int categoryId;
        public int cardNameResId;
        public int categoryResId;
        public int descriptionResId;
        public boolean ignore;
        public boolean isSmartCard;
        /**
         * Left at 0 by the constructors that take no priority.
         */
        public int priority;
        public Intent activityIntent;

        /**
         * Defaults: isSmartCard true, ignore false, priority 0, no intent.
         */
        public CardInfo(Class<? extends Card> cardClass, int cardNameResId, int categoryId, int categoryResId, int descriptionResId) {
            this.isSmartCard = true;
            this.cardClass = cardClass;
            this.cardNameResId = cardNameResId;
            this.categoryId = categoryId;
            this.categoryResId = categoryResId;
            this.descriptionResId = descriptionResId;
            this.ignore = false;
        }

        public CardInfo(Class<? extends Card> cardClass, int cardNameResId, int categoryId, int categoryResId, int descriptionResId, int priority) {
            this.isSmartCard = true;
            this.cardClass = cardClass;
            this.cardNameResId = cardNameResId;
            this.categoryId = categoryId;
            this.categoryResId = categoryResId;
            this.descriptionResId = descriptionResId;
            this.ignore = false;
            this.priority = priority;
        }

        /**
         * The only constructor that can set isSmartCard to false; priority stays 0 and
         * activityIntent stays null.
         */
        public CardInfo(Class<? extends Card> cardClass, int cardNameResId, int categoryId, int categoryResId, int descriptionResId, boolean ignore, boolean isSmartCard) {
            this.cardClass = cardClass;
            this.cardNameResId = cardNameResId;
            this.categoryId = categoryId;
            this.categoryResId = categoryResId;
            this.descriptionResId = descriptionResId;
            this.ignore = ignore;
            this.isSmartCard = isSmartCard;
        }

        /**
         * Sets the intent and the ignore flag; priority stays 0.
         */
        public CardInfo(Class<? extends Card> cardClass, int cardNameResId, int categoryId, int categoryResId, int descriptionResId, Intent activityIntent, boolean ignore) {
            this.isSmartCard = true;
            this.cardClass = cardClass;
            this.cardNameResId = cardNameResId;
            this.categoryId = categoryId;
            this.categoryResId = categoryResId;
            this.descriptionResId = descriptionResId;
            this.activityIntent = activityIntent;
            this.ignore = ignore;
        }

        public CardInfo(Class<? extends Card> cardClass, int cardNameResId, int categoryId, int categoryResId, int descriptionResId, boolean ignore, int priority) {
            this.isSmartCard = true;
            this.cardClass = cardClass;
            this.cardNameResId = cardNameResId;
            this.categoryId = categoryId;
            this.categoryResId = categoryResId;
            this.descriptionResId = descriptionResId;
            this.ignore = ignore;
            this.priority = priority;
        }

        /**
         * Sets the intent and the priority with ignore forced to false.
         */
        public CardInfo(Class<? extends Card> cardClass, int cardNameResId, int categoryId, int categoryResId, int descriptionResId, Intent activityIntent, int priority) {
            this.isSmartCard = true;
            this.cardClass = cardClass;
            this.cardNameResId = cardNameResId;
            this.categoryId = categoryId;
            this.categoryResId = categoryResId;
            this.descriptionResId = descriptionResId;
            this.activityIntent = activityIntent;
            this.ignore = false;
            this.priority = priority;
        }

        @Override
        public String toString() {
            return "CardInfo{cardClass=" + this.cardClass + ", categoryId=" + this.categoryId + ", activityIntent=" + this.activityIntent + ", ignore=" + this.ignore + ", isSmartCard=" + this.isSmartCard + ", priority=" + this.priority + "}";
        }
    }

    /**
     * Named priority values; the card entries below pass the matching numbers directly, e.g. the
     * wallet card uses -1, the same as WALLET_CARD.
     */
    public interface CardSubscriptionPriority {

        int DEFAULT_PRIORITY = 0;
        int DEFAULT_PRIORITY_INDEX = 1;
        int BIRTHDAY_CARD = -3;
        int FLIGHT_CARD = -8;
        int LATE_NIGHT_CARD = -4;
        int LOAN_CARD = -10;
        int LOGISTICS_CARD = -2;
        int MEMORY_GALLERY_CARD = -5;
        int MOVER_CARD = -6;
        int TRAVEL_ALARM_CARD = -7;
        int TRAVEL_WEATHER_CARD = -9;
        int WALLET_CARD = -1;

    }

    private static final String PACKAGE_NAME = "com.transsion.kolun.assistant";
    /**
     * Keyed by card id and filled only in the static block below; the map is public and mutable,
     * so any code can add or replace entries.
     */
    public static final Map<Integer, CardInfo> sRegisteredCard = new HashMap();
    private static final String VALUE_SOURCE = "cardSettings";

    /**
     * Builds an intent for the given action, limited by setPackage to this app's package constant.
     */
    private static Intent getIntent(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(PACKAGE_NAME);
        return intent;
    }

    static {
        // sRegisteredCard is declared above this block, and static initializers run in text order,
        // so the map already exists when these puts run.
        CardInfo albumCard = new CardInfo(MemoryGalleryCardSet.class, R.string.album_card_title, 1502, R.string.category_life, R.string.memory_gallery_description, -5);
        sRegisteredCard.put(8492, albumCard);
        CardInfo loanCard = new CardInfo(LoanCardSet.class, R.string.loan_card_title, 1506, R.string.category_life, R.string.loan_description, -10);
        sRegisteredCard.put(8392, loanCard);
        CardInfo lateNightCard = new CardInfo(LateNightCard.class, R.string.late_night_card_title, 1502, R.string.category_life, R.string.late_night_description, -4);
        sRegisteredCard.put(14, lateNightCard);
        CardInfo logisticsCard = new CardInfo(LogisticsCardSet.class, R.string.logistics_card_settings_title, 1502, R.string.category_life, R.string.logistics_settings_description, -2);
        sRegisteredCard.put(8692, logisticsCard);
        // In limited mode the mover card is registered with ignore false, isSmartCard false and
        // priority 0; otherwise with ignore true, isSmartCard true and priority -6.
        CardInfo moverCard = (CommonUtils.IS_LIMITED_MODE ? new CardInfo(MoverCard.class, R.string.mover_card_title, 1505, R.string.category_life, R.string.mover_card_notification_content, false, false) : new CardInfo(MoverCard.class, R.string.mover_card_title, 1505, R.string.category_life, R.string.mover_card_notification_content, true, -6));
        sRegisteredCard.put(16, moverCard);
        // The skill and time reminder cards use the constructor that sets isSmartCard to false, so
        // instanceCard passes Boolean.FALSE for them.
        CardInfo skillCard = new CardInfo(SkillCard.class, R.string.skill_card_title, 1502, R.string.category_life, R.string.skill_card_description, false, false);
        sRegisteredCard.put(18, skillCard);
        CardInfo timeReminderCard = new CardInfo(TimeReminderCard.class, R.string.time_reminder_card_title, 1502, R.string.category_life, R.string.time_reminder_description, false, false);
        sRegisteredCard.put(12, timeReminderCard);
        CardInfo walletCard = new CardInfo(WalletCardSet.class, R.string.wallet_title, 1502, R.string.category_life, R.string.wallet_description, -1);
        sRegisteredCard.put(8792, walletCard);
    }
}

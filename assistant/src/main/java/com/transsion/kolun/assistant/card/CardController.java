/*
 * Decides which registered cards are supported, enabled or disabled, and exposes them to host
 * clients and subscribers. It combines three inputs: the per-card switches in CardSettings, the
 * global feature switch and uncontrolled-id list stored through MmkvStorage, and the protocol
 * state held by CardProtocolManager. From these it asks CommonCardCallback to create or drop
 * cards. Most state changes are posted to the work handler, and the shared card lists are read and
 * rebuilt while holding this object's monitor. instance(Application) must run before
 * getInstance(), and start() loads the settings and applies the first state.
 */
package com.transsion.kolun.assistant.card;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.text.TextUtils;

import com.transsion.kolun.assistant.card.base.IAbstractCard;
import com.transsion.kolun.assistant.card.settings.CardSettingFilter;
import com.transsion.kolun.assistant.card.settings.CardSettings;
import com.transsion.kolun.assistant.common.components.event.EventBus;
import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.koluncard.CardToggleService;
import com.transsion.kolun.koluncard.ICardProtocol;
import com.transsion.kolun.koluncard.KolunCard;
import com.transsion.kolun.koluncard.KolunCardDescription;
import com.transsion.kolun.koluncard.KolunCardProtocol;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;

import unnamed.ConfigRegistry;
import unnamed.CardProtocolManager;
import unnamed.DebugController;
import unnamed.DebugOverrides;
import unnamed.Logger;
import unnamed.MmkvStorage;
import unnamed.ResourceCompat;
import unnamed.ShellCommand;
import unnamed.ShellCommandHandler;
import unnamed.TimeTracker;

/**
 * 通过 instance(application)初始化
 * <P>
 * 在自己的业务bl模块、业务页面请使用{@link #getClientController()} 获取控制器
 * 在自己的独立模块使用 {@link #getInstance()} 获取控制器
 */
public class CardController implements CardSettings.ISettingChangedListener, ShellCommandHandler , KolunCardConfig.KolunCardConfigListener{

    private static final String TAG = "CardController";
    /**
     * Turns on the verbose description dump in querySupportedCardDescription when debugging is
     * overridden for this tag.
     */
    private static final boolean DEBUG = DebugOverrides.isDebuggable(TAG);
    public static final String KEY_IS_INTERVAL_IN_24H = "is_interval_in_24h";
    /**
     * Volatile so the double-checked locking in instance(Application) publishes a fully built
     * controller to other threads.
     */
    private static volatile CardController sInstance = null;

    /**
     * Every card id from the registry. In this class it is filled only once, in the constructor,
     * so cards registered later are not picked up.
     */
    private final List<Integer> mSupportedCards = new ArrayList<>();
    /**
     * Subset of mSupportedCards that passes both the config support check and the restriction
     * filter. It is rebuilt in place under this monitor and handed out live by
     * getSupportedCardListWithConfigLocked, so callers must iterate it while holding the lock.
     */
    private final List<Integer> mSupportedCardsWithConfig = new ArrayList<>();
    private final Application mApplication;
    private final CardSettings mSettings;// 开关控制器，双开关都在这里处理
    private final CardProtocolManager mCardProtocol;// 协议相关控制器

    private final ClientController mClientController;
    private final CardDataBaseHelper mDataBaseHelper;


    /**
     * Owns the actual card instances. Every create, disable, lookup and bus dispatch in this class
     * goes through it.
     */
    private final CommonCardCallback mCardStatusHandle;
    /**
     * Created lazily by getCardProtocol around mICardProtocol.
     */
    private KolunCardProtocol mKolunCardProtocol;

    /**
     * Stub handed to every card description so a subscriber can read or flip a card's own switch.
     * Both calls go straight to mSettings.
     */
    private final CardToggleService mCardSettingsHandler = new CardToggleService.Stub() {

        @Override
        public boolean isEnabled(int cardId) {
            return mSettings.isEnabled(cardId);
        }

        @Override
        public boolean toggle(int cardId, boolean enable) {
            return mSettings.toggle(cardId, enable);
        }
    };


    /**
     * Kept as one Runnable instance so removeCallbacks in onCardFeatureSettingsStateChanged can
     * cancel a pending run before a new one is queued.
     */
    private final Runnable mHandleCardFeatureStateChangedRunnable = this::handleCardFeatureStateChanged;
    /**
     * Protocol interface wrapped by getCardProtocol. Its getters delegate directly to
     * mCardProtocol.
     */
    private final ICardProtocol mICardProtocol = new ICardProtocol.ICardProtocolStub() {
        @Override
        public boolean toggleCardProtocol(int cardId, boolean enable) {
            // The protocol flag is set asynchronously on the background handler, so the card
            // switch below may change before the protocol state does.
            CardThreadHelper.getBgHandler().post(() -> mCardProtocol.setProtocolEnabled(enable));
            // Only enabling touches the card switch. Disabling returns false and leaves the card's
            // switch as it is.
            if (enable) {
                return mSettings.toggle(cardId, true);
            }
            return false;
        }

        @Override
        public void toggleProtocol(boolean enable) {
            Logger.i(TAG, "toggleProtocol: " + enable);
            // Unlike toggleCardProtocol, this path goes through handleCardProtocolStateChanged,
            // which also flips the switches of every protocol-constraint card.
            onProtocolStateChanged(enable);
        }

        @Override
        public String getPrivacyPolicyUrl() {
            return mCardProtocol.getPrivacyPolicyUrl();
        }

        @Override
        public int getProtocolType() {
            return mCardProtocol.getProtocolType();
        }

        @Override
        public int getProtocolVersion() {
            return mCardProtocol.getProtocolVersion();
        }

        @Override
        public String getUserProtocolUrl() {
            return mCardProtocol.getUserProtocolUrl();
        }

        @Override
        public boolean isProtocolAccept() {
            return mCardProtocol.isProtocolAccept();
        }

        @Override
        public boolean isProtocolConstraintCard(int cardId) {
            return mCardProtocol.isProtocolConstraintCard(cardId);
        }

        @Override
        public boolean isProtocolEnable(int cardId) {
            return mCardProtocol.isProtocolEnable(cardId);
        }
    };

    private CardController(Application application) {
        // A failure here is logged and construction continues.
        try {
            LauncherConfigHelper.init(application);
        } catch (Exception e) {
            Logger.e(TAG, "init LauncherConfigHelper failed", e);
        }

        mApplication = application;
        mCardStatusHandle = new CommonCardCallback();
        Logger.i(TAG, "CardController : first getApi start");
        mCardProtocol = ConfigRegistry.getInstance().getService(CardProtocolManager.class);
        Logger.i(TAG, "CardController : first getApi end");
        // The protocol manager is initialised before the settings are built and before start()
        // queries it per card.
        mCardProtocol.init();
        // Passes this controller as the settings listener, so switch and visibility changes come
        // back through the listener methods below.
        mSettings = new CardSettings(application, this);
        mSupportedCards.addAll(new ArrayList<>(CardControllerHelper.sRegisteredCard.keySet()));
        // Config changes arrive later through onCardConfigUpdated.
        KolunCardConfig.getInstance().registerListener(this);
        mDataBaseHelper = new CardDataBaseHelper(application.getApplicationContext());
        mClientController = new ClientController(application);
        DebugController.registerDebuggable(TAG, this);
        CardRemoteViewsHelper.parseCardBgXml(application);
    }

    private void enableCard(int cardId) {
        enableCard(cardId, true);
    }

    /**
     * Parses a JSON array of ints, such as "[12,18]" giving {12,18}. An element that is not a
     * number becomes 0, so "[12,\"x\"]" gives {12,0}. Null or empty input, or malformed JSON,
     * yields an empty array: only the JSONArray constructor can throw, and that happens before ids
     * is replaced.
     */
    private int[] getIdFromJSONStr(String jsonStr) {
        int[] ids = new int[0];
        if (!TextUtils.isEmpty(jsonStr)) {
            try {
                JSONArray jsonArray = new JSONArray(jsonStr);
                int length = jsonArray.length();
                ids = new int[length];
                for (int i = 0; i < length; i++) {
                    ids[i] = jsonArray.optInt(i, 0);
                }
            } catch (JSONException e) {
                Logger.w(TAG, "readUncontrolledCardIds error");
            }
        }
        return ids;
    }

    /**
     * Fails fast instead of creating lazily, because construction needs the Application.
     */
    public static CardController getInstance() {
        if (sInstance == null) {
            throw new RuntimeException("must invoke 'CardController instance(Application application)' first");
        }
        return sInstance;
    }

    /**
     * Works on a copy of the configuration so the application's own locale is left unchanged. It
     * resolves res through a context built for newLocale.
     */
    public static String getStringByLocale(Application application, int res, Locale newLocale) {
        Configuration configuration = new Configuration(application.getResources().getConfiguration());
        configuration.setLocale(newLocale);
        Context context = application.createConfigurationContext(configuration);
        return context.getText(res).toString();
    }


    /**
     * Caller must hold this monitor. The list is recomputed only while the stored country-code
     * flag is false and a network country is available; otherwise the cached list is returned as
     * it stands.
     */
    private List<Integer> getSupportedCardListWithConfigLocked() {
        // 国家码尚未更新时，按配置重新计算支持的卡片
        if (!CardMMKV.readBoolean("card_config_country_code_updated", false)) {
            String countryCode = CommonUtils.getNetworkCountry(mApplication);
            if (!TextUtils.isEmpty(countryCode)) {
                Logger.i(TAG,"updateSupportCardsWithConfig b/c ISO country code not updated");
                updateSupportCardsWithConfig();
            } else {
                Logger.w(TAG, "get ISO country code Failed");
            }
        }
        return mSupportedCardsWithConfig;
    }

    /**
     * Applies the global feature switch to every supported card. Ids in the uncontrolled list
     * follow their own per-card switch instead. Example: supported [12, 20], uncontrolled [12],
     * global off: card 20 is disabled, and card 12 is enabled or disabled by its own setting.
     */
    private void handleCardFeatureStateChanged() {
        Logger.i(TAG, "handleCardFeatureStateChanged mSupportedCards " + mSupportedCards);
        synchronized (this) {

            boolean enable = isCardFeatureSettingsEnabled();
            List<Integer> uncontrolledCardIds = readUncontrolledCardIds();
            Logger.i(TAG, "handleCardFeatureStateChanged " + enable + ", uncontrolledCardIds : " + uncontrolledCardIds);

            // An empty uncontrolled list means every supported card simply follows the global
            // switch, handled in the else branch.
            if (uncontrolledCardIds.size() != 0) {
                getSupportedCardListWithConfigLocked().forEach(cardId -> {
                    if (uncontrolledCardIds.stream().noneMatch(uncontrolledId -> Objects.equals(uncontrolledId, cardId))) {
                        if (enable) {
                            enableCard(cardId);
                        } else {
                            disableCard(cardId);
                        }
                    } else {
                        // When an uncontrolled card is met, every uncontrolled id is re-applied
                        // from its own switch, including ids outside the supported list.
                        // enableCard still filters those out by config.
                        uncontrolledCardIds.forEach(uncontrolledId -> {
                            if (mSettings.isEnabled(uncontrolledId)) {
                                enableCard(uncontrolledId);
                            } else {
                                disableCard(uncontrolledId);
                            }
                        });
                    }
                });
            } else {
                getSupportedCardListWithConfigLocked().forEach(enable ? this::enableCard : this::disableCard);
            }
        }
    }


    /**
     * Must run before mCardProtocol.setProtocolEnabled, because isProtocolEnabled is what tells a
     * first enable apart from a repeated one.
     */
    private void handleCardProtocolStateChanged(boolean enable) {
        synchronized (this) {
            if (enable) {
                // On the first enable, only protocol-constraint cards are switched on. A later
                // enable restores every switch from its saved state.
                if (!mCardProtocol.isProtocolEnabled()) {
                    Logger.i(TAG, "first enable protocol");
                    //首次开启
                    getSupportedCardListWithConfigLocked().forEach(cardId -> {
                        if (mCardProtocol.isProtocolConstraintCard(cardId)) {
                            mSettings.toggle(cardId,true);
                        }
                    });
                } else {
                    Logger.i(TAG, "update protocol enable");
                    mSettings.restoreAllSwitchState();
                }
            } else {
                // Disabling switches off only the protocol-constraint cards. Other cards keep
                // their switches.
                getSupportedCardListWithConfigLocked().forEach(cardId -> {
                    if (mCardProtocol.isProtocolConstraintCard(cardId)) {
                        mSettings.toggle(cardId,false);
                    }
                });
            }
        }
    }


    /**
     * Double-checked locking, so repeated calls do nothing. The thread helper gets the main looper
     * before the controller is built.
     */
    public static void instance(Application application) {
        if (sInstance == null) {
            synchronized (CardController.class) {
                if (sInstance == null) {
                    CardThreadHelper.instance(application.getMainLooper());
                    sInstance = new CardController(application);
                }
            }
        }
    }


    /**
     * Returns the card from CommonCardCallback, or null if the visibility filter hides it or it is
     * not both config-supported and switched on. isActive is passed through to creation.
     */
    private Card enableCard(int cardId, boolean isActive) {

        if (!CardSettingFilter.getInstance().visible(cardId)) {
            Logger.w(TAG, "enableCard => but CardSettingFilter invisible " + cardId);
            return null;
        }

        boolean enableInSettings = mSettings.isEnabled(cardId);
        boolean enableInConfig = KolunCardConfig.getInstance().isCardSupported(mApplication, cardId);
        Logger.i(TAG, "enable " + cardId + " " + isActive);

        // The demo id skips the config and switch checks, but not the visibility filter above.
        if ((enableInConfig && enableInSettings) || isDemoCard(cardId)) {
            return mCardStatusHandle.enableCard(mApplication, cardId, isActive);
        }

        Logger.w(TAG, "try enable card  " + cardId + ", but enabledInSettings = " + enableInSettings + ",  enabledInConfig = " + enableInConfig);
        return null;
    }

    @Override
    public void cmd(FileDescriptor fd, final PrintWriter pw, String[] args, int opti) {
        new ShellCommand(fd, pw, args, opti) {
            @Override
            public int onCommand() {
                String command = getNextArg();
                if (command != null) {
                    switch (command) {
                        case "toggle":
                            boolean enable = !isCardFeatureSettingsEnabled();
                            setCardFeatureSettingsState(enable);
                            break;
                        case "toggle_card":
                            Card card = null;
                            try {
                                int cardId = Integer.parseInt(getNextArg());
                                synchronized (CardController.this) {
                                    card = mCardStatusHandle.getCardInnerLocked(cardId);
                                    // A card that does not exist yet is created through getCard,
                                    // which applies all the checks in enableCard.
                                    if (card == null) {
                                        getCard(cardId);
                                    } else if (card.isEnable()) {
                                        disableCard(cardId);
                                    } else {
                                        enableCard(cardId);
                                    }
                                }
                            } catch (NullPointerException | NumberFormatException e) {
                                pw.println(e);
                            }
                            break;
                        default:
                            break;
                    }
                }
                return 0;
            }

            @Override
            public void onHelp() {

            }
        }.onCommand();
    }


    /**
     * Created on first call and reused afterwards.
     */
    public KolunCardProtocol getCardProtocol() {
        if (mKolunCardProtocol == null) {
            mKolunCardProtocol = new KolunCardProtocol(mICardProtocol);
        }
        return mKolunCardProtocol;

    }

    public List<Card> getAvailableCardList() {
        return getAvailableCardList(mClientController.getHost(), true);
    }

    /**
     * Returns the Kolun card wrappers of the available cards.
     */
    public List<KolunCard> getAvailableKolunCardList() {
        return getAvailableKolunCardList(true);
    }

    /**
     * Enables the card with the given id for the host client.
     *
     * @return Card, or null if it can't be enabled
     */
    public Card getCard(int id) {
        return getCard(mClientController.getHost(), id, false);
    }

    /**
     * @return permissions required by the supported cards that are not granted yet
     */
    public List<String> getSupportCardPermissionList() {
        return getSupportCardPermissionList(null);
    }


    /**
     * Runs on the work handler. It rebuilds mSupportedCardsWithConfig under the monitor and
     * applies the result at once: cards that stay supported go through enableCard, which still
     * checks switches, and cards that fail config or restriction are disabled.
     */
    @Override
    public void onCardConfigUpdated() {
        Logger.d(TAG, "onCardConfigUpdated");
        getWorkHandler().post(() -> {
            synchronized (this) {
                mSupportedCardsWithConfig.clear();
                // update enable state
                mSupportedCards.forEach(cardId -> {
                    if (KolunCardConfig.getInstance().isCardSupported(mApplication, cardId)
                            && CardRestrictFilter.isCardUnRestricted(mApplication, cardId)) {
                        mSupportedCardsWithConfig.add(cardId);
                        enableCard(cardId);
                    } else {
                        disableCard(cardId);
                    }
                });
            }
        });
    }

    /**
     * Stores the global switch as 1 or 0 and merges cardIds into the stored uncontrolled list. The
     * apply step is then debounced: each call cancels the pending run and queues a new one 500 ms
     * later, so two calls 200 ms apart lead to a single run that reads the latest stored state.
     */
    public void onCardFeatureSettingsStateChanged(boolean enabled, int ... cardIds) {
        MmkvStorage.writeInt(" key_settings_card_feature_state", enabled ? 1: 0);
        storageUncontrolledCardIds(cardIds);
        getWorkHandler().removeCallbacks(mHandleCardFeatureStateChangedRunnable);
        getWorkHandler().postDelayed(mHandleCardFeatureStateChangedRunnable, 500);
    }

    /**
     * Posted to the work handler. The special per-card handling runs before the card is enabled or
     * disabled.
     */
    @Override
    public void onCardSettingsStateChanged(int id, boolean enabled) {
        Logger.i(TAG, "onCardSettingsStateChanged card: " + id + " => " + enabled);
        getWorkHandler().post(() -> {
            handleSettingChangedSpecialCardEvent(id, enabled);
            if (enabled) {
                enableCard(id, true);
            } else {
                disableCard(id);
            }
        });
    }

    /**
     * Reruns the full config pass, so every supported card goes through enableCard or disableCard
     * again.
     */
    public void onLocaleChanged() {
        Logger.d(TAG, "on locale changed");
        onCardConfigUpdated();
    }

    public void onSceneChanged() {

    }


    /**
     *
     * @param cardIds see {@link CardControllerHelper#sRegisteredCard}
     * @param locale used to load card name, description, etc. null for default
     * @return descriptions of the supported cards in the given locale
     */
    public List<KolunCardDescription> querySupportedCardDescription(int[] cardIds, LocaleList locale) {
        // With a null or empty locale, strings come from the application context, and
        // config.getLocales() reports the current locales.
        Configuration config = new Configuration(mApplication.getResources().getConfiguration());
        Context context = mApplication;
        if (locale != null && !locale.isEmpty()) {
            config.setLocales(locale);
            context = mApplication.createConfigurationContext(config);
        }
        Context finalContext = context;
        // A null cardIds means no filtering, so every supported card is described.
        List<Integer> subscriptionCardIds = cardIds == null ? null : Arrays.stream(cardIds)
                .boxed().collect(Collectors.toList());
        synchronized (this) {
            List<KolunCardDescription> kolunCardDescriptionList = new ArrayList<>();
            // Each supported id must be in the requested ids, be registered, and pass the
            // visibility filter before it is described.
            getSupportedCardListWithConfigLocked().forEach(cardId -> {
                if (subscriptionCardIds != null && !subscriptionCardIds.contains(cardId)) {
                    return;
                }
                CardControllerHelper.CardInfo cardInfo = CardControllerHelper.sRegisteredCard.get(cardId);
                if (cardInfo == null) {
                    return;
                }
                if (!CardSettingFilter.getInstance().visible(cardId)) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("invisible", cardInfo.ignore);
                bundle.putBoolean("key_isSmart_card", cardInfo.isSmartCard);
                bundle.putInt("key_subscription_priority", cardInfo.priority);

                // Adds image entries only for a few card ids. Other bundles are left as they are.
                setSubscribeImg(cardId,bundle);
                try {
                    kolunCardDescriptionList.add(new KolunCardDescription(cardId,
                            finalContext.getString(cardInfo.cardNameResId),
                            finalContext.getString(cardInfo.descriptionResId),
                            config.getLocales(),
                            finalContext.getString(cardInfo.categoryResId),
                            cardInfo.categoryId,
                            cardInfo.activityIntent,
                            mCardSettingsHandler,
                            bundle));
                } catch (Resources.NotFoundException e) {
                    Logger.w(TAG, "Exception in kolun card [" + cardId + "] description, " + e);
                }
            });
            Logger.dIf(DEBUG, TAG, "OldCardSubscriptionList = " + kolunCardDescriptionList);
            return kolunCardDescriptionList;
        }
    }

    /**
     * @return ID list of all the supported cards.
     */
    public int[] querySupportedCardIds() {
        synchronized (this) {
            // Copies the live list under the monitor, so the caller gets a snapshot that later
            // rebuilds don't change.
            Object[] cardIds = getSupportedCardListWithConfigLocked().toArray();
            int[] supportedCardIds = new int[cardIds.length];
            for (int i = 0; i < cardIds.length; i++) {
                // The cast unboxes each stored Integer.
                supportedCardIds[i] = (int) cardIds[i];
            }
            return supportedCardIds;
        }
    }

    public List<String> querySupportedCardRequirePermissionList(int[] cardIds) {
        return getSupportCardPermissionList(cardIds);
    }

    /**
     * Sends an event bundle to the card with the given id, if it exists.
     */
    public void sendEvent(int cardId, Bundle bundle) {
        CardBundle cardBundle = new CardBundle(cardId, bundle);
        // card bundle ignores active status
        cardBundle.ignoreActiveStatus(true);
        synchronized (this) {
            Card card = mCardStatusHandle.getCardInnerLocked(cardId);
            Logger.i(TAG, "sendEvent card: " + card);
            // Events reach only a card that already exists. Nothing is created here, and the event
            // is dropped if the card is missing.
            if (card != null) {
                card.sendEvent(cardBundle);
            }
        }
    }

    public void setCardFeatureSettingsState(boolean enable) {
        // Passes null as the varargs array, so the stored uncontrolled ids stay untouched.
        setCardFeatureSettingsStateExt(enable, null);
    }

    public void setCardFeatureSettingsStateExt(boolean enable, int ... uncontrolledCardIds) {
        onCardFeatureSettingsStateChanged(enable, uncontrolledCardIds);
    }


    /**
     * Order matters: settings are loaded first, the protocol check then overwrites switches, the
     * supported list is computed, and finally the switch state is applied on the work handler.
     */
    public void start() {
        TimeTracker tracker = new TimeTracker(TAG);
        tracker.mark("Start");
        mSettings.load();
        // Runs after load so the loaded switch state of any card whose protocol is not enabled is
        // overwritten with 0.
        updateSettingsBasedOnProtocol();
        updateSupportCardsWithConfig();
        getWorkHandler().post(this::handleCardFeatureStateChanged);
        tracker.stop();
    }

    public void toggleCardActiveStatus(int cardId, boolean isActive) {
        synchronized (this) {
            // Only a card that exists and is enabled changes its active state. No card is created
            // here.
            Card card = mCardStatusHandle.getCardInnerLocked(cardId);
            if (card != null && card.isEnable()) {
                if (isActive) {
                    card.active();
                } else {
                    card.inActive();
                }
            }
        }
    }

    public void updateCard(CardClient host, int cardID) {
        // -1 means every available card of the host. Any other id is fetched, and created if
        // needed, through getCard.
        if (cardID == -1) {
            List<Card> cardList = getAvailableCardList(host);
            if (cardList != null) {
                cardList.forEach(Card::requestUpdate);
            }
        } else {
            Card card = getCard(host, cardID);
            if (card != null) {
                card.requestUpdate();
            }
        }
    }

    public List<Card> getAvailableCardList(CardClient client) {
        return getAvailableCardList(client, true);
    }

    public List<KolunCard> getAvailableKolunCardList(CardClient cardClient) {
        return getAvailableKolunCardList(cardClient, true);
    }

    public Card getCard(CardClient host, int cardId) {
        return getCard(host, cardId, false);
    }

    /**
     * Permissions come only from cards that already exist, and only from supported ids within
     * cardIds; null means all. The list is not deduplicated, and permissions already granted are
     * removed before returning.
     */
    public List<String> getSupportCardPermissionList(int[] cardIds) {
        synchronized (this) {
            List<String> cardPermissionList = new ArrayList<>();
            List<Integer> subscriptionCardIds = cardIds == null ? null : Arrays.stream(cardIds)
                    .boxed().collect(Collectors.toList());
            getSupportedCardListWithConfigLocked().forEach(id -> {
                if (subscriptionCardIds != null && !subscriptionCardIds.contains(id)) {
                    return;
                }
                IAbstractCard card = mCardStatusHandle.getCardInnerLocked(id);
                // A card is used only if its own id matches the requested one.
                if (card != null && id == card.getId()) {
                    List<String> permissionList = card.getPermissionList();
                    if (permissionList != null && !permissionList.isEmpty()) {
                        cardPermissionList.addAll(permissionList);
                    }
                }
            });
            Iterator<String> iterator = cardPermissionList.iterator();
            while (iterator.hasNext()) {
                String permission = iterator.next();
                if (ResourceCompat.checkSelfPermission(mApplication, permission) == PackageManager.PERMISSION_GRANTED) {
                    iterator.remove();
                }
            }
            Logger.i(TAG, "cardPermissionList size: " + cardPermissionList.size());
            return cardPermissionList;
        }
    }

    /**
     * get the available cards of the host client
     */
    public List<Card> getAvailableCardList(boolean includeDisable) {
        return getAvailableCardList(mClientController.getHost(), includeDisable);
    }

    /**
     * get all subscription card wrapper items
     *
     * @return kolun subscription card wrapper items
     */
    public List<KolunCard> getAvailableKolunCardList(boolean includeDisable) {
        return getAvailableKolunCardList(mClientController.getHost(), includeDisable);
    }

    public Card getCard(CardClient cardClient, int cardId, boolean isActive) {
        return enableCard(cardId, isActive);
    }

    public List<Card> getAvailableCardList(CardClient client, boolean includeDisable) {
        // A null id list means no id filter.
        return mCardStatusHandle.getAvailableCardList(client, includeDisable, null);
    }

    public List<KolunCard> getAvailableKolunCardList(CardClient cardClient, boolean includeDisable) {
        // Wraps each card for the given client, keeping the order from CommonCardCallback.
        List<Card> cardList = getAvailableCardList(cardClient, includeDisable);
        List<KolunCard> kolunCards = new ArrayList<>();
        cardList.forEach(card -> kolunCards.add(card.getKolunCard(cardClient)));
        return kolunCards;
    }

    public List<Card> getAvailableCardList(CardClient host, List<Integer> cardIds) {
        return mCardStatusHandle.getAvailableCardList(host, true, cardIds);
    }

    public List<Card> getAvailableCardList(boolean includeDisable, List<Integer> cardIds) {
        return mCardStatusHandle.getAvailableCardList(mClientController.getHost(), includeDisable, cardIds);
    }

    public List<Card> getAvailableCardList(List<Integer> cardIds) {
        return mCardStatusHandle.getAvailableCardList(mClientController.getHost(), true, cardIds);
    }


    private void disableCard(int cardId) {
        mCardStatusHandle.disableCard(cardId);
    }

    public static ClientController getClientController() {
        // Throws if instance(Application) has not run yet.
        return getInstance().mClientController;
    }

    private void handleSettingChangedSpecialCardEvent(int cardId, boolean enabled) {
        // Runs before the enable or disable step in onCardSettingsStateChanged. Only this card id
        // has special handling.
        if (cardId == 8292) {
            if (enabled) {
                //重置生日绑定弹窗的展示时间记录
                CardMMKV.writeLong("birthday_bind_show_time_record", -1);
            }
        }
    }

    /**
     * DemoCard 忽略开关和配置，直接获取card
     */
    private boolean isDemoCard(int cardId) {
        return cardId == 57005;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    /**
     * The switch changes are applied before the new flag is stored; see
     * handleCardProtocolStateChanged for why this order is needed.
     */
    private void onProtocolStateChanged(boolean enable) {
        getWorkHandler().post(() -> {
            handleCardProtocolStateChanged(enable);
            mCardProtocol.setProtocolEnabled(enable);
        });
    }

    /**
     * Writes switch state 0 for each registered card whose protocol is not enabled. Cards whose
     * protocol is enabled keep their loaded state.
     */
    private void updateSettingsBasedOnProtocol() {
        mSupportedCards.forEach(cardId -> {
            if (!mCardProtocol.isProtocolEnable(cardId)) {
                mSettings.updateSwitchState(cardId, 0);
            }
        });
    }

    public void dispatchEvent(EventBus.Event event) {
        mCardStatusHandle.dispatchBusEvent(event);
    }

    public CardDataBaseHelper getDataBaseHelper() {
        return mDataBaseHelper;
    }

    public Handler getWorkHandler(){
        return CardThreadHelper.getCardControllerMainHandler();
    }


    public boolean isCardFeatureSettingsEnabled() {
        // Defaults to 1, so the feature counts as enabled until a value is stored.
        return MmkvStorage.readInt(" key_settings_card_feature_state", 1) != 0;
    }

    @Override
    public void onCardSettingsVisibilityChanged(int cardId, boolean visible) {
        // A card that becomes visible is enabled with the active flag stored for it. A card that
        // becomes hidden is disabled.
        getWorkHandler().post(() -> {
            Map<String, String> activeCardMap = CardMMKV.readStringMap("card_active_state_map");
            // An id with no entry in the map is treated as inactive.
            boolean isActive = "active".equals(activeCardMap.get(String.valueOf(cardId)));
            Logger.i(TAG,"onCardSettingsVisibilityChanged : card= " + cardId + "; visible= " +visible + "; active= " +isActive);
            if (visible) {
                enableCard(cardId, isActive);
            } else {
                disableCard(cardId);
            }
        });
    }

    public void onIgnoreStatusChanged(CardClient client, int cardId, boolean ignoreStatus) {
        // Posted to the work handler. Only an existing card is told; nothing is created.
        getWorkHandler().post(() -> {
            synchronized (this) {
                Card card = mCardStatusHandle.getCardInnerLocked(cardId);
                if (card != null) {
                    card.onIgnoreStateChanged(client, ignoreStatus);
                }
            }
        });
    }


    /**
     * Returns an empty list when the version check fails, so every card then follows the global
     * switch. When the check passes and nothing is stored, the default ids are stored and
     * returned.
     */
    private List<Integer> readUncontrolledCardIds() {
        List<Integer> uncontrolledCardIds = new ArrayList<>();
        String uncontrolledIds = MmkvStorage.readString(" key_settings_card_uncontrolled_ids", "");
        if(CommonUtils.isVersionAboveMinimum() && !TextUtils.isEmpty(uncontrolledIds)){
            uncontrolledCardIds = Arrays.stream(getIdFromJSONStr(uncontrolledIds)).boxed().collect(Collectors.toList());

            boolean gtProgramActive = CommonUtils.gtProgramActive;
            // Id 16 is kept in step with gtProgramActive. Example: stored [12, 18] with the flag
            // set becomes [12, 18, 16]; stored [12, 16] with the flag cleared becomes [12].
            if (gtProgramActive && !uncontrolledCardIds.contains(16)) {
                uncontrolledCardIds.add(16);
            }
            if (!gtProgramActive && uncontrolledCardIds.contains(16)) {
                uncontrolledCardIds.remove(Integer.valueOf(16));
            }

            // List.toString gives "[12, 18]", which getIdFromJSONStr reads back as a JSON array.
            MmkvStorage.writeString(" key_settings_card_uncontrolled_ids", uncontrolledCardIds.toString());
        }else if(CommonUtils.isVersionAboveMinimum()){
            uncontrolledCardIds = setDefaultUncontrolledCardIds();
        }
        Logger.i(TAG, "readUncontrolledCardIds: " + uncontrolledCardIds);

        return uncontrolledCardIds;
    }

    private List<Integer> setDefaultUncontrolledCardIds() {
        // 初始值
        int[] cardIds = new int[]{12, 18};
        if (CommonUtils.gtProgramActive) {
            cardIds = new int[]{12, 18, 16};
        }
        // Nothing is stored at this point, so the merge writes exactly these ids.
        storageUncontrolledCardIds(cardIds);//进行mmkv 数据存储

        return Arrays.stream(cardIds).boxed().collect(Collectors.toList());
    }

    /**
     * Picks the night or day preview from the current UI mode. Ids other than 12, 16 and 18 get no
     * image keys, and the same bundle is returned.
     */
    private Bundle setSubscribeImg(int cardId,Bundle bundle){
        // 适配深色模式
        boolean isNightMode = (mApplication.getResources().getConfiguration().uiMode &
                Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        String titleImgUrl ="";
        String previewCardImgUrl = "";
        switch (cardId) {
            case 12:
                titleImgUrl = "2023/12/21/1703153302006.png";
                previewCardImgUrl = isNightMode? "2023/12/21/1703153344196.png" : "2023/12/21/1703153328959.png";
                break;
            case 16:
                titleImgUrl = "2023/12/22/1703212410253.jpg";
                previewCardImgUrl = isNightMode? "2023/12/21/1703153055493.png" : "2023/12/21/1703152914406.png";
                break;
            case 18:
                titleImgUrl = "2023/12/21/1703153216674.png";
                previewCardImgUrl = isNightMode? "2023/12/21/1703153276487.png" : "2023/12/21/1703153252359.png";
                break;
            default:
                return bundle;
        }
        bundle.putString("key_title_icon","https://cdn.example/upload_files/" + titleImgUrl);
        bundle.putString("key_preview_img","https://cdn.example/upload_files/" + previewCardImgUrl);
        return bundle;
    }

    /**
     * Merges cardIds into the stored list without removing anything. Example: stored "[12,18]"
     * plus {18,20} becomes "[12,18,20]". Null or empty cardIds writes the stored string back
     * unchanged.
     */
    private void storageUncontrolledCardIds(int ... cardIds) {
        String uncontrolledIds = MmkvStorage.readString(" key_settings_card_uncontrolled_ids", "");
        JSONArray jsonArray = new JSONArray();
        List<Integer> realCardIdsList = Arrays.stream(getIdFromJSONStr(uncontrolledIds)).boxed().collect(Collectors.toList());
        if (cardIds != null && cardIds.length != 0) {
            realCardIdsList.forEach(cardId -> jsonArray.put(cardId));
            Arrays.stream(cardIds).forEach(needSaveId -> {
                // The check is only against the ids stored before this call, so an id repeated
                // inside cardIds is added more than once.
                if (!realCardIdsList.contains(needSaveId)) {
                    jsonArray.put(needSaveId);
                }
            });
            uncontrolledIds = jsonArray.toString();
        }
        MmkvStorage.writeString(" key_settings_card_uncontrolled_ids", uncontrolledIds);
    }

    /**
     * Recomputes the supported list with the same filter as onCardConfigUpdated, but neither
     * enables nor disables any card. Callers apply the result later.
     */
    private void updateSupportCardsWithConfig() {
        synchronized (this) {
            mSupportedCardsWithConfig.clear();
            // update enable state
            mSupportedCards.forEach(cardId -> {
                if (KolunCardConfig.getInstance().isCardSupported(mApplication, cardId)
                        && CardRestrictFilter.isCardUnRestricted(mApplication, cardId)) {
                    mSupportedCardsWithConfig.add(cardId);
                }
            });
        }
    }

    public interface Callback {
        void onCardEventSent(int cardId, Bundle bundle);
        void onCardUpdated(Card card);
        void onCardActiveStatusChanged(Card card, boolean isActive);
    }
}

/*
 * Card service that answers a launcher's card protocol, handing most calls to CardController or
 * its client controller. Calls that carry a package name and uid first resolve a CardClient with
 * getClient(uid, pkgName), and that client then scopes the card list, card lookup, update or
 * listener registration. onCreate posts an UPDATE_CARD broadcast through TaskScheduler. dump
 * offers debug-only shell commands that inject a test flight event, switch a card's active status,
 * or send a key/value event to a card.
 */
package com.transsion.kolun.assistant.widget;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;

import com.transsion.kolun.assistant.card.CardClient;
import com.transsion.kolun.assistant.card.CardController;
import com.transsion.kolun.assistant.card.LauncherConfigHelper;
import com.transsion.kolun.assistant.card.base.CardManager;
import com.transsion.kolun.assistant.card.base.IAbstractCard;
import com.transsion.kolun.assistant.common.components.event.BaseFlightEvent;
import com.transsion.kolun.assistant.common.components.event.FlightCardActiveStatusChangedEvent;
import com.transsion.kolun.koluncard.BaseCardService;
import com.transsion.kolun.koluncard.IListener;
import com.transsion.kolun.koluncard.KolunCard;
import com.transsion.kolun.koluncard.KolunCardDescription;
import com.transsion.kolun.koluncard.KolunCardProtocol;
import com.transsion.kolun.koluncard.LauncherConfig;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;

import unnamed.EventListener;
import unnamed.Logger;
import unnamed.ServiceLocator;
import unnamed.ShellCommand;
import unnamed.TaskScheduler;
import unnamed.DebugOverrides;

public class CardWidgetService extends BaseCardService {

    /**
     * The argument order flips on the way to the controller: it takes the card id first, then the
     * active flag.
     */
    public final void toggleCardActive(final boolean on, int cardId) {
        CardController.getInstance().toggleCardActiveStatus(cardId, on);
    }

    @Override
    public List<KolunCard> getAvailableCards(String pkgName, int uid) {
        Logger.log("CardWidgetService", "getAvailableCardListInner " + pkgName + " " + uid);
        // The returned list is whatever the controller offers for this resolved client, so two
        // callers with different uid or package can get different lists.
        CardClient client = CardController.getClientController().getClient(uid, pkgName);
        return CardController.getInstance().getAvailableKolunCardList(client);
    }

    @Override
    public LauncherConfig getCardConfig(String pkgName, int card_id) {
        // The config is chosen by card id alone; pkgName is only written to the log.
        LauncherConfig config = LauncherConfigHelper.getConfigByCardId(card_id);
        Logger.log("CardWidgetService", "getCardConfigInner for " + card_id + " " + config + " from " + pkgName);
        return config;
    }

    @Override
    public KolunCard getCard2(String pkgName, int uid, int cardId) {
        CardClient client = CardController.getClientController().getClient(uid, pkgName);
        // A ready KolunCard from CardManager for this client wins. Only when that is null is the
        // card's data fetched from the controller, with true as the third argument, and converted
        // for the client; the result is null when neither source has the card.
        KolunCard card = CardManager.getCardInner(cardId, client);
        if (card != null) {
            return card;
        }
        IAbstractCard cardData = CardController.getInstance().getCard(client, cardId, true);
        if (cardData == null) {
            return null;
        } else {
            return cardData.getKolunCardInner(client);
        }
    }

    @Override
    public void listen(String pkgName, int uid, IListener listener) {
        Logger.log("CardWidgetService", "listen " + listener);
        // The listener is registered under this uid and package, and unlisten hands the controller
        // the same three values to remove it.
        CardController.getClientController().registerListener(uid, pkgName, listener);
    }

    @Override
    public void unlisten(String pkgName, int uid, IListener listener) {
        Logger.log("CardWidgetService", "cancel listen " + listener);
        CardController.getClientController().unregisterListener(uid, pkgName, listener);
    }

    @Override
    public void updateCard2(String pkgName, int uid, int card_id) {
        Logger.log("CardWidgetService", "updateCardInner " + pkgName + " " + uid);
        CardClient client = CardController.getClientController().getClient(uid, pkgName);
        // The update is scoped to the resolved client; card_id goes to the controller unchanged.
        CardController.getInstance().updateCard(client, card_id);
    }

    @Override
    public void dump(FileDescriptor fd, final PrintWriter pw, String[] args) {
        // Unless the assistant is debuggable, dump returns without writing anything to the output.
        if (!DebugOverrides.isAssistantDebuggable()) {
            return;
        }

        // The anonymous ShellCommand is built with start index 0 and onCommand is called directly;
        // each getNextArg call takes the next argument. For example, args {"enable", "5"} read
        // "enable", then "5", and card 5 is switched on.
        new ShellCommand(fd, pw, args, 0) {
            @Override
            public void onHelp() {

            }

            @Override
            public int onCommand() {
                // With no arguments the command is null, nothing runs and 0 is returned.
                String command = getNextArg();
                if (command != null) {
                    switch (command) {
                        case "weather":
                            try {
                                String destCityName = null;
                                String cityName = getNextArg();
                                // A missing or empty second argument falls back to a fixed
                                // destination city; any other text is used as given.
                                if (TextUtils.isEmpty(cityName)) {
                                    destCityName = "上海";
                                } else {
                                    destCityName = cityName;
                                }
                                // The anonymous IMeta below can only capture a final local, hence
                                // this copy of the chosen city.
                                final String endCity = destCityName;
                                // Apart from the end city, every field of this test event is a
                                // fixed value.
                                FlightCardActiveStatusChangedEvent event = new FlightCardActiveStatusChangedEvent("NB6666",
                                        true, new BaseFlightEvent.IMeta() {
                                    @Override
                                    public String getStartCity() {
                                        return "深圳";
                                    }

                                    @Override
                                    public Date getStartDateTime() {
                                        // Both times are computed on each getter call, not at
                                        // event creation: the start is 10 s and the end 1,000 s
                                        // (about 16.7 minutes) after the moment of the call, so
                                        // repeated reads move forward with the clock.
                                        return new Date(System.currentTimeMillis() + 10 * 1000L);
                                    }

                                    @Override
                                    public String getEndCity() {
                                        return endCity;
                                    }

                                    @Override
                                    public Date getEndDateTime() {
                                        return new Date(System.currentTimeMillis() + 1000 * 1000L);
                                    }

                                    @Override
                                    public int getCardStatus() {
                                        return 3;
                                    }

                                    @Override
                                    public double getDestLatitude() {
                                        return 31.09691;
                                    }

                                    @Override
                                    public double getDestLongitude() {
                                        return 121.475505;
                                    }
                                });
                                pw.println("send weather");
                                // The event is delivered only when the ServiceLocator has an
                                // EventListener; without one, "send weather" is still printed but
                                // nothing is sent.
                                EventListener service = ServiceLocator.getInstance().getService(EventListener.class);
                                if (service != null) {
                                    service.onEvent(event);
                                }
                            } catch (Exception e) {
                                // Failures while building or sending the event are printed to the
                                // dump output instead of propagating.
                                pw.println("error : " + e);
                            }
                            break;
                        case "enable":
                            try {
                                // A non-numeric id makes parseInt throw; the catch below prints it
                                // and the card is left unchanged.
                                final int cardId = Integer.parseInt(getNextArg());
                                // Here command is "enable", so the equals test yields true and the
                                // card is made active.
                                setCardEnabled(CardWidgetService.this, "enable".equals(command), cardId);
                            } catch (Exception e) {
                                pw.println("error : " + e);
                            }
                            break;
                        case "disable":
                            try {
                                final int cardId = Integer.parseInt(getNextArg());
                                // In this branch command is "disable", so "enable".equals(command)
                                // is false and the card is made inactive.
                                setCardEnabled(CardWidgetService.this, "enable".equals(command), cardId);
                            } catch (Exception e) {
                                pw.println("error : " + e);
                            }
                            break;
                        case "event":
                            try {
                                final int cardId = Integer.parseInt(getNextArg());
                                String key = getNextArg();
                                String value = getNextArg();
                                // The same bundle, holding the "key" and "value" strings from the
                                // next two arguments, goes first to setClient and then to
                                // sendEvent for the given card.
                                Bundle extra = new Bundle();
                                extra.putString("key", key);
                                extra.putString("value", value);
                                CardController.getClientController().setClient(extra);
                                CardController.getInstance().sendEvent(cardId, extra);
                            } catch (Exception e) {
                            }
                            break;
                    }
                }
                // 0 is returned for every command, known or not, and whether or not it failed.
                return 0;
            }

        }.onCommand();
    }

    public static void setCardEnabled(CardWidgetService cardWidgetService, boolean enabled, final int cardId) {
        cardWidgetService.toggleCardActive(enabled, cardId);
    }

    @Override
    public KolunCardProtocol getCardProtocol2(String pkgName) {
        // The protocol comes from the controller alone; pkgName is not passed on.
        return CardController.getInstance().getCardProtocol();
    }

    @Override
    public boolean isCardFeatureSettingsEnabled2(String pkgName) {
        return CardController.getInstance().isCardFeatureSettingsEnabled();
    }

    @Override
    public List<String> querySupportedCardPermissions(String pkgName, int[] cardIds) {
        // Only the card ids reach the controller; the package name is not used.
        return CardController.getInstance().querySupportedCardRequirePermissionList(cardIds);
    }

    @Override
    public int[] querySupportedCardIds2(String pkgName, int uid) {
        return CardController.getInstance().querySupportedCardIds();
    }

    @Override
    public List<KolunCardDescription> querySupportedCardDescriptions(String pkgName, int[] cardIds, LocaleList locales) {
        return CardController.getInstance().querySupportedCardDescription(cardIds, locales);
    }

    @Override
    public void setCardFeatureSettingsState2(String appId, boolean enable) {
        // appId is not forwarded, so the setting is applied the same way for every caller.
        CardController.getInstance().setCardFeatureSettingsState(enable);
    }

    @Override
    public void setCardFeatureSettingsStateExt2(String appId, boolean enable, int... cardIds) {
        // The enable flag and the card ids go to the controller unchanged; appId is dropped.
        CardController.getInstance().setCardFeatureSettingsStateExt(enable, cardIds);
    }

    @Override
    public void registerClient2(String appId, int flag, int type) {
        // The controller receives the flag first, then appId, then type.
        CardController.getClientController().registerClient(flag, appId, type);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.log("CardWidgetService", "onCreate");
        // The update broadcast runs on TaskScheduler after super.onCreate, not on the thread
        // running onCreate.
        TaskScheduler.getInstance().execute(this::sendUpdateBroadcast);
    }

    final private void sendUpdateBroadcast() {
        Intent intent = new Intent("com.transsion.kolun.card.UPDATE_CARD");
        sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("CardWidgetService", "onStartCommand " + intent + " " + flags + " " + startId);
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // new start intents are pending.
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("CardWidgetService", "onDestroy ");
    }

    @Override
    public void checkCaller(String pkgName, int uid, String document) {
        // The caller details are only logged; nothing else happens here.
        Logger.log("CardWidgetService", "checkPermission " + pkgName + " " + uid + " " + document);
    }
}

/*
 * Builds RemoteViews pieces for assistant cards (popup menu entries, an empty placeholder,
 * two-text rows) and resolves per-card background drawables from an XML table. parseCardBgXml
 * reads R.xml.card_bg into the static mCardBgBeanMap, grouped first by version section and then by
 * client package bean. getRootBgByCardId and getPanelBgByCardId read that map through
 * getCardBgBean and findBeanByClientPkg, then turn resource names into drawable ids with
 * getDrawableId. The map starts empty, so parseCardBgXml has to run before the background lookups,
 * or they return 0.
 */
package com.transsion.kolun.assistant.card;

import android.app.PendingIntent;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.transsion.kolun.assistant.common.components.utils.CommonUtils;
import com.transsion.kolun.koluncard.KolunCard;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import unnamed.DebugOverrides;
import unnamed.Logger;

public class CardRemoteViewsHelper {
    private static final String TAG = "CardRemoteViewsHelper";
    private static final boolean DEBUG = DebugOverrides.isDebuggable(TAG);

    public static final String CARD_BUTTON_TAG = "card_button_tag";
    public static final String CARD_MENU_ITEM_TAG = "card_menu_item_tag";

    public static final String CARD_ID_TAG = "card_id_tag";
    public static final String CARD_OPERATE_TYPE_TAG = "card_operate_type_tag";
    public static final String CARD_OPERATE_BUTTON = "card_operate_button";
    public static final String CARD_OPERATE_MENU = "card_operate_menu";
    private static final String BG_DEFAULT = "default";
    /**
     * Section key (the osVersion attribute, or "default") to the client beans parsed for that
     * section; written only by parseCardBgXml and read only by getCardBgBean.
     */
    private static final Map<String, List<CardBgBean>> mCardBgBeanMap = new HashMap<>();


    /**
     * Maps a menu code to its label: 1 ignore today, 2 close, 3 refresh, 4 setting; any other code
     * leaves res at -1 and adds no entry.
     */
    public static final void addMenuView(
            final Context context,
            final KolunCard.Views cardViews,
            final PendingIntent menuItemIntent,
            final int menuItem) {
        int res = -1;
        switch (menuItem) {
            case 1:
                res = R.string.card_title_menu_ignore_today;
                break;
            case 2:
                res = R.string.card_title_menu_close;
                break;
            case 3:
                res = R.string.card_title_menu_refresh;
                break;
            case 4:
                res = R.string.card_title_menu_setting;
                break;
            default:
                // do nothing
                break;
        }
        if (res != -1) {
            addMenuView(context, cardViews, res, menuItemIntent);
        }
    }

    /**
     * Adds one popup entry on the card_menu anchor, labelled with the resolved string, whose click
     * sends menuItemIntent.
     */
    public static final void addMenuView(
            final Context context,
            final KolunCard.Views cardViews,
            final int menuItemResId,
            final PendingIntent menuItemIntent) {
        cardViews.addPopupMenu(
                R.id.card_menu,
                context.getString(menuItemResId),
                menuItemIntent);
    }

    /**
     * The whole template root is clickable and fires the given intent.
     */
    public static final RemoteViews generateEmptyView(
            final Context context,
            final PendingIntent intent) {
        final RemoteViews remoteViews = new RemoteViews(
                context.getPackageName(),
                R.layout.card_empty_template);
        remoteViews.setOnClickPendingIntent(R.id.card_empty_template_root, intent);
        return remoteViews;
    }

    public static final RemoteViews addAdditionalHorizontalView(final Context context, String param1, String param2) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.card_additional_horizontal_template);
        remoteViews.setTextViewText(R.id.first_param, param1);
        remoteViews.setTextViewText(R.id.second_param, param2);
        return remoteViews;
    }

    /**
     * Same as the horizontal row but inflates the grid template, which uses the same two text ids.
     */
    public static final RemoteViews addAdditionalGridView(final Context context, String param1, String param2) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.card_additional_grid_template);
        remoteViews.setTextViewText(R.id.first_param, param1);
        remoteViews.setTextViewText(R.id.second_param, param2);
        return remoteViews;
    }



    /**
     * Tries the card-specific name from the client's root map first, then the client's default
     * name when that name is missing, empty or has no drawable in this package. For example, if
     * cardId 7 maps to a name with no matching drawable, getIdentifier yields 0 and the default
     * name is tried. Returns 0 when no bean matches the client or neither name resolves.
     */
    public static int getRootBgByCardId(Context context, String clientPkgName, int cardId) {
        CardBgBean cardBgBean = getCardBgBean(clientPkgName);
        Logger.log(TAG, "getRootBgByCardId cardBgBean-> " + cardBgBean +" clientPkg: " +clientPkgName);
        if (cardBgBean != null) {
            if (DEBUG) {
                Logger.log(TAG, "getRootBgByCardId cardBgBean-> " + cardBgBean.toString());
            }
            int drawableReId = 0;
            Map<Integer, String> cardBgResMap = cardBgBean.getCardBgResMap();
            if (cardBgResMap != null && !cardBgResMap.isEmpty()) {
                String bgIdName = cardBgResMap.get(cardId);
                drawableReId = getDrawableId(context, bgIdName);
                Logger.log(TAG, "getRootBgByCardId bgIdName-> " + bgIdName + " drawableReId: " + drawableReId);
            }

            if (drawableReId == 0) {
                String defaultBgName = cardBgBean.getDefaultCardResName();
                drawableReId = getDrawableId(context, defaultBgName);
                Logger.log(TAG, "getRootBgByCardId default bgIdName-> " + defaultBgName + " drawableReId: " + drawableReId);
            }
            return drawableReId;
        } else {
            return 0;
        }
    }

    /**
     * Unlike the root background there is no default fallback: 0 when there is no bean, no panel
     * map, or no entry for cardId, since a null name resolves to 0.
     */
    public static int getPanelBgByCardId(Context context, String clientPkgName, int cardId) {
        CardBgBean cardBgBean = getCardBgBean(clientPkgName);
        if (cardBgBean != null) {
            Map<Integer, String> cardPanelBgResMap = cardBgBean.getCardPanelBgResMap();
            if (cardPanelBgResMap != null && !cardPanelBgResMap.isEmpty()) {
                String panelBgName = cardPanelBgResMap.get(cardId);
                return getDrawableId(context, panelBgName);
            }
        }
        return 0;
    }

    /**
     * Looks the name up as a drawable in this app's own package; getIdentifier returns 0 when no
     * such resource exists, and an empty or null name skips the lookup and also yields 0.
     */
    private static int getDrawableId(Context context, String drawableName) {
        int drawableId = 0;
        if (!TextUtils.isEmpty(drawableName)) {
            drawableId = context.getResources().getIdentifier(drawableName, "drawable", context.getPackageName());
        }
        return drawableId;
    }

    private static boolean isNewUISupported() {
        if (CommonUtils.compareVersion("15.0.1", "8.6.0") > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The version string is fixed here; when CommonUtils.compareVersion places it above 8.6.0 the
     * lookup key collapses to one of two section names, 12.0.0 if it is also above 12.0.0,
     * otherwise 8.6.0.
     */
    private static CardBgBean getCardBgBean(String clientPkgName) {
        String currentOsVersion = "15.0.1";
        if (DEBUG) {
            Logger.log(TAG, "getCardBgBean currentOsVersion->" + currentOsVersion + " clientPkg: " + clientPkgName);
        }
        if (CommonUtils.compareVersion(currentOsVersion, "8.6.0") > 0) {
            if (CommonUtils.compareVersion(currentOsVersion, "12.0.0") > 0) {
                currentOsVersion = "12.0.0";
            } else {
                currentOsVersion = "8.6.0";
            }
        }
        // The version section is used only when it was parsed and isNewUISupported holds;
        // otherwise the default section is searched, and null comes back when neither exists.
        if (mCardBgBeanMap.containsKey(currentOsVersion) && isNewUISupported()) {
            List<CardBgBean> cardBgBeanList = mCardBgBeanMap.get(currentOsVersion);
            if (DEBUG) {
                Logger.log(TAG, "getCardBgBean cardBgBeanList->" + cardBgBeanList);
            }
            return findBeanByClientPkg(cardBgBeanList, clientPkgName);
        } else if (mCardBgBeanMap.containsKey(BG_DEFAULT)) {
            List<CardBgBean> cardBgBeanList = mCardBgBeanMap.get(BG_DEFAULT);
            if (DEBUG) {
                Logger.log(TAG, "getCardBgBean default cardBgBeanList->" + cardBgBeanList);
            }
            // In the default section the bean is matched by the literal BG_DEFAULT string, not the
            // caller's package, so that section's client entry has to list default.
            return findBeanByClientPkg(cardBgBeanList, BG_DEFAULT);
        }
        return null;
    }

    /**
     * Returns the first bean, in XML order, whose client package value contains the name, or null
     * when the list is null or nothing matches.
     */
    private static CardBgBean findBeanByClientPkg(List<CardBgBean> cardBgBeanList, String clientPkgName) {
        if (cardBgBeanList == null) {
            return null;
        }
        AtomicReference<CardBgBean> currentCardBean = new AtomicReference<>();

        for (CardBgBean cardBgBean : cardBgBeanList) {
            if (cardBgBean.getClientPkgName().contains(clientPkgName)) {
                currentCardBean.set(cardBgBean);
                break;
            }
        }
        if (DEBUG) {
            Logger.log(TAG, "findBeanByClientPkg currentCardBean->" + currentCardBean.toString() +" clientPkg: " +clientPkgName);
        }
        return currentCardBean.get();
    }

    /**
     * Walks R.xml.card_bg event by event. An osVersion tag names the section; a client tag's first
     * attribute is a comma-separated package list, trimmed into a new bean; inside a client, a
     * default tag sets the default background name, a special tag starts fresh card maps, and each
     * cardId tag adds one entry. At a client end tag the bean joins the pending list, at a special
     * end tag it receives copies of the maps, and at an osVersion end tag a copy of the pending
     * list is stored under that version.
     */
    public static void parseCardBgXml(Context context) {
        try {
            List<CardBgBean> cardBeanList = new ArrayList<>();
            Map<Integer, String> cardBgResMap = new HashMap<>();
            Map<Integer, String> cardPanelBgResMap = new HashMap<>();
            XmlResourceParser xmlResourceParser = context.getResources().getXml(R.xml.card_bg);
            CardBgBean cardBgBean = null;
            String osVersion = null;
            String defaultBgResName = null;
            try {
                for (int eventType = xmlResourceParser.getEventType(); eventType != XmlPullParser.END_DOCUMENT; eventType = xmlResourceParser.next()) {
                    switch (eventType) {
                        case XmlPullParser.START_DOCUMENT:
                            break;
                        case XmlPullParser.START_TAG:
                            if ("osVersion".equals(xmlResourceParser.getName())) {
                                osVersion = xmlResourceParser.getAttributeValue(0);
                            } else if ("client".equals(xmlResourceParser.getName())) {
                                String clientPkg = xmlResourceParser.getAttributeValue(0);
                                String[] clientPkgArray = null;
                                if (!TextUtils.isEmpty(clientPkg)) {
                                    clientPkgArray = clientPkg.split(",");
                                }
                                if (clientPkgArray != null && clientPkgArray.length > 0) {
                                    List<String> clientPkgList = new ArrayList<>();
                                    for (String s : clientPkgArray) {
                                        clientPkgList.add(s.trim());
                                    }
                                    cardBgBean = new CardBgBean(clientPkgList);
                                }
                                // Reset so a client without its own default tag does not inherit
                                // the previous client's default name.
                                defaultBgResName = null;
                            } else if (cardBgBean != null) {
                                // Child tags are read only once a client tag has produced a bean;
                                // before that they are ignored.
                                if (xmlResourceParser.getName().equals("special")) {
                                    cardBgResMap = new HashMap<>();
                                    cardPanelBgResMap = new HashMap<>();
                                } else if (xmlResourceParser.getName().equals("cardId")) {
                                    // With two attributes the second is the card id, the tag text
                                    // is a panel background, and the root entry takes the current
                                    // default name, so the default tag must come before such
                                    // cardId tags. With one attribute it is the id and the text is
                                    // the root background. Example: attributes ("x", "7") with
                                    // text panel_a give root 7 to the current default and panel 7
                                    // to panel_a; a lone "7" with text bg_a gives root 7 to bg_a.
                                    String panelBgName = null;
                                    int count = xmlResourceParser.getAttributeCount();
                                    int cardId;
                                    String bgName = xmlResourceParser.getAttributeValue(0);
                                    if (count >= 2) {
                                        // A non-numeric id throws NumberFormatException, which
                                        // ends the whole parse at the outer catch; sections stored
                                        // before it stay in the map.
                                        cardId = Integer.parseInt(xmlResourceParser.getAttributeValue(1));
                                        panelBgName = xmlResourceParser.getAttributeValue(0);
                                    } else {
                                        cardId = Integer.parseInt(bgName);
                                    }
                                    if (TextUtils.isEmpty(panelBgName)) {
                                        // nextText consumes the text and leaves the parser on this
                                        // tag's end, so the loop's next() moves past it.
                                        cardBgResMap.put(cardId, xmlResourceParser.nextText());
                                    } else {
                                        cardBgResMap.put(cardId, defaultBgResName);
                                        cardPanelBgResMap.put(cardId, xmlResourceParser.nextText());
                                    }
                                } else if (xmlResourceParser.getName().equals("default")) {
                                    defaultBgResName = xmlResourceParser.nextText();
                                }
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            // An empty pending list stores nothing, so a section without a
                            // complete client adds no key.
                            if (!cardBeanList.isEmpty() && "osVersion".equals(xmlResourceParser.getName())) {
                                // Copied before clearing so the stored list is not emptied along
                                // with the working one.
                                List<CardBgBean> cardBgBeanListCopy = new ArrayList<>(cardBeanList);
                                mCardBgBeanMap.put(osVersion, cardBgBeanListCopy);
                                cardBeanList.clear();
                            } else if (cardBgBean != null && "client".equals(xmlResourceParser.getName())) {
                                // The default name is set again here because the default tag is
                                // read after the bean was created at the client start tag.
                                cardBeanList.add(cardBgBean);
                                cardBgBean.setDefaultCardResName(defaultBgResName);
                                if (DebugOverrides.isAssistantDebuggable()) {
                                    Logger.log(TAG, "card bg parse cardBean: " + cardBgBean.toString());
                                }
                            } else if (cardBgBean != null && "special".equals(xmlResourceParser.getName())) {
                                // Copies, because the working maps keep receiving later cardId
                                // entries until another special tag replaces them.
                                cardBgBean.setCardBgResMap(new HashMap<>(cardBgResMap));
                                cardBgBean.setCardPanelBgResMap(new HashMap<>(cardPanelBgResMap));
                            } else if (cardBgBean != null && "default".equals(xmlResourceParser.getName())) {
                                cardBgBean.setDefaultCardResName(defaultBgResName);
                            }
                            break;
                    }
                }
            } finally {
                // Closed whether parsing ends normally or throws; a thrown exception then reaches
                // the outer catch and is only logged.
                if (xmlResourceParser != null) {
                    xmlResourceParser.close();
                }
            }

        } catch (Exception e) {
            Logger.log(TAG, "parse card bg xml failed e: " + e);
        }
    }
}

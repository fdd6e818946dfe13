/*
 * Holds background resource names for cards: the client package names they apply to, a default
 * resource name, and optional maps from card id to root and panel background names. The fields are
 * plain references set through the constructors or setters, and toString summarizes whichever
 * parts are present.
 */
package com.transsion.kolun.assistant.card;

import java.util.List;
import java.util.Map;

public class CardBgBean {
    private List<String> mClientPkgName;
    private String mDefaultCardResName;
    private Map<Integer, String> mCardBgResMap;
    private Map<Integer, String> mCardPanelBgResMap;

    /**
     * Leaves both maps and the default name null until their setters run; toString tolerates those
     * nulls.
     */
    public CardBgBean(List<String> pkgName){
        mClientPkgName = pkgName;
    }

    public CardBgBean(List<String> pkgName, Map<Integer, String> cardBgResMap){
        mClientPkgName = pkgName;
        mCardBgResMap = cardBgResMap;
    }

    public void setClientPkgName(List<String> clientPkgName) {
        mClientPkgName = clientPkgName;
    }

    public List<String> getClientPkgName() {
        return mClientPkgName;
    }

    public void setDefaultCardResName(String defaultCardResName) {
        mDefaultCardResName = defaultCardResName;
    }

    public String getDefaultCardResName() {
        return mDefaultCardResName;
    }

    public void setCardBgResMap(Map<Integer, String> cardBgResMap) {
        mCardBgResMap = cardBgResMap;
    }

    public Map<Integer, String> getCardBgResMap() {
        return mCardBgResMap;
    }

    public void setCardPanelBgResMap(Map<Integer, String> cardPanelBgResMap) {
        mCardPanelBgResMap = cardPanelBgResMap;
    }

    public Map<Integer, String> getCardPanelBgResMap() {
        return mCardPanelBgResMap;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        // Null or empty lists and maps are skipped; the default name is always appended and prints
        // "null" when unset.
        if(mClientPkgName != null && !mClientPkgName.isEmpty()) {
            mClientPkgName.forEach(pkgName -> stringBuilder.append("pkgName->")
                    .append(pkgName).append(" "));
        }

        if(mCardBgResMap != null && !mCardBgResMap.isEmpty()) {
            stringBuilder.append("specialCardBg root->");
            // Entries follow the map's own iteration order, e.g. {3="bg_a"} adds " cardId: 3 root
            // bgName: bg_a".
            mCardBgResMap.forEach((cardId, resName) ->
                    stringBuilder.append(" cardId: ").append(cardId)
                            .append(" root bgName: ").append(resName));
        }

        if(mCardPanelBgResMap != null && !mCardPanelBgResMap.isEmpty()) {
            stringBuilder.append(" specialCardBg panel-> ");
            mCardPanelBgResMap.forEach((cardId, resName) ->
                    stringBuilder.append("cardId: ").append(cardId)
                            .append(" panel bgName: ").append(resName));
        }

        return stringBuilder.append(" defaultCardResName->").append(mDefaultCardResName).toString();
    }
}

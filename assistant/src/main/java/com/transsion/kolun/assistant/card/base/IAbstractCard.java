/*
 * Exposes what a card provides to callers: typed card data, id and sub-id, priority, a type
 * string, a declared permission list, a worker Handler, and a KolunCard per CardClient.
 */
package com.transsion.kolun.assistant.card.base;

import android.os.Handler;

import com.transsion.kolun.assistant.card.CardClient;
import com.transsion.kolun.assistant.card.CardData;
import com.transsion.kolun.koluncard.KolunCard;

import java.util.List;

public interface IAbstractCard {
    <T extends CardData> T getCardData();

    KolunCard getKolunCardInner(CardClient client);

    int getId();

    int getSubId();

    int getPriority();

    Handler getWorkHandler();

    String getCardType();

    /**
     * 获取卡片权限声明列表
     */
    List<String> getPermissionList();
}

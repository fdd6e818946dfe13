/*
 * Reads card data within a start and end range or by key, and applies updates tagged with an int
 * type.
 */
package com.transsion.kolun.assistant.card.base;

import java.util.List;

public interface ICardDataOperator<T> {

    List<T> getCardDataInfoList(long start, long end, boolean needCache);

    T getCardDataInfo(String key);

    boolean updateCardData(Object data, int type);
}

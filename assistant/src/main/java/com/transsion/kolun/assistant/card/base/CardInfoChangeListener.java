/*
 * Single-method callback that is handed changed card data of type T.
 */
package com.transsion.kolun.assistant.card.base;

public interface CardInfoChangeListener<T> {

    void onCardInfoChange(T data);

}

/*
 * Value key pairing an int card type with a long card id. equals and hashCode both use the two
 * fields, so instances can act as hash keys. Calling a setter after insertion changes the hash and
 * the entry can no longer be found.
 */
package com.transsion.kolun.cardtemplate.bean.base;

import java.util.Objects;

public class CloudCardId  {
    private int cardType;
    private long cardId;


    public CloudCardId() {

    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing getClass means a subclass instance never equals a CloudCardId.
        if (o == null || getClass() != o.getClass()) return false;
        CloudCardId that = (CloudCardId) o;
        return cardType == that.cardType &&
                cardId == that.cardId;
    }

    public CloudCardId(int cardType, long cardId) {
        this.cardType = cardType;
        this.cardId = cardId;
    }

    public long getCardId() {
        return cardId;
    }

    public int getCardType() {
        return cardType;
    }

    @Override
    public int hashCode() {
        return Objects.hash(cardType, cardId);
    }

    public void setCardId(long cardId) {
        this.cardId = cardId;
    }

    public void setCardType(int cardType) {
        this.cardType = cardType;
    }

    @Override
    public String toString() {
        // Type 2 with id 15 gives "2_15".
        return cardType+ "_" + cardId;
    }
}

/*
 * A card with a date and a date type, both set after construction. Equality is inherited from
 * Card, so the date plays no part in it.
 */
package com.transsion.kolun.assistant.smartrecognize.bean;

import android.content.Intent;

import java.util.Date;

public class DateCard extends Card {
    public Date date;
    public int dateType;

    public DateCard(int type, int priority, String content, Intent intent, int index) {
        super(type, priority, content, intent, index);
    }

    public Date getDate() {
        return date;
    }

    public int getDateType() {
        return dateType;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setDateType(int dateType) {
        this.dateType = dateType;
    }
}

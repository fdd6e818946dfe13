/*
 * Models one recognised result card: a type, priority, text content, optional intent, position
 * index, and an action attached after construction. Equality and hashing use only type, priority
 * and content. Cards that differ only in index, intent or action therefore count as duplicates in
 * sets and maps.
 */
package com.transsion.kolun.assistant.smartrecognize.bean;

import android.content.Intent;

import androidx.annotation.NonNull;

import java.util.Objects;

public class Card {
    private int type;
    private int index;
    private int priority;
    private String content;
    /**
     * Not set by the constructor, so it stays null until setAction is called.
     */
    private Action action;
    private Intent intent;

    public Card(int type, int priority, String content, Intent intent, int index) {
        this.type = type;
        this.priority = priority;
        this.content = content;
        this.intent = intent;
        this.index = index;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        // Comparing getClass instead of using instanceof means a DateCard never equals a plain
        // Card, even with the same type, priority and content.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Card card = (Card) o;
        return type == card.type &&
                priority == card.priority &&
                Objects.equals(content, card.content);
    }

    public Action getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public int getIndex() {
        return index;
    }

    public Intent getIntent() {
        return intent;
    }

    public int getPriority() {
        return priority;
    }

    public int getType() {
        return type;
    }

    @Override
    public int hashCode() {
        // Must hash the same three fields that equals compares. Changing type, priority or content
        // while the card sits in a HashSet leaves it filed under its old hash.
        return Objects.hash(type, priority, content);
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setType(int type) {
        this.type = type;
    }

    @NonNull
    @Override
    public String toString() {
        return "Card{" +
                "type=" + type +
                ", priority=" + priority +
                ", content='" + content + '\'' +
                ", action=" + action +
                ", intent=" + intent +
                ", index=" + index +
                '}';
    }
}

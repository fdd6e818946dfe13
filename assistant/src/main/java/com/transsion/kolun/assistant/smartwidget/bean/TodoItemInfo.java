/*
 * Models one to-do entry as plain mutable fields filled by the constructor or setters. equals and
 * hashCode use the same three fields, so equal items also hash alike, and toString gives a
 * one-line form of all four fields.
 */
package com.transsion.kolun.assistant.smartwidget.bean;

import java.util.Objects;

/**
 * One to-do entry. Equality covers id, content and done flag only.
 */
public class TodoItemInfo {
    private String content;
    private int id;
    /**
     * Compared as a raw int, so any two different values count as different states.
     */
    private int isDone;
    /**
     * Left out of hashing, so changing it on an item held in a HashSet or as a HashMap key does
     * not strand the entry.
     */
    private long mReminderTime;

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public int getIsDone() {
        return isDone;
    }

    public long getReminderTime() {
        return mReminderTime;
    }

    public void setContent(String newContent) {
        content = newContent;
    }

    public void setId(int newId) {
        id = newId;
    }

    public void setIsDone(int newIsDone) {
        isDone = newIsDone;
    }

    public void setReminderTime(long newReminderTime) {
        mReminderTime = newReminderTime;
    }

    public String toString() {
        return "TodoItemInfo{id=" + id + ", content='" + content + '\'' + ", isDone=" + isDone + ", mReminderTime=" + mReminderTime + '}';
    }

    public TodoItemInfo(int newId, String newContent, int newIsDone, long newReminderTime) {
        id = newId;
        content = newContent;
        isDone = newIsDone;
        mReminderTime = newReminderTime;
    }

    /**
     * Two items that differ only in reminder time compare equal.
     */
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TodoItemInfo that = (TodoItemInfo) o;
        // The reminder time is not part of equality
        return id == that.id && isDone == that.isDone && Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, content, isDone);
    }
}

/*
 * An immutable to-do row: the id, text, to-do flag and remind time are set once in the
 * constructor. Items compare by value over all four fields, so two reads of one row match only
 * when nothing in it changed.
 */
package unnamed;

import java.util.Objects;

/**
 * One row of the notebook's todo_table, as the to-do card reads it.
 */
public class TodoItem {
    private final int id;
    private final String content;
    private final int isTodo;
    private final long remindTime;

    public TodoItem(int id, String content, int isTodo, long remindTime) {
        this.id = id;
        this.content = content;
        this.isTodo = isTodo;
        this.remindTime = remindTime;
    }

    public int getId() {
        return id;
    }

    public String getContent() {
        return content;
    }

    public long getRemindTime() {
        return remindTime;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TodoItem that = (TodoItem) o;
        // Equal only when the id, flag, remind time and text all match; the text goes through
        // Objects.equals, so two null texts count as equal.
        return id == that.id && isTodo == that.isTodo && remindTime == that.remindTime && Objects.equals(content, that.content);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal items give equal hashes.
        return Objects.hash(id, content, isTodo, remindTime);
    }

    @Override
    public String toString() {
        return "TodoItem{id=" + id + ", content=" + content + ", isTodo=" + isTodo + ", remindTime=" + remindTime + "}";
    }
}
